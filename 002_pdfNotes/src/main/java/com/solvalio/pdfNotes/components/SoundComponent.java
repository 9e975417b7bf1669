/*
 * Lets the user pick a sound file, converts it to 16-bit PCM and stores the samples in the sound
 * annotation. A failed read or conversion shows an error and returns false.
 */
package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.SoundImpl;
import com.solvalio.pdf.util.Dialogs;
import com.solvalio.pdf.util.FileDialogHelper;
import com.solvalio.pdf.util.ViewerStrings;
import com.solvalio.pdfNotes.PDFNotesBean;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * The component that shows and edits a sound annotation on its page.
 */
public class SoundComponent extends AnnotationComponentBase implements EditComponent {
	private PDFNotesBean bean;

	public SoundComponent(SoundImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
		this.bean = bean;
	}

	/** Asks for the sound file the annotation plays and puts it in; false when none is chosen or read. */
	public boolean chooseSound() {
		File file = FileDialogHelper.chooseFile(bean, null, false, FileDialogHelper.OPEN, null, null, null);
		if (file == null) {
			return false;
		}
		try {
			AudioInputStream in = AudioSystem.getAudioInputStream(file);
			AudioFormat f = in.getFormat();
			// Only the sample size changes; rate and channel count stay. For example, 8-bit mono
			// at 22050 Hz becomes 16-bit signed big-endian mono at 22050 Hz.
			AudioFormat pcm = new AudioFormat(f.getSampleRate(), 16, f.getChannels(), true, true);
			in = AudioSystem.getAudioInputStream(pcm, in);
			((SoundImpl) annotation).setSound(pcm.getSampleRate(), pcm.getChannels(), 16, in.readAllBytes());
			in.close();
			return true;
		} catch (IOException | UnsupportedAudioFileException | IllegalArgumentException e) {
			Dialogs.showError(bean, ViewerStrings.INSTANCE.get("Sound"), e.getMessage(), e);
			return false;
		}
	}
}
