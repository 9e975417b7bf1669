package com.solvalio.pdf.javascript;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.actions.JSAction;

public class JavaScriptEngine {
	public void run(JSAction arg0) throws PDFException {
	}
}
