package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Sound;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfNumber;
import com.solvalio.pdf.objects.WritableReal;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.resources.impl.DocumentContext;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;

/**
 * A sound annotation: an icon that plays a recorded sound.
 */
public class SoundImpl extends AnnotationImpl implements Sound {

	public SoundImpl(int rotation, DocumentContext context) {
		super(null, "Sound", context);
		setRotation(rotation);
	}

	/** A sound read from its dictionary. */
	public SoundImpl(PdfDictionary dict, DocumentContext context) {
		super(dict, "Sound", context);
	}

	/**
	 * Puts the sound the annotation plays in the document (/Sound): signed big-endian samples of
	 * the given rate, channels and bits.
	 */
	public void setSound(float rate, int channels, int bits, byte[] samples) {
		WritableStream sound = new WritableStream(0, 0);
		sound.put("Type", new PdfName("Sound"));
		sound.put("R", new WritableReal(rate));
		sound.put("C", new PdfNumber(channels));
		sound.put("B", new PdfNumber(bits));
		sound.put("E", new PdfName("Signed"));
		sound.put("Length", new PdfNumber(samples.length));
		sound.setData(samples);
		getDictionary().put("Sound", context.getDocument().addObject(sound));
	}

	/** A loudspeaker icon in the annotation's colour. */
	public void paint(Graphics2D g) {
		if (getColor() == null) {
			return;
		}
		double w = rectangle.getWidth(), h = rectangle.getHeight();
		Path2D speaker = new Path2D.Double();
		speaker.moveTo(0, h / 3);
		speaker.lineTo(w / 3, h / 3);
		speaker.lineTo(w * 2 / 3, 0);
		speaker.lineTo(w * 2 / 3, h);
		speaker.lineTo(w / 3, h * 2 / 3);
		speaker.lineTo(0, h * 2 / 3);
		speaker.closePath();
		g.setColor(getColor());
		g.fill(speaker);
	}
}
