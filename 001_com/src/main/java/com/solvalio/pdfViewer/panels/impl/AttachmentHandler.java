package com.solvalio.pdfViewer.panels.impl;

import com.solvalio.pdf.IEmbeddedFile;
import java.io.File;
import java.util.List;

public interface AttachmentHandler {
	public boolean addAttachmentsFromDialog();

	public boolean addAttachment(File arg0);

	public void openAttachment(IEmbeddedFile arg0);

	public void convertAttachmentToPdf(IEmbeddedFile arg0);

	public boolean isConvertibleAttachment(IEmbeddedFile arg0);

	public boolean deleteAttachment(AttachmentNode arg0);

	public boolean saveAttachments(List<IEmbeddedFile> arg0);
}
