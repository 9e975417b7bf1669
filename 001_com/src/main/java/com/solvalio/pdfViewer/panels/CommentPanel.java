package com.solvalio.pdfViewer.panels;

import javax.swing.JPanel;

/**
 * The side panel that lists the document's comments.
 */
public class CommentPanel extends JPanel {
}
