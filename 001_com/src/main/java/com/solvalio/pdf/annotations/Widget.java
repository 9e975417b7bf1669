/*
 * Marks an annotation as a widget; it adds nothing to Annotation.
 */
package com.solvalio.pdf.annotations;

public interface Widget extends Annotation {

}
