/*
 * Turns Java2D drawing calls into PDF content operators appended to one page's StringBuffer. The
 * constructor opens a q block and flips the y axis, so later coordinates are points from the top
 * left of the media box. Every shape, text and image call passes through begin, which opens its
 * own q with the clip path and the current transform as cm, and the caller closes it with Q. The
 * graphics state lives in fields and is copied by create, so children share the page and buffer
 * but not the state. Fonts and images are registered with the page, which returns the names
 * written after Tf and Do.
 */
package com.solvalio.pdfProcess;

import com.solvalio.pdf.PDFException;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

/**
 * A Graphics2D that writes PDF content operators into a page's content stream buffer. Coordinates
 * are Java2D page space in points, origin at the top left of the media box, y pointing down. Each
 * drawing call is written as one q ... Q block holding the clip, the transform (cm) and the colour
 * and stroke it needs.
 */
public class PDFGraphics extends Graphics2D {
	/* headless source of font metrics and device configuration */
	private static final Graphics2D METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

	private PDFPage page;
	private StringBuffer buffer;
	/**
	 * PDF numbers need a period whatever the default locale; at most four decimals are kept, so
	 * 1.23456 becomes 1.2346 and 2.0 becomes 2.
	 */
	private DecimalFormat number = new DecimalFormat("0.####", new DecimalFormatSymbols(Locale.US));

	/**
	 * Kept only in this field and written out as cm by every begin, since each drawing block is
	 * popped again with Q.
	 */
	private AffineTransform transform = new AffineTransform();
	/* in page space, null for none */
	private Shape clip;
	private Color color = Color.black;
	/**
	 * May hold a non-Color paint that is only reported back; drawing always uses color.
	 */
	private Paint paint = Color.black;
	private Color background = Color.white;
	private Font font = new Font("SansSerif", Font.PLAIN, 12);
	private Stroke stroke = new BasicStroke();
	private Composite composite = AlphaComposite.SrcOver;
	/**
	 * Only stored and returned; nothing written to the stream depends on them.
	 */
	private RenderingHints hints = new RenderingHints(null);

	public PDFGraphics(PDFPage page, StringBuffer buffer) {
		this.page = page;
		this.buffer = buffer;
		// the stream writer closes with Q; flip to a top-left origin
		Rectangle2D box = page.getMediaBox();
		// For a media box of 0 0 612 792 this writes 1 0 0 -1 0 792 cm, so user point (0,0) lands
		// at PDF (0,792), the top left, and y grows downward.
		buffer.append("q\n1 0 0 -1 ").append(num(box.getX())).append(' ')
				.append(num(box.getY() + box.getHeight())).append(" cm\n");
	}

	/**
	 * The transform and hints are duplicated so a child's changes never reach the parent, while
	 * page and buffer are shared so the child's output lands in the same stream.
	 */
	private PDFGraphics(PDFGraphics parent) {
		page = parent.page;
		buffer = parent.buffer;
		transform = new AffineTransform(parent.transform);
		clip = parent.clip;
		color = parent.color;
		paint = parent.paint;
		background = parent.background;
		font = parent.font;
		stroke = parent.stroke;
		composite = parent.composite;
		hints = (RenderingHints) parent.hints.clone();
	}

	private String num(double d) {
		// Values nearer zero than 0.00005 are written as 0, so a tiny negative such as -1e-17 from
		// a rotation does not come out as -0.
		return number.format(Math.abs(d) < 0.00005 ? 0 : d);
	}

	/* opens a block with the clip and transform; false when the clip leaves nothing to draw */
	private boolean begin() {
		// An empty clip skips the whole call; the caller must then write nothing, not even the
		// closing Q.
		if (clip != null && clip.getBounds2D().isEmpty())
			return false;
		buffer.append("q\n");
		if (clip != null) {
			// The clip is already in page space, so it is written before the cm; W (or W* for
			// even-odd) followed by n sets it as the clipping path without painting it.
			PathIterator it = clip.getPathIterator(null);
			path(it);
			buffer.append(it.getWindingRule() == PathIterator.WIND_EVEN_ODD ? "W* n\n" : "W n\n");
		}
		if (!transform.isIdentity()) {
			// The matrix comes out of getMatrix as a b c d e f, the cm operand order; a translate
			// by (10,20) writes 1 0 0 1 10 20 cm.
			double[] m = new double[6];
			transform.getMatrix(m);
			for (int i = 0; i < 6; i++)
				buffer.append(num(m[i])).append(' ');
			buffer.append("cm\n");
		}
		return true;
	}

	private void colour(boolean fill) {
		// Only the RGB part is written, rg for fill and RG for stroke, and alpha is dropped: pure
		// red writes 1 0 0 rg.
		float[] c = color.getRGBColorComponents(null);
		buffer.append(num(c[0])).append(' ').append(num(c[1])).append(' ').append(num(c[2]))
				.append(fill ? " rg\n" : " RG\n");
	}

	/* writes the path; false if it has no segments */
	private boolean path(PathIterator it) {
		double[] p = new double[6];
		// x and y track the current point, which the quadratic conversion needs as the curve's
		// start.
		double x = 0, y = 0;
		boolean any = false;
		for (; !it.isDone(); it.next()) {
			any = true;
			switch (it.currentSegment(p)) {
			case PathIterator.SEG_MOVETO:
				buffer.append(num(p[0])).append(' ').append(num(p[1])).append(" m\n");
				x = p[0]; y = p[1];
				break;
			case PathIterator.SEG_LINETO:
				buffer.append(num(p[0])).append(' ').append(num(p[1])).append(" l\n");
				x = p[0]; y = p[1];
				break;
			case PathIterator.SEG_QUADTO:
				// a quadratic curve as the cubic with control points 2/3 of the way to its control point
				buffer.append(num(x + 2 * (p[0] - x) / 3)).append(' ').append(num(y + 2 * (p[1] - y) / 3)).append(' ')
						.append(num(p[2] + 2 * (p[0] - p[2]) / 3)).append(' ').append(num(p[3] + 2 * (p[1] - p[3]) / 3)).append(' ')
						.append(num(p[2])).append(' ').append(num(p[3])).append(" c\n");
				x = p[2]; y = p[3];
				break;
			case PathIterator.SEG_CUBICTO:
				for (int i = 0; i < 6; i++)
					buffer.append(num(p[i])).append(' ');
				buffer.append("c\n");
				x = p[4]; y = p[5];
				break;
			case PathIterator.SEG_CLOSE:
				buffer.append("h\n");
				break;
			}
		}
		// False for a shape with no segments, so the caller leaves out the paint operator that
		// would have no path.
		return any;
	}

	private void paintShape(Shape s, boolean fill) {
		// Strokes other than BasicStroke have no PDF line settings, so Java2D builds the outline
		// and it is filled instead.
		if (!fill && !(stroke instanceof BasicStroke)) {
			s = stroke.createStrokedShape(s);
			fill = true;
		}
		// From here on, the Q at the end must be reached on every path.
		if (!begin())
			return;
		colour(fill);
		if (!fill) {
			BasicStroke bs = (BasicStroke) stroke;
			// BasicStroke's caps (butt, round, square) and joins (miter, round, bevel) are 0, 1
			// and 2, the same codes PDF's J and j use, so the ints are written as they are.
			buffer.append(num(bs.getLineWidth())).append(" w ").append(bs.getEndCap()).append(" J ")
					.append(bs.getLineJoin()).append(" j ").append(num(bs.getMiterLimit())).append(" M [");
			// No dash array writes [] 0 d, a solid line; a dash of 4 and 3 writes [4 3] 0 d.
			float[] dash = bs.getDashArray();
			for (int i = 0; dash != null && i < dash.length; i++)
				buffer.append(i > 0 ? " " : "").append(num(dash[i]));
			buffer.append("] ").append(num(bs.getDashPhase())).append(" d\n");
		}
		PathIterator it = s.getPathIterator(null);
		if (path(it))
			buffer.append(fill ? (it.getWindingRule() == PathIterator.WIND_EVEN_ODD ? "f*\n" : "f\n") : "S\n");
		buffer.append("Q\n");
	}

	public void draw(Shape s) {
		paintShape(s, false);
	}

	public void fill(Shape s) {
		paintShape(s, true);
	}

	public void drawString(String str, float x, float y) {
		String name = null;
		// Real PDF text is written only when the font has no transform and every char is below
		// 127; otherwise name stays null.
		boolean plain = !font.isTransformed();
		for (int i = 0; plain && i < str.length(); i++)
			plain = str.charAt(i) < 127;
		try {
			if (plain)
				name = page.addFont(font);
		} catch (PDFException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		// with a fully transparent composite the text is written invisible (3 Tr), as OCR text is
		boolean invisible = composite instanceof AlphaComposite && ((AlphaComposite) composite).getAlpha() == 0;
		// fonts with no standard Type1 name, and text beyond ASCII (the font has the standard
		// encoding), are drawn as outlines
		if (name == null) {
			if (!invisible)
				fill(font.createGlyphVector(getFontRenderContext(), str).getOutline(x, y));
			return;
		}
		if (!begin())
			return;
		colour(true);
		// The text matrix 1 0 0 -1 x y undoes the page flip for the glyphs, so text stands upright
		// with its baseline at (x,y); 12-point text at (72,100) writes 12 Tf and 1 0 0 -1 72 100
		// Tm.
		buffer.append(invisible ? "BT\n3 Tr\n/" : "BT\n/").append(name).append(' ').append(num(font.getSize2D())).append(" Tf\n1 0 0 -1 ")
				.append(num(x)).append(' ').append(num(y)).append(" Tm\n(");
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Parentheses and backslash are escaped inside the literal string; a control char
			// becomes a three-digit octal escape, for tab 0x200|9 is octal 1011 and dropping the
			// first digit gives \011.
			if (c == '(' || c == ')' || c == '\\')
				buffer.append('\\').append(c);
			else if (c < 32)
				buffer.append('\\').append(Integer.toOctalString(0x200 | c).substring(1));
			else
				buffer.append(c);
		}
		buffer.append(") Tj\nET\nQ\n");
	}

	public void drawString(String str, int x, int y) {
		drawString(str, (float) x, (float) y);
	}

	public void drawString(AttributedCharacterIterator iterator, float x, float y) {
		// TextLayout does the layout and paints back through this Graphics2D.
		new TextLayout(iterator, getFontRenderContext()).draw(this, x, y);
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		drawString(iterator, (float) x, (float) y);
	}

	public void drawGlyphVector(GlyphVector g, float x, float y) {
		// Glyph vectors are always filled as outlines, never written as PDF text.
		fill(g.getOutline(x, y));
	}

	/* places the image so that its top left corner is at x, y and it covers w by h */
	private boolean placeImage(Image img, double x, double y, double w, double h, Color bgcolor) {
		if (bgcolor != null) {
			Color old = color;
			color = bgcolor;
			// min and abs normalise the background rectangle, so a negative size still fills: x 10
			// with w -4 covers 6 to 10.
			fill(new Rectangle2D.Double(Math.min(x, x + w), Math.min(y, y + h), Math.abs(w), Math.abs(h)));
			color = old;
		}
		String name;
		try {
			name = page.addImage(img);
		} catch (PDFException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		if (begin()) {
			// An image fills the unit square with its first row at the top; scaling by w and -h
			// and moving to (x, y+h) undoes the page flip, so a 100 by 50 image at (10,20) writes
			// 100 0 0 -50 10 70 cm.
			buffer.append(num(w)).append(" 0 0 ").append(num(-h)).append(' ').append(num(x)).append(' ')
					.append(num(y + h)).append(" cm\n/").append(name).append(" Do\nQ\n");
		}
		return true;
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		return placeImage(img, x, y, width, height, bgcolor);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		return drawImage(img, x, y, width, height, null, observer);
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		int w = img.getWidth(observer), h = img.getHeight(observer);
		// A negative size means the image is not loaded yet; nothing is drawn and false is
		// returned.
		if (w < 0 || h < 0)
			return false;
		return drawImage(img, x, y, w, h, bgcolor, observer);
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return drawImage(img, x, y, null, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			Color bgcolor, ImageObserver observer) {
		// placeImage only places whole images, so the source rectangle is first copied into a new
		// ARGB image; an empty source draws nothing and reports true.
		int w = Math.abs(sx2 - sx1), h = Math.abs(sy2 - sy1);
		if (w == 0 || h == 0)
			return true;
		BufferedImage part = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = part.createGraphics();
		boolean done = g.drawImage(img, 0, 0, w, h, sx1, sy1, sx2, sy2, observer);
		g.dispose();
		// The destination size is the signed difference, so dx2 below dx1 mirrors the image
		// through placeImage's cm.
		return done && placeImage(part, dx1, dy1, dx2 - dx1, dy2 - dy1, bgcolor);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			ImageObserver observer) {
		return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, observer);
	}

	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
		AffineTransform old = getTransform();
		// xform applies to this one draw only; the saved copy is put back afterwards.
		transform(xform);
		boolean done = drawImage(img, 0, 0, obs);
		transform = old;
		return done;
	}

	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		drawImage(op == null ? img : op.filter(img, null), x, y, null);
	}

	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
		BufferedImage image;
		if (img instanceof BufferedImage) {
			image = (BufferedImage) img;
		} else {
			// A rendered image that is not a BufferedImage is copied into one with the same colour
			// model, its raster moved to start at 0,0.
			ColorModel cm = img.getColorModel();
			image = new BufferedImage(cm, img.copyData(null).createWritableTranslatedChild(0, 0),
					cm.isAlphaPremultiplied(), null);
		}
		drawImage(image, xform, null);
	}

	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
		drawRenderedImage(img.createDefaultRendering(), xform);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		draw(new Line2D.Float(x1, y1, x2, y2));
	}

	public void fillRect(int x, int y, int width, int height) {
		fill(new Rectangle(x, y, width, height));
	}

	public void clearRect(int x, int y, int width, int height) {
		// color is swapped for the background only for this fill; paint is left as it is.
		Color old = color;
		color = background;
		fillRect(x, y, width, height);
		color = old;
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		draw(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		fill(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	public void drawOval(int x, int y, int width, int height) {
		draw(new Ellipse2D.Float(x, y, width, height));
	}

	public void fillOval(int x, int y, int width, int height) {
		fill(new Ellipse2D.Float(x, y, width, height));
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		draw(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		// PIE closes the filled arc through the centre, while drawArc above uses an open arc.
		fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		// No points draws nothing; a single point gives a path with just a move.
		if (nPoints < 1)
			return;
		Path2D.Float p = new Path2D.Float();
		p.moveTo(xPoints[0], yPoints[0]);
		for (int i = 1; i < nPoints; i++)
			p.lineTo(xPoints[i], yPoints[i]);
		draw(p);
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		draw(new Polygon(xPoints, yPoints, nPoints));
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		fill(new Polygon(xPoints, yPoints, nPoints));
	}

	/* PDF content cannot read back what is drawn */
	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
	}

	public void setXORMode(Color c1) {
	}

	public void setPaintMode() {
	}

	public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		// rect is in page space, so the shape is stroked if asked, then transformed, and must also
		// meet the clip.
		if (onStroke)
			s = stroke.createStrokedShape(s);
		s = transform.createTransformedShape(s);
		return s.intersects(rect) && (clip == null || clip.intersects(rect));
	}

	public Graphics create() {
		return new PDFGraphics(this);
	}

	public void dispose() {
	}

	public void translate(int x, int y) {
		// Transform calls change only the field; the next begin writes the result.
		transform.translate(x, y);
	}

	public void translate(double tx, double ty) {
		transform.translate(tx, ty);
	}

	public void rotate(double theta) {
		transform.rotate(theta);
	}

	public void rotate(double theta, double x, double y) {
		transform.rotate(theta, x, y);
	}

	public void scale(double sx, double sy) {
		transform.scale(sx, sy);
	}

	public void shear(double shx, double shy) {
		transform.shear(shx, shy);
	}

	public void transform(AffineTransform tx) {
		transform.concatenate(tx);
	}

	public void setTransform(AffineTransform tx) {
		transform = new AffineTransform(tx);
	}

	public AffineTransform getTransform() {
		return new AffineTransform(transform);
	}

	public void clip(Shape s) {
		if (s == null) {
			clip = null;
			return;
		}
		// The new shape is transformed now, so later transform changes do not move it, and it is
		// intersected with any earlier clip; null removes the clip.
		Area area = new Area(transform.createTransformedShape(s));
		if (clip != null)
			area.intersect(new Area(clip));
		clip = area;
	}

	public void clipRect(int x, int y, int width, int height) {
		clip(new Rectangle(x, y, width, height));
	}

	public void setClip(Shape s) {
		// Replaces the clip outright instead of intersecting it.
		clip = s == null ? null : transform.createTransformedShape(s);
	}

	public void setClip(int x, int y, int width, int height) {
		setClip(new Rectangle(x, y, width, height));
	}

	public Shape getClip() {
		if (clip == null)
			return null;
		try {
			// The stored page-space clip is mapped back through the inverse transform; a transform
			// with no inverse, such as scale 0, gives null.
			return transform.createInverse().createTransformedShape(clip);
		} catch (NoninvertibleTransformException e) {
			return null;
		}
	}

	public Rectangle getClipBounds() {
		Shape s = getClip();
		return s == null ? null : s.getBounds();
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color c) {
		// A null colour is ignored and the previous one kept.
		if (c != null) {
			color = c;
			paint = c;
		}
	}

	public Paint getPaint() {
		return paint;
	}

	/* only colours can be written; other paints keep the current colour */
	public void setPaint(Paint p) {
		if (p instanceof Color)
			setColor((Color) p);
		else if (p != null)
			paint = p;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color c) {
		background = c;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font f) {
		if (f != null)
			font = f;
	}

	public FontMetrics getFontMetrics(Font f) {
		// Metrics come from the shared image graphics, apart from anything written to the stream.
		return METRICS.getFontMetrics(f);
	}

	public FontRenderContext getFontRenderContext() {
		// An identity transform with antialiasing and fractional metrics on, so outlines and
		// layouts are in unscaled points.
		return new FontRenderContext(null, true, true);
	}

	public GraphicsConfiguration getDeviceConfiguration() {
		return METRICS.getDeviceConfiguration();
	}

	public Stroke getStroke() {
		return stroke;
	}

	public void setStroke(Stroke s) {
		stroke = s;
	}

	public Composite getComposite() {
		return composite;
	}

	public void setComposite(Composite comp) {
		// Only an AlphaComposite with alpha 0 changes the output, and only for text written by
		// drawString.
		composite = comp;
	}

	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
		hints.put(hintKey, hintValue);
	}

	public Object getRenderingHint(RenderingHints.Key hintKey) {
		return hints.get(hintKey);
	}

	public void setRenderingHints(Map<?, ?> newHints) {
		// Replaces every hint, while addRenderingHints below merges into the existing ones.
		hints.clear();
		hints.putAll(newHints);
	}

	public void addRenderingHints(Map<?, ?> newHints) {
		hints.putAll(newHints);
	}

	public RenderingHints getRenderingHints() {
		return (RenderingHints) hints.clone();
	}
}
