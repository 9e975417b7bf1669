package com.solvalio.pdfNotes.panels;

import com.solvalio.pdfViewer.panels.impl.SignaturePanelBase;

/**
 * The signature panel of the editor.
 */
public class SignaturePanelNotes extends SignaturePanelBase {
}
