package com.solvalio.pdfNotes;

/**
 * How the rulers beside the pages show.
 */
public class RulerSettings {
}
