package com.solvalio.pdf.util;

/**
 * Submits the data of a document's form.
 */
public class SubmitController {
}
