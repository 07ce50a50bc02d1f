// Replacement for the ksoap2 library, which no registry here serves: the SOAP version constant.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
