package com.solvalio.pdf;

import java.awt.print.PrinterJob;

/**
 * How a document is printed: the job to print to, or null to choose one in the print dialog.
 */
public class PrintSettings {
	private PrinterJob printerJob;

	public PrintSettings(PrinterJob printerJob) {
		this.printerJob = printerJob;
	}

	public PrinterJob getPrinterJob() {
		return printerJob;
	}
}
