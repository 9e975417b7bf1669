/*
 * Filters a Swing file chooser by file extension, always letting directories through. An extension
 * matches only if it equals a stored entry, and the description lists the stored entries as
 * "*.ext" patterns.
 */
package com.solvalio.pdf.util;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {
	Vector extensions;

	public ExtensionFileFilter(String[] ext) {
		this.extensions = new Vector();
		if (ext != null) {
			for (int i = 0; i < ext.length; i++) {
				extensions.add(ext[i]);
			}
		}
	}

	/**
	 * The vector is kept by reference, so later changes to it change what is accepted.
	 */
	public ExtensionFileFilter(Vector ext) {
		this.extensions = ext;
	}

	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		if (f != null) {
			return extensions.contains(FileDialogHelper.getFileExtension(f));
		}
		return true;
	}

	public String getDescription() {
		StringBuffer buf = new StringBuffer();
		if (extensions != null) {
			for (int i = 0; i < extensions.size(); i++) {
				buf.append("*.");
				buf.append(extensions.get(i));
				// A separator goes only between entries, so {"pdf", "txt"} gives "*.pdf, *.txt".
				if (i != extensions.size() - 1) {
					buf.append(", ");
				}
			}
		}
		return buf.toString();
	}
}
