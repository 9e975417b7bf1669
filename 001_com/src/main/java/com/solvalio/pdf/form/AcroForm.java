package com.solvalio.pdf.form;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.form.impl.EditableFieldImpl;
import com.solvalio.pdf.form.impl.FieldImpl;
import com.solvalio.pdf.form.impl.SignatureFieldImpl;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfNumber;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.WritableBoolean;
import com.solvalio.pdf.parser.FdfParser;
import com.solvalio.pdf.source.RAFilePDFSource;
import com.solvalio.pdf.util.PdfObjects;
import com.solvalio.xml.XmlElement;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The interactive form of a document: the fields under the /Fields of its /AcroForm dictionary.
 */
public class AcroForm {
	private Vector fields = new Vector();
	private PdfDictionary dict = new PdfDictionary();
	private Hashtable objects = new Hashtable();

	/** The form of an /AcroForm dictionary whose references name objects of the table. */
	public AcroForm(PdfDictionary dict, Hashtable objects) throws PDFException {
		this.dict = dict;
		this.objects = objects;
		addFields(dict.get("Fields"), null);
	}

	/**
	 * Adds the fields of a /Fields or /Kids array under the parent's name; false when it holds
	 * none, only widgets (dictionaries without /T).
	 */
	private boolean addFields(PdfObject kids, String parentName) throws PDFException {
		PdfObject array = PdfObjects.resolveReference(kids, objects);
		boolean found = false;
		for (int i = 0; array instanceof WritableArray && i < ((WritableArray) array).size(); i++) {
			PdfObject kid = PdfObjects.resolveReference(((WritableArray) array).get(i), objects);
			PdfObject t = kid instanceof PdfDictionary ? PdfObjects.resolveReference(((PdfDictionary) kid).get("T"), objects) : null;
			if (t instanceof PdfString) {
				found = true;
				String name = parentName == null ? ((PdfString) t).getValue() : parentName + "." + ((PdfString) t).getValue();
				if (!addFields(((PdfDictionary) kid).get("Kids"), name)) {
					fields.add(createField((PdfDictionary) kid, name));
				}
			}
		}
		return found;
	}

	/** A terminal field of its type (/FT, which a parent may hold). */
	private FieldImpl createField(PdfDictionary field, String name) throws PDFException {
		PdfObject type = inherited(field, "FT");
		if (type instanceof PdfName && ((PdfName) type).getName().equals("Sig")) {
			return new SignatureFieldImpl(this, field, name);
		}
		if (type instanceof PdfName && (((PdfName) type).getName().equals("Tx") || ((PdfName) type).getName().equals("Ch"))) {
			return new EditableFieldImpl(this, field, name);
		}
		return new FieldImpl(this, field, name);
	}

	/** The entry of the field, or of its nearest parent that has it, or null. */
	private PdfObject inherited(PdfDictionary field, String key) throws PDFException {
		for (PdfDictionary d = field; d != null; d = (PdfDictionary) PdfObjects.resolveReference(d.get("Parent"), objects)) {
			if (d.get(key) != null) {
				return PdfObjects.resolveReference(d.get(key), objects);
			}
		}
		return null;
	}

	/** The fields of the form (FieldImpl). */
	public Vector getFieldList() {
		return fields;
	}

	/**
	 * Adds a field to /Fields, where the reference names its dictionary; the first signature field
	 * sets /SigFlags.
	 */
	public void addField(FieldImpl field, PdfObject ref) throws PDFException {
		PdfObject array = PdfObjects.resolveReference(dict.get("Fields"), objects);
		if (!(array instanceof WritableArray)) {
			array = new WritableArray();
			dict.put("Fields", array);
		}
		((WritableArray) array).add(ref);
		fields.add(field);
		if (field instanceof SignatureFieldImpl && dict.get("SigFlags") == null) {
			dict.put("SigFlags", new PdfNumber(1));
		}
	}

	/** Takes a field out of the form and of /Fields. */
	public void removeField(FieldImpl field) throws PDFException {
		fields.remove(field);
		PdfObject array = PdfObjects.resolveReference(dict.get("Fields"), objects);
		WritableArray kept = new WritableArray();
		for (int i = 0; array instanceof WritableArray && i < ((WritableArray) array).size(); i++) {
			if (PdfObjects.resolveReference(((WritableArray) array).get(i), objects) != field.getDictionary()) {
				kept.add(((WritableArray) array).get(i));
			}
		}
		dict.put("Fields", kept);
	}

	/** The field of the fully qualified name, or null. */
	private FieldImpl getField(String name) {
		for (int i = 0; i < fields.size(); i++) {
			if (name.equals(((FieldImpl) fields.get(i)).getFullName())) {
				return (FieldImpl) fields.get(i);
			}
		}
		return null;
	}

	/** Asks readers to draw the fields from their values (/NeedAppearances true). */
	public void setNeedAppearances() {
		dict.put("NeedAppearances", new WritableBoolean(true));
	}

	/** Sets the fields' values from an FDF file: the /V of each field under /FDF /Fields. */
	public void importFDF(String path) throws IOException {
		PdfDictionary fdf = (PdfDictionary) ((PdfDictionary) new FdfParser(new RAFilePDFSource(path, false), null).getTrailer().get("Root")).get("FDF");
		importFdfFields(fdf.get("Fields"), null);
	}

	private void importFdfFields(PdfObject kids, String parentName) {
		for (int i = 0; kids instanceof WritableArray && i < ((WritableArray) kids).size(); i++) {
			PdfDictionary kid = (PdfDictionary) ((WritableArray) kids).get(i);
			String name = ((PdfString) kid.get("T")).getValue();
			name = parentName == null ? name : parentName + "." + name;
			FieldImpl field = getField(name);
			if (field != null && kid.get("V") != null && !(field instanceof SignatureFieldImpl)) {
				field.setValue(kid.get("V"));
			}
			importFdfFields(kid.get("Kids"), name);
		}
	}

	/** Sets the fields' values from XFDF: the value of each field element under fields. */
	public void importXFDF(XmlElement xfdf) throws PDFException {
		if (xfdf.getChild("fields") != null) {
			importXfdfFields(xfdf.getChild("fields"), null);
		}
	}

	private void importXfdfFields(XmlElement parent, String parentName) throws PDFException {
		Vector children = parent.getChildren("field");
		for (int i = 0; i < children.size(); i++) {
			XmlElement kid = (XmlElement) children.get(i);
			String name = parentName == null ? kid.getAttribute("name") : parentName + "." + kid.getAttribute("name");
			FieldImpl field = getField(name);
			if (field instanceof EditableFieldImpl && kid.getChild("value") != null) {
				((EditableFieldImpl) field).setValue(kid.getChild("value").getText());
			}
			importXfdfFields(kid, name);
		}
	}

	/** Sets every field back to its default value (/DV), or to none. */
	public void reset() throws PDFException {
		for (int i = 0; i < fields.size(); i++) {
			FieldImpl field = (FieldImpl) fields.get(i);
			if (!(field instanceof SignatureFieldImpl)) {
				PdfObject def = inherited(field.getDictionary(), "DV");
				if (def != null) {
					field.setValue(def);
				} else {
					field.getDictionary().remove("V");
					setNeedAppearances();
				}
			}
		}
	}

	/**
	 * Runs the calculations of the fields that depend on a field.
	 * 
	 * @param stop whether the calculations stop, as when the field has no widget left
	 */
	public void recalculate(FieldImpl field, boolean stop, int index) {
	}
}
