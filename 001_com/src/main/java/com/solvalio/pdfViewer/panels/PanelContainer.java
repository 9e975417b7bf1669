package com.solvalio.pdfViewer.panels;

import javax.swing.JTabbedPane;

/**
 * The side pane of the viewer; each panel (pages, comments, signatures, attachments) is a tab.
 */
public class PanelContainer extends JTabbedPane {
}
