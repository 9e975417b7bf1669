package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Vertices;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.resources.impl.DocumentContext;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * An annotation drawn through a list of points (/Vertices): polygon, cloud or polyline. With a
 * dimension intent it measures, and shows the contents as its value.
 */
public abstract class VerticesAnnotImpl extends AppearanceAnnotImpl {
	private Vertices vertices;

	protected VerticesAnnotImpl(PdfDictionary dict, String subtype, String intent, DocumentContext context) {
		super(dict, subtype, context);
		if (dict == null) {
			setIntentName(intent);
		}
		vertices = new Vertices(getNumbers("Vertices"));
	}

	public AnnotationImpl copy() {
		VerticesAnnotImpl copy = (VerticesAnnotImpl) super.copy();
		copy.vertices = new Vertices(copy.getNumbers("Vertices"));
		return copy;
	}

	public Vertices getVertices() {
		return vertices;
	}

	public String getIntent() {
		return getIntentName();
	}

	/** Whether the annotation measures (a dimension intent). */
	public boolean isIntentDimension() {
		return getIntentName() != null && getIntentName().endsWith("Dimension");
	}

	/** Whether the last point joins the first. */
	protected abstract boolean isClosed();

	protected void writeGeometry() {
		getDictionary().put("Vertices", toArray(vertices.toArray()));
	}

	protected void transformPoints(AffineTransform t) {
		vertices.transform(t);
		writeGeometry();
	}

	/** Makes the rectangle the bounds of the points, with room for the border and the label. */
	public void revalidateRectangle() {
		if (vertices.getVertexCount() > 0) {
			Rectangle2D r = vertices.getBounds();
			double margin = Math.max(6, 2 * getLineWidth()) + (isIntentDimension() ? 12 : 0);
			setRectangle(new Rectangle2D.Double(r.getX() - margin, r.getY() - margin, r.getWidth() + 2 * margin, r.getHeight() + 2 * margin));
		}
		writeGeometry();
	}

	/** The path through the points, in the annotation's own space. */
	protected Path2D getPath() {
		Path2D path = new Path2D.Double();
		for (int i = 0; i < vertices.getVertexCount(); i++) {
			Point2D p = toLocal(vertices.getVertex(i).getX(), vertices.getVertex(i).getY());
			if (i == 0) {
				path.moveTo(p.getX(), p.getY());
			} else {
				path.lineTo(p.getX(), p.getY());
			}
		}
		if (isClosed() && vertices.getVertexCount() > 2) {
			path.closePath();
		}
		return path;
	}

	public void paint(Graphics2D g) {
		if (vertices.getVertexCount() == 0) {
			return;
		}
		Path2D path = getPath();
		if (getInteriorColor() != null && isClosed()) {
			g.setColor(getInteriorColor());
			g.fill(path);
		}
		if (getColor() != null) {
			g.setColor(getColor());
			g.setStroke(getStroke());
			g.draw(path);
			if (isIntentDimension() && getContents() != null) {
				Rectangle2D b = path.getBounds2D();
				g.setFont(new Font("SansSerif", Font.PLAIN, 10));
				g.drawString(getContents(), (float) b.getCenterX(), (float) b.getCenterY());
			}
		}
	}
}
