package com.solvalio.pdf;

/**
 * Supplies the user password of an encrypted document. The returned array is zeroed after use.
 */
public interface IPasswordHandler {

	public byte[] getPassword();
}
