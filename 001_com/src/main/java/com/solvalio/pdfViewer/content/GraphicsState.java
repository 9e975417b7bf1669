/*
 * Holds the drawing state that a content stream changes: transform, colors, color spaces, stroke,
 * current path, clip rule and a TextState. The text setters work copy-on-write. When a value
 * really changes, they swap in a fresh clone of the TextState before setting it, so a TextState
 * handed out earlier by getTextState keeps its old values. GraphicsStateStack relies on clone for
 * save and restore.
 */
package com.solvalio.pdfViewer.content;

import com.solvalio.pdfViewer.colorspace.DeviceRgbColorSpace;
import com.solvalio.pdfViewer.colorspace.PdfColorSpace;
import com.solvalio.pdfViewer.font.PdfFont;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Current drawing state. clone copies the transform and the text state but shares colors, color
 * spaces and stroke. Path and clip rule are not carried over and start as null in the copy.
 */
public class GraphicsState implements Cloneable
{
    /**
     * Starts as the identity transform; getTransform returns this object itself, so changes to it
     * alter this state, while clone gives the copy its own.
     */
    private AffineTransform transform    = new AffineTransform();
    private Color           strokeColor  = Color.black;
    private Color           fillColor    = Color.black;
    /**
     * Each paint starts as its own DeviceRgbColorSpace.
     */
    private PdfColorSpace   strokePaint  = new DeviceRgbColorSpace();
    private PdfColorSpace   fillPaint    = new DeviceRgbColorSpace();
    private BasicStroke     stroke       = new BasicStroke();
    /**
     * Path and clip rule start null and stay null until set.
     */
    private GeneralPath     path;
    private String          clipRule;

    private TextState       textState    = new TextState();

    public Object clone()
    {
        GraphicsState gs = new GraphicsState();

        gs.transform = (AffineTransform)transform.clone();
        gs.strokeColor = strokeColor;
        gs.fillColor = fillColor;
        gs.strokePaint = strokePaint;
        gs.fillPaint = fillPaint;
        gs.stroke = stroke;

        // The text state is copied so that text changes in the copy cannot reach the original.
        gs.textState = (TextState)textState.clone();

        return gs;
    }

    public AffineTransform getTransform()
    {
        return transform;
    }

    public Color getStrokeColor()
    {
        return strokeColor;
    }

    public void setStrokeColor(Color strokeColor)
    {
        this.strokeColor = strokeColor;
    }

    public Color getFillColor()
    {
        return fillColor;
    }

    public void setFillColor(Color fillColor)
    {
        this.fillColor = fillColor;
    }

    public PdfColorSpace getStrokePaint()
    {
        return strokePaint;
    }

    public void setStrokePaint(PdfColorSpace strokePaint)
    {
        this.strokePaint = strokePaint;
    }

    public PdfColorSpace getFillPaint()
    {
        return fillPaint;
    }

    public void setFillPaint(PdfColorSpace fillPaint)
    {
        this.fillPaint = fillPaint;
    }

    public BasicStroke getStroke()
    {
        return stroke;
    }

    public void setStroke(BasicStroke stroke)
    {
        this.stroke = stroke;
    }

    public TextState getTextState()
    {
        return textState;
    }

    public void setFont(PdfFont font)
    {
        // Reference comparison: the state is only copied when a different font object is passed;
        // the same font keeps the current TextState.
        if (font != textState.getFont())
        {
            textState = (TextState)textState.clone();
            textState.setFont(font);
        }
    }

    public void setCharSpacing(double charSpacing)
    {
        // Doubles are compared with !=, so setting the same value again keeps the TextState object
        // unchanged.
        if (charSpacing != textState.getCharSpacing())
        {
            textState = (TextState)textState.clone();
            textState.setCharSpacing(charSpacing);
        }
    }

    public void setWordSpacing(double wordSpacing)
    {
        if (wordSpacing != textState.getWordSpacing())
        {
            textState = (TextState)textState.clone();
            textState.setWordSpacing(wordSpacing);
        }
    }

    public void setHorizontalScale(double hScale)
    {
        if (hScale != textState.getHorizontalScale())
        {
            textState = (TextState)textState.clone();
            textState.setHorizontalScale(hScale);
        }
    }

    public void setLeading(double leading)
    {
        if (leading != textState.getLeading())
        {
            textState = (TextState)textState.clone();
            textState.setLeading(leading);
        }
    }

    public void setRenderMode(int mode)
    {
        if (mode != textState.getRenderMode())
        {
            textState = (TextState)textState.clone();
            textState.setRenderMode(mode);
        }
    }

    public void setRise(double rise)
    {
        if (rise != textState.getRise())
        {
            textState = (TextState)textState.clone();
            textState.setRise(rise);
        }
    }

    public void setTextMatrix(AffineTransform tm)
    {
        // equals compares the six matrix values, and a null tm throws NullPointerException here;
        // the passed matrix is stored without copying, so later changes to tm show in this state.
        if (!tm.equals(textState.getTextMatrix()))
        {
            textState = (TextState)textState.clone();
            textState.setTextMatrix(tm);
        }
    }

    public GeneralPath getPath()
    {
        return path;
    }

    public void setPath(GeneralPath path)
    {
        this.path = path;
    }

    public String getClipRule()
    {
        return clipRule;
    }

    public void setClipRule(String clipRule)
    {
        this.clipRule = clipRule;
    }
}
