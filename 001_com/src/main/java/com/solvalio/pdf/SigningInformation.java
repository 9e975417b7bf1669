package com.solvalio.pdf;

/**
 * The key that signs a signature field, from a PKCS#12 key store, and what the signature tells of
 * the signer.
 */
public class SigningInformation {
	private String keyStoreFile;
	private char[] password;
	private String alias;
	private String reason;
	private String location;
	private String contactInfo;

	/**
	 * @param keyStoreFile the PKCS#12 file
	 * @param password the password of the file and of its key
	 * @param alias the key's alias, or null for the first key of the file
	 */
	public SigningInformation(String keyStoreFile, char[] password, String alias) {
		this.keyStoreFile = keyStoreFile;
		this.password = password;
		this.alias = alias;
	}

	public String getKeyStoreFile() {
		return keyStoreFile;
	}

	public char[] getPassword() {
		return password;
	}

	public String getAlias() {
		return alias;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}
}
