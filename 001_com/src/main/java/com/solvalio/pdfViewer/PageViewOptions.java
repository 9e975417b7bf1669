package com.solvalio.pdfViewer;

/**
 * Options shared by the viewer's page views.
 */
public class PageViewOptions {
}
