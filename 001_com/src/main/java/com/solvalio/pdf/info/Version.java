package com.solvalio.pdf.info;

/**
 * The version of the PDF library.
 */
public class Version {
	public static final String VERSION = "v1.50";
}
