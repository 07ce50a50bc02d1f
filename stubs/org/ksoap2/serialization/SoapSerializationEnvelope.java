// Replacement for the ksoap2 library: writes the outgoing body as a SOAP 1.1 envelope and reads
// the answer's body back into SoapObject and SoapPrimitive values.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoapSerializationEnvelope {
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public Object bodyOut;
	public Object bodyIn;
	/**
	 * dotNet is never read in this stub, and neither is encodingStyle; in ksoap2, dotNet changes
	 * how the request body is written.
	 */
	public boolean dotNet;
	public String encodingStyle;
	/**
	 * The version is kept but never used: write always emits the SOAP 1.1 envelope namespace,
	 * unlike ksoap2, which picks the namespace by version.
	 */
	private final int version;

	public SoapSerializationEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the answer, as ksoap2 gives it. */
	public Object getResponse() {
		SoapObject in = (SoapObject) bodyIn;
		return in == null || in.getPropertyCount() == 0 ? null : in.getProperty(0);
	}

	/** The request as SOAP 1.1 XML. */
	public String write() {
		SoapObject out = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"")
				.append(SoapEnvelope.ENV).append("\"><v:Header /><v:Body>");
		sb.append('<').append(out.getName()).append(" xmlns=\"").append(escape(out.getNamespace())).append("\">");
		for (int i = 0; i < out.names.size(); i++) {
			String key = out.names.get(i);
			Object value = out.values.get(i);
			if (value == null) {
				sb.append('<').append(key).append(" i:nil=\"true\" />");
			} else {
				// Every non-null value is written as d:string from its toString(), unlike ksoap2,
				// which derives the xsi type from the value's class.
				sb.append('<').append(key).append(" i:type=\"d:string\">").append(escape(value.toString()))
						.append("</").append(key).append('>');
			}
		}
		sb.append("</").append(out.getName()).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	/** Reads the first element of a SOAP body into bodyIn. */
	public void read(Element body) {
		Element first = firstChild(body);
		bodyIn = first == null ? null : toObject(first);
	}

	private static Object toObject(Element e) {
		if ("true".equals(e.getAttributeNS(XSI, "nil"))) {
			return null;
		}
		Element child = firstChild(e);
		String text = e.getTextContent();
		if (child == null && text != null && text.length() > 0) {
			return new SoapPrimitive(e.getNamespaceURI(), e.getLocalName(), text);
		}
		SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				o.addProperty(n.getLocalName(), toObject((Element) n));
			}
		}
		return o;
	}

	static Element firstChild(Element e) {
		NodeList list = e.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i) instanceof Element) {
				return (Element) list.item(i);
			}
		}
		return null;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
