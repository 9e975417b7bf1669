package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Text;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.WritableBoolean;
import com.solvalio.pdf.resources.impl.DocumentContext;

/**
 * A sticky note (Text) annotation: an icon with a popup of text.
 */
public class TextImpl extends AnnotationImpl implements Text {

	public TextImpl(PdfDictionary dict, boolean open, String iconName, DocumentContext context) {
		super(dict, "Text", context);
		if (dict == null) {
			getDictionary().put("Open", new WritableBoolean(open));
			getDictionary().put("Name", new PdfName(iconName));
		}
	}
}
