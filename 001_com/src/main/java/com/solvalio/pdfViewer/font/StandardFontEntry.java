/*
 * Describes one standard font: its name, the classpath resource of its font program, and an AWT
 * font used when that program is unavailable. The program is loaded at most once, on the first
 * deriveFont call, and the loaded program is shared by every font derived afterwards.
 */
package com.solvalio.pdfViewer.font;

import com.solvalio.pdfViewer.font.data.EmbeddedFontFile;
import com.solvalio.pdfViewer.font.data.Encoding;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StandardFontEntry {
	private String name;
	private String resourcePath;
	private EmbeddedFontFile cachedProgram;
	private boolean loadAttempted;
	/**
	 * True until setFont replaces the initial font; FontFactory.linkStyle reads it.
	 */
	private boolean usingDefault;
	private Font font;

	public StandardFontEntry(String n, String r, Font f) {
		name = n;
		resourcePath = r;
		font = f;

		usingDefault = true;
		loadAttempted = false;
	}

	public void setFont(Font f) {
		font = f;
		usingDefault = false;
	}

	public Font getFont() {
		return font;
	}

	public boolean isUsingDefault() {
		return usingDefault;
	}

	public PdfFont deriveFont(String origName, float size, Encoding diff) {
		PdfFont ret;

		// loadAttempted stops a missing or unreadable resource from being retried on every call.
		if (cachedProgram == null && !loadAttempted) {
			loadAttempted = true;
			cachedProgram = loadResource(resourcePath);
		}

		if (cachedProgram != null) {
			ret = new SimpleFont(cachedProgram, size, origName, diff);
		} else {
			ret = new SystemFont(font.deriveFont(size), origName, diff);
		}
		return ret;
	}

	private EmbeddedFontFile loadResource(String resourcePath) {
		try {
			InputStream in = StandardFontEntry.class.getResourceAsStream(resourcePath);

			if (in == null) {
				return null;
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte buf[] = new byte[10240];
			int read;

			for (read = in.read(buf); read > 0; read = in.read(buf)) {
				baos.write(buf, 0, read);
			}

			in.close();

			ByteArrayInputStream bais = new ByteArrayInputStream(baos
					.toByteArray());
			baos.close();

			return new EmbeddedFontFile(bais);
		} catch (Exception x) {
		}
		// A missing resource or any exception while reading or parsing yields null, which sends
		// deriveFont to the AWT font.
		return null;
	}
}
