// Stand-in for org.compiere.swing.CComboBox: a plain JComboBox.
package org.compiere.swing;

public class CComboBox extends javax.swing.JComboBox<Object> {
	public CComboBox() {
	}

	public CComboBox(Object[] items) {
		super(items);
	}
}
