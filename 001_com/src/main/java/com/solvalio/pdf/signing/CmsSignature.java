/*
 * Signs a saved file in two steps and checks such signatures. createDictionary builds the
 * signature dictionary with fixed-width placeholders. After the caller writes the whole file with
 * it, sign finds both placeholders, fills /ByteRange with real offsets and /Contents with a
 * detached CMS signature, and keeps every length unchanged so no offset moves. The constructor
 * loads the key and chain that both steps use; verify is static and needs only the bytes and the
 * range.
 */
package com.solvalio.pdf.signing;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.SigningInformation;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfNumber;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.objects.WritableArray;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * A detached CMS signature (adbe.pkcs7.detached) of a saved file over its /ByteRange: the key of a
 * PKCS#12 file signs the file written with the placeholders of the signature dictionary.
 */
public class CmsSignature {
	/** The bytes the signature may take; /Contents holds twice as many hex digits. */
	private static final int SIZE = 8192;
	/**
	 * sign finds /ByteRange by this exact text, so the array createDictionary writes must come out
	 * as it; its width also bounds the real numbers, which are padded to it.
	 */
	private static final String RANGE = "/ByteRange [0 1999999999 1999999999 1999999999]";

	private PrivateKey key;
	private Certificate[] chain;

	/** Reads the key of the information's alias, or the first key of the file. */
	public CmsSignature(SigningInformation info) throws PDFException {
		try {
			KeyStore store = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(info.getKeyStoreFile());
			try {
				store.load(in, info.getPassword());
			} finally {
				in.close();
			}
			String alias = info.getAlias();
			// Runs only when no alias was given; a non-key entry resets alias to null, so the loop
			// stops at the first key entry and alias stays null when there is none.
			for (Enumeration e = store.aliases(); (alias == null || alias.length() == 0) && e.hasMoreElements();) {
				String a = (String) e.nextElement();
				alias = store.isKeyEntry(a) ? a : null;
			}
			key = alias == null ? null : (PrivateKey) store.getKey(alias, info.getPassword());
			chain = alias == null ? null : store.getCertificateChain(alias);
		} catch (Exception e) {
			throw new PDFException("Unable to read the signing key: " + e.getMessage());
		}
		// Outside the try so this message is not rewrapped by the catch above.
		if (key == null || chain == null) {
			throw new PDFException("No signing key in " + info.getKeyStoreFile());
		}
	}

	/** The signer's name, from the certificate's subject. */
	public String getSignerName() {
		return commonName((X509Certificate) chain[0]);
	}

	private static String commonName(X509Certificate cert) {
		String subject = cert.getSubjectX500Principal().getName();
		// getName gives the RFC 2253 form, such as CN=Signer,O=Org, so the first CN= part is the
		// name; without one the whole subject is returned.
		for (String part : subject.split(",")) {
			if (part.startsWith("CN=")) {
				return part.substring(3);
			}
		}
		return subject;
	}

	/** The signature dictionary (/V) with the placeholders that sign fills after writing. */
	public PdfDictionary createDictionary(SigningInformation info) {
		PdfDictionary sig = new PdfDictionary();
		sig.put("Type", new PdfName("Sig"));
		sig.put("Filter", new PdfName("Adobe.PPKLite"));
		sig.put("SubFilter", new PdfName("adbe.pkcs7.detached"));
		WritableArray range = new WritableArray();
		range.add(new PdfNumber(0));
		for (int i = 0; i < 3; i++) {
			range.add(new PdfNumber(1999999999));
		}
		sig.put("ByteRange", range);
		// 2 * SIZE hex digits hold SIZE bytes; sign looks for exactly these zeros within
		// parentheses.
		char[] zeros = new char[2 * SIZE];
		Arrays.fill(zeros, '0');
		sig.put("Contents", new PdfString(zeros));
		sig.put("Name", new PdfString(getSignerName().toCharArray()));
		SimpleDateFormat date = new SimpleDateFormat("'D:'yyyyMMddHHmmss'Z'");
		date.setTimeZone(TimeZone.getTimeZone("UTC"));
		sig.put("M", new PdfString(date.format(new Date()).toCharArray()));
		String[][] texts = { { "Reason", info.getReason() }, { "Location", info.getLocation() }, { "ContactInfo", info.getContactInfo() } };
		for (String[] text : texts) {
			if (text[1] != null && text[1].length() > 0) {
				sig.put(text[0], new PdfString(text[1].toCharArray()));
			}
		}
		return sig;
	}

	/**
	 * Fills the placeholders of a written file: /ByteRange around the /Contents string, and
	 * /Contents with the hex of the CMS signature of the two ranges.
	 */
	public byte[] sign(byte[] file) throws PDFException {
		String text = new String(file, ISO_8859_1);
		int start = text.indexOf("(" + "0".repeat(2 * SIZE) + ")");
		int range = text.indexOf(RANGE);
		if (start < 0 || range < 0) {
			throw new PDFException("No signature placeholder in the saved file");
		}
		// end is one past the closing parenthesis: with start 1000 the string takes 2 * 8192 + 2 =
		// 16386 bytes, so end is 17386.
		int end = start + 2 * SIZE + 2;
		String numbers = "[0 " + start + " " + end + " " + (file.length - end);
		// Keeps the array's 36 characters: for a 20000-byte file, "[0 1000 17386 2614" takes 18,
		// gains 17 spaces and the bracket, and overwrites the placeholder in place.
		numbers += " ".repeat(RANGE.length() - "/ByteRange ".length() - numbers.length() - 1) + "]";
		System.arraycopy(numbers.getBytes(ISO_8859_1), 0, file, range + "/ByteRange ".length(), numbers.length());
		// The signed bytes are the file without the /Contents string, taken after /ByteRange is
		// filled, so the range itself is covered.
		byte[] signed = new byte[start + file.length - end];
		System.arraycopy(file, 0, signed, 0, start);
		System.arraycopy(file, end, signed, start, file.length - end);
		byte[] cms;
		try {
			X509Certificate cert = (X509Certificate) chain[0];
			CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
			gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
					.build(new JcaContentSignerBuilder("SHA256with" + (key.getAlgorithm().equals("EC") ? "ECDSA" : key.getAlgorithm())).build(key), cert));
			gen.addCertificates(new JcaCertStore(Arrays.asList(chain)));
			cms = gen.generate(new CMSProcessableByteArray(signed), false).getEncoded();
		} catch (Exception e) {
			throw new PDFException("Unable to sign: " + e.getMessage());
		}
		// Checked after signing, when the encoded size is known; anything larger would not fit the
		// reserved digits.
		if (cms.length > SIZE) {
			throw new PDFException("The signature is too large");
		}
		StringBuilder hex = new StringBuilder("<");
		for (byte b : cms) {
			hex.append(String.format("%02X", b & 0xff));
		}
		// Zero padding makes the hex string exactly 2 * SIZE + 2 bytes, the length of the string
		// it replaces; the file array is changed in place.
		hex.append("0".repeat(2 * (SIZE - cms.length))).append('>');
		System.arraycopy(hex.toString().getBytes(ISO_8859_1), 0, file, start, end - start);
		return file;
	}

	/**
	 * Checks a CMS signature (/Contents, zero padded) of the bytes of a file that its /ByteRange
	 * names; returns the signer's name when it is valid, null when not.
	 */
	public static String verify(byte[] file, int[] byteRange, byte[] contents) throws Exception {
		// byteRange holds offset and length of the part before /Contents, then of the part after;
		// they are joined as sign built them.
		byte[] signed = new byte[byteRange[1] + byteRange[3]];
		System.arraycopy(file, byteRange[0], signed, 0, byteRange[1]);
		System.arraycopy(file, byteRange[2], signed, byteRange[1], byteRange[3]);
		// readObject takes only the first DER object, so the zero padding after it is not read.
		ContentInfo info = ContentInfo.getInstance(new ASN1InputStream(contents).readObject());
		CMSSignedData data = new CMSSignedData(new CMSProcessableByteArray(signed), info);
		String name = null;
		// Every signer must verify; the first failure gives null, and the name returned is the
		// last signer's, or null when there are none.
		for (SignerInformation signer : data.getSignerInfos().getSigners()) {
			X509CertificateHolder cert = (X509CertificateHolder) data.getCertificates().getMatches(signer.getSID()).iterator().next();
			if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert))) {
				return null;
			}
			name = commonName(new JcaX509CertificateConverter().getCertificate(cert));
		}
		return name;
	}
}
