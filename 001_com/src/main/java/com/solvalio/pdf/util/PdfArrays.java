package com.solvalio.pdf.util;

import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.WritableReal;

import java.awt.geom.Rectangle2D;

/**
 * PDF arrays made from Java values.
 */
public class PdfArrays {

	/**
	 * A rectangle array [llx lly urx ury] of a rectangle in PDF space.
	 * 
	 * @param context the coordinate context the rectangle is in
	 */
	public static PdfObject toRectArray(Rectangle2D rect, Object context) {
		WritableArray array = new WritableArray();
		array.add(new WritableReal(rect.getMinX()));
		array.add(new WritableReal(rect.getMinY()));
		array.add(new WritableReal(rect.getMaxX()));
		array.add(new WritableReal(rect.getMaxY()));
		return array;
	}
}
