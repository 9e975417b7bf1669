package com.solvalio.pdf;

import com.solvalio.pdf.source.PDFSource;

/**
 * Opens and closes documents on behalf of a document's actions and scripts.
 */
public interface IWindowHandler {

	public void openDoc(PDFSource source) throws PDFException;

	public void closeDoc(boolean askToSave);
}
