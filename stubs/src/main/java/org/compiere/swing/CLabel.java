// Stand-in for org.compiere.swing.CLabel: a plain JLabel.
package org.compiere.swing;

public class CLabel extends javax.swing.JLabel {
}
