package com.solvalio.pdf.util;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.objects.WritableArray;

import java.util.Hashtable;

/**
 * A collection of utilities for Pdf Objects.
 */
public class PdfObjects {

	/**
	 * If the object is a reference, then return that actual object; otherwise,
	 * just return the object as is.
	 */
	public static PdfObject resolveReference(PdfObject object, Hashtable objectTable) throws PDFException {
		if (object == null)
			return null;
		// A reference to a reference is followed too. A key missing from the table throws instead
		// of returning null.
		while (object instanceof PdfReference) {
			object = (PdfObject) objectTable.get(((PdfReference) object).toKey());
			if (object == null)
				throw new PDFException("Invalid object reference.");
		}
		return object;
	}

	/**
	 * Get an array with at least this many values and default any missing
	 * entries.
	 */
	public static double[] toDoubleArray(WritableArray array, int size, double itemDefault) {
		// make sure there's enough space
		double[] d = new double[size];

		// fill it up
		for (int i = 0; i < size; i++)
			if (array == null || i >= array.size())
				d[i] = itemDefault;
			else
				d[i] = ValueUtil.toDouble(array.get(i));
		return d;
	}
}
