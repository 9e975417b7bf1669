package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdfNotes.AnnotAlignmentToolbar;
import com.solvalio.pdfNotes.AnnotPropertiesToolbar;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.TextAnnotPropertiesToolbar;

import java.awt.Container;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The small toolbar shown beside a selected annotation, on its page view above it.
 */
public class AnnotMiniBar {
	private PDFNotesBean bean;
	private JToolBar bar = new JToolBar();
	private AnnotAlignmentToolbar alignmentToolbar;

	private AnnotMiniBar(PDFNotesBean bean) {
		this.bean = bean;
		bar.setFloatable(false);
		bar.setName("AnnotMiniBar");
		bar.setBorder(BorderFactory.createRaisedBevelBorder());
	}

	public static AnnotMiniBar create(PDFNotesBean bean) {
		return new AnnotMiniBar(bean);
	}

	/** Which of the properties and alignment controls the bar holds. */
	public void configure(boolean properties, boolean alignment) {
		bar.removeAll();
		if (properties) {
			bar.add(new AnnotPropertiesToolbar(bean));
			bar.add(new TextAnnotPropertiesToolbar(bean));
		}
		alignmentToolbar = alignment ? new AnnotAlignmentToolbar(bean) : null;
		if (alignment) {
			bar.add(alignmentToolbar);
		}
	}

	/** Makes the bar follow the bean's selection: it shows for the first selected annotation, and hides with none. */
	public void install() {
		((NotesAnnotationManager) bean.getAnnotationManager()).addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				List selected = bean.getAnnotationManager().getSelectedComponents();
				if (selected.size() > 0) {
					showFor((AnnotationComponentBase) selected.get(0));
				} else {
					hide();
				}
			}
		});
	}

	private void hide() {
		Container parent = bar.getParent();
		if (parent != null) {
			parent.remove(bar);
			parent.repaint();
		}
	}

	/** Shows the bar beside the component: above it, or below when there is no room above. */
	public void showFor(AnnotationComponentBase comp) {
		Container view = comp.getParent();
		if (view == null) {
			hide();
			return;
		}
		if (bar.getParent() != view) {
			hide();
			view.add(bar, 0);
		}
		// Aligning needs two annotations; with one the bar stays short.
		if (alignmentToolbar != null) {
			alignmentToolbar.setVisible(bean.getAnnotationManager().getSelectedComponents().size() > 1);
		}
		bar.validate();
		Dimension size = bar.getPreferredSize();
		int y = comp.getY() - size.height >= 0 ? comp.getY() - size.height : comp.getY() + comp.getHeight();
		bar.setBounds(Math.max(0, Math.min(comp.getX(), view.getWidth() - size.width)), y, size.width, size.height);
		bar.setVisible(true);
		view.repaint();
	}
}
