package com.solvalio.pdf.actions;

/**
 * An action that runs a command of the viewer by name, such as NextPage or Save.
 */
public class NamedAction extends Action {
	private String actionName;

	public NamedAction(String actionName) {
		this.actionName = actionName;
	}

	public String getActionName() {
		return actionName;
	}
}
