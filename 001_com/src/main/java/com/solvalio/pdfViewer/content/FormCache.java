/*
 * Turns a form object, named by a reference, into a FormData holding drawing objects, a bounding
 * box and an optional matrix, all through the one shared instance from getInstance. loadForm first
 * looks the reference key up in a table that clear empties. Otherwise it checks that the object is
 * a stream whose subtype is form, reads its matrix, resources and bbox, and runs a
 * ContentInterpreter over that single stream. A missing object, a non-stream object or a wrong
 * subtype ends in a PDFException naming the key.
 */
package com.solvalio.pdfViewer.content;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.util.PdfObjects;
import com.solvalio.pdf.util.ValueUtil;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

public class FormCache
{
    private Hashtable     cache             = new Hashtable(); // key is reference key, value is FormData
    private static FormCache instance        = null;

    private static final String FORM_TYPE       = "form";

    private static final String SUBTYPE_KEY     = "subtype";
    private static final String MATRIX_KEY      = "matrix";
    private static final String RESOURCES_KEY   = "resources";
    private static final String BBOX_KEY        = "bbox";

    private FormCache()
    {
    }

    public void clear()
    {
        cache.clear();
    }

    public static FormCache getInstance()
    {
        // lazily created shared instance
        if (instance == null)
        {
            instance = new FormCache();
        }
        return instance;
    }

    public FormData loadForm(PdfReference form, Hashtable parsedXref) throws PDFException
    {
        String formKey = form.toKey();
        // A hit returns the stored FormData without touching parsedXref.
        FormData formData = (FormData)cache.get(formKey);

        if (formData == null)
        {
            PdfObject obj = (PdfObject)parsedXref.get(formKey);
            if (obj == null)
            {
                throw new PDFException("Invalid form reference: " + formKey);
            }
            if (!(obj instanceof WritableStream))
            {
                throw new PDFException("Invalid form object: " + formKey);
            }
            WritableStream s = (WritableStream)obj;

            if (!s.get(SUBTYPE_KEY).matchesName(FORM_TYPE))
            {
                throw new PDFException("Invalid Form XObject: " + formKey);
            }

            AffineTransform matrix = null;
            if (s.get(MATRIX_KEY) != null)
            {
                // The six array values go to AffineTransform as m00, m10, m01, m11, m02, m12, so
                // [1 0 0 1 10 20] becomes a move by 10 and 20.
                WritableArray m = (WritableArray)PdfObjects.resolveReference(s.get(MATRIX_KEY), parsedXref);
                matrix = new AffineTransform(ValueUtil.toDouble(m.get(0)), ValueUtil.toDouble(m.get(1)), ValueUtil.toDouble(m.get(2)),
                                             ValueUtil.toDouble(m.get(3)), ValueUtil.toDouble(m.get(4)), ValueUtil.toDouble(m.get(5))); 
            }

            PdfDictionary resources = (PdfDictionary)PdfObjects.resolveReference(s.get(RESOURCES_KEY), parsedXref);
            
            WritableArray b = (WritableArray)PdfObjects.resolveReference(s.get(BBOX_KEY), parsedXref);
            // getHeight later returns the fourth value, so a bbox of [0 0 200 100] hands the
            // interpreter a height of 100.
            Rectangle2D bbox = new Rectangle2D.Double(ValueUtil.toDouble(b.get(0)), ValueUtil.toDouble(b.get(1)),
                                                      ValueUtil.toDouble(b.get(2)), ValueUtil.toDouble(b.get(3)));

            // we found and verified the validity of our form; now read the content
            Vector objects = new Vector();
            Vector streams = new Vector();
            // The form is read as a single content stream.
            streams.addElement(s);

            ContentInterpreter interpreter = new ContentInterpreter((float)bbox.getHeight(), resources, parsedXref);

            // The interpreter adds its results to the empty objects vector, which FormData then
            // keeps as its object list.
            interpreter.processStreams(objects, streams);

            formData = new FormData(objects, bbox, matrix);
        }

        return formData;
    }
}
