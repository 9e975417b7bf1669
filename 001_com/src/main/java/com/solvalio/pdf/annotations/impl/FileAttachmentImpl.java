package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.FileAttachment;
import com.solvalio.pdf.resources.impl.DocumentContext;

/**
 * A file-attachment annotation: an icon on the page that holds a file.
 */
public class FileAttachmentImpl extends AnnotationImpl implements FileAttachment {

	public FileAttachmentImpl(int rotation, DocumentContext context) {
		super(null, "FileAttachment", context);
		setRotation(rotation);
	}
}
