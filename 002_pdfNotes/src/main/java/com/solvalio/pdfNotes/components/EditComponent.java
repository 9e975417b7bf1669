package com.solvalio.pdfNotes.components;

/**
 * The component of an annotation that a drawing tool is making.
 */
public interface EditComponent {
}
