package com.solvalio.pdfViewer.panels;

/**
 * Options of the comment panel.
 */
public class CommentOptions {
}
