package com.solvalio.pdf.filter;

import java.util.Hashtable;

/**
 * The parameters of a decoding scheme, keyed by name.
 */
public class DecodeParams extends Hashtable {
}
