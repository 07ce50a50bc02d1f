// Replacement for the kobjects Base64 encoder that ksoap2 ships, handing on to the JDK.
package org.kobjects.base64;

public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
