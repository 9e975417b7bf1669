package com.solvalio.pdf.images;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Facts stored in image files.
 */
public class ImageInfo {

	/**
	 * The resolution the image file names, in dots per inch across and down, or null when it
	 * names none.
	 */
	public static Dimension getResolution(String path) {
		try {
			ImageInputStream in = ImageIO.createImageInputStream(new File(path));
			try {
				Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
				if (!readers.hasNext()) return null;
				ImageReader reader = readers.next();
				reader.setInput(in);
				IIOMetadata meta = reader.getImageMetadata(0);
				Node dims = ((Element) meta.getAsTree("javax_imageio_1.0")).getElementsByTagName("Dimension").item(0);
				double x = 0, y = 0;
				for (Node n = dims == null ? null : dims.getFirstChild(); n != null; n = n.getNextSibling()) {
					// the standard metadata gives the size of a pixel in millimetres
					if (n.getNodeName().equals("HorizontalPixelSize")) x = Double.parseDouble(((Element) n).getAttribute("value"));
					if (n.getNodeName().equals("VerticalPixelSize")) y = Double.parseDouble(((Element) n).getAttribute("value"));
				}
				return x > 0 && y > 0 ? new Dimension((int) Math.round(25.4 / x), (int) Math.round(25.4 / y)) : null;
			} finally {
				in.close();
			}
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}
}
