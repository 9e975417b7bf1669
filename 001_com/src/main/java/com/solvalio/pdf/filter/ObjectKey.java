package com.solvalio.pdf.filter;

public class ObjectKey {

	private byte[] output;
	public final static int ITERATIONS = 10;

	/**
	 * This class takes an encryption key, an objectNumber and a generation number to create
	 * an object specific secret key. 
	 */
	private MD5 hasher = new MD5();

	static final int OBJECT_NUMBER_WIDTH = 3;
	static final int GENERATION_WIDTH = 2;
	
	public ObjectKey(byte[] key, int objectNumber, int generationNumber) {
		hasher.update(key, 0, 5);
		writeBytes(objectNumber, OBJECT_NUMBER_WIDTH);
		writeBytes(generationNumber, GENERATION_WIDTH);
		output = hasher.digest();
		hasher = null;
	}

	private void writeBytes(int value, int width) {
		while (width-- > 0) {
			hasher.writeByte((byte)value);
			value >>>= 8;
		}
	}

	public byte[] getBytes() {
		return output;
	}
}
