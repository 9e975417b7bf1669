/*
 * Holds what loadForm produced for one form: the drawing objects, the bounding box and the matrix,
 * which is null when the form has no matrix entry; the getters return the stored objects
 * themselves.
 */
package com.solvalio.pdfViewer.content;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class FormData
{
    private Vector    objects;
    private Rectangle2D   bbox;
    private AffineTransform matrix;

    public FormData(Vector objects, Rectangle2D bbox, AffineTransform matrix)
    {
        this.objects = objects;
        this.bbox = bbox;
        this.matrix = matrix;
    }

    public Vector getObjects()
    {
        return objects;
    }

    public Rectangle2D getBBox()
    {
        return bbox;
    }

    public AffineTransform getMatrix()
    {
        return matrix;
    }
}
