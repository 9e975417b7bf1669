package com.solvalio.pdfViewer.content;

import com.solvalio.pdf.IPasswordHandler;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.filter.SecurityHandler;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.util.PdfObjects;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TrailerReader
{
    public static final String ROOT_KEY    = "root"; // reference
    public static final String SIZE_KEY    = "size"; // int
    public static final String ID_KEY      = "id"; // array
    public static final String ENCRYPT_KEY = "encrypt"; // references

    /**
     * Reads the trailer stored under "Trailer" in the parsed table and handles the Encrypt entry.
     * It then appends every page from the catalog's page tree to doc in tree order.
     */
    public static void loadPages(PdfDocument doc, Hashtable parsedXref, IPasswordHandler passwordHandler) throws PDFException
    {
        PdfDictionary trailer = (PdfDictionary)parsedXref.get("Trailer");
        char[] id = null;
        if (trailer.get(ID_KEY) != null)
        {
            WritableArray i = (WritableArray)trailer.get(ID_KEY);
            // Only the first element of the ID array is passed on, as chars, to the
            // SecurityHandler.
            PdfString firstElement = (PdfString)i.get(0);
            id = firstElement.getChars();
        }

        // encrypt is optional
        SecurityHandler decryptor = null;

        if (trailer.get(ENCRYPT_KEY) != null)
        {
            PdfDictionary encrypt = (PdfDictionary)PdfObjects.resolveReference(trailer.get(ENCRYPT_KEY), parsedXref);
            decryptor = new SecurityHandler(encrypt, passwordHandler, id);

            // Now we loop through the Xref table and decrypt any streams we find
            Enumeration e = parsedXref.elements();

            // Every stream object in the table is handed to the SecurityHandler before the
            // catalog and page tree are built from the same table.
            while (e.hasMoreElements())
            {
                PdfObject o = (PdfObject)e.nextElement();

                if (o instanceof WritableStream)
                {
                    WritableStream s = (WritableStream)o;
                    s.encrypt(decryptor);
                }
            }
        }

        PdfReference root = (PdfReference)trailer.get(ROOT_KEY);
        DocumentCatalog documentCatalog = new DocumentCatalog(root, parsedXref);
        PageTree tree = documentCatalog.getPageTree();
        Vector pages = tree.getPages();

        for (int i = 0; i < pages.size(); i++)
        {
            doc.addPage((PdfPage)pages.get(i));
        }
    }
}
