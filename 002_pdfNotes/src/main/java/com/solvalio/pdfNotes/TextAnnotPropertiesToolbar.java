package com.solvalio.pdfNotes;

import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.annotations.impl.FreeTextImpl;
import com.solvalio.pdfNotes.components.PropertiesToolbarManager;
import com.solvalio.pdfNotes.support.NotesStrings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The toolbar for the font, size and colour of the selected text annotations.
 */
public class TextAnnotPropertiesToolbar extends JToolBar implements ChangeListener {
	private PDFNotesBean bean;
	private PropertiesToolbarManager manager;
	private JComboBox<String> jcbFont = new JComboBox<String>();
	private JSpinner jsFontSize = new JSpinner(new SpinnerNumberModel(12, 4, 72, 1));
	private JButton jbTextColor;
	/** Set while the controls are filled from the selection, so that they change nothing. */
	private boolean updating = false;

	public TextAnnotPropertiesToolbar(PDFNotesBean bean) {
		this.bean = bean;
		setFloatable(false);
		for (int i = 0; i < FreeTextImpl.FONTS.length; i++) {
			jcbFont.addItem(FreeTextImpl.FONTS[i][1]);
		}
		jcbFont.setName("Font");
		jcbFont.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		});
		jsFontSize.setName("FontSize");
		jsFontSize.setToolTipText(NotesStrings.INSTANCE.get("FontSize"));
		jsFontSize.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				apply();
			}
		});
		jbTextColor = AnnotPropertiesToolbar.colorButton("TextColor", new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				apply();
			}
		});
		add(jcbFont);
		add(jsFontSize);
		add(jbTextColor);
		manager = bean.getPropertiesToolbarManager();
		manager.addToolbar(this);
	}

	/** The selected text boxes and typewriter texts. */
	private Vector<FreeTextImpl> getTextAnnotations() {
		Vector<FreeTextImpl> texts = new Vector<FreeTextImpl>();
		Vector<AnnotationImpl> annots = manager.getSelectedAnnotations();
		for (int i = 0; i < annots.size(); i++) {
			if (annots.get(i) instanceof FreeTextImpl) {
				texts.add((FreeTextImpl) annots.get(i));
			}
		}
		return texts;
	}

	/** Gives each selected text annotation the font, size and colour of the controls. */
	void apply() {
		if (updating) {
			return;
		}
		Vector<FreeTextImpl> texts = getTextAnnotations();
		for (int i = 0; i < texts.size(); i++) {
			texts.get(i).setTextStyle((String) jcbFont.getSelectedItem(), ((Number) jsFontSize.getValue()).doubleValue(),
					((AnnotPropertiesToolbar.ColorIcon) jbTextColor.getIcon()).color);
		}
		manager.annotationsChanged();
	}

	/** Shows the text style of the first selected text annotation; the toolbar shows only while there is one. */
	public void stateChanged(ChangeEvent e) {
		Vector<FreeTextImpl> texts = getTextAnnotations();
		updating = true;
		if (texts.size() > 0) {
			jcbFont.setSelectedItem(texts.get(0).getFontName());
			jsFontSize.setValue((int) Math.round(texts.get(0).getFontSize()));
			((AnnotPropertiesToolbar.ColorIcon) jbTextColor.getIcon()).color = texts.get(0).getTextColor();
			jbTextColor.repaint();
		}
		updating = false;
		bean.managePropsToolbarVisibility(this, texts.size() > 0);
	}
}
