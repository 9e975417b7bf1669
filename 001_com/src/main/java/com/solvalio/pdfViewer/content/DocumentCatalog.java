/*
 * Resolves the document's root object from the parsed object table, checks that its type is
 * Catalog and builds the page tree from its pages reference, which getPageTree then returns.
 */
package com.solvalio.pdfViewer.content;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfReference;

import java.util.Hashtable;

public class DocumentCatalog
{
    private PageTree  pageTree;

    private static final String TYPE_KEY  = "type";
    private static final String PAGES_KEY = "pages";

    private static final String CATALOG_TYPE = "Catalog";

    public DocumentCatalog(PdfReference root, Hashtable parsedXref) throws PDFException
    {
        PdfDictionary rootDict = (PdfDictionary)parsedXref.get(root.toKey());
        if (!rootDict.get(TYPE_KEY).matchesName(CATALOG_TYPE))
        {
            throw new PDFException("Invalid root catalog object.");
        }

        // The page tree root gets no parent and starts counting pages at 0.
        PdfReference pages = (PdfReference)rootDict.get(PAGES_KEY);
        pageTree = new PageTree(null, pages, parsedXref, 0);
    }

    public PageTree getPageTree()
    {
        return pageTree;
    }
}
