// Stand-in for org.compiere.swing.CPanel: a plain JPanel.
package org.compiere.swing;

public class CPanel extends javax.swing.JPanel {
}
