package com.solvalio.pdf.util;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * A plain file system view for the file chooser on JDKs older than 1.4 (see FileDialogHelper);
 * it only adds the creation of new folders, named "NewFolder", "NewFolder.1", ...
 */
public class SwingFileSystemView extends FileSystemView {
	public File createNewFolder(File containingDir) throws IOException {
		File f = new File(containingDir, "NewFolder");
		for (int i = 1; f.exists(); i++) {
			f = new File(containingDir, "NewFolder." + i);
		}
		if (!f.mkdir()) throw new IOException("Cannot create folder " + f);
		return f;
	}
}
