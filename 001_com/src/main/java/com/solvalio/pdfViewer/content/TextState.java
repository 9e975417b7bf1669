/*
 * Holds the text parameters of one graphics state: font, character and word spacing, horizontal
 * scale, leading, text matrix, render mode and rise. clone copies every value and gives the copy
 * its own text matrix, while the font object is shared. GraphicsState's setters clone a TextState
 * before changing it.
 */
package com.solvalio.pdfViewer.content;

import com.solvalio.pdfViewer.font.PdfFontFactory;
import com.solvalio.pdfViewer.font.PdfFont;

import java.awt.geom.AffineTransform;

public class TextState implements Cloneable
{
    private PdfFont        font;
    private double         charSpacing     = 0;
    private double         wordSpacing     = 0;
    /**
     * 1.0 is the unscaled default; the other spacing values start at zero.
     */
    private double         horizontalScale = 1.0;
    private double         leading         = 0;
    private AffineTransform textMatrix;
    private int             renderMode      = 0;
    private double          rise            = 0;

    public TextState()
    {
        // Every new TextState, including each clone before its fields are overwritten, asks
        // PdfFontFactory for the default font and creates an identity matrix.
        font = PdfFontFactory.getDefaultFont();
        textMatrix = new AffineTransform();
    }

    public Object clone()
    {
        TextState ts = new TextState();

        ts.font = font;
        ts.charSpacing = charSpacing;
        ts.wordSpacing = wordSpacing;
        ts.horizontalScale = horizontalScale;
        ts.leading = leading;
        ts.textMatrix = new AffineTransform(textMatrix);
        ts.renderMode = renderMode;
        ts.rise = rise;
        
        return ts;
    }

    public PdfFont getFont()
    {
        return font;
    }

    public double getCharSpacing()
    {
        return charSpacing;
    }

    public void setCharSpacing(double charSpacing)
    {
        this.charSpacing = charSpacing;
    }

    public double getLeading()
    {
        return leading;
    }

    public void setLeading(double leading)
    {
        this.leading = leading;
    }

    public double getHorizontalScale()
    {
        return horizontalScale;
    }

    public void setHorizontalScale(double horizontalScale)
    {
        this.horizontalScale = horizontalScale;
    }

    public double getWordSpacing()
    {
        return wordSpacing;
    }

    public void setWordSpacing(double wordSpacing)
    {
        this.wordSpacing = wordSpacing;
    }

    public void setFont(PdfFont font)
    {
        this.font = font;
    }

    public AffineTransform getTextMatrix()
    {
        return textMatrix;
    }

    public void setTextMatrix(AffineTransform textMatrix)
    {
        // The matrix is stored as passed, so the caller's later changes to it show here; only
        // clone makes a separate copy.
        this.textMatrix = textMatrix;
    }

    public int getRenderMode()
    {
        return renderMode;
    }

    public void setRenderMode(int renderMode)
    {
        this.renderMode = renderMode;
    }

    public double getRise()
    {
        return rise;
    }

    public void setRise(double rise)
    {
        this.rise = rise;
    }
}
