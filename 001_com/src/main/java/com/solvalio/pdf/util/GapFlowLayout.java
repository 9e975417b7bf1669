package com.solvalio.pdf.util;
// PLACEHOLDER skeleton, replaced before landing
public class GapFlowLayout extends java.awt.FlowLayout {
	public GapFlowLayout(int a, int b, int c) { super(a, b, c); }
}
