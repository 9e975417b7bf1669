package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.AnnotationComponent;
import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.components.AnnotationManagerBase;
import com.solvalio.pdfNotes.IAnnotationManagerNotes;
import com.solvalio.pdfNotes.PDFNotesBean;

import java.util.List;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The selected annotations of a notes bean; their components show the handles.
 */
public class NotesAnnotationManager extends AnnotationManagerBase implements IAnnotationManagerNotes {
	private PDFNotesBean bean;
	private Vector selected = new Vector();
	private Vector<ChangeListener> listeners = new Vector<ChangeListener>();

	public NotesAnnotationManager(PDFNotesBean bean) {
		this.bean = bean;
	}

	public List getSelectedComponents() {
		return selected;
	}

	public void selectAnnotationComponent(AnnotationComponent comp) {
		selectAnnotationComponents(new AnnotationComponent[] { comp });
	}

	public void selectAnnotationComponents(AnnotationComponent[] comps) {
		clearSelection();
		for (int i = 0; i < comps.length; i++) {
			selected.add(comps[i]);
			((AnnotationComponentBase) comps[i]).setSelected(true);
		}
		fireSelectionChanged();
	}

	public void clearSelection() {
		for (int i = 0; i < selected.size(); i++) {
			((AnnotationComponentBase) selected.get(i)).setSelected(false);
		}
		selected.clear();
		fireSelectionChanged();
	}

	/** Shows the selection again after object selection was turned on. */
	public void refreshSelection() {
		for (int i = 0; i < selected.size(); i++) {
			((AnnotationComponentBase) selected.get(i)).setSelected(true);
		}
	}

	/** Hears of each change of the selection. */
	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	private void fireSelectionChanged() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).stateChanged(new ChangeEvent(this));
		}
	}
}
