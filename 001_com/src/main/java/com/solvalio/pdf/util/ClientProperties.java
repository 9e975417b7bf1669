package com.solvalio.pdf.util;

import com.solvalio.pdf.view.EditSupport;

import javax.swing.JComponent;

/**
 * Flags kept as client properties of a viewer bean.
 */
public class ClientProperties {
	private static final String OBJECT_SELECT = "ObjectSelect";
	private static final String OBJECT_SELECT_LOCKED = "ObjectSelectLocked";
	private static final String ANNOT_SELECT_LOCKED = "AnnotSelectLocked";
	private static final String TOUCH_MODE = "TouchMode";
	private static final String EDIT_SUPPORT = "EditSupport";
	private static final String DOC_CHANGED_SUPPRESSED = "DocChangedSuppressed";

	private static boolean isSet(JComponent comp, String key) {
		return Boolean.TRUE.equals(comp.getClientProperty(key));
	}

	/** Whether the mouse selects annotations and other objects on the pages. */
	public static boolean isObjectSelect(JComponent comp) {
		return isSet(comp, OBJECT_SELECT);
	}

	public static void setObjectSelect(JComponent comp, Boolean objectSelect) {
		comp.putClientProperty(OBJECT_SELECT, objectSelect);
	}

	/** Whether object selection stays on whatever tool is chosen. */
	public static boolean isObjectSelectLocked(JComponent comp) {
		return isSet(comp, OBJECT_SELECT_LOCKED);
	}

	/** Whether annotation selection stays on whatever tool is chosen. */
	public static boolean isAnnotSelectLocked(JComponent comp) {
		return isSet(comp, ANNOT_SELECT_LOCKED);
	}

	/** Whether the bean is laid out for touch screens, with larger icons. */
	public static boolean isTouchMode(JComponent comp) {
		return isSet(comp, TOUCH_MODE);
	}

	/** The object that supports editing in the bean's page views. */
	public static void setEditSupport(JComponent comp, EditSupport support) {
		comp.putClientProperty(EDIT_SUPPORT, support);
	}

	/** The bean's edit support, or null. */
	public static EditSupport getEditSupport(JComponent comp) {
		return (EditSupport) comp.getClientProperty(EDIT_SUPPORT);
	}

	/** Whether the bean passes over the document changes it is told of. */
	public static boolean isDocChangedSuppressed(JComponent comp) {
		return isSet(comp, DOC_CHANGED_SUPPRESSED);
	}

	public static void setDocChangedSuppressed(JComponent comp, Boolean suppressed) {
		comp.putClientProperty(DOC_CHANGED_SUPPRESSED, suppressed);
	}
}
