package com.solvalio.document;

import com.solvalio.pdf.IEmbeddedFile;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.util.PdfObjects;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A file attached to a document: a file specification (/Filespec) listed in the catalog's
 * /Names /EmbeddedFiles name tree under its name.
 */
public class EmbeddedFile implements IEmbeddedFile {
	private String name;
	private PdfObject spec;
	private Hashtable objects;

	/**
	 * @param name the name it is listed under, or null for the specification's /UF or /F name
	 * @param spec the file specification or a reference to it
	 */
	public EmbeddedFile(String name, PdfObject spec, Hashtable objects) {
		this.name = name;
		this.spec = spec;
		this.objects = objects;
		if (name == null) {
			try {
				PdfDictionary dict = (PdfDictionary) PdfObjects.resolveReference(spec, objects);
				PdfObject n = PdfObjects.resolveReference(dict.get("UF") != null ? dict.get("UF") : dict.get("F"), objects);
				this.name = n instanceof PdfString ? ((PdfString) n).getValue() : "";
			} catch (PDFException e) {
				this.name = "";
			}
		}
	}

	public String getFileName() {
		return name;
	}

	/** Writes the data of the specification's /EF /F stream to the file. */
	public void saveFile(File file) throws IOException {
		try {
			PdfDictionary ef = (PdfDictionary) PdfObjects.resolveReference(((PdfDictionary) PdfObjects.resolveReference(spec, objects)).get("EF"), objects);
			byte[] data = ((WritableStream) PdfObjects.resolveReference(ef.get("F"), objects)).decode();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (PDFException e) {
			throw new IOException(e.getMessage());
		}
	}

	public String toString() {
		return name;
	}

	/** The files of the catalog's /Names /EmbeddedFiles name tree, in its order, by their names. */
	static Vector read(PdfDictionary catalog, Hashtable objects) throws PDFException {
		Vector files = new Vector();
		PdfObject names = PdfObjects.resolveReference(catalog.get("Names"), objects);
		if (names instanceof PdfDictionary) {
			readNode(((PdfDictionary) names).get("EmbeddedFiles"), objects, files);
		}
		return files;
	}

	/** Adds the files of a name tree node and of its /Kids. */
	private static void readNode(PdfObject node, Hashtable objects, Vector files) throws PDFException {
		node = PdfObjects.resolveReference(node, objects);
		if (!(node instanceof PdfDictionary)) {
			return;
		}
		PdfObject names = PdfObjects.resolveReference(((PdfDictionary) node).get("Names"), objects);
		if (names instanceof WritableArray) {
			WritableArray pairs = (WritableArray) names;
			for (int i = 0; i + 1 < pairs.size(); i += 2) {
				if (PdfObjects.resolveReference(pairs.get(i), objects) instanceof PdfString) {
					files.add(new EmbeddedFile(null, pairs.get(i + 1), objects));
				}
			}
		}
		PdfObject kids = PdfObjects.resolveReference(((PdfDictionary) node).get("Kids"), objects);
		if (kids instanceof WritableArray) {
			for (int i = 0; i < ((WritableArray) kids).size(); i++) {
				readNode(((WritableArray) kids).get(i), objects, files);
			}
		}
	}

	/**
	 * Puts the files into the catalog's /Names as one /EmbeddedFiles node, sorted by name as a
	 * name tree must be; no files remove the entry.
	 */
	static void write(PdfDictionary catalog, Hashtable objects, Vector files) throws PDFException {
		PdfObject names = PdfObjects.resolveReference(catalog.get("Names"), objects);
		if (!(names instanceof PdfDictionary)) {
			names = new PdfDictionary();
			catalog.put("Names", names);
		}
		if (files.isEmpty()) {
			((PdfDictionary) names).remove("EmbeddedFiles");
			return;
		}
		Vector sorted = new Vector(files);
		Collections.sort(sorted, Comparator.comparing(Object::toString));
		WritableArray pairs = new WritableArray();
		for (int i = 0; i < sorted.size(); i++) {
			EmbeddedFile file = (EmbeddedFile) sorted.get(i);
			pairs.add(new PdfString(file.name.toCharArray()));
			pairs.add(file.spec);
		}
		PdfDictionary tree = new PdfDictionary();
		tree.put("Names", pairs);
		((PdfDictionary) names).put("EmbeddedFiles", tree);
	}
}
