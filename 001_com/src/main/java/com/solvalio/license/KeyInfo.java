package com.solvalio.license;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;

/**
 * Writes a key request: the product and the machine it runs on, for the maker to issue a key
 * for. The command-line words are added as the requester's own details.
 */
public class KeyInfo {

	/**
	 * Writes the key request file of a product.
	 * 
	 * @param options the command line: details of the requester, such as a name and e-mail
	 * @param product the product's name and version
	 * @param productCode the code the product's key check uses
	 * @param keyRequestFile the file to write, in the current folder
	 * @param jarName the jar the product ships in
	 */
	public void process(String[] options, String product, byte productCode, String keyRequestFile, String jarName) {
		String host;
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			host = "unknown";
		}
		File file = new File(keyRequestFile);
		try {
			PrintWriter out = new PrintWriter(new FileWriter(file));
			out.println("Product: " + product);
			out.println("Product code: " + productCode);
			out.println("Jar: " + jarName);
			out.println("Host: " + host);
			out.println("User: " + System.getProperty("user.name"));
			out.println("OS: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch"));
			out.println("Java: " + System.getProperty("java.version"));
			out.println("Requester: " + String.join(" ", options));
			out.close();
			System.out.println("Key request written to " + file.getAbsolutePath());
		} catch (IOException e) {
			System.err.println("Could not write the key request " + file.getAbsolutePath() + ": " + e.getMessage());
		}
	}
}
