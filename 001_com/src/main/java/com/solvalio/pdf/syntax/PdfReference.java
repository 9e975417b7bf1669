/*
 * Parsed indirect-reference marker that holds no data of its own.
 */
package com.solvalio.pdf.syntax;

public class PdfReference extends PdfObject {
}
