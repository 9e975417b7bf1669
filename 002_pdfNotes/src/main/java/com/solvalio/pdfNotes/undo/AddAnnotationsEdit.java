package com.solvalio.pdfNotes.undo;

import com.solvalio.b.f_2;
import com.solvalio.b.h_2;
import com.solvalio.pdf.DocumentEvent;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.actions.TriggerActions;
import com.solvalio.pdf.annotations.Annotation;
import com.solvalio.pdf.annotations.b.ic;
import com.solvalio.pdf.annotations.b.mb;
import com.solvalio.pdf.annotations.b.qc;
import com.solvalio.pdf.b.b_2;
import com.solvalio.pdf.b.rc;
import com.solvalio.pdf.form.b.u;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfViewer.d.c;
import com.solvalio.pdfViewer.h.n;
import com.solvalio.pdfViewer.h.v;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Edit that adds annotations to their pages; undoing it removes them again.
 */
public class AddAnnotationsEdit extends c {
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
	public void b() {
		for (Integer page : annotationsByPage.keySet()) {
			f_2.b((h_2)notesBean.getDocument().getIPage(page), !notify);
			Vector<Annotation> annots = annotationsByPage.get(page);
			for (int i = 0; i < annots.size(); i++) {
				try {
					
					((mb)annots.get(i)).d(firstRun);
					notesBean.addAnnotation(annots.get(i), page, select);
					
					//Widget annotations held by the annotation need to be separately added back to the panel
					if (((mb)annots.get(i)).j() != null) {
						for (String key : ((mb)annots.get(i)).j().keySet()) {
							Vector<mb> widgetAnnots = ((mb)annots.get(i)).b(key);
							
							for (int j = 0; j < widgetAnnots.size(); j++) {
								// Only ic widgets with a non-null uc() are put back on the panel.
								// All other entries are skipped.
								if (!(widgetAnnots.get(j) instanceof ic) || ((ic)widgetAnnots.get(j)).uc() == null) {
									continue;
								}
								notesBean.addAnnotation(widgetAnnots.get(j), page);
								
							}
						}
					}

					 // The document's JavaScript state is only updated when it does not already
					 // report JavaScript and this annotation's ib() is true.
					 if(!notesBean.getDocument().containsJavaScript() && ((mb)annots.get(i)).ib()){
						((n)notesBean.getDocument()).d(true);
					 }
					 		 
					//see if the field's widget count is going from 0 -> 1 and we need to go through all of the fields and start running their calculated value scripts again

					if ((annots.get(i) instanceof qc) && ((qc)annots.get(i)).getField().getWidgets().size() == 1){
						TriggerActions actions = ((qc)annots.get(i)).getField().getTriggerActions();
						if (actions != null && actions.getCalculateActions() != null && actions.getCalculateActions().size() != 0){
							((u)((qc)annots.get(i)).getField()).q().b(((u)((qc)annots.get(i)).getField()), false, -1);
						}
					}
					
					
					
				} catch (PDFException e) {
					rc.b(notesBean, c(), e.getMessage(), e);
				}
			}
			
			f_2.b((h_2)notesBean.getDocument().getIPage(page), true);
		}
			

		if (notify) {
			// The value read from b_2.s is put back after the event, so the caller's setting
			// survives. Type 5 is fired once, with page -1 and the whole page map.
			boolean isDocChangedSuppressed = b_2.s(notesBean);
			b_2.i(notesBean, Boolean.FALSE);
			notesBean.documentChanged(new DocumentEvent(notesBean.getDocument(), 5, -1, annotationsByPage));
			b_2.i(notesBean, Boolean.valueOf(isDocChangedSuppressed));
		}
		
		// Cleared so that applying the edit again neither reselects the annotations nor passes
		// true to d(firstRun).
		select = false;
		firstRun = false;
	}

	@Override
	public void d() {
		for (Integer page : annotationsByPage.keySet()) {
			f_2.b((h_2)notesBean.getDocument().getIPage(page), !notify);
			Vector<Annotation> annots = annotationsByPage.get(page);
			for (int i = 0; i < annots.size(); i++) {
				try {
					// Removes the annotations from their pages and clears each one's "P" entry and
					// its v link.
					mb ann = (mb)annots.get(i);
					notesBean.removeAnnotation(ann, page);
					ann.xb().g("P");
					ann.b((v)null);
					//widget annotations need to be further unlinked from the page and panel
					if (ann.j() != null) {
						for (String key : ann.j().keySet()) {
							Vector<mb> widgetAnnots = ann.b(key);
							
							for (int j = 0; j < widgetAnnots.size(); j++) {
								if ((widgetAnnots.get(j) instanceof ic) && ((ic)widgetAnnots.get(j)).uc() != null) {
									widgetAnnots.get(j).xb().g("P");
									widgetAnnots.get(j).b((v)null);
								}
								if (annots.contains(widgetAnnots.get(j))) {
									annots.remove(widgetAnnots.get(j));
								}
							}
						}
					}
					
					
					
					
					//check if the field's widget count is going from 1 -> 0 and we need to go through all of the fields and stop their calculated value scripts from running since they have no data source
					if ((annots.get(i) instanceof qc) && ((qc)annots.get(i)).getField().getWidgets().size() == 0){
						((u)((qc)annots.get(i)).getField()).q().b(((u)((qc)annots.get(i)).getField()), true, -1);
					}
			
				} catch (PDFException e) {
					// The error title is the localized "Undo" prefix followed by the edit's name.
					rc.b(notesBean, com.solvalio.pdfNotes.e.h.b.b("Undo") + " " + c(), e.getMessage(), e);
				}
			}
			
			f_2.b((h_2)notesBean.getDocument().getIPage(page), true);
			if (notify) {
				// Unlike b(), this fires one type 9 event per page with only that page's list, and
				// the b_2 flag is not changed.
				notesBean.documentChanged(new DocumentEvent(notesBean.getDocument(), 9, page, annots));
			}
		}
	}
}
