package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdfNotes.PDFNotesBean;

/**
 * The small toolbar shown beside a selected annotation.
 */
public class AnnotMiniBar {
	private PDFNotesBean bean;

	private AnnotMiniBar(PDFNotesBean bean) {
		this.bean = bean;
	}

	public static AnnotMiniBar create(PDFNotesBean bean) {
		return new AnnotMiniBar(bean);
	}

	/** Which of the properties and alignment controls the bar holds. */
	public void configure(boolean properties, boolean alignment) {
	}

	/** Makes the bar follow the bean's selection. */
	public void install() {
	}

	/** Shows the bar beside the component. */
	public void showFor(AnnotationComponentBase comp) {
	}
}
