package com.solvalio.pdf.filter;

import com.solvalio.pdf.IPasswordHandler;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.util.ValueUtil;

import java.util.Enumeration;

public class SecurityHandler {

	
	private PdfName filter;
	private int length;
	private int version;
	private int revision;
	private char[] ownerKey;
	private char[] userKey;
	private int permissions;
	private char[] fileId;
	
	private byte[] key;
	private MD5 digest  = null;
	private PdfDictionary securityDictionary;
	// the number of the object being written, whose strings are encrypted with it; -1 for none
	private int objectNumber = -1;
	
	private static final String FILTER_KEY = "Filter";			// (Required)
	private static final String LENGTH_KEY = "Length";			// (Optional)
	private static final String VERSION_KEY = "V";				// (Optional)
	
	// The following are required only if Filter == Standard
	private static final String REVISION_KEY = "R";				// (Required)
	private static final String OWNER_KEY = "O";				// (Required)
	private static final String USER_KEY = "U";					// (Required)
	private static final String PERMISSIONS_KEY = "P";			// (Required)
	
	private static final String STANDARD_FILTER = "Standard";
	
	public SecurityHandler(PdfDictionary securityDictionary, 
			IPasswordHandler passwordHandler, char[] fileId) throws PDFException {
		this.fileId = fileId;
		this.securityDictionary = securityDictionary;
		
		filter = (PdfName)securityDictionary.get(FILTER_KEY);
		length = ValueUtil.toInt(securityDictionary.get(LENGTH_KEY));
		version = ValueUtil.toInt(securityDictionary.get(VERSION_KEY));
		
		if (filter.matchesName(STANDARD_FILTER)) {
			revision = ValueUtil.toInt(securityDictionary.get(REVISION_KEY));
			ownerKey = ((PdfString)securityDictionary.get(OWNER_KEY)).getChars();
			userKey = ((PdfString)securityDictionary.get(USER_KEY)).getChars();
			permissions = ValueUtil.toInt(securityDictionary.get(PERMISSIONS_KEY));
			
			if (this.fileId != null)
				checkPassword(passwordHandler);
		} else {
			throw new PDFException("Unsupported encryption filter: " + 
					filter.getName());
		}
	}
	
	
	private void checkPassword(IPasswordHandler passwordHandler) throws PDFException {
		// initially attempt to authenticate with the empty password.
		MD5 emptyKey = padPassword(new byte[]{});
		key = validateUserKey(emptyKey);
		
		if (key == null) {
			byte[] password = passwordHandler.getPassword();
			
			if (password == null || password.length == 0)
				throw new PDFException("Document is protected.");
			
			digest = new MD5();
			
			int passLength = Math.min(32, password.length);

			digest.update(password, 0, passLength);
			
			// Zero the password as soon as it has been used.
			for (int i = 0; i < passLength; ++i) {
				password[i] = 0;
			}
			
			digest.update(PAD_BYTES, 0, 32 - passLength);
			
			key = validateUserKey(digest);
			if (key == null)
				throw new PDFException("Invalid password.");
		}
	}
	
	private MD5 padPassword(byte[] password) {
		if (password == null) {
			return null;
		}
		
		MD5 digest = new MD5();
		
		int passLength = Math.min(32, password.length);

		digest.update(password, 0, passLength);
		
		// Zero the password as soon as it has been used.
		for (int i = 0; i < passLength; ++i) {
			password[i] = 0;
		}
		
		digest.update(PAD_BYTES, 0, 32 - passLength);
		
		return digest;
	}
	
	private byte[] validateUserKey(MD5 padPassword) throws PDFException {
		byte[] key = computeKey(padPassword);
		
		byte[] correctUserKey = new byte[userKey.length];
		
		new RC4(key, 0, 5).crypt(ValueUtil.toBytes(userKey), correctUserKey);
		
		for (int i = 0; i < 32; ++i) {
			if (correctUserKey[i] != PAD_BYTES[i]) {
				return null;
			}
		}
		
		return key;
	}
	
	private byte[] computeKey(MD5 padPassword) throws PDFException {
		MD5 key = (MD5)padPassword.clone();
		
		key.update(ValueUtil.toBytes(ownerKey));
		
		// Append the permissions, low-order byte first.
		int lPermissions = permissions;
		for (int i = 0; i < 4; ++i) {
			key.writeByte((byte)lPermissions);
			lPermissions >>>= 8;
		}
		
		key.update(ValueUtil.toBytes(fileId));

		return key.digest();
	}
	
	private static final byte[] PAD_BYTES = new byte[] {
				(byte)0x28,
				(byte)0xBF,
				(byte)0x4E,
				(byte)0x5E,
				(byte)0x4E,
				(byte)0x75,
				(byte)0x8A,
				(byte)0x41,
				(byte)0x64,
				0,
				(byte)0x4E,
				(byte)0x56,
				(byte)0xFF,
				(byte)0xFA,
				1,
				8,
				0x2E,
				0x2E,
				0,
				(byte)0xB6,
				(byte)0xD0,
				0x68,
				0x3E,
				(byte)0x80,
				0x2F,
				0x0C,
				(byte)0xA9,
				(byte)0xFE,
				0x64,
				0x53,
				0x69,
				0x7A
		};

	
	public byte[] getKey() {
		return key;
	}

	/**
	 * Sets the indirect object about to be written; the strings of the security dictionary are
	 * never encrypted.
	 */
	public void setObject(PdfObject obj) {
		objectNumber = obj == securityDictionary ? -1 : obj.getObjectNumber();
	}

	/**
	 * The string encrypted for the object being written, or unchanged when there is none.
	 */
	public char[] encrypt(char[] chars) {
		return objectNumber == -1 ? chars : crypt(chars, objectNumber, 0);
	}

	/**
	 * Decrypts in place the strings that obj, object num generation gen of the loaded file,
	 * holds; those of the security dictionary are not encrypted.
	 */
	public void decryptStrings(PdfObject obj, int num, int gen) {
		if (obj instanceof PdfString) {
			char[] chars = ((PdfString) obj).getChars();
			System.arraycopy(crypt(chars, num, gen), 0, chars, 0, chars.length);
		} else if (obj instanceof WritableArray) {
			for (int i = 0; i < ((WritableArray) obj).size(); i++)
				decryptStrings(((WritableArray) obj).get(i), num, gen);
		} else if (obj instanceof PdfDictionary && obj != securityDictionary) {
			for (Enumeration keys = ((PdfDictionary) obj).keys(); keys.hasMoreElements(); )
				decryptStrings(((PdfDictionary) obj).getExact((String) keys.nextElement()), num, gen);
		}
	}

	// RC4 with the object's key, which both encrypts and decrypts
	private char[] crypt(char[] chars, int num, int gen) {
		byte[] data = new RC4Filter(new ObjectKey(key, num, gen).getBytes()).process(ValueUtil.toBytes(chars));
		char[] result = new char[data.length];
		for (int i = 0; i < data.length; i++)
			result[i] = (char) ValueUtil.unsignedByte(data[i]);
		return result;
	}
}
