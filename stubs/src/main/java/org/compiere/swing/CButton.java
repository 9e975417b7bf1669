// Stand-in for org.compiere.swing.CButton: a plain JButton.
package org.compiere.swing;

public class CButton extends javax.swing.JButton {
}
