package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.TextImpl;
import com.solvalio.pdfNotes.PDFNotesBean;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The component that shows and edits a sticky note on its page; a double-click edits its text.
 */
public class NoteComponent extends AnnotationComponentBase implements EditComponent {
	public NoteComponent(TextImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					editText();
				}
			}
		});
	}

	/** Shows the note's text in a dialog; the text changed there becomes its contents. */
	public void editText() {
		String old = annotation.getContents();
		final JTextArea text = new JTextArea(old, 8, 30);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		JOptionPane pane = new JOptionPane(new JScrollPane(text), JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION) {
			// the text takes the keys first
			public void selectInitialValue() {
				text.requestFocusInWindow();
			}
		};
		pane.createDialog(this, annotation.getLabel()).setVisible(true);
		if (Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()) && !text.getText().equals(old == null ? "" : old)) {
			annotation.setContents(text.getText());
			annotation.revalidate();
			contentsChanged(old);
		}
	}
}
