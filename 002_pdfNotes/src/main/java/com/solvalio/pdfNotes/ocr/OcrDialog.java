package com.solvalio.pdfNotes.ocr;

import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.components.PropertiesForm;

/**
 * The dialog that chooses the pages to recognise text on.
 */
public class OcrDialog {
	private PDFNotesBean bean;
	private int[] pageRange;

	public OcrDialog(PDFNotesBean bean) {
		this.bean = bean;
	}

	/** Shows the dialog, from the first to the last page; returns 0 when the pages were chosen. */
	public int showDialog() {
		int count = bean.getDocument().getPageCount();
		PropertiesForm form = new PropertiesForm();
		form.addNumber("FromPage", 1, count);
		form.addNumber("ToPage", count, count);
		int result = form.show(bean, "OCR");
		pageRange = new int[] { Math.max(1, (int) form.getNumber("FromPage")) - 1, (int) form.getNumber("ToPage") - 1 };
		return result;
	}

	/** The chosen pages: the first and the last, counted from 0. */
	public Object getPageRange() {
		return pageRange;
	}
}
