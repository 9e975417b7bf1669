/*
 * Operations the attachment panel hands off: adding files from a dialog or a path, opening,
 * converting, deleting and saving attached files.
 */
package com.solvalio.pdfViewer.panels.impl;

import com.solvalio.pdf.IEmbeddedFile;
import java.io.File;
import java.util.List;

public interface AttachmentHandler {
	public boolean addAttachmentsFromDialog();

	public boolean addAttachment(File file);

	public void openAttachment(IEmbeddedFile file);

	public void convertAttachmentToPdf(IEmbeddedFile file);

	/**
	 * The panel enables its convert button only for a file this accepts.
	 */
	public boolean isConvertibleAttachment(IEmbeddedFile file);

	public boolean deleteAttachment(AttachmentNode attachment);

	public boolean saveAttachments(List<IEmbeddedFile> attachments);
}
