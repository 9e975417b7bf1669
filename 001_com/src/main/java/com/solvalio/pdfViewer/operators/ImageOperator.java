/*
 * Draws an image through a transform fixed at construction. A stencil mask is first recolored: a
 * new ARGB image is filled with the background color, and the mask's alpha channel is copied into
 * it.
 */
package com.solvalio.pdfViewer.operators;

import com.solvalio.pdfViewer.image.AbstractImage;
import com.solvalio.pdfViewer.image.StencilMask;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Stack;

public class ImageOperator extends Operator {
	private AbstractImage image;

	private AffineTransform transform;

	private Color background;

	public ImageOperator(AbstractImage image, AffineTransform transform, float pageHeight, Color background) {
		this.image = image;
		this.background = background;

		// The page flip comes first, then the given transform, then a map of the image onto the
		// unit square. For a 100x50 image, the translate moves pixel row 0 to -50 and the scale
		// maps it to y=1, while row 50 lands on y=0.
		this.transform = new AffineTransform( 1, 0, 0, -1, 0, pageHeight);
		this.transform.concatenate(transform);
		this.transform.scale(1.0 / image.getImage().getWidth(null), -1.0 / image.getImage().getHeight(null));
		this.transform.translate(0, -image.getImage().getHeight(null));
	}

	@Override
	public void apply(GraphicsState gs, Stack graphicStack, Graphics2D g2d) {

		if (image instanceof StencilMask) {
			BufferedImage img = image.getImage();
			BufferedImage newimg = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);

			Graphics2D tg = (Graphics2D) newimg.getGraphics();

			tg.setColor(background);
			tg.fillRect(0, 0, newimg.getWidth(), newimg.getHeight());

			// The new image has the mask's size, so the whole alpha raster copies across one to
			// one.
			WritableRaster src = img.getAlphaRaster();
			WritableRaster dst = newimg.getAlphaRaster();
			dst.setPixels(0, 0, newimg.getWidth(), newimg.getHeight(), src.getPixels(0, 0, newimg.getWidth(), newimg
					.getHeight(), (int[]) null));

			g2d.drawImage(newimg, transform, null);
		} else {
			g2d.drawImage(image.getImage(), transform, null);
		}
	}

	public Image getImage() {
		return image.getImage();
	}
}
