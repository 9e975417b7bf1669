package com.solvalio.pdfNotes.components;

import com.solvalio.pdfNotes.settings.TextMarkupTools;

import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * The dialog of the default properties of the text markup tools; it returns 0 when they were changed.
 */
public class TextMarkupPropertiesDialog {
	public TextMarkupPropertiesDialog() {
	}

	/** Edits the defaults of the markup tool named; whether a new markup shows its dialog is one setting for all. */
	public void showDialog(Window owner, String title, String tool) {
		PropertiesForm form = new PropertiesForm(tool, false, false);
		form.addCheck("ShowPropertiesDialog", TextMarkupTools.isShowPropDialogHighlight());
		if (form.showTool(owner, title) == JOptionPane.OK_OPTION) {
			TextMarkupTools.setShowPropDialog(form.isChecked("ShowPropertiesDialog"));
		}
	}
}
