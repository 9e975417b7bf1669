package com.solvalio.pdfViewer.docs;

import com.solvalio.pdfViewer.ViewerLicense;

/**
 * Applies the editor's key status to a document. A document of the writing API is in demo mode
 * (watermark, at most 10 pages loaded, saved and printed) while LicenseCheck is, so the status
 * goes to LicenseCheck as the viewer's does.
 */
public class DocumentLicensing {

	public static void applyKeyStatus(ViewerDocument doc, int status) {
		ViewerLicense.setKeyStatus(status);
	}
}
