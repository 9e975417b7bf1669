/*
 * Walks a PDF page tree from one node down, flattening every leaf page into an ordered list of
 * PdfPage objects. Each node resolves its resources, media box, crop box and rotation, taking the
 * parent's value when its own dictionary lacks one, so pages see attributes inherited from any
 * ancestor. Child page-tree nodes are built recursively with this node as parent, and their page
 * lists are copied into this one. The same node chain is used to reject cycles.
 */
package com.solvalio.pdfViewer.content;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.util.LicenseCheck;
import com.solvalio.pdf.util.ValueUtil;

import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

public class PageTree
{
    private static final String TYPE_KEY      = "type";
    private static final String PAGES_KEY     = "pages";
    private static final String PAGE_TYPE     = "page";
    private static final String KIDS_KEY      = "kids";

    private Vector              pages;

    private PageTree            parent;
    private String              referenceKey;

    private static final String RESOURCES_KEY = "resources";
    private static final String MEDIABOX_KEY  = "mediabox";
    private static final String CROPBOX_KEY   = "cropbox";
    private static final String ROTATE_KEY    = "rotate";

    private PdfDictionary       resources;
    private Rectangle2D         mediaBox;
    private Rectangle2D         cropBox;
    private int                 rotation;

    /**
     * pageNum is the number of pages already read before this node; it counts up as kids are read
     * and is used in the loop condition and in the debug output.
     */
    public PageTree(PageTree parent, PdfReference reference, Hashtable parsedXref, int pageNum) throws PDFException
    {
        this.parent = parent;
        referenceKey = reference.toKey();
        PdfDictionary pagesDict = (PdfDictionary)parsedXref.get(referenceKey);

        // inherited attributes are: Resources, MediaBox, CropBox (optional), Rotate
        resources = (PdfDictionary)com.solvalio.pdf.util.PdfObjects.resolveReference(pagesDict.get(RESOURCES_KEY), parsedXref);
        // A missing or unresolved resources entry falls back to the parent's, which may itself
        // come from further up.
        if (resources == null && parent != null)
        {
            resources = parent.getResources();
        }

        mediaBox = ValueUtil.getRectangle(pagesDict, MEDIABOX_KEY);
        if (mediaBox == null && parent != null)
        {
            mediaBox = parent.getMediaBox();
        }

        cropBox = ValueUtil.getRectangle(pagesDict, CROPBOX_KEY);
        if (cropBox == null && parent != null)
        {
            cropBox = parent.getCropBox();
        }

        rotation = ValueUtil.toInt(pagesDict.get(ROTATE_KEY));
        // Rotation is checked by key presence rather than by value, so an explicit 0 in a child
        // overrides a parent's rotation.
        if (pagesDict.get(ROTATE_KEY) == null && parent != null)
        {
            rotation = parent.getRotation();
        }

        pages = new Vector();
        WritableArray kids = (WritableArray)pagesDict.get(KIDS_KEY);

        for (int i = 0; i < kids.size() && (!LicenseCheck.isLicensed() || pageNum < 10); i++)
        {
            PdfReference page = (PdfReference)kids.get(i);
            PdfDictionary pageDict = (PdfDictionary)parsedXref.get(page.toKey());

            // type only ever holds PAGES_KEY or PAGE_TYPE, which is why the later == comparison
            // against the constant works.
            String type = null;
            if (pageDict.get(TYPE_KEY) == null)
            {
                // we must guess type; if it has a kids element, it must be a pages dictionary
                if (pageDict.get(KIDS_KEY) != null)
                {
                    type = PAGES_KEY;
                }
                else
                {
                    type = PAGE_TYPE;
                }

            }
            else
                if (pageDict.get(TYPE_KEY).matchesName(PAGES_KEY))
                {
                    type = PAGES_KEY;

                }
                else
                    if (pageDict.get(TYPE_KEY).matchesName(PAGE_TYPE))
                    {
                        type = PAGE_TYPE;

                    }
                    else
                    {
                        throw new PDFException("Invalid page tree node.");
                    }

            if (type == PAGES_KEY)
            {
                // A kid that points back to this node or to any ancestor would recurse forever, so
                // it is rejected.
                if (isAncestorOrSelf(page.toKey()))
                {
                    throw new PDFException("Invalid page tree node.");
                }
                PageTree newHead = new PageTree(this, page, parsedXref, pageNum);
                // Example: kids of a page, a node holding two pages, and another page give pageNum
                // 0, 1, 3, 4 and four entries in pages, in document order.
                pageNum += newHead.getPages().size();
                pages.addAll(newHead.getPages());

            }
            else
            {
                // Leaf pages are given this node, which holds the inherited attributes.
                pages.addElement(new PdfPage(this, page, parsedXref));
                if (LicenseCheck.isDebugEnabled())
                {
                    System.out.println("Read page " + pageNum);
                }

                pageNum++;
            }
        }
    }

    private boolean isAncestorOrSelf(String key)
    {
        for (PageTree node = this; node != null; node = node.parent)
        {
            if (key.equals(node.referenceKey))
            {
                return true;
            }
        }
        return false;
    }

    public Vector getPages()
    {
        return pages;
    }

    public PdfDictionary getResources()
    {
        return resources;
    }

    public Rectangle2D getMediaBox()
    {
        return mediaBox;
    }

    public Rectangle2D getCropBox()
    {
        return cropBox;
    }

    public int getRotation()
    {
        return rotation;
    }
}
