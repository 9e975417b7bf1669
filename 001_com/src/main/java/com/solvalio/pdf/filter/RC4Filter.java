/*
 * Passes byte arrays through one rc4 object, built once from the key and reused by each process
 * call.
 */
package com.solvalio.pdf.filter;

public class RC4Filter implements Codec {

	private RC4 rc4;
	private byte key[];
	public RC4Filter(byte[] key) {
		this.key = key;
		this.rc4 = new RC4(key, 0, 10);
	}

	/**
	 * The result is a new array with the same length as data.
	 */
	public byte[] process(byte[] data) {
		byte result[] = new byte[data.length];
		rc4.crypt(data, result);
		return result;
	}

}
