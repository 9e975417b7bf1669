package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.annotations.Annotation;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.WritableReal;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.resources.impl.DocumentContext;
import com.solvalio.pdf.util.PdfArrays;
import com.solvalio.pdf.util.PdfObjects;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdfViewer.content.ContentInterpreter;
import com.solvalio.pdfViewer.operators.GraphicsState;
import com.solvalio.pdfViewer.operators.Operator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

/**
 * An annotation, kept as its PDF dictionary: the properties below read and write its entries.
 */
public abstract class AnnotationImpl implements Annotation, Cloneable {
	private static final int HIDDEN = 1 << 1;
	private static final int NO_VIEW = 1 << 5;

	protected PdfDictionary dict;
	protected DocumentContext context;
	protected Rectangle2D rectangle = new Rectangle2D.Double();
	private Component component;
	private IPDFPage page;
	private int rotation = 0;
	private boolean needsAppearance = true;
	private AnnotationImpl inReplyTo;
	private Vector replies = new Vector();
	private Map<String, Vector<AnnotationImpl>> widgets = new Hashtable<String, Vector<AnnotationImpl>>();

	/**
	 * The transfer of copied annotations on the clipboard: the annotations (AnnotationImpl[]) and
	 * their centres less the centre of all (Point2D.Double[]), in an Object[] kept in this JVM.
	 */
	public static class AnnotationTransfer {
		public static final DataFlavor FLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=\"[Ljava.lang.Object;\"", "PDF annotations");
	}

	/**
	 * An annotation of the given dictionary, or a new one of the subtype when dict is null.
	 */
	protected AnnotationImpl(PdfDictionary dict, String subtype, DocumentContext context) {
		this.context = context;
		if (dict == null) {
			dict = new PdfDictionary();
			dict.put("Type", new PdfName("Annot"));
			dict.put("Subtype", new PdfName(subtype));
		} else {
			rectangle = ValueUtil.getRectangle(dict, "Rect");
			needsAppearance = false;
		}
		this.dict = dict;
	}

	public PdfDictionary getDictionary() {
		return dict;
	}

	public String getSubtype() {
		return ((PdfName) dict.get("Subtype")).getName();
	}

	private int getFlags() {
		return ValueUtil.toInt(dict.get("F"));
	}

	public boolean isHidden() {
		return (getFlags() & HIDDEN) != 0;
	}

	public boolean isNoView() {
		return (getFlags() & NO_VIEW) != 0;
	}

	public Rectangle2D getRectangle() {
		return rectangle;
	}

	public void setRectangle(Rectangle2D rect) {
		rectangle = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
		dict.put("Rect", PdfArrays.toRectArray(rectangle, getCoordinateContext()));
	}

	public void setBounds(double x, double y, double width, double height) {
		setRectangle(new Rectangle2D.Double(x, y, width, height));
	}

	/**
	 * Moves and sizes the annotation to the rectangle; its points are moved and scaled with it.
	 */
	public void reshape(Rectangle2D rect) {
		AffineTransform t = new AffineTransform();
		t.translate(rect.getX(), rect.getY());
		t.scale(rectangle.getWidth() == 0 ? 1 : rect.getWidth() / rectangle.getWidth(),
				rectangle.getHeight() == 0 ? 1 : rect.getHeight() / rectangle.getHeight());
		t.translate(-rectangle.getX(), -rectangle.getY());
		transformPoints(t);
		setRectangle(rect);
	}

	/** Writes the annotation's points to its dictionary; an annotation without any has none. */
	protected void writeGeometry() {
	}

	/** Moves the annotation's own points, in PDF space; an annotation without any has none. */
	protected void transformPoints(AffineTransform t) {
	}

	/**
	 * Draws the annotation in its own space: the origin at the top left of its rectangle, y down,
	 * in points. An annotation without a look of its own draws the appearance it was read with.
	 */
	public void paint(Graphics2D g) {
		paintAppearance(g);
	}

	/** Draws the appearance stream (/AP /N) the annotation was read with, fitted to its rectangle. */
	protected void paintAppearance(Graphics2D g) {
		if (context == null || !(dict.get("AP") instanceof PdfDictionary)) return;
		try {
			Hashtable objects = context.getDocument().objectTable();
			PdfObject form = PdfObjects.resolveReference(((PdfDictionary) dict.get("AP")).get("N"), objects);
			if (!(form instanceof WritableStream)) return;
			Rectangle2D box = ValueUtil.getRectangle((PdfDictionary) form, "BBox");
			Vector ops = new Vector(), streams = new Vector();
			streams.add(form);
			new ContentInterpreter((float) box.getMaxY(), (PdfDictionary) PdfObjects.resolveReference(((PdfDictionary) form).get("Resources"), objects),
					objects).processStreams(ops, streams);
			Graphics2D g2 = (Graphics2D) g.create();
			// the interpreter puts y at the box top less y
			g2.scale(rectangle.getWidth() / box.getWidth(), rectangle.getHeight() / box.getHeight());
			g2.translate(-box.getX(), 0);
			GraphicsState state = new GraphicsState((float) box.getHeight());
			Stack stack = new Stack();
			stack.push(state);
			for (int i = 0; i < ops.size(); i++) {
				((Operator) ops.get(i)).apply(state, stack, g2);
			}
			g2.dispose();
		} catch (Exception e) {
			System.err.println("Annotation appearance: " + e.getMessage());
		}
	}

	/** The size, in points, of the annotation placed by a click rather than a drag. */
	public Dimension2D getDefaultSize() {
		return new Dimension(100, 60);
	}

	/** A PDF point in the annotation's own space. */
	protected Point2D toLocal(double x, double y) {
		return new Point2D.Double(x - rectangle.getX(), rectangle.getMaxY() - y);
	}

	/** The border width (/BS /W), 1 when the annotation has none. */
	public double getLineWidth() {
		PdfObject bs = dict.get("BS");
		return bs instanceof PdfDictionary && ((PdfDictionary) bs).get("W") != null ? ValueUtil.toDouble(((PdfDictionary) bs).get("W")) : 1;
	}

	public void setLineWidth(double width) {
		PdfDictionary bs = new PdfDictionary();
		bs.put("W", new WritableReal(width));
		dict.put("BS", bs);
	}

	/** A stroke of the border width. */
	protected BasicStroke getStroke() {
		return new BasicStroke((float) getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	}

	/** The fill colour (/IC), or null for none. */
	public Color getInteriorColor() {
		return toColor(dict.get("IC"));
	}

	public void setInteriorColor(Color color) {
		putColor("IC", color);
	}

	/** The numbers of an array entry. */
	protected double[] getNumbers(String key) {
		PdfObject obj = dict.get(key);
		if (!(obj instanceof WritableArray)) {
			return new double[0];
		}
		double[] d = new double[((WritableArray) obj).size()];
		for (int i = 0; i < d.length; i++) {
			d[i] = ValueUtil.toDouble(((WritableArray) obj).get(i));
		}
		return d;
	}

	protected static WritableArray toArray(double[] numbers) {
		WritableArray a = new WritableArray();
		for (int i = 0; i < numbers.length; i++) {
			a.add(new WritableReal(Math.round(numbers[i] * 1000) / 1000.0));
		}
		return a;
	}

	/** The intent (/IT), or null. */
	protected String getIntentName() {
		PdfObject it = dict.get("IT");
		return it instanceof PdfName ? ((PdfName) it).getName() : null;
	}

	protected void setIntentName(String intent) {
		if (intent == null) {
			dict.remove("IT");
		} else {
			dict.put("IT", new PdfName(intent));
		}
	}

	/** The colour (/C), or null when there is none. */
	public Color getColor() {
		return toColor(dict.get("C"));
	}

	public void setColor(Color color) {
		putColor("C", color);
	}

	protected static Color toColor(PdfObject obj) {
		if (!(obj instanceof WritableArray) || ((WritableArray) obj).size() != 3) {
			return null;
		}
		WritableArray a = (WritableArray) obj;
		return new Color((float) ValueUtil.toDouble(a.get(0)), (float) ValueUtil.toDouble(a.get(1)),
				(float) ValueUtil.toDouble(a.get(2)));
	}

	protected void putColor(String key, Color color) {
		if (color == null) {
			dict.remove(key);
			return;
		}
		float[] rgb = color.getRGBColorComponents(null);
		WritableArray a = new WritableArray();
		for (int i = 0; i < 3; i++) {
			a.add(new WritableReal(Math.round(rgb[i] * 1000) / 1000.0));
		}
		dict.put(key, a);
	}

	/** The opacity (/CA), 1 when there is none. */
	public float getOpacity() {
		return dict.get("CA") == null ? 1 : (float) ValueUtil.toDouble(dict.get("CA"));
	}

	public void setOpacity(float opacity) {
		dict.put("CA", new WritableReal(Math.round(opacity * 100) / 100.0));
	}

	protected String getText(String key) {
		PdfObject obj = dict.get(key);
		return obj instanceof PdfString ? ((PdfString) obj).getValue() : null;
	}

	protected void putText(String key, String text) {
		if (text == null) {
			dict.remove(key);
		} else {
			dict.put(key, new PdfString(text.toCharArray()));
		}
	}

	public String getCreator() {
		return getText("T");
	}

	public void setCreator(String creator) {
		putText("T", creator);
	}

	public String getSubject() {
		return getText("Subj");
	}

	public void setSubject(String subject) {
		putText("Subj", subject);
	}

	public String getContents() {
		return getText("Contents");
	}

	public void setContents(String contents) {
		putText("Contents", contents);
	}

	/** The date of the last change (/M), as a PDF date. */
	public Date getModifiedDate() {
		String m = getText("M");
		try {
			return m == null ? null : new SimpleDateFormat("yyyyMMddHHmmss").parse(m.substring(2, 16));
		} catch (Exception e) {
			return null;
		}
	}

	public void setModifiedDate(Date date) {
		putText("M", date == null ? null : "D:" + new SimpleDateFormat("yyyyMMddHHmmss").format(date));
	}

	public Component getComponent() {
		return component;
	}

	public void setComponent(Component component) {
		this.component = component;
	}

	public IPDFPage getPage() {
		return page;
	}

	/** The page the annotation is on, or null once it is taken off. */
	public void setPage(IPDFPage page) {
		this.page = page;
	}

	public int getRotation() {
		return rotation;
	}

	/** The rotation, in degrees, the annotation is drawn with. */
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	/** The context the annotation's coordinates are in. */
	public Object getCoordinateContext() {
		return context;
	}

	public boolean needsAppearance() {
		return needsAppearance;
	}

	public void setNeedsAppearance(boolean needsAppearance) {
		this.needsAppearance = needsAppearance;
	}

	/** Drops the appearance stream, to be made again from the annotation's properties. */
	public void clearAppearance() {
		dict.remove("AP");
	}

	/** Brings the dictionary and the component up to date after a change. */
	public void revalidate() {
		needsAppearance = true;
		writeGeometry();
		dict.put("Rect", PdfArrays.toRectArray(rectangle, getCoordinateContext()));
		if (component != null) {
			component.repaint();
		}
	}

	/** Whether the annotation runs scripts: its action (/A) or one of its trigger actions (/AA) is a JavaScript action. */
	public boolean hasJavaScript() {
		PdfObject aa = resolve(dict.get("AA"));
		boolean js = isJavaScript(dict.get("A"));
		for (Enumeration keys = aa instanceof PdfDictionary ? ((PdfDictionary) aa).keys() : new Hashtable().keys(); keys.hasMoreElements();) {
			js |= isJavaScript(((PdfDictionary) aa).getExact((String) keys.nextElement()));
		}
		return js;
	}

	/** Whether the object is, or names, an action of type /JavaScript. */
	private boolean isJavaScript(PdfObject action) {
		action = resolve(action);
		return action instanceof PdfDictionary && new PdfName("JavaScript").equals(((PdfDictionary) action).get("S"));
	}

	/** The object a reference names in the annotation's document; other objects as they are. */
	private PdfObject resolve(PdfObject obj) {
		try {
			return context == null ? obj : PdfObjects.resolveReference(obj, context.getDocument().objectTable());
		} catch (PDFException e) {
			return null;
		}
	}

	/** A copy of the annotation, not on any page: its dictionary copied, without /P and /Popup. */
	public AnnotationImpl copy() {
		writeGeometry();
		AnnotationImpl copy;
		try {
			copy = (AnnotationImpl) clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
		copy.dict = (PdfDictionary) copyObject(dict);
		copy.dict.remove("P");
		copy.dict.remove("Popup");
		copy.rectangle = (Rectangle2D) rectangle.clone();
		copy.component = null;
		copy.page = null;
		copy.replies = new Vector();
		copy.widgets = new Hashtable<String, Vector<AnnotationImpl>>();
		return copy;
	}

	/** A copy of dictionaries and arrays, down to the other objects they hold, which are shared. */
	private static PdfObject copyObject(PdfObject obj) {
		if (obj instanceof PdfDictionary && !(obj instanceof WritableStream)) {
			PdfDictionary copy = new PdfDictionary();
			for (Enumeration keys = ((PdfDictionary) obj).keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				copy.put(key, copyObject(((PdfDictionary) obj).getExact(key)));
			}
			return copy;
		}
		if (obj instanceof WritableArray) {
			WritableArray copy = new WritableArray();
			for (int i = 0; i < ((WritableArray) obj).size(); i++) {
				copy.add(copyObject(((WritableArray) obj).get(i)));
			}
			return copy;
		}
		return obj;
	}

	/** The annotation this one replies to, or null. */
	public AnnotationImpl getIRTAnnotation() {
		return inReplyTo;
	}

	public void setInReplyTo(AnnotationImpl annot, boolean writeToDictionary) {
		inReplyTo = annot;
	}

	public void addReply(AnnotationImpl reply) {
		replies.add(reply);
	}

	/**
	 * Called before the annotation is put on its page by an edit; firstRun is false when an undone
	 * edit is done again.
	 */
	public void prepareAdd(boolean firstRun) {
	}

	/** The widget annotations this annotation holds, by field name; empty when none. */
	public Map<String, Vector<AnnotationImpl>> getWidgetAnnotations() {
		return widgets;
	}

	/** The widget annotations held for the given field name. */
	public Vector<AnnotationImpl> getWidgetAnnotations(String key) {
		return widgets.get(key);
	}

	/** The name of the annotation shown in edits and lists. */
	public String getLabel() {
		return getSubtype();
	}
}
