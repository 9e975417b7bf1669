package com.solvalio.pdf.actions;

/**
 * An action of a document, such as one run by a link or on a document event.
 */
public abstract class Action {
}
