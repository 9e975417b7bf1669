/*
 * Opens a PDF from a URL, an input stream or a file name and parses its cross-reference table into
 * a map of objects. TrailerReader then adds the pages in order through addPage. Every open method
 * goes through parse, which first clears the image loader, font factory and form cache, so data
 * from a previously opened document is not reused. The document then serves pages by index and
 * prints them through an inner Printable that calls printPage for each index the print job asks
 * for.
 */
package com.solvalio.pdfViewer.content;

import com.solvalio.pdf.IPasswordHandler;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.dom.IPDFDocument;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdf.form.AcroForm;
import com.solvalio.pdf.source.PDFSource;
import com.solvalio.pdf.util.LicenseCheck;
import com.solvalio.pdf.util.XrefParser;
import com.solvalio.pdfViewer.font.PdfFontFactory;
import com.solvalio.pdfProcess.DocumentInfo;
import com.solvalio.pdfProcess.PDFPermissions;
import com.solvalio.pdfViewer.image.ImageLoader;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class PdfDocument implements IPDFDocument
{
    private Vector              pages              = new Vector();

    private Printable           printable          = new Printable()
                                                   {
                                                       // The print job calls this for each page index and
                                                       // stops asking once NO_SUCH_PAGE comes back.
                                                       public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
                                                               throws PrinterException
                                                       {
                                                           return printPage(graphics, pageFormat, pageIndex);
                                                       }
                                                   };

    private static PageFormat   defaultPageFormat;

    static
    {
        Paper paper = new Paper();
        // 612 by 792 points is 8.5 by 11 inches at 72 points per inch, with the whole sheet
        // printable and no margins.
        paper.setSize(612, 792);
        paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());

        defaultPageFormat = new PageFormat();
        defaultPageFormat.setPaper(paper);
    }

    private PdfDocument()
    {
    }

    public static PdfDocument open(URL url, IPasswordHandler passwordHandler) throws PDFException
    {
        try
        {
            BufferedInputStream in = new BufferedInputStream(url.openStream());
            try
            {
                return parse(in, passwordHandler);
            }
            finally
            {
                // The stream opened here is closed here after parsing, even if parse throws.
                in.close();
            }
        }
        catch (IOException e)
        {
            // Failures while opening or closing the stream become a PDFException naming the URL;
            // the IOException itself is not attached.
            throw new PDFException("Error opening URL: " + url.toString());
        }
    }

    public static PdfDocument open(InputStream i, IPasswordHandler passwordHandler) throws PDFException
    {
        // Unlike the URL and file variants, this one does not close the stream; that stays with
        // the caller.
        return parse(i, passwordHandler);
    }

    public static PdfDocument open(String filename, IPasswordHandler passwordHandler) throws PDFException
    {
        try
        {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(filename));
            try
            {
                return parse(in, passwordHandler);
            }
            finally
            {
                in.close();
            }
        }
        catch (FileNotFoundException e)
        {
            throw new PDFException("File not found: " + filename);
        }
        catch (IOException e)
        {
            throw new PDFException("Error reading PDF file: " + filename);
        }
    }

    private static PdfDocument parse(InputStream in, IPasswordHandler passwordHandler) throws PDFException
    {
        try
        {
            ImageLoader.getInstance().clearCache();
            PdfFontFactory.getInstance().reset();
            FormCache.getInstance().clear();

            XrefParser parser = new XrefParser();
            // The start time is only used for the debug timing message.
            long start = System.currentTimeMillis();
            Hashtable parsedXref = parser.parse(in);
            PdfDocument doc = new PdfDocument();
            // TrailerReader handles decryption and the page tree, then fills doc through addPage.
            TrailerReader.loadPages(doc, parsedXref, passwordHandler);
            if (LicenseCheck.isDebugEnabled())
            {
                System.out.println("Time: " + (System.currentTimeMillis() - start) + "ms");
            }
            return doc;
        }
        catch (IOException e)
        {
            throw new PDFException("Error reading PDF document.");
        }
    }

    public void addPage(PdfPage page)
    {
        pages.add(page);
    }

    public static PageFormat getDefaultPageFormat()
    {
        // A clone is returned so callers can change their page format without altering the shared
        // default.
        return (PageFormat)defaultPageFormat.clone();
    }

    public PdfPage getPage(int pageNum)
    {
        // An index outside 0 to getPageCount() - 1 throws ArrayIndexOutOfBoundsException from the
        // Vector.
        return (PdfPage)pages.get(pageNum);
    }

    public int getPageCount()
    {
        return pages.size();
    }

    public IPDFPage getIPage(int pageNum)
    {
        return getPage(pageNum);
    }

    /**
     * The viewer reads a document without keeping its source, form, attachments, information or
     * scripts, and shows it with every permission.
     */
    public PDFSource getPDFSource()
    {
        return null;
    }

    public AcroForm getAcroForm()
    {
        return null;
    }

    public Vector getEmbeddedFiles()
    {
        return new Vector();
    }

    public DocumentInfo getDocumentInfo()
    {
        return null;
    }

    public PDFPermissions getPDFPermissions()
    {
        return new PDFPermissions(false, 0);
    }

    public boolean containsJavaScript()
    {
        return false;
    }

    public void print() throws PrinterException
    {
        print(null);
    }

    public void print(PrinterJob pj) throws PrinterException
    {
        // With no job given, the system default job is used and the print dialog is shown;
        // cancelling it returns without printing.
        if (pj == null)
        {
            pj = PrinterJob.getPrinterJob();
            if (!pj.printDialog())
            {
                return;
            }
        }

        pj.setPrintable(printable);
        pj.print();
    }

    private int printPage(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
    {
        // Any index at or past getPageCount() reports NO_SUCH_PAGE, which ends the job.
        if (pageIndex < getPageCount())
        {
            PdfPage page = getPage(pageIndex);
            // The clip is limited to the page format's full width and height, truncated to whole
            // units, before the page paints itself.
            g.setClip(0, 0, (int)pf.getWidth(), (int)pf.getHeight());
            page.paint((Graphics2D)g);
            return Printable.PAGE_EXISTS;
        }
        return Printable.NO_SUCH_PAGE;
    }
}
