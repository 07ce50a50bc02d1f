// Replacement for the ksoap2 library: posts a SOAP 1.1 envelope over HttpURLConnection (which
// follows Java's proxy settings) and reads the answer into the envelope.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	/**
	 * debug is never read in this stub; in ksoap2 it makes call keep requestDump and responseDump.
	 */
	public boolean debug;
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = envelope.write().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", soapAction);
		connection.setFixedLengthStreamingMode(request.length);
		OutputStream os = connection.getOutputStream();
		os.write(request);
		os.close();
		int status = connection.getResponseCode();
		InputStream is = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		byte[] answer = is == null ? new byte[0] : is.readAllBytes();
		connection.disconnect();
		if (status != 200) {
			throw new HttpResponseException("HTTP request failed, HTTP status: " + status, status);
		}
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer));
		} catch (Exception e) {
			throw new XmlPullParserException(e.getMessage());
		}
		NodeList bodies = doc.getElementsByTagNameNS(SoapEnvelope.ENV, "Body");
		if (bodies.getLength() == 0) {
			throw new XmlPullParserException("no SOAP body");
		}
		Element body = (Element) bodies.item(0);
		// A fault makes call itself throw an IOException, unlike ksoap2, where call stores a
		// SoapFault (an IOException) in bodyIn and getResponse throws it.
		if (body.getElementsByTagNameNS(SoapEnvelope.ENV, "Fault").getLength() > 0) {
			throw new IOException("SOAP fault: " + body.getTextContent());
		}
		envelope.read(body);
	}
}
