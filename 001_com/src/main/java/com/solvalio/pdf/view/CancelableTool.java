package com.solvalio.pdf.view;

/**
 * A glass tool that any other toolbar command cancels.
 */
public interface CancelableTool extends GlassTool {
}
