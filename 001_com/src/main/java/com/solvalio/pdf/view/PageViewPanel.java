package com.solvalio.pdf.view;

import javax.swing.JPanel;

/**
 * The panel inside the viewer's scroll pane that holds the page views.
 */
public class PageViewPanel extends JPanel {
}
