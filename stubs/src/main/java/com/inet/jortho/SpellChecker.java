// Stand-in for com.inet.jortho.SpellChecker (JOrtho, not served under this name): underlines in red the words of a registered text component that its English word list (words.txt) lacks.
package com.inet.jortho;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.View;

public class SpellChecker {
	private static final SpellCheckerOptions options = new SpellCheckerOptions();
	private static final Pattern WORD = Pattern.compile("\\p{L}+('\\p{L}+)*");
	private static final Highlighter.HighlightPainter UNDERLINE = new ZigZagPainter();
	private static Set<String> words;

	public static SpellCheckerOptions getOptions() {
		return options;
	}

	/**
	 * Marks the misspelt words of the text now and, with runtime parsing, after each change of it.
	 * The stand-in has one language and no menu, and checks on the event thread.
	 */
	public static void register(final JTextComponent comp, boolean autoDetectLang, boolean subMenu, boolean useThread,
			boolean runtimeParsing) {
		unregister(comp);
		DocumentListener listener = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				SwingUtilities.invokeLater(() -> check(comp));
			}

			public void removeUpdate(DocumentEvent e) {
				SwingUtilities.invokeLater(() -> check(comp));
			}

			public void changedUpdate(DocumentEvent e) {
			}
		};
		comp.putClientProperty(SpellChecker.class, listener);
		if (runtimeParsing) {
			comp.getDocument().addDocumentListener(listener);
		}
		check(comp);
	}

	/** Stops checking the text and removes its marks. */
	public static void unregister(JTextComponent comp) {
		DocumentListener listener = (DocumentListener) comp.getClientProperty(SpellChecker.class);
		if (listener != null) {
			comp.getDocument().removeDocumentListener(listener);
			comp.putClientProperty(SpellChecker.class, null);
			removeMarks(comp);
		}
	}

	public static boolean isOnSpellCheck(JTextComponent comp) {
		return comp.getClientProperty(SpellChecker.class) != null;
	}

	private static void removeMarks(JTextComponent comp) {
		Highlighter h = comp.getHighlighter();
		for (Highlighter.Highlight mark : h.getHighlights()) {
			if (mark.getPainter() == UNDERLINE) {
				h.removeHighlight(mark);
			}
		}
	}

	/** Marks anew the words of a registered text that the word list lacks. */
	private static void check(JTextComponent comp) {
		if (!isOnSpellCheck(comp)) {
			return;
		}
		removeMarks(comp);
		Matcher m = WORD.matcher(comp.getText());
		while (m.find()) {
			if (!words().contains(m.group().toLowerCase())) {
				try {
					comp.getHighlighter().addHighlight(m.start(), m.end(), UNDERLINE);
				} catch (BadLocationException e) {
					// the text changed meanwhile: the next check marks it
				}
			}
		}
	}

	private static synchronized Set<String> words() {
		if (words == null) {
			words = new HashSet<String>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					SpellChecker.class.getResourceAsStream("words.txt"), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					words.add(line.trim());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return words;
	}

	/** A red zigzag line under the marked text. */
	private static class ZigZagPainter extends DefaultHighlighter.DefaultHighlightPainter {
		ZigZagPainter() {
			super(Color.RED);
		}

		@Override
		public Shape paintLayer(Graphics g, int p0, int p1, Shape bounds, JTextComponent c, View view) {
			try {
				Rectangle r = view.modelToView(p0, Position.Bias.Forward, p1, Position.Bias.Backward, bounds).getBounds();
				int n = r.width / 2 + 1;
				int[] xs = new int[n];
				int[] ys = new int[n];
				for (int i = 0; i < n; i++) {
					xs[i] = r.x + 2 * i;
					ys[i] = r.y + r.height - 3 + (i % 2) * 2;
				}
				g.setColor(Color.RED);
				g.drawPolyline(xs, ys, n);
				return r;
			} catch (BadLocationException e) {
				return null;
			}
		}
	}
}
