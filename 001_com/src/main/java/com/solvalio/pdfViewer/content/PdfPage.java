package com.solvalio.pdfViewer.content;
// PLACEHOLDER skeleton, replaced before landing
public class PdfPage implements com.solvalio.pdfViewer.engine.ViewerPage {
	public PdfPage(PageTree parent, com.solvalio.pdf.objects.PdfReference ref, java.util.Hashtable xref) throws com.solvalio.pdf.PDFException { }
	public double getWidth() { throw new UnsupportedOperationException(); }
	public double getHeight() { throw new UnsupportedOperationException(); }
	public void paint(java.awt.Graphics2D g) { throw new UnsupportedOperationException(); }
	public void render(java.awt.Graphics2D g) { throw new UnsupportedOperationException(); }
}
