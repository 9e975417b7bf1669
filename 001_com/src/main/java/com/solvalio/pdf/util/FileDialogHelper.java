package com.solvalio.pdf.util;

import java.awt.Component;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class FileDialogHelper extends JFileChooser {
	private static String defaultDirectory;
	/** The folder the file choosers of the editor start in. */
	private static File lastDirectory;

	public static int SAVE = 0;
	public static int OPEN = 1;
	public static int CUSTOM = 2;

	/**
	 * One chooser is shared by every call, so each call resets its directory, selection and
	 * filters.
	 */
	private static JFileChooser sharedChooser;

	protected static JFileChooser getChooser() {
		if (sharedChooser == null) {
			// Uses the second dot-separated field, 3 in "1.3.1", or from Java 9 the first, 17 in "17.0.2".
			String javaversion = System.getProperty("java.version");
			StringTokenizer st = new StringTokenizer(javaversion, ".");
			if (javaversion.startsWith("1.")) {
				st.nextToken();
			}
			int javaminorversion = ValueUtil.toInt(st.nextToken());

			if (javaminorversion >= 4) {
				sharedChooser = new JFileChooser();
			} else {
				sharedChooser = new JFileChooser(new SwingFileSystemView());
			}
		}

		return sharedChooser;
	}

	public static String chooseDirectory(Component owner, String strWorkingDir) {
		JFileChooser fc = getChooser();

		File curdir = new File("");

		// A null working directory makes File throw NullPointerException, leaving the empty path.
		try {
			curdir = new File(strWorkingDir);
		} catch (Exception ignore) {
		}

		fc.setCurrentDirectory(curdir);
		// This mode stays set on the shared chooser after the call.
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int result = fc.showOpenDialog(owner);
		String path = null;

		if (result == JFileChooser.APPROVE_OPTION) {
			path = fc.getSelectedFile().getAbsolutePath();
		}

		return path;
	}

	public static String showFileDialog(Component owner, String strWorkingDir, boolean preselect, int dialog,
			String[] filters, String fileext) {
		JFileChooser fc = getChooser();

		File curdir = new File("");

		try {
			curdir = new File(strWorkingDir);
		} catch (Exception ignore) {
		}

		fc.setCurrentDirectory(curdir);
		// chooseDirectory leaves the shared chooser in directories-only mode
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (preselect) {
			fc.setSelectedFile(curdir);
		} else {
			fc.setSelectedFile(null);
		}
		// Filters from an earlier call are removed; accept-all comes back first, and any extension
		// filter is selected.
		FileFilter[] currentFilters = fc.getChoosableFileFilters();
		if (currentFilters != null) {
			for (int i = 0; i < currentFilters.length; ++i) {
				fc.removeChoosableFileFilter(currentFilters[i]);
			}
		}
		fc.addChoosableFileFilter(new AcceptAllFileFilter());

		if (filters != null) {
			ExtensionFileFilter filter = new ExtensionFileFilter(filters);
			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);
		}

		int result = -1;

		// Any other dialog value shows nothing and returns null.
		if (dialog == OPEN) {
			result = fc.showOpenDialog(owner);
		} else if (dialog == SAVE) {
			result = fc.showSaveDialog(owner);
		} else if (dialog == CUSTOM) {
			result = fc.showDialog(owner, "Choose");
		}

		String path = null;
		if (result == JFileChooser.APPROVE_OPTION) {
			path = fc.getSelectedFile().getAbsolutePath();

			// On save, "report" with extension "pdf" becomes "report.pdf"; "report.txt" is left
			// alone.
			if (dialog == SAVE && !ValueUtil.isBlank(fileext)) {
				String selfileext = getFileExtension(fc.getSelectedFile());

				if (ValueUtil.isBlank(selfileext)) {
					path += "." + fileext;
				}
			}
		}

		return path;
	}

	public static String getFileExtension(File f) {
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		// A dot at the start or end gives null, as in ".profile" or "name."; "A.PDF" gives "pdf".
		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	/**
	 * Shows an open or save dialog (dialog OPEN or SAVE) with the given filters, the default one
	 * selected, starting in the last folder. On save, a chosen name without an extension gets
	 * ext. Returns the chosen file, or null when the dialog is cancelled.
	 */
	public static File chooseFile(Component owner, String name, boolean preselect, int dialog, FileFilter[] filters,
			FileFilter defaultFilter, String ext) {
		JFileChooser fc = prepareChooser(name, preselect, filters, defaultFilter);
		fc.setMultiSelectionEnabled(false);
		int result = dialog == SAVE ? fc.showSaveDialog(owner) : fc.showOpenDialog(owner);
		if (result != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File file = fc.getSelectedFile();
		if (dialog == SAVE && !ValueUtil.isBlank(ext) && ValueUtil.isBlank(getFileExtension(file))) {
			file = new File(file.getPath() + "." + ext);
		}
		setLastDirectory(file);
		return file;
	}

	/**
	 * As chooseFile, but returns the chosen file's path.
	 */
	public static String choosePath(Component owner, String name, boolean preselect, int dialog, FileFilter[] filters,
			FileFilter defaultFilter, String ext) {
		File file = chooseFile(owner, name, preselect, dialog, filters, defaultFilter, ext);
		return file == null ? null : file.getAbsolutePath();
	}

	/**
	 * As chooseFile, with one filter for the given extensions, or none for null.
	 */
	public static File chooseSaveFile(Component owner, String name, boolean preselect, int dialog, String[] extensions,
			String ext) {
		FileFilter filter = extensions == null ? null : new ExtensionFileFilter(extensions);
		return chooseFile(owner, name, preselect, dialog, filter == null ? null : new FileFilter[] { filter }, filter, ext);
	}

	/**
	 * Shows an open dialog in which several files can be chosen; returns them, or null when the
	 * dialog is cancelled.
	 */
	public static File[] chooseFiles(Component owner, String name, boolean preselect, int dialog, FileFilter[] filters) {
		JFileChooser fc = prepareChooser(name, preselect, filters, null);
		fc.setMultiSelectionEnabled(true);
		int result = fc.showOpenDialog(owner);
		// the files are taken before multi-selection is turned off, which clears them
		File[] files = fc.getSelectedFiles();
		fc.setMultiSelectionEnabled(false);
		if (result != JFileChooser.APPROVE_OPTION || files.length == 0) {
			return null;
		}
		setLastDirectory(files[0]);
		return files;
	}

	private static JFileChooser prepareChooser(String name, boolean preselect, FileFilter[] filters, FileFilter defaultFilter) {
		JFileChooser fc = getChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setCurrentDirectory(lastDirectory);
		fc.setSelectedFile(preselect && name != null ? new File(fc.getCurrentDirectory(), name) : null);
		fc.resetChoosableFileFilters();
		for (int i = 0; filters != null && i < filters.length; i++) {
			fc.addChoosableFileFilter(filters[i]);
		}
		if (defaultFilter != null) {
			fc.setFileFilter(defaultFilter);
		}
		return fc;
	}

	public static File getLastDirectory() {
		return lastDirectory;
	}

	/** Makes the folder of the given file (or the given folder) the start folder. */
	public static void setLastDirectory(File file) {
		lastDirectory = file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
	}

	/** The name of the file, without its extension unless withExtension. */
	public static String getBaseName(File file, boolean withExtension) {
		String name = file.getName();
		int i = name.lastIndexOf('.');
		return withExtension || i <= 0 ? name : name.substring(0, i);
	}
}
