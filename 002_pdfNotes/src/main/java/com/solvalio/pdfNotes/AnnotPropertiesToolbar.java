package com.solvalio.pdfNotes;

import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdfNotes.components.PropertiesToolbarManager;
import com.solvalio.pdfNotes.support.NotesStrings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The toolbar for the colour, line width and opacity of the selected annotations.
 */
public class AnnotPropertiesToolbar extends JToolBar implements ChangeListener {
	private PDFNotesBean bean;
	private PropertiesToolbarManager manager;
	private JButton jbColor = colorButton("Color", this);
	private JButton jbFillColor = colorButton("FillColor", this);
	private JSpinner jsLineWidth = spinner("LineWidth", 1, 12);
	private JSpinner jsOpacity = spinner("Opacity", 100, 100);
	/** Set while the controls are filled from the selection, so that they change nothing. */
	private boolean updating = false;

	public AnnotPropertiesToolbar(PDFNotesBean bean) {
		this.bean = bean;
		setFloatable(false);
		add(jbColor);
		add(jbFillColor);
		add(jsLineWidth);
		add(jsOpacity);
		manager = bean.getPropertiesToolbarManager();
		manager.addToolbar(this);
	}

	/** A button that shows a colour and lets the user choose another; the choice is told to the listener. */
	static JButton colorButton(String key, final ChangeListener listener) {
		final JButton b = new JButton(NotesStrings.INSTANCE.get(key), new ColorIcon());
		b.setName(key);
		b.setFocusable(false);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color c = JColorChooser.showDialog(b, b.getText(), ((ColorIcon) b.getIcon()).color);
				if (c != null) {
					((ColorIcon) b.getIcon()).color = c;
					b.repaint();
					listener.stateChanged(new ChangeEvent(b));
				}
			}
		});
		return b;
	}

	/** A spinner of whole numbers from 0 to max; a change applies to the selection. */
	JSpinner spinner(final String key, int value, int max) {
		JSpinner s = new JSpinner(new SpinnerNumberModel(value, 0, max, 1));
		s.setName(key);
		s.setToolTipText(NotesStrings.INSTANCE.get(key));
		s.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				apply(key);
			}
		});
		return s;
	}

	/** Gives each selected annotation the value of the control named. */
	private void apply(String key) {
		if (updating) {
			return;
		}
		Vector<AnnotationImpl> annots = manager.getSelectedAnnotations();
		for (int i = 0; i < annots.size(); i++) {
			AnnotationImpl annot = annots.get(i);
			if (key.equals("Color")) {
				annot.setColor(((ColorIcon) jbColor.getIcon()).color);
			} else if (key.equals("FillColor")) {
				annot.setInteriorColor(((ColorIcon) jbFillColor.getIcon()).color);
			} else if (key.equals("LineWidth")) {
				annot.setLineWidth(((Number) jsLineWidth.getValue()).doubleValue());
			} else {
				annot.setOpacity(((Number) jsOpacity.getValue()).floatValue() / 100);
			}
		}
		manager.annotationsChanged();
	}

	/**
	 * Applies a colour chosen; else the selection changed, and the properties of its first
	 * annotation are shown, or the controls are off when there is none.
	 */
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() instanceof JButton) {
			apply(((JButton) e.getSource()).getName());
			return;
		}
		Vector<AnnotationImpl> annots = manager.getSelectedAnnotations();
		updating = true;
		if (annots.size() > 0) {
			AnnotationImpl annot = annots.get(0);
			((ColorIcon) jbColor.getIcon()).color = annot.getColor();
			((ColorIcon) jbFillColor.getIcon()).color = annot.getInteriorColor();
			jsLineWidth.setValue((int) Math.round(annot.getLineWidth()));
			jsOpacity.setValue(Math.round(annot.getOpacity() * 100));
		}
		updating = false;
		for (int i = 0; i < getComponentCount(); i++) {
			getComponent(i).setEnabled(annots.size() > 0);
		}
		repaint();
	}

	/** A square of a colour, crossed out for none. */
	static class ColorIcon implements Icon {
		Color color;

		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(color == null ? Color.white : color);
			g.fillRect(x, y, 12, 12);
			g.setColor(Color.gray);
			g.drawRect(x, y, 11, 11);
			if (color == null) {
				g.drawLine(x, y + 11, x + 11, y);
			}
		}

		public int getIconWidth() {
			return 12;
		}

		public int getIconHeight() {
			return 12;
		}
	}
}
