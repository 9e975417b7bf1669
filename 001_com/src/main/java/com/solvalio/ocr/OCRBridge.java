package com.solvalio.ocr;

import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Vector;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.TessAPI;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.Word;
import net.sourceforge.tess4j.util.LoadLibs;

/**
 * The OCR engine: the system's Tesseract library, bound through Tess4J, and its language data.
 */
public class OCRBridge {
	/** Where the language data is looked for after $TESSDATA_PREFIX. */
	private static final String[] DATA_PATHS = { "/usr/share/tesseract-ocr/5/tessdata",
			"/usr/share/tesseract-ocr/4.00/tessdata", "/usr/share/tessdata" };

	private static String tessLibFilepath;
	private static boolean loaded;

	/** Whether the folder of Tesseract's language data was found. */
	public static boolean isInitialized() {
		return getDataPath() != null;
	}

	/** Whether the Tesseract library loads. */
	public static synchronized boolean isLoaded() {
		if (tessLibFilepath == null) {
			String name = LoadLibs.getTesseractLibName();
			try {
				tessLibFilepath = NativeLibrary.getInstance(name).getFile().getPath();
				loaded = true;
			} catch (UnsatisfiedLinkError e) {
				tessLibFilepath = System.mapLibraryName(name);
			}
		}
		return loaded;
	}

	/** The file of the Tesseract library, or the name it was looked for under when it did not load. */
	public static String getTessLibFilepath() {
		isLoaded();
		return tessLibFilepath;
	}

	/** The folder of the language data, or null. */
	private static String getDataPath() {
		String prefix = System.getenv("TESSDATA_PREFIX");
		if (prefix != null && new File(prefix).isDirectory()) {
			return prefix;
		}
		for (String path : DATA_PATHS) {
			if (new File(path).isDirectory()) {
				return path;
			}
		}
		return null;
	}

	/**
	 * The words Tesseract reads on the image, in the language's data (e.g. "eng"), with their
	 * bounds in the image's pixels.
	 */
	public static synchronized Vector<Word> getWords(BufferedImage image, String language) {
		Engine engine = new Engine();
		engine.setDatapath(getDataPath());
		engine.setLanguage(language);
		// whole pages: their layout is analysed, as the tesseract command does
		engine.setPageSegMode(ITessAPI.TessPageSegMode.PSM_AUTO);
		return engine.read(image);
	}

	/** Tess4J's engine, given the image as grey bytes, so that no Leptonica library is needed. */
	private static class Engine extends Tesseract {
		Vector<Word> read(BufferedImage image) {
			BufferedImage grey = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
			grey.getGraphics().drawImage(image, 0, 0, null);
			Vector<Word> words = new Vector<Word>();
			init();
			try {
				setVariables();
				setImage(grey.getWidth(), grey.getHeight(),
						ByteBuffer.wrap(((DataBufferByte) grey.getRaster().getDataBuffer()).getData()), 8);
				TessAPI api = getAPI();
				if (api.TessBaseAPIRecognize(getHandle(), null) != 0) {
					return words;
				}
				int level = ITessAPI.TessPageIteratorLevel.RIL_WORD;
				ITessAPI.TessResultIterator ri = api.TessBaseAPIGetIterator(getHandle());
				if (ri == null) {
					return words;
				}
				ITessAPI.TessPageIterator pi = api.TessResultIteratorGetPageIterator(ri);
				api.TessPageIteratorBegin(pi);
				do {
					Pointer text = api.TessResultIteratorGetUTF8Text(ri, level);
					if (text == null) {
						continue;
					}
					String word = text.getString(0, "UTF-8").trim();
					api.TessDeleteText(text);
					IntBuffer l = IntBuffer.allocate(1), t = IntBuffer.allocate(1), r = IntBuffer.allocate(1),
							b = IntBuffer.allocate(1);
					api.TessPageIteratorBoundingBox(pi, level, l, t, r, b);
					words.add(new Word(word, api.TessResultIteratorConfidence(ri, level),
							new Rectangle(l.get(0), t.get(0), r.get(0) - l.get(0), b.get(0) - t.get(0))));
				} while (api.TessPageIteratorNext(pi, level) == ITessAPI.TRUE);
				api.TessResultIteratorDelete(ri);
			} finally {
				dispose();
			}
			return words;
		}
	}
}
