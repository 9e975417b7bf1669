package com.solvalio.pdfViewer.font.data;
// PLACEHOLDER skeleton, replaced before landing
import com.solvalio.pdfViewer.font.core.Glyph;
import java.awt.FontFormatException;
import java.io.IOException;
import java.io.InputStream;
public class EmbeddedFontFile {
	public EmbeddedFontFile(InputStream in) throws IOException, FontFormatException { throw new UnsupportedOperationException(); }
	public EmbeddedFontFile(InputStream in, int length) throws IOException, FontFormatException { throw new UnsupportedOperationException(); }
	public EmbeddedFontFile(InputStream in, int length, boolean b) throws IOException, FontFormatException { throw new UnsupportedOperationException(); }
	public void load(InputStream in) { throw new UnsupportedOperationException(); }
	public double getUnitsPerEm() { throw new UnsupportedOperationException(); }
	public Glyph getGlyph(char c) { throw new UnsupportedOperationException(); }
}
