package com.solvalio.pdf;

/**
 * A change to a document, told to the viewer bean's documentChanged. The type says what changed
 * (for example 3 a page moved, 5 annotations added, 9 annotations removed, 10 an annotation
 * deleted, 12 an annotation changed, 14 and 15 an attachment removed or added); the object is what
 * changed.
 */
public class DocumentEvent {
	private Object document;
	private int eventType;
	private int pageIndex;
	private Object object;

	public DocumentEvent(Object document, int eventType, int pageIndex, Object object) {
		this.document = document;
		this.eventType = eventType;
		this.pageIndex = pageIndex;
		this.object = object;
	}

	public Object getDocument() {
		return document;
	}

	public int getEventType() {
		return eventType;
	}

	/** The zero-based page, or -1 for the whole document. */
	public int getPageIndex() {
		return pageIndex;
	}

	public Object getObject() {
		return object;
	}
}
