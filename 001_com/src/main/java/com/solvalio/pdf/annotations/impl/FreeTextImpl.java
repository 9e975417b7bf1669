package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.FreeText;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.resources.impl.DocumentContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * A text box (FreeText) annotation; with the intent FreeTextTypewriter it is typewriter text
 * without a border. Its text is drawn in the font, size and colour of /DA (a new one: 12 point
 * black Helvetica), turned by the text rotation.
 */
public class FreeTextImpl extends AppearanceAnnotImpl implements FreeText {
	public static final String FONT_NAME = "Helvetica";
	public static final int FONT_SIZE = 12;
	/** The fonts a text box can use: resource name, font name, and the Java font that draws it. */
	public static final String[][] FONTS = { { "Helv", "Helvetica", "SansSerif" }, { "Cour", "Courier", "Monospaced" }, { "TiRo", "Times-Roman", "Serif" } };
	private int textRotation = 0;
	private double textInset = 2;

	public FreeTextImpl(String text, DocumentContext context) {
		this(null, text, context);
	}

	/** A text box of the given dictionary, or a new one with the text when dict is null. */
	public FreeTextImpl(PdfDictionary dict, String text, DocumentContext context) {
		super(dict, "FreeText", context);
		if (dict == null) {
			setContents(text);
			getDictionary().put("DA", new PdfString(("/Helv " + FONT_SIZE + " Tf 0 g").toCharArray()));
		}
	}

	/** The operands and operators of /DA, such as "/Helv", "12", "Tf", "0", "g". */
	private String[] getAppearanceParts() {
		String da = getText("DA");
		return da == null ? new String[0] : da.trim().split("\\s+");
	}

	/** The row of FONTS of the /DA font; Helvetica when it is none of them. */
	private String[] getFontRow() {
		String[] da = getAppearanceParts();
		for (int i = 2; i < da.length; i++) {
			for (int f = 0; da[i].equals("Tf") && f < FONTS.length; f++) {
				if (da[i - 2].equals("/" + FONTS[f][0])) {
					return FONTS[f];
				}
			}
		}
		return FONTS[0];
	}

	public String getFontName() {
		return getFontRow()[1];
	}

	public double getFontSize() {
		String[] da = getAppearanceParts();
		for (int i = 1; i < da.length; i++) {
			if (da[i].equals("Tf")) {
				return Double.parseDouble(da[i - 1]);
			}
		}
		return FONT_SIZE;
	}

	/** The colour of the text: a gray (g) or RGB (rg) colour of /DA, else black. */
	public Color getTextColor() {
		String[] da = getAppearanceParts();
		for (int i = 1; i < da.length; i++) {
			if (da[i].equals("g")) {
				float v = Float.parseFloat(da[i - 1]);
				return new Color(v, v, v);
			} else if (da[i].equals("rg") && i >= 3) {
				return new Color(Float.parseFloat(da[i - 3]), Float.parseFloat(da[i - 2]), Float.parseFloat(da[i - 1]));
			}
		}
		return Color.black;
	}

	/** Sets /DA to the font of FONTS named, the size and the colour. */
	public void setTextStyle(String fontName, double size, Color color) {
		String resource = FONTS[0][0];
		for (int f = 0; f < FONTS.length; f++) {
			if (FONTS[f][1].equals(fontName)) {
				resource = FONTS[f][0];
			}
		}
		float[] c = color.getRGBColorComponents(null);
		putText("DA", "/" + resource + " " + Math.round(size * 100) / 100.0 + " Tf " + Math.round(c[0] * 1000) / 1000.0 + " "
				+ Math.round(c[1] * 1000) / 1000.0 + " " + Math.round(c[2] * 1000) / 1000.0 + " rg");
	}

	public void setIntent(String intent) {
		setIntentName(intent);
	}

	public boolean isIntentTypeWriter() {
		return "FreeTextTypewriter".equals(getIntentName());
	}

	/** The subject a new annotation of this intent gets. */
	public String getDefaultSubject() {
		return isIntentTypeWriter() ? "Typewriter" : "Text Box";
	}

	public double getBorderWidth() {
		return isIntentTypeWriter() ? 0 : getLineWidth();
	}

	/** The space between the border and the text. */
	public double getTextInset() {
		return textInset;
	}

	/** The rotation of the text, in degrees counter-clockwise, so that it reads upright on a turned page. */
	public int getTextRotation() {
		return textRotation;
	}

	public void setTextRotation(int textRotation) {
		this.textRotation = (textRotation % 360 + 360) % 360;
	}

	public void setRectangle(Rectangle2D rect) {
		super.setRectangle(rect);
	}

	/** The box the text is in, in the annotation's own space. */
	protected Rectangle2D getTextBox() {
		return new Rectangle2D.Double(0, 0, rectangle.getWidth(), rectangle.getHeight());
	}

	public void paint(Graphics2D g) {
		Rectangle2D box = getTextBox();
		double w = getBorderWidth();
		if (w > 0 && getColor() != null) {
			g.setColor(getColor());
			g.setStroke(getStroke());
			g.draw(new Rectangle2D.Double(box.getX() + w / 2, box.getY() + w / 2, box.getWidth() - w, box.getHeight() - w));
		}
		if (getContents() == null) {
			return;
		}
		Graphics2D t = (Graphics2D) g.create();
		t.translate(box.getCenterX(), box.getCenterY());
		t.rotate(-Math.toRadians(textRotation));
		double tw = textRotation % 180 == 0 ? box.getWidth() : box.getHeight();
		double th = textRotation % 180 == 0 ? box.getHeight() : box.getWidth();
		t.translate(-tw / 2, -th / 2);
		t.setColor(getTextColor());
		t.setFont(new Font(getFontRow()[2], Font.PLAIN, 1).deriveFont((float) getFontSize()));
		FontMetrics fm = t.getFontMetrics();
		double inset = w + textInset;
		double y = inset + fm.getAscent();
		for (String line : wrap(getContents(), fm, tw - 2 * inset)) {
			t.drawString(line, (float) inset, (float) y);
			y += fm.getHeight();
		}
		t.dispose();
	}

	/** The text broken into lines at most width wide, at spaces and line ends. */
	static Vector<String> wrap(String text, FontMetrics fm, double width) {
		Vector<String> lines = new Vector<String>();
		for (String paragraph : text.split("\r\n|\r|\n", -1)) {
			String line = "";
			for (String word : paragraph.split(" ")) {
				String next = line.length() == 0 ? word : line + " " + word;
				if (line.length() > 0 && fm.stringWidth(next) > width) {
					lines.add(line);
					line = word;
				} else {
					line = next;
				}
			}
			lines.add(line);
		}
		return lines;
	}
}
