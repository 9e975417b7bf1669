package com.solvalio.pdfViewer.font.data;
// PLACEHOLDER skeleton, replaced before landing
import java.util.Map;
public class Encoding implements Cloneable {
	public static Map codesByName;
	public static Encoding forName(String name) { throw new UnsupportedOperationException(); }
	public static int codeForName(String name) { throw new UnsupportedOperationException(); }
	public Object clone() { throw new UnsupportedOperationException(); }
	public void addDifference(int code, char ch, String glyphName) { throw new UnsupportedOperationException(); }
	public String getName() { throw new UnsupportedOperationException(); }
	public void setName(String name) { throw new UnsupportedOperationException(); }
	public char[] translate(char[] chars) { throw new UnsupportedOperationException(); }
	public char[] substituteChars(char[] chars) { throw new UnsupportedOperationException(); }
}
