package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.util.SystemInfo;
import com.solvalio.pdfNotes.settings.AnnotationTools;
import com.solvalio.pdfNotes.settings.ToolSettings;
import com.solvalio.pdfNotes.support.NotesStrings;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The rows of a properties dialog, one labelled field each, shown in an OK/Cancel option pane.
 */
public class PropertiesForm {
	private JPanel panel = new JPanel(new GridLayout(0, 2, 8, 4));
	private Hashtable<String, JComponent> fields = new Hashtable<String, JComponent>();

	private void add(String key, JComponent field) {
		field.setName(key);
		panel.add(new JLabel(NotesStrings.INSTANCE.get(key)));
		panel.add(field);
		fields.put(key, field);
	}

	/** A button showing the colour; it opens a colour chooser. A null colour is shown as none. */
	public void addColor(String key, Color color) {
		final String label = NotesStrings.INSTANCE.get(key);
		final JButton b = new JButton(color == null ? NotesStrings.INSTANCE.get("None") : " ");
		b.setBackground(color);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color c = JColorChooser.showDialog(b, label, b.getBackground());
				if (c != null) {
					b.setBackground(c);
					b.setText(" ");
				}
			}
		});
		add(key, b);
	}

	public void addNumber(String key, double value, double max) {
		add(key, new JSpinner(new SpinnerNumberModel(value, 0, max, 1)));
	}

	public void addText(String key, String value) {
		JTextField field = new JTextField(value, 16);
		SystemInfo.checkSpelling(field);
		add(key, field);
	}

	public void addCheck(String key, boolean value) {
		add(key, new JCheckBox("", value));
	}

	/** The colour chosen, or null when none was. */
	public Color getColor(String key) {
		JButton b = (JButton) fields.get(key);
		return b.getText().equals(" ") ? b.getBackground() : null;
	}

	public double getNumber(String key) {
		return ((Number) ((JSpinner) fields.get(key)).getValue()).doubleValue();
	}

	public String getText(String key) {
		return ((JTextField) fields.get(key)).getText();
	}

	public boolean isChecked(String key) {
		return ((JCheckBox) fields.get(key)).isSelected();
	}

	/** Shows the form; returns the JOptionPane answer. */
	public int show(Component owner, String title) {
		return JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
	}

	/** The rows of an annotation's colour, opacity, author and subject. */
	public static PropertiesForm forAnnotation(AnnotationImpl annot) {
		PropertiesForm form = new PropertiesForm();
		form.addColor("Color", annot.getColor());
		form.addNumber("Opacity", Math.round(annot.getOpacity() * 100), 100);
		form.addText("Author", annot.getCreator());
		form.addText("Subject", annot.getSubject());
		return form;
	}

	/** Gives the annotation the rows of forAnnotation. */
	public void store(AnnotationImpl annot) {
		annot.setColor(getColor("Color"));
		annot.setOpacity((float) (getNumber("Opacity") / 100));
		annot.setCreator(getText("Author"));
		annot.setSubject(getText("Subject").length() > 0 ? getText("Subject") : null);
	}

	private ToolSettings tool;
	private boolean fill;
	private boolean width;

	public PropertiesForm() {
	}

	/**
	 * The rows of a tool's defaults: colour, the fill when fill is set, the line width when width
	 * is set, opacity, author and keeping the tool.
	 */
	public PropertiesForm(String toolName, boolean fill, boolean width) {
		tool = ToolSettings.forTool(toolName);
		this.fill = fill;
		this.width = width;
		addColor("Color", tool.color);
		if (fill) {
			addColor("FillColor", tool.interiorColor);
		}
		if (width) {
			addNumber("LineWidth", tool.lineWidth, 12);
		}
		addNumber("Opacity", Math.round(tool.opacity * 100), 100);
		addText("Author", AnnotationTools.getDefaultAuthor());
		addCheck("KeepToolSelected", tool.sticky);
	}

	/** Shows the tool's rows and stores them when OK is pressed; returns the JOptionPane answer. */
	public int showTool(Component owner, String title) {
		int result = show(owner, title);
		if (result == JOptionPane.OK_OPTION) {
			tool.color = getColor("Color");
			if (fill) {
				tool.interiorColor = getColor("FillColor");
			}
			if (width) {
				tool.lineWidth = getNumber("LineWidth");
			}
			tool.opacity = (float) (getNumber("Opacity") / 100);
			AnnotationTools.setDefaultAuthor(getText("Author"));
			tool.sticky = isChecked("KeepToolSelected");
		}
		return result;
	}
}
