// Stand-in for org.compiere.swing.CScrollPane: a plain JScrollPane.
package org.compiere.swing;

public class CScrollPane extends javax.swing.JScrollPane {
}
