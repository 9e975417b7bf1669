package com.solvalio.pdfViewer.colorspace;
// PLACEHOLDER skeleton, replaced before landing
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.WritableArray;
import java.util.Hashtable;
public class ColorSpaceFactory {
	public static PdfColorSpace resolveByName(String name, PdfDictionary res, Hashtable xref) throws PDFException { throw new UnsupportedOperationException(); }
	public static PdfColorSpace resolve(WritableArray a, PdfDictionary res, Hashtable xref) throws PDFException { throw new UnsupportedOperationException(); }
}
