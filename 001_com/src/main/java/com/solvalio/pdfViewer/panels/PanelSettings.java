package com.solvalio.pdfViewer.panels;

/**
 * Settings shared by the side panels.
 */
public class PanelSettings {
}
