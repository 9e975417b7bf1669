package com.solvalio.pdf.actions;

/**
 * An action that sets the form's fields back to their default values.
 */
public class ResetForm extends Action {
}
