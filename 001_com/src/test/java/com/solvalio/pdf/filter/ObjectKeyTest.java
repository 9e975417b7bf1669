package com.solvalio.pdf.filter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.security.MessageDigest;

import org.junit.jupiter.api.Test;

class ObjectKeyTest {

	/** The object key is MD5 of the 5-byte file key, the object number (3 bytes) and generation (2 bytes), low byte first. */
	@Test
	void objectKeyIsMd5OfFileKeyAndObjectId() throws Exception {
		byte[] fileKey = { 1, 2, 3, 4, (byte) 0xF5, 99 };
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(fileKey, 0, 5);
		md5.update(new byte[] { 0x34, 0x12, 0x05, 0x07, 0x00 });
		assertArrayEquals(md5.digest(), new ObjectKey(fileKey, 0x051234, 7).getBytes());
	}
}
