package com.solvalio.pdfNotes.undo;

import com.solvalio.document.DocumentEditing;
import com.solvalio.document.EditablePage;
import com.solvalio.pdf.DocumentEvent;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.actions.TriggerActions;
import com.solvalio.pdf.annotations.Annotation;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.annotations.impl.WidgetImpl;
import com.solvalio.pdf.form.impl.FieldImpl;
import com.solvalio.pdf.util.ClientProperties;
import com.solvalio.pdf.util.Dialogs;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.support.NotesStrings;
import com.solvalio.pdfViewer.docs.ViewerDocument;
import com.solvalio.pdfViewer.edits.ViewerEdit;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Edit that adds annotations to their pages; undoing it removes them again.
 */
public class AddAnnotationsEdit extends ViewerEdit {
	protected PDFNotesBean notesBean;
	private boolean firstRun = true;
	private boolean select;
	private boolean notify = false;
	protected Map<Integer, Vector<Annotation>> annotationsByPage = null;

    /**
     *Single page constructor, ultimately the same as the multi-page version below it
     */
    public AddAnnotationsEdit(Vector<Annotation> annotations, PDFNotesBean viewer, int pageIndex, boolean select) {
    	// Delegates with a null map and then replaces it with a one-page map; firstRun starts true
    	// and no document events are fired.
    	this(null, viewer, select, true, false);
    	annotationsByPage = new Hashtable<Integer, Vector<Annotation>>();
    	annotationsByPage.put(pageIndex, annotations);
    }

    /**
     *Single page constructor, ultimately the same as the multi-page version below it
     */
    public AddAnnotationsEdit(Vector<Annotation> annotations, PDFNotesBean viewer, int pageIndex, boolean select, boolean firstRun) {
    	// Same as above, but the caller chooses firstRun.
    	this(null, viewer, select, firstRun, false);
    	annotationsByPage = new Hashtable<Integer, Vector<Annotation>>();
    	annotationsByPage.put(pageIndex, annotations);
    }

    /**
     * Base constructor taking the annotations keyed by page index. When fromNotification is true,
     * document events are fired after adding or removing the annotations.
     */
    public AddAnnotationsEdit(Map<Integer, Vector<Annotation>> annots, PDFNotesBean viewer, boolean select, boolean firstRun, boolean fromNotification) {
    	annotationsByPage = annots;
    	notesBean = viewer;
    	this.select = select;
    	this.firstRun = firstRun;
    	notify = fromNotification;
    }

	@Override
	public void redo() {
		for (Integer page : annotationsByPage.keySet()) {
			DocumentEditing.setPageEvents((EditablePage)notesBean.getDocument().getIPage(page), !notify);
			Vector<Annotation> annots = annotationsByPage.get(page);
			for (int i = 0; i < annots.size(); i++) {
				try {
					
					((AnnotationImpl)annots.get(i)).prepareAdd(firstRun);
					notesBean.addAnnotation(annots.get(i), page, select);
					
					//Widget annotations held by the annotation need to be separately added back to the panel
					if (((AnnotationImpl)annots.get(i)).getWidgetAnnotations() != null) {
						for (String key : ((AnnotationImpl)annots.get(i)).getWidgetAnnotations().keySet()) {
							Vector<AnnotationImpl> widgetAnnots = ((AnnotationImpl)annots.get(i)).getWidgetAnnotations(key);
							
							for (int j = 0; j < widgetAnnots.size(); j++) {
								// Only widgets with a non-null field are put back on the panel.
								// All other entries are skipped.
								if (!(widgetAnnots.get(j) instanceof WidgetImpl) || ((WidgetImpl)widgetAnnots.get(j)).getField() == null) {
									continue;
								}
								notesBean.addAnnotation(widgetAnnots.get(j), page);
								
							}
						}
					}

					 // The document's JavaScript state is only updated when it does not already
					 // report JavaScript and this annotation's hasJavaScript() is true.
					 if(!notesBean.getDocument().containsJavaScript() && ((AnnotationImpl)annots.get(i)).hasJavaScript()){
						((ViewerDocument)notesBean.getDocument()).setContainsJavaScript(true);
					 }
					 		 
					//see if the field's widget count is going from 0 -> 1 and we need to go through all of the fields and start running their calculated value scripts again

					if ((annots.get(i) instanceof WidgetImpl) && ((WidgetImpl)annots.get(i)).getField().getWidgets().size() == 1){
						TriggerActions actions = ((WidgetImpl)annots.get(i)).getField().getTriggerActions();
						if (actions != null && actions.getCalculateActions() != null && actions.getCalculateActions().size() != 0){
							((FieldImpl)((WidgetImpl)annots.get(i)).getField()).getForm().recalculate(((FieldImpl)((WidgetImpl)annots.get(i)).getField()), false, -1);
						}
					}
					
					
					
				} catch (PDFException e) {
					Dialogs.showError(notesBean, getDescription(), e.getMessage(), e);
				}
			}
			
			DocumentEditing.setPageEvents((EditablePage)notesBean.getDocument().getIPage(page), true);
		}
			

		if (notify) {
			// The doc-changed suppression flag read before is put back after the event, so the caller's setting
			// survives. Type 5 is fired once, with page -1 and the whole page map.
			boolean isDocChangedSuppressed = ClientProperties.isDocChangedSuppressed(notesBean);
			ClientProperties.setDocChangedSuppressed(notesBean, Boolean.FALSE);
			notesBean.documentChanged(new DocumentEvent(notesBean.getDocument(), 5, -1, annotationsByPage));
			ClientProperties.setDocChangedSuppressed(notesBean, Boolean.valueOf(isDocChangedSuppressed));
		}
		
		// Cleared so that applying the edit again neither reselects the annotations nor passes
		// true to prepareAdd(firstRun).
		select = false;
		firstRun = false;
	}

	@Override
	public void undo() {
		for (Integer page : annotationsByPage.keySet()) {
			DocumentEditing.setPageEvents((EditablePage)notesBean.getDocument().getIPage(page), !notify);
			Vector<Annotation> annots = annotationsByPage.get(page);
			for (int i = 0; i < annots.size(); i++) {
				try {
					// Removes the annotations from their pages and clears each one's "P" entry and
					// its page link.
					AnnotationImpl ann = (AnnotationImpl)annots.get(i);
					notesBean.removeAnnotation(ann, page);
					ann.getDictionary().remove("P");
					ann.setPage(null);
					//widget annotations need to be further unlinked from the page and panel
					if (ann.getWidgetAnnotations() != null) {
						for (String key : ann.getWidgetAnnotations().keySet()) {
							Vector<AnnotationImpl> widgetAnnots = ann.getWidgetAnnotations(key);
							
							for (int j = 0; j < widgetAnnots.size(); j++) {
								if ((widgetAnnots.get(j) instanceof WidgetImpl) && ((WidgetImpl)widgetAnnots.get(j)).getField() != null) {
									widgetAnnots.get(j).getDictionary().remove("P");
									widgetAnnots.get(j).setPage(null);
								}
								int index = annots.indexOf(widgetAnnots.get(j));
								if (index >= 0) {
									annots.remove(index);
									// Removing an entry at or before i moves the later ones up, so i
									// follows them and the next entry is not skipped.
									if (index <= i) {
										i--;
									}
								}
							}
						}
					}
					
					
					
					
					//check if the field's widget count is going from 1 -> 0 and we need to go through all of the fields and stop their calculated value scripts from running since they have no data source
					if ((ann instanceof WidgetImpl) && ((WidgetImpl)ann).getField().getWidgets().size() == 0){
						((FieldImpl)((WidgetImpl)ann).getField()).getForm().recalculate(((FieldImpl)((WidgetImpl)ann).getField()), true, -1);
					}
			
				} catch (PDFException e) {
					// The error title is the localized "Undo" prefix followed by the edit's name.
					Dialogs.showError(notesBean, NotesStrings.INSTANCE.get("Undo") + " " + getDescription(), e.getMessage(), e);
				}
			}
			
			DocumentEditing.setPageEvents((EditablePage)notesBean.getDocument().getIPage(page), true);
			if (notify) {
				// Unlike redo(), this fires one type 9 event per page with only that page's list, and
				// the suppression flag is not changed.
				notesBean.documentChanged(new DocumentEvent(notesBean.getDocument(), 9, page, annots));
			}
		}
	}
}
