package com.solvalio.pdfNotes;

/**
 * The grid drawn over the pages.
 */
public class GridSettings {
}
