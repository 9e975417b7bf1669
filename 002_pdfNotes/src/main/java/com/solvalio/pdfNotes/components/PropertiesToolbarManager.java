package com.solvalio.pdfNotes.components;

import com.solvalio.document.EditablePage;
import com.solvalio.pdf.DocumentEvent;
import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdfNotes.PDFNotesBean;

import java.util.List;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the properties toolbars that suit the selected annotations.
 */
public class PropertiesToolbarManager {
	private PDFNotesBean bean;
	private Vector<ChangeListener> toolbars = new Vector<ChangeListener>();

	public PropertiesToolbarManager(PDFNotesBean bean) {
		this.bean = bean;
		((NotesAnnotationManager) bean.getAnnotationManager()).addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				for (int i = 0; i < toolbars.size(); i++) {
					toolbars.get(i).stateChanged(e);
				}
			}
		});
	}

	/** A toolbar that shows the selection; it hears of each change of the selection. */
	public void addToolbar(ChangeListener toolbar) {
		toolbars.add(toolbar);
		toolbar.stateChanged(new ChangeEvent(this));
	}

	/** The annotations of the selected components. */
	public Vector<AnnotationImpl> getSelectedAnnotations() {
		Vector<AnnotationImpl> annots = new Vector<AnnotationImpl>();
		List selected = bean.getAnnotationManager().getSelectedComponents();
		for (int i = 0; i < selected.size(); i++) {
			annots.add((AnnotationImpl) ((AnnotationComponentBase) selected.get(i)).getAnnotation());
		}
		return annots;
	}

	/** Redraws each selected annotation after a toolbar changed it, marks the document changed, and tells the bean and each toolbar. */
	public void annotationsChanged() {
		Vector<AnnotationImpl> annots = getSelectedAnnotations();
		for (int i = 0; i < annots.size(); i++) {
			AnnotationImpl annot = annots.get(i);
			annot.revalidate();
			EditablePage page = (EditablePage) annot.getPage();
			if (page != null) {
				// 12: an annotation changed
				bean.documentChanged(new DocumentEvent(bean.getDocument(), 12, page.getPageIndex(), annot));
				bean.setModified(true);
			}
		}
		for (int i = 0; i < toolbars.size(); i++) {
			toolbars.get(i).stateChanged(new ChangeEvent(this));
		}
	}
}
