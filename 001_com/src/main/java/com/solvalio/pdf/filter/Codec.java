package com.solvalio.pdf.filter;

/**
 * Marks a class that encodes or decodes stream data.
 */
public interface Codec {
}
