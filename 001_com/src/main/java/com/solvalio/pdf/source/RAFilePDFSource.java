package com.solvalio.pdf.source;

/**
 * A file read in place, such as an FDF file that names the PDF it belongs to. The flag tells
 * whether the file may be written back.
 */
public class RAFilePDFSource extends FilePDFSource {
	private boolean writable;

	public RAFilePDFSource(String path, boolean writable) {
		super(path);
		this.writable = writable;
	}
}
