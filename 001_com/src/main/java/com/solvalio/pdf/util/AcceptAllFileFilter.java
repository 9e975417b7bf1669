package com.solvalio.pdf.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The file chooser's "all files" choice: accepts every file and directory.
 */
public class AcceptAllFileFilter extends FileFilter {
	public boolean accept(File f) {
		return true;
	}

	public String getDescription() {
		return "All Files (*.*)";
	}
}
