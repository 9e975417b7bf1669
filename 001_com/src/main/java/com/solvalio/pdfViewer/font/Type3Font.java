package com.solvalio.pdfViewer.font;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfNumber;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.util.PdfObjects;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdfViewer.content.ContentInterpreter;
import com.solvalio.pdfViewer.content.TextState;
import com.solvalio.pdfViewer.font.data.Encoding;
import com.solvalio.pdfViewer.operators.GraphicsState;
import com.solvalio.pdfViewer.operators.Operator;
import com.solvalio.pdfViewer.operators.ValueOperator;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * A font whose glyphs are content streams from CharProcs. They are drawn through the font matrix
 * instead of from a font program.
 */
public class Type3Font extends PdfFont {

	private static final String FIRST_CHAR_KEY = "firstchar";
	private static final String LAST_CHAR_KEY = "lastchar";
	private static final String NAME_KEY = "name";

	private Hashtable procedureData;
	
	private AffineTransform matrix;

	private Hashtable glyphCommands;

	private double size;

	private int firstChar2;

	private int lastChar2;

	private String baseName;

	private String glyphNames[] = new String[256];

	private Rectangle boundingBox;

	public Type3Font(PdfDictionary fontDict, String fontName,
			Encoding translation, double size, Hashtable fontMap)
			throws PDFException {
		super(fontName, translation);

		// size holds the text size and is what getSize returns.
		this.size = size;

		firstChar2 = ValueUtil.toInt(fontDict.get(FIRST_CHAR_KEY));
		lastChar2 = ValueUtil.toInt(fontDict.get(LAST_CHAR_KEY));
		baseName = fontDict.get(NAME_KEY) == null ? fontName : ((PdfName) fontDict.get(NAME_KEY)).getName();

		WritableArray m = (WritableArray) PdfObjects.resolveReference(
				fontDict.get("fontmatrix"), fontMap);

		matrix = new AffineTransform(ValueUtil.toDouble(m.get(0)), ValueUtil
				.toDouble(m.get(1)), ValueUtil.toDouble(m.get(2)), ValueUtil
				.toDouble(m.get(3)), ValueUtil.toDouble(m.get(4)), ValueUtil
				.toDouble(m.get(5)));

		WritableArray b = (WritableArray) PdfObjects.resolveReference(
				fontDict.get("fontbbox"), fontMap);

		boundingBox = new Rectangle(ValueUtil.toInt(b.get(0)), ValueUtil
				.toInt(b.get(1)), ValueUtil.toInt(b.get(2)) - ValueUtil.toInt(b.get(0)), ValueUtil
				.toInt(b.get(3)) - ValueUtil.toInt(b.get(1)));

		loadDifferences(fontDict, fontMap);
	}

	public double render(char chars[], Graphics2D g2, GraphicsState state,
			TextState textState) {
		// save the current transform
		AffineTransform ogt = g2.getTransform();

		// shift to the text position
		g2.translate(state.getTextX(), state.getTextY());
		g2.scale(size, size);

		// Glyph procedures draw in glyph space. The font matrix maps that to text space, so
		// everything below goes through it.
		g2.transform(matrix);
		GraphicsState glyphState = new GraphicsState(state, g2.getClip());

		// fake graphics state stack
		Stack graphicsStateStack = new Stack();
		// Save and restore operators in glyph procedures use this local stack, seeded with the
		// caller's state.
		graphicsStateStack.push(state);

		// default case. one render of glyph.
		double width = 0;
		double w = 0;
		double cw;

		char ch;

		for (int i = 0; i < chars.length; i++) {
			ch = chars[i];
			w = 0;
			int index = ch;

			// check the case where we might not have an item at this glyph
			// position
			String name = null;
			// Codes outside 0..255, or with no Differences entry, draw nothing and advance only by
			// spacing.
			if (index >= 0 && index < glyphNames.length) {
				name = glyphNames[index];
			}

			if (name != null) {

				Vector commands = (Vector) glyphCommands.get(name);

				if (commands != null) {
					for (int n = 0; n < commands.size(); n++) {
						Operator o = (Operator) commands.elementAt(n);

						// Each ValueOperator in the procedure sets the glyph width, and the last
						// one wins.
						if (o instanceof ValueOperator) {
							w = ((ValueOperator) o).getValue();
						} else {
							o.apply(glyphState, graphicsStateStack, g2);
						}
					}
				}
			}
			// The advance stays in glyph space: char spacing and word spacing for code 32 are in
			// text space, so they are divided by the matrix x scale and the size; then horizontal
			// scale. Translating by it keeps the next glyph under the same matrix.
			cw = w + textState.getCharSpacing() / (matrix.getScaleX() * size);

			if (chars[i] == 32) {
				cw = cw + textState.getWordSpacing() / (matrix.getScaleX() * size);
			}

			cw = cw * textState.getHorizontalScale();

			width += cw;

			g2.translate(cw, 0);
		}

		// Restores the caller's transform so nothing a glyph procedure did carries past this call.
		g2.setTransform(ogt);

		// Converts the summed glyph-space advance to text space with the matrix x scale and the
		// size; 500 units at scale 0.001 and size 10 give 5.
		width = width * matrix.getScaleX() * size;

		return width;
	}

	public double getSize() {
		return size;
	}

	/**
	 * A number in Differences sets the next code, and each following name takes that code and
	 * increments it. [65 /a /b] maps 65 to a and 66 to b.
	 */
	private void loadDifferences(PdfDictionary fontDict, Hashtable fontMap)
			throws PDFException {
		PdfDictionary charProcs = (PdfDictionary) PdfObjects.resolveReference(
				fontDict.get("charprocs"), fontMap);

		WritableArray differences = (WritableArray) PdfObjects.resolveReference(
				((PdfDictionary) PdfObjects.resolveReference(fontDict
						.get("Encoding"), fontMap)).get("Differences"), fontMap);

		this.glyphNames = new String[256];
		glyphCommands = new Hashtable();
		procedureData = new Hashtable();

		// The array must start with a number, which sets the starting code.
		int d = ValueUtil.toInt(differences.get(0));

		for (int i = 1; i < differences.size(); i++) {
			PdfObject dif = differences.get(i);

			if (dif instanceof PdfNumber) {
				d = ValueUtil.toInt(dif);
			} else {
				String glyphName = ((PdfName) dif).getName();
				// Names at codes outside 0..255 get no table slot, but their procedures are still
				// parsed.
				if (d >= 0 && d < glyphNames.length) {
					glyphNames[d] = glyphName;
				}

				WritableStream stream = (WritableStream) PdfObjects
						.resolveReference(charProcs.getExact(glyphName), fontMap);

				Vector commands = new Vector();
				Vector streams = new Vector();

				streams.addElement(stream);

				ContentInterpreter ci = new ContentInterpreter(0.0F, null, fontMap);

				ci.processStreams(commands, streams);

				// Keyed by glyph name, so codes naming the same glyph share one entry; the
				// procedure is parsed again each time the name appears.
				glyphCommands.put(glyphName, commands);
				procedureData.put(glyphName, stream.decode());

				d++;
			}
		}
	}

}
