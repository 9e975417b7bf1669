package com.solvalio.pdfNotes.textmarkup;

import java.awt.Window;

/**
 * The scale of the measurement tools: how page units translate into the measured unit.
 */
public class DimensionController {
	private Window owner;

	public DimensionController(Window owner) {
		this.owner = owner;
	}
}
