package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.util.SystemInfo;

import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * The component of a text box, which edits its text in place: a text area over the box while
 * editing, whose text becomes the annotation's contents when it loses the focus.
 */
public abstract class FreeTextComponentBase extends AnnotationComponentBase {
	private JTextArea textEditor = new JTextArea();

	protected FreeTextComponentBase(FreeTextImpl annotation) {
		super(annotation);
		textEditor.setLineWrap(true);
		textEditor.setWrapStyleWord(true);
		textEditor.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				stopEditing();
			}
		});
	}

	/** The text field the text is edited in. */
	public JTextComponent getTextEditor() {
		return textEditor;
	}

	/** Shows the text area over the box, with the text, and gives it the focus. */
	public void startEditing() {
		textEditor.setText(annotation.getContents());
		textEditor.setFont(new Font("SansSerif", Font.PLAIN, (int) Math.round(FreeTextImpl.FONT_SIZE * scale)));
		textEditor.setBounds(HANDLE, HANDLE, getWidth() - 2 * HANDLE, getHeight() - 2 * HANDLE);
		add(textEditor);
		SystemInfo.checkSpelling(textEditor);
		textEditor.requestFocusInWindow();
		repaint();
	}

	/** Takes the edited text as the contents and removes the text area. */
	public void stopEditing() {
		if (textEditor.getParent() != this) return;
		remove(textEditor);
		annotation.setContents(textEditor.getText());
		annotation.revalidate();
		repaint();
		// 12: the annotation changed
		fireChanged(12);
	}
}
