package com.solvalio.pdf.util;

import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

/**
 * File types the editor reads, with their file chooser filters.
 */
public class FileTypes {

	/** The extension of a file name, in lower case, or null when it has none. */
	public static String getNameExtension(String name) {
		int i = name.lastIndexOf('.');
		return i > 0 && i < name.length() - 1 ? name.substring(i + 1).toLowerCase() : null;
	}

	/**
	 * Filters for the image files that can be read.
	 * 
	 * @param allFirst whether one filter for every image type comes first, before one per type
	 */
	public static FileFilter[] getImageFilters(boolean allFirst) {
		String[] types = ImageIO.getReaderFileSuffixes();
		Arrays.sort(types);
		FileFilter[] filters = new FileFilter[types.length + (allFirst ? 1 : 0)];
		if (allFirst) {
			filters[0] = new ExtensionFileFilter(types);
		}
		for (int i = 0; i < types.length; i++) {
			filters[i + (allFirst ? 1 : 0)] = new ExtensionFileFilter(new String[] { types[i] });
		}
		return filters;
	}

	public static FileFilter[] getPdfFilters() {
		return new FileFilter[] { new ExtensionFileFilter(new String[] { "pdf" }) };
	}
}
