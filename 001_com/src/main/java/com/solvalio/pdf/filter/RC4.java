package com.solvalio.pdf.filter;

/**
 * The RC4 stream cipher. Encryption and decryption are the same operation; the key stream
 * continues across calls to crypt.
 */
public class RC4 {
	private int[] state = new int[256];
	private int x;
	private int y;

	public RC4(byte[] key, int offset, int length) {
		for (int i = 0; i < 256; i++) {
			state[i] = i;
		}
		int j = 0;
		for (int i = 0; i < 256; i++) {
			j = (j + state[i] + (key[offset + i % length] & 0xFF)) & 0xFF;
			int t = state[i];
			state[i] = state[j];
			state[j] = t;
		}
	}

	public void crypt(byte[] in, byte[] out) {
		for (int i = 0; i < in.length; i++) {
			x = (x + 1) & 0xFF;
			y = (y + state[x]) & 0xFF;
			int t = state[x];
			state[x] = state[y];
			state[y] = t;
			out[i] = (byte) (in[i] ^ state[(state[x] + state[y]) & 0xFF]);
		}
	}
}
