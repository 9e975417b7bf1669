/*
 * Checks that converting a two-number array to a double array of length 4 fills the two missing
 * places with the given default, -1.
 */
package com.solvalio.pdf.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.solvalio.pdf.objects.PdfNumber;
import com.solvalio.pdf.objects.WritableArray;

import org.junit.jupiter.api.Test;

class PdfObjectsTest {
	@Test
	void shortArrayTakesTheDefaultForMissingItems() {
		WritableArray array = new WritableArray();
		array.add(new PdfNumber(10));
		array.add(new PdfNumber(20));
		assertArrayEquals(new double[] { 10, 20, -1, -1 }, PdfObjects.toDoubleArray(array, 4, -1));
	}
}
