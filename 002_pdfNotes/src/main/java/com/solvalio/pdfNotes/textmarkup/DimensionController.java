package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.annotations.impl.LineImpl;
import com.solvalio.pdf.annotations.impl.PolygonImpl;
import com.solvalio.pdf.annotations.impl.VerticesAnnotImpl;

import java.awt.Window;
import java.text.DecimalFormat;

import javax.swing.JComponent;

/**
 * The scale of the measurement tools: how many units of the measured unit a point of the page
 * is. It starts at inches (72 points to the inch); calibrating sets it from a line of known
 * length.
 */
public class DimensionController {
	private Window owner;
	private double unitsPerPoint = 1 / 72.0;
	private String unit = "in";
	private DecimalFormat format = new DecimalFormat("0.##");

	public DimensionController(Window owner) {
		this.owner = owner;
	}

	/** Makes a line of the given length in points measure value units. */
	public void calibrate(double points, double value, String unit) {
		this.unitsPerPoint = value / points;
		this.unit = unit;
	}

	/** A length in points, in the measured unit, such as "2.5 in". */
	public String formatLength(double points) {
		return format.format(points * unitsPerPoint) + " " + unit;
	}

	/** An area in square points, in the measured unit, such as "4 sq in". */
	public String formatArea(double squarePoints) {
		return format.format(squarePoints * unitsPerPoint * unitsPerPoint) + " sq " + unit;
	}

	/**
	 * Sets the contents of a measuring annotation to its value, with the controller the bean
	 * holds as its client property DimensionController; other annotations stay as they are.
	 */
	public static void measure(JComponent bean, AnnotationImpl annot) {
		DimensionController controller = (DimensionController) bean.getClientProperty("DimensionController");
		if (controller == null) {
			return;
		}
		if (annot instanceof LineImpl && ((LineImpl) annot).isIntentDimension()) {
			annot.setContents(controller.formatLength(((LineImpl) annot).getLength()));
		} else if (annot instanceof VerticesAnnotImpl && ((VerticesAnnotImpl) annot).isIntentDimension()) {
			VerticesAnnotImpl v = (VerticesAnnotImpl) annot;
			annot.setContents(v instanceof PolygonImpl ? controller.formatArea(v.getVertices().getArea())
					: controller.formatLength(v.getVertices().getLength(false)));
		}
	}
}
