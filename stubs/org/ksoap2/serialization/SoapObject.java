// Replacement for the ksoap2 library: a SOAP element with named properties, in order.
package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * Holds property names and values in parallel lists; lookup by name returns the first match,
 * throwing when absent.
 */
public class SoapObject {
	private final String namespace;
	private final String name;
	final ArrayList<String> names = new ArrayList<String>();
	final ArrayList<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public void addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
	}

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	public Object getProperty(String name) {
		int i = names.indexOf(name);
		if (i < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return values.get(i);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append("{");
		for (int i = 0; i < names.size(); i++) {
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return sb.append("}").toString();
	}
}
