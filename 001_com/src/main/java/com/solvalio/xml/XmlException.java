package com.solvalio.xml;

/**
 * Thrown when XML cannot be read.
 */
public class XmlException extends Exception {

	public XmlException(String message) {
		super(message);
	}
}
