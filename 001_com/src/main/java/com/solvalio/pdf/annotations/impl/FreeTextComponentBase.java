package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.util.SystemInfo;

import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * The component of a text box, which edits its text in place: a text area over the box while
 * editing (when placed, and again on a double-click), whose text becomes the annotation's contents
 * when it loses the focus or the viewer commits its edits.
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
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					startEditing();
				}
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
		String old = annotation.getContents();
		annotation.setContents(textEditor.getText());
		annotation.revalidate();
		repaint();
		if (!textEditor.getText().equals(old == null ? "" : old)) {
			contentsChanged(old);
		}
	}
}
