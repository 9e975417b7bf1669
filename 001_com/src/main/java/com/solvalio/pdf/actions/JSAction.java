package com.solvalio.pdf.actions;

/**
 * An action that runs a JavaScript script.
 */
public class JSAction extends Action {
	private String script;

	public JSAction(String script) {
		this.script = script;
	}

	public String getScript() {
		return script;
	}
}
