package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.document.EditableDocument;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.annotations.impl.SignatureWidgetImpl;
import com.solvalio.pdf.form.impl.SignatureFieldImpl;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.resources.impl.DocumentContext;
import com.solvalio.pdf.view.ToolGlassPane;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.components.SignatureFieldComponent;

/**
 * The tool that draws the rectangle of a new signature field, named Signature and the number
 * after the fields the document has.
 */
public class SignatureFieldTool extends ShapeDrawTool {

	public SignatureFieldTool(boolean sticky) {
		super(null, sticky);
	}

	/** Takes the mouse through the glass pane, with a new field to place. */
	public void start(PDFNotesBean bean, ToolGlassPane glassPane) {
		EditableDocument doc = (EditableDocument) bean.getDocument();
		int number = 1;
		for (int i = 0; i < doc.getPageCount(); i++) {
			for (AnnotationImpl annot : doc.getEditablePage(i).getAnnotations()) {
				if (annot instanceof SignatureWidgetImpl) {
					number++;
				}
			}
		}
		SignatureFieldImpl field = new SignatureFieldImpl(null);
		SignatureWidgetImpl widget = new SignatureWidgetImpl(null, field, (DocumentContext) doc.getContext());
		widget.getDictionary().put("T", new PdfString(("Signature" + number).toCharArray()));
		field.getWidgets().add(widget);
		SignatureFieldComponent component = new SignatureFieldComponent(widget, null, bean);
		component.setScale(bean.getScale2D() / 100);
		editComponent = component;
		super.start(bean, glassPane);
	}
}
