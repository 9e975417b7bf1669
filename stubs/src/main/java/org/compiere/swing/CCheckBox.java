// Stand-in for org.compiere.swing.CCheckBox: a plain JCheckBox.
package org.compiere.swing;

public class CCheckBox extends javax.swing.JCheckBox {
}
