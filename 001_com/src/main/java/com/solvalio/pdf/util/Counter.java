/*
 * Hands out consecutive integers, returning each value before incrementing it.
 */
package com.solvalio.pdf.util;

public class Counter {
	private int value;

	public Counter(int initial) {
		value = initial;
	}
	
	public int nextNumber() {
		return value++;
	}

	public void setValue(int v) {
		value = v;
	}
}
