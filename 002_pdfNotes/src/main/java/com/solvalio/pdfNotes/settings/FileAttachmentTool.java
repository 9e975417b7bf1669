/*
 * Copies the file attachment's defaults, blue with line width 1, onto a new FileAttachment; no
 * sticky accessors are offered.
 */
package com.solvalio.pdfNotes.settings;

import com.solvalio.pdf.annotations.FileAttachment;

import java.awt.Color;

/**
 * The defaults of the file-attachment annotation.
 */
public class FileAttachmentTool {
	static final ToolSettings SETTINGS = new ToolSettings(Color.blue, 1);

	public static void setDefaultProperties(FileAttachment annot) {
		SETTINGS.apply(annot);
	}
}
