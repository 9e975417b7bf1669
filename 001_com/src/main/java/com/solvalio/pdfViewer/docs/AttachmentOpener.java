package com.solvalio.pdfViewer.docs;

import com.solvalio.pdf.IEmbeddedFile;
import com.solvalio.pdfViewer.PDFViewerBean;

public class AttachmentOpener {
	public static void open(IEmbeddedFile arg0, PDFViewerBean arg1) {
	}
}
