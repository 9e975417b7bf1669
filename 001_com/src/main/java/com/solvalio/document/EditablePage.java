package com.solvalio.document;

import com.solvalio.pdf.DocumentEvent;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.actions.Action;
import com.solvalio.pdf.actions.NamedAction;
import com.solvalio.pdf.actions.ResetForm;
import com.solvalio.pdf.annotations.Annotation;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.annotations.impl.CalloutImpl;
import com.solvalio.pdf.annotations.impl.CaretImpl;
import com.solvalio.pdf.annotations.impl.CircleImpl;
import com.solvalio.pdf.annotations.impl.CloudImpl;
import com.solvalio.pdf.annotations.impl.FileAttachmentImpl;
import com.solvalio.pdf.annotations.impl.FreeTextImpl;
import com.solvalio.pdf.annotations.impl.InkImpl;
import com.solvalio.pdf.annotations.impl.LineImpl;
import com.solvalio.pdf.annotations.impl.LinkImpl;
import com.solvalio.pdf.annotations.impl.PolygonImpl;
import com.solvalio.pdf.annotations.impl.PolylineImpl;
import com.solvalio.pdf.annotations.impl.RubberStampImpl;
import com.solvalio.pdf.annotations.impl.SignatureWidgetImpl;
import com.solvalio.pdf.annotations.impl.SoundImpl;
import com.solvalio.pdf.annotations.impl.SquareImpl;
import com.solvalio.pdf.annotations.impl.TextImpl;
import com.solvalio.pdf.annotations.impl.TextMarkupAnnotationImpl;
import com.solvalio.pdf.annotations.impl.WidgetImpl;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdf.form.AcroForm;
import com.solvalio.pdf.form.SignatureField;
import com.solvalio.pdf.form.impl.EditableFieldImpl;
import com.solvalio.pdf.form.impl.FieldImpl;
import com.solvalio.pdf.form.impl.SignatureFieldImpl;
import com.solvalio.pdf.objects.CompressedStream;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfNumber;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.resources.impl.DocumentContext;
import com.solvalio.pdf.util.PdfArrays;
import com.solvalio.pdf.util.PdfObjects;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdf.view.RenderContext;
import com.solvalio.pdfProcess.PDFGraphics;
import com.solvalio.pdfProcess.PDFPage;
import com.solvalio.pdfProcess.pageInfo.PageDefaults;
import com.solvalio.pdfViewer.PDFPageView;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A page of an EditableDocument, drawn by the writing API's page renderer, turned by its /Rotate
 * and cut to its crop box.
 */
public class EditablePage extends PDFPage implements IPDFPage {
	/** Whether the page tells of its annotations' changes. */
	boolean eventsEnabled = true;
	/** The annotations of /Annots the editor knows, read on first use. */
	private Vector<AnnotationImpl> annotations;
	/** The reference to the page's dictionary that the annotations put on the page hold as /P. */
	private PdfReference reference;

	/** A new blank page of the document, not yet in its page list. */
	public EditablePage(EditableDocument document, double width, double height) throws PDFException {
		this(document, width, height, document.objectTable(), document.watermarkFont());
	}

	EditablePage(EditableDocument document, double width, double height, Hashtable objects, PdfReference font) throws PDFException {
		super(document, width, height, objects, font);
	}

	EditablePage(EditableDocument document, PdfDictionary pageDict, PageDefaults defaults, Hashtable objects, PdfReference font)
			throws PDFException {
		super(document, pageDict, defaults, objects, font);
	}

	/** The shown part of the page: the crop box within the media box. */
	private Rectangle2D getDisplayBox() {
		return cropBox == null ? mediaBox : mediaBox.createIntersection(cropBox);
	}

	public double getDisplayX() {
		return getDisplayBox().getX();
	}

	public double getDisplayY() {
		return getDisplayBox().getY();
	}

	public double getDisplayWidth() {
		return getDisplayBox().getWidth();
	}

	public double getDisplayHeight() {
		return getDisplayBox().getHeight();
	}

	/** The /Rotate in degrees, 0 to 270. */
	public int getPageRotation() {
		return (ValueUtil.toInt(pageDict.get("Rotate")) % 360 + 360) % 360 / 90 * 90;
	}

	public Rectangle2D getMediaBox() {
		return super.getMediaBox();
	}

	public double getWidth() {
		return getPageRotation() % 180 == 0 ? getDisplayWidth() : getDisplayHeight();
	}

	public double getHeight() {
		return getPageRotation() % 180 == 0 ? getDisplayHeight() : getDisplayWidth();
	}

	public void paint(Graphics2D g) {
		render(g);
	}

	/**
	 * Draws the page turned by its rotation, with the top left of the crop box at the origin.
	 */
	public void render(Graphics2D g) {
		Graphics2D g2 = (Graphics2D) g.create();
		double w = getDisplayWidth(), h = getDisplayHeight();
		int r = getPageRotation() / 90;
		if (r == 1) {
			g2.translate(h, 0);
		} else if (r == 2) {
			g2.translate(w, h);
		} else if (r == 3) {
			g2.translate(0, w);
		}
		g2.rotate(r * Math.PI / 2);
		draw(new RenderContext(g2), false, false);
		g2.dispose();
	}

	/** Prints the page with its annotations. */
	protected void print(Graphics2D g) {
		render(g);
		paintAnnotations(g);
	}

	/** Draws the annotations over the page that render drew on g; g is left in PDF space. */
	public void paintAnnotations(Graphics2D g) {
		g.transform(PDFPageView.getRenderTransform(this));
		for (AnnotationImpl annot : getAnnotations()) {
			if (annot.isHidden() || annot.isNoView()) {
				continue;
			}
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, annot.getOpacity()));
			Rectangle2D r = annot.getRectangle();
			g2.translate(r.getX(), r.getMaxY());
			g2.scale(1, -1);
			annot.paint(g2);
			g2.dispose();
		}
	}

	/**
	 * Draws the page, not turned, cut to the display box whose top left is at the origin: the
	 * background and the content.
	 * 
	 * @param gridlines whether a grid is drawn over the page
	 * @param outlines whether outlines of the page's parts are drawn
	 */
	public void draw(RenderContext context, boolean gridlines, boolean outlines) {
		context.graphics.clip(new Rectangle2D.Double(0, 0, getDisplayWidth(), getDisplayHeight()));
		context.graphics.translate(-getDisplayX(), -getDisplayY());
		draw(context);
	}

	/**
	 * Draws the content with the top left of the display box at (display x, display y). The page
	 * renderer puts PDF's y at the media box height less y, hence the shift.
	 */
	public void draw(RenderContext context) {
		context.graphics.translate(0, 2 * getDisplayY() + getDisplayHeight() - mediaBox.getHeight());
		Graphics2D fields = (Graphics2D) context.graphics.create();
		try {
			super.render(context.graphics);
			fields.setRenderingHints(context.graphics.getRenderingHints());
			drawFieldValues(fields);
		} catch (PDFException e) {
			System.err.println("Page content: " + e.getMessage());
		}
		fields.dispose();
	}

	/**
	 * Draws the value of each text or choice field in the boxes of its widgets on the page, as
	 * readers do for /NeedAppearances: in the font, size and colour of /DA, as a text box does.
	 */
	private void drawFieldValues(Graphics2D g) throws PDFException {
		AcroForm form = getEditableDocument().getAcroForm();
		PdfObject annots = PdfObjects.resolveReference(pageDict.get("Annots"), getEditableDocument().objectTable());
		for (int i = 0; form != null && annots instanceof WritableArray && i < ((WritableArray) annots).size(); i++) {
			PdfObject widget = PdfObjects.resolveReference(((WritableArray) annots).get(i), getEditableDocument().objectTable());
			for (Object f : form.getFieldList()) {
				PdfDictionary field = ((FieldImpl) f).getDictionary();
				if (f instanceof EditableFieldImpl && field.get("V") instanceof PdfString && (widget == field || widget instanceof PdfDictionary
						&& PdfObjects.resolveReference(((PdfDictionary) widget).get("Parent"), getEditableDocument().objectTable()) == field)) {
					final String value = ((PdfString) field.get("V")).getValue();
					FreeTextImpl text = new FreeTextImpl((PdfDictionary) widget, null, null) {
						public String getContents() {
							return value;
						}
					};
					Graphics2D g2 = (Graphics2D) g.create();
					g2.translate(text.getRectangle().getX(), mediaBox.getHeight() - text.getRectangle().getMaxY());
					text.paint(g2);
					g2.dispose();
				}
			}
		}
	}

	/** Sets the crop box, the part of the page shown. */
	public void setCropBox(Rectangle2D box) throws PDFException {
		cropBox = box;
		WritableArray array = new WritableArray();
		array.add(new PdfNumber((int) box.getX()));
		array.add(new PdfNumber((int) box.getY()));
		array.add(new PdfNumber((int) box.getMaxX()));
		array.add(new PdfNumber((int) box.getMaxY()));
		pageDict.put("CropBox", array);
	}

	public int getPageIndex() {
		for (int i = 0; i < getDocument().getPageCount(); i++) {
			if (getDocument().getPage(i) == this) return i;
		}
		return -1;
	}

	private EditableDocument getEditableDocument() {
		return (EditableDocument) getDocument();
	}

	/** The page's dictionary, which its annotations' /P names. */
	public PdfDictionary getDictionary() {
		return pageDict;
	}

	/** The /Annots array, made when the page has none. */
	private WritableArray getAnnots() {
		try {
			PdfObject annots = PdfObjects.resolveReference(pageDict.get("Annots"), getEditableDocument().objectTable());
			if (annots instanceof WritableArray) return (WritableArray) annots;
		} catch (PDFException e) {
			// an unreadable /Annots is replaced
		}
		WritableArray annots = new WritableArray();
		pageDict.put("Annots", annots);
		return annots;
	}

	/** The annotations of the page that the editor shows and edits. */
	public Vector<AnnotationImpl> getAnnotations() {
		if (annotations == null) {
			annotations = new Vector<AnnotationImpl>();
			WritableArray annots = getAnnots();
			for (int i = 0; i < annots.size(); i++) {
				try {
					PdfObject dict = PdfObjects.resolveReference(annots.get(i), getEditableDocument().objectTable());
					AnnotationImpl annot = dict instanceof PdfDictionary ? createAnnotation((PdfDictionary) dict) : null;
					if (annot != null) {
						annot.setPage(this);
						annotations.add(annot);
					}
				} catch (PDFException e) {
					System.err.println("Annotation: " + e.getMessage());
				}
			}
		}
		return annotations;
	}

	/** The annotation of a dictionary read from the file, or null for a kind the editor does not edit. */
	private AnnotationImpl createAnnotation(PdfDictionary dict) {
		DocumentContext ctx = (DocumentContext) getEditableDocument().getContext();
		String subtype = ((PdfName) dict.get("Subtype")).getName();
		String intent = dict.get("IT") instanceof PdfName ? ((PdfName) dict.get("IT")).getName() : "";
		if (subtype.equals("Square")) return new SquareImpl(dict, ctx);
		if (subtype.equals("Circle")) return new CircleImpl(dict, ctx);
		if (subtype.equals("Line")) return new LineImpl(dict, 0, 0, 0, 0, null, ctx);
		if (subtype.equals("Polygon")) return dict.get("BE") != null ? new CloudImpl(dict, null, ctx) : new PolygonImpl(dict, null, ctx);
		if (subtype.equals("PolyLine")) return new PolylineImpl(dict, null, ctx);
		if (subtype.equals("Ink")) return new InkImpl(dict, ctx);
		if (subtype.equals("FreeText")) return intent.equals("FreeTextCallout") ? new CalloutImpl(dict, null, ctx) : new FreeTextImpl(dict, null, ctx);
		if (subtype.equals("Text")) return new TextImpl(dict, false, null, ctx);
		if (subtype.equals("Highlight") || subtype.equals("Underline") || subtype.equals("StrikeOut") || subtype.equals("Squiggly")) {
			return new TextMarkupAnnotationImpl(dict, null, subtype, null, ctx);
		}
		if (subtype.equals("Caret")) return new CaretImpl(dict, ctx);
		if (subtype.equals("Sound")) return new SoundImpl(dict, ctx);
		if (subtype.equals("FileAttachment")) return new FileAttachmentImpl(dict, ctx);
		if (subtype.equals("Link")) return new LinkImpl(dict, ctx);
		if (subtype.equals("Stamp")) return new RubberStampImpl(dict, ctx);
		if (subtype.equals("Widget") && dict.get("FT") instanceof PdfName && ((PdfName) dict.get("FT")).getName().equals("Sig")) {
			SignatureFieldImpl field = formField(dict);
			field.getWidgets().add(new SignatureWidgetImpl(dict, field, ctx));
			return (AnnotationImpl) field.getWidgets().get(0);
		}
		return null;
	}

	/** The signature field of the form whose dictionary, or /Parent, is the widget's; else a new one. */
	private SignatureFieldImpl formField(PdfDictionary widget) {
		AcroForm form = getEditableDocument().getAcroForm();
		for (int i = 0; form != null && i < form.getFieldList().size(); i++) {
			FieldImpl field = (FieldImpl) form.getFieldList().get(i);
			try {
				if (field instanceof SignatureFieldImpl && (field.getDictionary() == widget
						|| field.getDictionary() == PdfObjects.resolveReference(widget.get("Parent"), getEditableDocument().objectTable()))) {
					return (SignatureFieldImpl) field;
				}
			} catch (PDFException e) {
				// an unreadable parent is no field of the form
			}
		}
		return new SignatureFieldImpl(null);
	}

	/** Puts the annotation on the page: in its /Annots, as an object of its own. */
	public void addAnnotation(Annotation annot) {
		AnnotationImpl a = (AnnotationImpl) annot;
		getAnnotations().add(a);
		PdfReference ref = getEditableDocument().addObject(a.getDictionary());
		getAnnots().add(ref);
		if (a instanceof SignatureWidgetImpl) {
			// a signature field's widget is its field of the form too
			try {
				getEditableDocument().addFormField((SignatureWidgetImpl) a, ref);
			} catch (PDFException e) {
				System.err.println("Form: " + e.getMessage());
			}
		}
		if (reference == null) {
			reference = getEditableDocument().addObject(pageDict);
		}
		a.getDictionary().put("P", reference);
		a.setPage(this);
		getEditableDocument().setChanged(true);
		fireChange(5, a);
	}

	/** Takes the annotation off the page. */
	public void removeAnnotation(Annotation annot) {
		AnnotationImpl a = (AnnotationImpl) annot;
		getAnnotations().remove(a);
		WritableArray annots = getAnnots(), kept = new WritableArray();
		for (int i = 0; i < annots.size(); i++) {
			try {
				if (PdfObjects.resolveReference(annots.get(i), getEditableDocument().objectTable()) != a.getDictionary()) {
					kept.add(annots.get(i));
				}
			} catch (PDFException e) {
				kept.add(annots.get(i));
			}
		}
		pageDict.put("Annots", kept);
		if (a instanceof SignatureWidgetImpl && getEditableDocument().getAcroForm() != null) {
			try {
				getEditableDocument().getAcroForm().removeField((FieldImpl) ((SignatureWidgetImpl) a).getField());
			} catch (PDFException e) {
				System.err.println("Form: " + e.getMessage());
			}
		}
		getEditableDocument().setChanged(true);
		fireChange(10, a);
	}

	/** Tells the document's viewer that an annotation of this page was added (5) or deleted (10). */
	private void fireChange(int type, AnnotationImpl annot) {
		if (eventsEnabled) {
			getEditableDocument().fireDocumentChanged(new DocumentEvent(getDocument(), type, getPageIndex(), annot));
		}
	}

	/**
	 * Draws the appearance stream (/AP /N) of each changed annotation, so that other readers show
	 * it: a form whose box is the annotation's rectangle, drawn in page space.
	 */
	void updateAppearances() throws PDFException {
		if (annotations == null) return;
		for (AnnotationImpl annot : annotations) {
			if (annot.needsAppearance() && (!(annot instanceof WidgetImpl) || annot instanceof SignatureWidgetImpl)) {
				Rectangle2D r = annot.getRectangle();
				CompressedStream form = new CompressedStream(0, 0);
				// a highlight multiplies its colour with the text under it
				boolean multiply = annot.getSubtype().equals("Highlight");
				// one seen through draws with its opacity
				boolean translucent = annot.getOpacity() < 1;
				if (multiply || translucent) {
					form.getBuffer().append("/GS gs\n");
				}
				form.put("Type", new PdfName("XObject"));
				form.put("Subtype", new PdfName("Form"));
				form.put("BBox", PdfArrays.toRectArray(r, null));
				Graphics2D g = new PDFGraphics(this, form.getBuffer());
				g.translate(r.getX(), mediaBox.getMaxY() - r.getMaxY());
				annot.paint(g);
				PdfObject resources = PdfObjects.resolveReference(pageDict.get("Resources"), getEditableDocument().objectTable());
				if (multiply || translucent) {
					PdfDictionary state = new PdfDictionary(), states = new PdfDictionary();
					if (multiply) {
						state.put("BM", new PdfName("Multiply"));
					}
					if (translucent) {
						state.put("CA", annot.getDictionary().get("CA"));
						state.put("ca", annot.getDictionary().get("CA"));
					}
					states.put("GS", state);
					// the page's fonts stay with the state
					PdfDictionary own = new PdfDictionary();
					for (Enumeration keys = resources instanceof PdfDictionary ? ((PdfDictionary) resources).keys() : null; keys != null && keys.hasMoreElements();) {
						String key = (String) keys.nextElement();
						own.put(key, ((PdfDictionary) resources).getExact(key));
					}
					own.put("ExtGState", states);
					resources = own;
				}
				form.put("Resources", resources == null ? new PdfDictionary() : resources);
				PdfDictionary ap = new PdfDictionary();
				ap.put("N", getEditableDocument().addObject(form));
				annot.getDictionary().put("AP", ap);
				annot.setNeedsAppearance(false);
			}
		}
	}

	/**
	 * The action (/A) of the topmost link or widget at a point in PDF space, or null: named
	 * actions and ResetForm.
	 */
	public Action getActionAt(Point2D p) {
		try {
			PdfObject annots = PdfObjects.resolveReference(pageDict.get("Annots"), getEditableDocument().objectTable());
			for (int i = annots instanceof WritableArray ? ((WritableArray) annots).size() - 1 : -1; i >= 0; i--) {
				PdfObject annot = PdfObjects.resolveReference(((WritableArray) annots).get(i), getEditableDocument().objectTable());
				if (annot instanceof PdfDictionary) {
					PdfDictionary dict = (PdfDictionary) annot;
					PdfObject rect = PdfObjects.resolveReference(dict.get("Rect"), getEditableDocument().objectTable());
					double[] r = PdfObjects.toDoubleArray(rect instanceof WritableArray ? (WritableArray) rect : null, 4, 0);
					PdfObject action = PdfObjects.resolveReference(dict.get("A"), getEditableDocument().objectTable());
					if (action instanceof PdfDictionary && new Rectangle2D.Double(Math.min(r[0], r[2]), Math.min(r[1], r[3]),
							Math.abs(r[2] - r[0]), Math.abs(r[3] - r[1])).contains(p)) {
						return toAction((PdfDictionary) action);
					}
				}
			}
		} catch (PDFException e) {
			System.err.println("Action: " + e.getMessage());
		}
		return null;
	}

	/** The action of an action dictionary (/S), or null for a kind the editor does not run. */
	private static Action toAction(PdfDictionary action) {
		if (action.get("S") != null && action.get("S").matchesName("ResetForm")) {
			return new ResetForm();
		}
		if (action.get("S") != null && action.get("S").matchesName("Named") && action.get("N") instanceof PdfName) {
			return new NamedAction(((PdfName) action.get("N")).getName());
		}
		return null;
	}

	/** Adds a new unsigned signature field of the name, in the bounds in PDF space. */
	public SignatureField addSignatureField(String name, Rectangle2D bounds) {
		SignatureFieldImpl field = new SignatureFieldImpl(null);
		SignatureWidgetImpl widget = new SignatureWidgetImpl(null, field, (DocumentContext) getEditableDocument().getContext());
		widget.getDictionary().put("T", new PdfString(name.toCharArray()));
		widget.setRectangle(bounds);
		field.getWidgets().add(widget);
		addAnnotation(widget);
		return field;
	}
}
