package com.solvalio.pdfProcess;

/**
 * What the /P entry of an encrypted document allows; a document that is not encrypted allows
 * everything.
 */
public class PDFPermissions {
	private boolean encrypted;
	private int permissions;

	private static final int MODIFY = 1 << 3;
	private static final int COPY = 1 << 4;
	private static final int ANNOTATE = 1 << 5;
	private static final int FILL_FORMS = 1 << 8;
	private static final int ASSEMBLE = 1 << 10;

	public PDFPermissions(boolean encrypted, int permissions) {
		this.encrypted = encrypted;
		this.permissions = permissions;
	}

	private boolean allows(int bit) {
		return !encrypted || (permissions & bit) != 0;
	}

	public boolean isModifyAllowed() {
		return allows(MODIFY);
	}

	/** Copying or extracting the text. */
	public boolean isCopyAllowed() {
		return allows(COPY);
	}

	/** Adding and changing annotations. */
	public boolean isAnnotateAllowed() {
		return allows(ANNOTATE);
	}

	/** Filling in form fields, which annotation rights include. */
	public boolean isFillFormsAllowed() {
		return allows(FILL_FORMS) || allows(ANNOTATE);
	}

	/**
	 * Inserting, deleting and turning pages.
	 * 
	 * @param orModify whether the modify right counts too, as it does for revision 2 handlers,
	 *            which have no assembly bit
	 */
	public boolean isAssembleDocumentAllowed(boolean orModify) {
		return allows(ASSEMBLE) || (orModify && allows(MODIFY));
	}
}
