package com.solvalio.pdf.filter;

/**
 * The parameters of the CCITT fax decoder: Width, Height, Cols, Rows, K, DamagedRowsBeforeError,
 * ByteAlign, DoEOL, BlackIs1 and DoRTC.
 */
public class CcittParameters extends DecodeParams {
}
