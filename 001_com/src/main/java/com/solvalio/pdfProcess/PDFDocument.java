package com.solvalio.pdfProcess;

import com.solvalio.pdf.IPasswordHandler;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.filter.SecurityHandler;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfIndirectRef;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfNumber;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.WritableBoolean;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.util.CountingOutputStream;
import com.solvalio.pdf.util.Counter;
import com.solvalio.pdf.util.LicenseCheck;
import com.solvalio.pdf.util.PdfObjects;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdf.util.XrefParser;
import com.solvalio.pdf.util.XrefTable;
import com.solvalio.pdfProcess.pageInfo.FontNames;
import com.solvalio.pdfProcess.pageInfo.PageDefaults;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;

/**
 * <p>A PDFDocument is used to load an existing document or create a blank
 * 	document from scratch.  A document may then be saved back out
 * 	to a file, or printed.  There is a simple interface for manipulating the document's
 * 	pages.
 * </p>
 * <p>
 * See the PDFPage class for more information on manipulating individual pages and creating
 * 	content for pages.
 * </p>
 * <p>
 * The PDFDocument class also defines a static method for setting a license key.
 * </p>
 */
public class PDFDocument {
	private static final String VERSION = "jPDFProcess v1.11";
	private static final String DEMO_VERSION = "jPDFProcess v1.11 - Demo Version";
	
	private Vector pages = new Vector ();
	private Hashtable objects = new Hashtable ();
	private PdfDictionary trailer;
	/** The catalog read, or a new one; its entries below are written with the document. */
	private PdfDictionary catalog = new PdfDictionary ();
	private static final String[] CATALOG_KEYS = { "AcroForm", "Names", "AA" };
	private SecurityHandler encryption;
	private PdfReference defaultFontRef;
	private Counter xref;
	private Hashtable imageCache;
	private Hashtable fontCache;
	
	private static final int PROCSET_OBJECT = 1;
	private static final int CATALOG_OBJECT = 2;
	private static final int PAGES_OBJECT = 3;

	private static final String ENCRYPT_KEY = "encrypt";
	private static final String ID_KEY = "id";
	private static final String ROOT_KEY = "root";
	private static final String PAGES_KEY = "pages";
	private static final String RESOURCES_KEY = "resources";
	private static final String MEDIABOX_KEY = "mediabox";
	private static final String CROPBOX_KEY = "cropbox";
	private static final String ROTATE_KEY = "rotate";
	private static final String TYPE_KEY = "type";
	
	private static final String PAGES_TYPE = "pages";
	private static final String PAGE_TYPE = "page";
	private static final String KIDS_KEY = "kids";
	
	private PdfDictionary helveticaFont;
	
	private Printable printable = new Printable () {
		public int print (Graphics graphics, PageFormat format, int pageIndex) throws PrinterException {
			return printPage (graphics, format, pageIndex);
		}
	};
	
	/**
		Contains a letter size PageFormat (8.5 x 11 in).
	*/
	private static PageFormat defaultPageFormat;
	
	static {
		Paper p = new Paper();
		// 612 x 792 points is 8.5 x 11 inches at 72 points per inch. The imageable area covers the
		// whole sheet with no margins.
		p.setSize(612, 792);
		p.setImageableArea(0, 0, p.getWidth(), p.getHeight());
		defaultPageFormat = new PageFormat();
		defaultPageFormat.setPaper(p);
	}
	
	/**
	 * Static method to load an existing document.
	 * Returns an open document if successful.
	 * @param input The input stream from which to read the document.
	 * @param handler A password handler for handling the case where the document
	 * 	to load is password encrypted.
	 * @return An initialized PDFDocument object to represent the loaded document.
	 * @throws IOException
	 * @throws PDFException
	 */	
	private static PDFDocument openDocument (InputStream input, IPasswordHandler handler) throws IOException, PDFException {
		PDFDocument doc = new PDFDocument ();
		doc.parseDocument (input, handler);

		return doc;
	}
	
	
	public static PDFDocument loadDocument (InputStream input, IPasswordHandler handler) throws IOException, PDFException {
		return openDocument (input, handler);
	}
	
	public static PDFDocument createBlankDocument () {
		return new PDFDocument ();
	}
	
	/**
	 * Static method to load an existing document.
	 * Returns an open document if successful.
	 * @param path The path to the file that contains the document to open.
	 * @param handler A password handler for handling the case where the document
	 * 	to load is password encrypted.
	 * @return An initialized PDFDocument object to represent the loaded document.
	 * @throws IOException
	 * @throws PDFException
	 */
	public static PDFDocument loadDocument (String path, IPasswordHandler handler) throws IOException, PDFException {
		BufferedInputStream bufin = new BufferedInputStream (new FileInputStream (path));
		try {
			return openDocument (bufin, handler);
		} finally {
			bufin.close ();
		}
	}

	/**
	 * Static method to load an existing document.
	 * Returns an open document if successful.
	 * @param url The URL of the file that contains the document to open.
	 * @param handler A password handler for handling the case where the document
	 * 	to load is password encrypted.
	 * @return An initialized PDFDocument object to represent the loaded document.
	 * @throws PDFException
	 */
	public static PDFDocument loadDocument (URL url, IPasswordHandler handler) throws PDFException {
		try {
			BufferedInputStream bufin = new BufferedInputStream (url.openStream ());
			try {
				return openDocument (bufin, handler);
			} finally {
				bufin.close ();
			}
		} catch (IOException ioex) {
			// The URL text goes into the message; the original IOException is not attached.
			throw new PDFException ("Error opening URL: " + url.toString ());
		}
	}

	protected PDFDocument () {
		imageCache = new Hashtable ();
		fontCache = new Hashtable ();
		xref = new Counter (4);
		trailer = new PdfDictionary ();
		// Placeholder only; writeTrailer replaces Size on every save.
		trailer.put ("Size", new PdfNumber (0));

		helveticaFont = new PdfDictionary ();
		helveticaFont.put ("Type", new PdfName ("Font"));
		helveticaFont.put ("Subtype", new PdfName ("Type1"));
		helveticaFont.put ("Name", new PdfName ("Helvetica-Bold"));
		helveticaFont.put ("BaseFont", new PdfName ("Helvetica-Bold"));
		helveticaFont.put ("Encoding", new PdfName ("WinAnsiEncoding"));

		// Helvetica gets an object number only when LicenseCheck.isLicensed() is true. Otherwise
		// defaultFontRef stays null and is passed to pages as null.
		if (LicenseCheck.isLicensed ()) {
			int num = xref.nextNumber ();
			putObject (num, helveticaFont);
			defaultFontRef = new PdfReference (num, 0);
		}
	}

	protected void setObjects (Hashtable objects) {
		this.objects = objects;
	}

	protected Hashtable getObjects () {
		return objects;
	}

	/**
	 * Appends the pages of the given document to the end of the existing
	 * 	document.
	 * @param doc The document to append.
	 */
	public void appendDocument (PDFDocument doc) {
		// The count is taken once, so a document appended to itself repeats its pages once.
		int count = doc.getPageCount ();
		for (int i = 0; i < count; i++) {
			appendPage (doc.getPage (i));
		}
	}


	/**
	 * Adds a page to the end of the existing document.
	 * @param page The page to add.
	 */
	public void appendPage (PDFPage page) {
		pages.add (page);
	}

	/**
	 * Inserts a page at the given position in the existing document.  The
	 * 	position specifies the index into the page array and must be in the
	 * 	range from 0 to the page count or the page will be appended at the end
	 * 	(if the position is greater than the page count) or inserted at the
	 * 	beginning of the array (if the position is negative).
	 * @param page The page to insert.
	 * @param index The position at which to insert the page.
	 */
	public void insertPage (PDFPage page, int index) {
		// Out-of-range indexes are clamped: negative inserts at the front, past the end appends.
		if (index < 0) index = 0;
		if (index > pages.size ()) index = pages.size ();
		pages.add (index, page);
	}

	/**
	 * Deletes the page at the given index.  The index refers to the page array,
	 * 	starting at index 0.  Trying to delete a page not in the range
	 * 	0 to the page count will cause no change to the document.
	 * @param index The position of the page to delete.
	 */
	public void deletePage (int index) {
		// Indexes outside 0 to size-1 are ignored without an error.
		if (index >= 0 && index < pages.size ()) {
			pages.remove (index);
		}
	}

	/**
	 * Prints the document.  Attempts to create a new print job,
	 * 	constructs a Graphics object for each page, and then
	 * 	sends each page to the printer.
	 * @see java.awt.print.PrinterJob
	 * @throws PrinterException
	 */
	public void print () throws PrinterException {
		print (null);
	}

	/**
	 * Prints the document.  Sends the job to the given PrinterJob.
	 * @param job To print the document to.
	 * @see java.awt.print.PrinterJob
	 * @throws PrinterException
	 */
	public void print (PrinterJob job) throws PrinterException {
		// With no job given, the print dialog is shown, and cancelling it returns without
		// printing.
		if (job == null) {
			job = PrinterJob.getPrinterJob ();
			boolean ok = job.printDialog ();
			if (!ok) return;
		}

		job.setPrintable (printable);
		job.print ();
	}

	/**
		Prints the page specified by pageIndex, clipped to the size of
		the page format.  In evaluation mode only the first 10 pages are printed.
	*/
	private int printPage (Graphics graphics, PageFormat format, int pageIndex) throws PrinterException {
		int printCount = getPageCount ();

		// The same 10-page cap applies as when saving. Pages past the cap report NO_SUCH_PAGE,
		// which ends the job.
		if (LicenseCheck.isLicensed ()) {
			printCount = Math.min (10, printCount);
		}

		if (pageIndex >= printCount) {
			return Printable.NO_SUCH_PAGE;
		}
		PDFPage page = getPage (pageIndex);

		// Drawing is clipped to the format size so content beyond the page does not spill onto the
		// paper.
		graphics.setClip (0, 0, (int) format.getWidth (), (int) format.getHeight ());

		try {
			page.print ((Graphics2D) graphics);
		} catch (PDFException pdfex) {
			// Only the message is carried over to the PrinterException.
			throw new PrinterException (pdfex.getMessage ());
		}

		return Printable.PAGE_EXISTS;
	}

	/**
		Creates a copy of the default letter size PageFormat.
	*/
	private static PageFormat createPageFormat () {
		// A clone is returned so callers cannot change the shared static format.
		return (PageFormat) defaultPageFormat.clone();
	}
	

	public PDFPage appendNewPage (double width, double height) throws PDFException {
		PDFPage page = createPage (width, height);
		appendPage (page);
		return page;
	}


	public PDFPage insertNewPage (double width, double height, int pageIndex) throws PDFException {
		PDFPage page = createPage (width, height);
		insertPage (page, pageIndex);
		return page;
	}

	/**
	 * Creates a blank page for this document; a subclass creates pages of its own class.
	 */
	protected PDFPage createPage (double width, double height) throws PDFException {
		return new PDFPage (this, width, height, objects, defaultFontRef);
	}

	/**
	 * Creates the page of a loaded page dictionary; a subclass creates pages of its own class.
	 */
	protected PDFPage createPage (PdfDictionary pageDict, PageDefaults defaults) throws PDFException {
		return new PDFPage (this, pageDict, defaults, objects, defaultFontRef);
	}

	/**
	 * The font of the demo watermark, or null outside demo mode.
	 */
	protected PdfReference getDefaultFontRef () {
		return defaultFontRef;
	}

	/**
	 * Retrieves the page at the given page index.
	 * @param index The index of the page to retrieve.
	 * @return The page at the given page index.
	 */
	public PDFPage getPage (int index) {
		return (PDFPage) pages.get (index);
	}


	/**
	 * Returns the number of pages in the document.
	 * @return The number of pages in the document.
	 */
	public int getPageCount () {
		return pages.size ();
	}

	/**
	 * Writes the PDF file to the file specified.
	 * @param filename The filename that will be the descriptor for the PDF filename.
	 * @throws IOException
	 * @throws PDFException
	 */
	public void saveDocument (String filename) throws IOException, PDFException {
		CountingOutputStream out = new CountingOutputStream (new FileOutputStream (filename));
		try {
			writeDocument (out, false);
		} finally {
			out.close ();
		}
	}

	/**
	 * Writes the PDF file to the specified OutputStream.
	 * @param output The OutputStream to which the document data is written.
	 * @throws IOException
	 * @throws PDFException
	 */
	public void saveDocument (OutputStream output) throws IOException, PDFException {
		CountingOutputStream out = new CountingOutputStream (output);
		writeDocument (out, false);
		out.flush ();
	}

	/**
	 * Writes the PDF data to the CountingOutputStream.
	 * @param out The CountingOutputStream to which the document data is written.
	 * @param justPages Passed on to the header and page writers.
	 * @throws IOException
	 * @throws PDFException
	 */
	protected void writeDocument (CountingOutputStream out, boolean justPages) 
	throws IOException, PDFException {
		// Reset every object number before writing so this save numbers objects from scratch. The
		// Helvetica dictionary is reset by itself because it sits in the objects map only when the
		// constructor or parseDocument registered it.
		helveticaFont.setObjectNumber (-1);

		XrefTable xref = new XrefTable ();
		// Numbering starts from 4 because objects 1 to 3 are written as fixed text by writeHeader
		// and writePages. This local XrefTable hides the Counter field of the same name, which
		// keeps handing out ids for new objects.
		Counter nums = new Counter (4);

		HashSet docs = new HashSet ();

		// Collect the documents the pages come from.
		for (int i = 0; i < pages.size (); i++) {
			PDFPage page = (PDFPage) pages.get (i);
			PDFDocument doc = page.getDocument ();

			docs.add (doc);
		}

		// Reset the object numbers of all objects in those documents.
		Iterator it = docs.iterator ();
		while (it.hasNext ()) {
			PDFDocument doc = (PDFDocument) it.next ();
			doc.resetObjects ();
		}

		// The order is fixed. Object 1 comes first, and the Pages node (3) needs the Kids list that
		// exists only after every page is written. The catalog (2) follows, as the objects of its
		// entries may be on the pages. The trailer must come last, after all xref entries are
		// recorded.
		writeHeader (out, xref, justPages);
		writePages (out, nums, xref, justPages);
		writeCatalog (out, nums, xref);
		writeTrailer (out, nums, xref);
	}

	private void resetObjects () {
		Enumeration objs = objects.elements ();
		while (objs.hasMoreElements ()) {
			PdfObject obj = (PdfObject) objs.nextElement (); 
			obj.setObjectNumber (-1);
		}
	}



	/**
	 * Writes the header information used for the PDF file.
	 * @param out The CountingOutputStream to write to.
	 * @param xref The XRefEntries used to store pointers to objects within the PDF.
	 * @param justPages Not used.
	 * @throws IOException
	 */
	private void writeHeader (CountingOutputStream out, XrefTable xref, boolean justPages) 
		throws IOException {

		out.writeString ("%PDF-1.4\n");
		xref.addEntry (PROCSET_OBJECT, out.getBytesWritten ());
		out.writeString ("1 0 obj\n[/PDF /Text /ImageB /ImageC /ImageI]\nendobj\n");
	}

	/**
	 * Writes the catalog: the page tree, and the form, name trees and actions of the catalog read.
	 */
	private void writeCatalog (CountingOutputStream out, Counter nums, XrefTable xref)
		throws IOException, PDFException {
		PdfDictionary root = new PdfDictionary ();
		root.put ("Type", new PdfName ("Catalog"));
		root.put ("Pages", new PdfIndirectRef (PAGES_OBJECT, 0));
		for (int i = 0; i < CATALOG_KEYS.length; i++) {
			if (catalog.get (CATALOG_KEYS[i]) != null) {
				root.put (CATALOG_KEYS[i], catalog.get (CATALOG_KEYS[i]));
			}
		}
		root.setObjectNumber (CATALOG_OBJECT);
		root.prepareWrite (out, xref, nums, encryption, objects);
		xref.addEntry (CATALOG_OBJECT, out.getBytesWritten ());
		out.writeString ("2 0 obj\n");
		if (encryption != null) encryption.setObject (root);
		root.write (out, encryption, objects);
		out.writeString ("\nendobj\n");
	}

	/** The document's catalog; the editor keeps its form, name trees and actions there. */
	protected PdfDictionary getCatalog () {
		return catalog;
	}
	
	/**
	 * Writes the page information for each PDFPage in the PDF document.
	 * @param out The CountingOutputStream to write to.
	 * @param nums Used for obtaining unique object id numbers.
	 * @param xref The XRefEntries used to store pointers to objects within the PDF.
	 * @param justPages Not used.
	 * @throws IOException
	 * @throws PDFException
	 */
	private void writePages (CountingOutputStream out, Counter nums, XrefTable xref, boolean justPages) 
		throws IOException, PDFException {
		// Write out the pages
		Vector kidsLines = new Vector ();
		PdfIndirectRef parentRef = new PdfIndirectRef (PAGES_OBJECT, 0);
		PdfIndirectRef procsetRef = new PdfIndirectRef (PROCSET_OBJECT, 0);

		int pageCount = pages.size ();

		// When LicenseCheck.isLicensed() is true, only the first 10 pages are written. getVersion
		// reports the demo string in that same case, and the public isLicensed returns its
		// inverse.
		if (LicenseCheck.isLicensed ()) {
			pageCount = Math.min (10, pageCount);
		}

		for (int i = 0; i < pageCount; i++) {
			((PDFPage) pages.elementAt (i)).prepareWrite (parentRef, procsetRef);
		}

		for (int i = 0; i < pageCount; i++) {
			PDFPage page = (PDFPage) pages.elementAt (i);

			page.writeToStream (out, nums, xref, encryption);
			// The value from getEndOffset() is written as the object number of each Kids
			// reference.
			kidsLines.addElement (new String (page.getEndOffset () + " 0 R\n"));
		}

		// The Pages node is written after its kids, so its offset is recorded only now. The
		// catalog already points to it as 3 0 R.
		xref.addEntry (PAGES_OBJECT, out.getBytesWritten ());
		out.writeString ("3 0 obj\n<<\n/Type /Pages\n/Kids [\n");
		for (int i = 0; i < kidsLines.size (); i++)
			out.writeString ((String) kidsLines.elementAt (i));
		out.writeString ("]\n/Count " + kidsLines.size () + "\n>>\nendobj\n");
	}

	/**
	 * Writes the trailer information to the PDF document.
	 * @param out The CountingOutputStream to write to.
	 * @param nums Used for obtaining unique object id numbers.
	 * @param xref The XRefEntries used to store pointers to objects within the PDF.
	 * @throws IOException
	 * @throws PDFException
	 */
	private void writeTrailer (CountingOutputStream out, Counter nums, XrefTable xref) 
		throws IOException, PDFException {

		// Write the trailer
		trailer.put ("Root", new PdfIndirectRef (CATALOG_OBJECT, 0));
		// Any prev entry is dropped because the file is written whole, with a single xref section.
		trailer.remove ("prev");
		trailer.prepareWrite (out, xref, nums, encryption, objects);

		// startxref must hold the offset where the xref table begins, so it is read before
		// writeTo.
		long trailerLoc = out.getBytesWritten ();
		xref.writeTo (out);
		// Size is set after the xref table is written, from its entry count. The extra one covers
		// object 0, which PDF's Size includes.
		trailer.put ("Size", new PdfNumber (xref.getCount () + 1));
		out.writeString ("trailer\n");
		// the trailer's strings (the ID) are not encrypted
		trailer.write (out, null, objects);
		
		out.writeString ("\nstartxref\n" + trailerLoc + "\n");
		out.writeString ("%%EOF\n");
	}

	/**
	 * Sets the trailer dictionary for this PDFDocument
	 * @param trailer A PdfDictionary representing the trailer
	 * 	information for this PDF document.
	 */
	protected void setTrailer (PdfDictionary trailer) {
		this.trailer = trailer;
	}

	protected PdfDictionary getTrailer () {
		return trailer;
	}

	protected void setEncryption (SecurityHandler encryption) {
		this.encryption = encryption;
	}

	/**
	 * <p>Loads this document with the contents of the given stream.  If the data
	 * 	cannot be read or is not a valid PDF file then this throws
	 * 	a PDFException.</p>
	 */
	protected void parseDocument (InputStream input, IPasswordHandler handler) 
		throws IOException, PDFException {

		XrefParser pdfParser = new XrefParser ();

		System.currentTimeMillis ();
		objects = pdfParser.parse (input);

		// New objects are numbered after the highest parsed number, so images and fonts added
		// later cannot overwrite objects loaded from the file.
		xref.setValue (pdfParser.getMaxObjectNumber () + 1);

		if (LicenseCheck.isLicensed ()) {
			int num = xref.nextNumber ();
			
			putObject (num, helveticaFont);
			defaultFontRef = new PdfReference (num, 0);
		}

		trailer = (PdfDictionary) objects.get ("Trailer");

		// fileKey stays null when the trailer has no ID; otherwise it is the first ID string,
		// handed to the encryption handler.
		char[] fileKey = null;
		if (trailer.get (ID_KEY) != null) {
			fileKey = ((PdfString) ((WritableArray) trailer.get (ID_KEY)). get (0)).getChars ();
		}
	
		encryption = null;
		if (trailer.get (ENCRYPT_KEY) != null) {   // This file is encrypted!
			PdfDictionary encryptDict = (PdfDictionary) PdfObjects.resolveReference
				(trailer.get (ENCRYPT_KEY), objects);
			
			encryption = new SecurityHandler (encryptDict, handler, fileKey);
	
			// Every stream and string is passed to the handler before the page tree is read, so
			// pages are built from plain objects after that step. The same handler is kept and used
			// again when writing.
			Enumeration encrListElem = objects.keys ();
			while (encrListElem.hasMoreElements ()) {
				String key = (String) encrListElem.nextElement ();
				PdfObject obj = (PdfObject) objects.get (key);
				if (obj instanceof WritableStream) {
					((WritableStream) obj).encrypt (encryption);
				}
				// the trailer's strings (the ID) are not encrypted
				if (obj != trailer) {
					String[] numGen = key.split (":");
					encryption.decryptStrings (obj, Integer.parseInt (numGen[0]), Integer.parseInt (numGen[1]));
				}
			}
		}
		PdfObject obj = trailer.get (ROOT_KEY);
		catalog = (PdfDictionary) PdfObjects.resolveReference (obj, objects);
		obj = catalog.get (PAGES_KEY);
		PdfDictionary rootPage = (PdfDictionary) PdfObjects.resolveReference (obj, objects);
		/* Get the defaults for the first page by passing null for the first page's parent. */
		loadPageTree (rootPage, null, 0 );
	}

	/**
	 * <p>Recursive method that loads the document's page tree.  It looks at the
	 * 	Kids entries of each node, recurses for page tree nodes and creates
	 * 	a page otherwise.</p>
	 */
	private void loadPageTree (PdfDictionary rootPage, 
		PageDefaults defaults, int numPagesAlreadyLoaded) throws PDFException {
		loadPageTree (rootPage, defaults, numPagesAlreadyLoaded, new HashSet ());
	}

	private void loadPageTree (PdfDictionary rootPage, 
		PageDefaults defaults, int numPagesAlreadyLoaded, HashSet visitedNodes) throws PDFException {
		
		if (rootPage == null) {
			throw new PDFException ("Missing Pages entry in file catalog.");
		}

		// Inheritable values come from this node when present and fall back to the parent's. The
		// top call passes null, so the root takes only its own values.
		PageDefaults rootDefaults = new PageDefaults ();

		/* Get page inheritable values from top-level pages object... */

		rootDefaults.resources = (PdfDictionary) PdfObjects.resolveReference (rootPage.get (RESOURCES_KEY), objects);     /* Resources */
		if (rootDefaults.resources == null && defaults != null) {
			rootDefaults.resources = defaults.resources;             /* Resources */
		}

		rootDefaults.mediaBox = ValueUtil.getRectangle (rootPage, MEDIABOX_KEY);   /* MediaBox */
		if (rootDefaults.mediaBox == null && defaults != null) {
			rootDefaults.mediaBox = defaults.mediaBox;               /* MediaBox */
		}

		rootDefaults.cropBox = ValueUtil.getRectangle (rootPage, CROPBOX_KEY);     /* CropBox */
		if (rootDefaults.cropBox == null && defaults != null) {
			rootDefaults.cropBox = defaults.cropBox;                 /* CropBox */
		}

		// The parent's value is used only when this node has no Rotate entry at all.
		rootDefaults.rotate = ValueUtil.toInt (rootPage.get (ROTATE_KEY)) ;   /* Rotate */
		if (rootPage.get (ROTATE_KEY) == null && defaults != null) {
			rootDefaults.rotate = defaults.rotate;             /* Rotate */
		}

		WritableArray kidsObj = (WritableArray) rootPage.get (KIDS_KEY);

		for (int i = 0; i < kidsObj.size (); i++) {
			// The 10-page cap applies while loading as well.
			if (LicenseCheck.isLicensed () && pages.size () >= 10) {
				break;
			}
			PdfReference pageRef = (PdfReference) kidsObj.get (i);
			PdfDictionary pageObj = (PdfDictionary) objects.get (pageRef.toKey ());

			String type = null;

			// A node without Type is treated as an intermediate node if it has Kids, and as a page
			// otherwise. Any other Type is rejected.
			if (pageObj.get (TYPE_KEY) == null) {
				if (pageObj.get (KIDS_KEY) != null) {
					type = PAGES_TYPE;
				} else {
					type = PAGE_TYPE;
				}
			}
			else if (pageObj.get (TYPE_KEY).matchesName (PAGES_TYPE)) {
				type = PAGES_TYPE;
			}
			else if (pageObj.get (TYPE_KEY).matchesName (PAGE_TYPE)) {
				type = PAGE_TYPE;
			}
			else {
				throw new PDFException ("Invalid page tree node.");
			}

			// Identity comparison works here because type is only ever assigned one of the two
			// constants.
			if (type == PAGES_TYPE) {
				// A Pages node reached a second time would recurse forever, so a repeat throws
				// instead. The root node itself is not in the set.
				if (!visitedNodes.add (pageRef.toKey ())) {
					throw new PDFException ("Invalid page tree node.");
				}
				loadPageTree (pageObj, rootDefaults, numPagesAlreadyLoaded, visitedNodes);
			}
			else {
				PdfDictionary realPageObj = (PdfDictionary) PdfObjects.
					resolveReference (pageRef, objects);
				PDFPage page = createPage (realPageObj, rootDefaults);
				appendPage (page);
				numPagesAlreadyLoaded++;
			}
		}
	}
	
	protected void putObject (int num, PdfObject obj) {
		// Keys have the form number:0:R. Generation is always 0 for objects added here.
		String id = new String (num + ":0:R");
		objects.put (id, obj);
	}
	
	/**
	 * Allows the developer to set a license key for this product.
	 * @param key The license key.
	 */
	public static void setKey (String key) {
		LicenseCheck.checkDailyKey (key);
	}

	/**
	 * Indicates whether this product is licensed.
	 * @return True indicates that this product has a valid license key, and that it is
	 * 	unlimited use.  False indicates that the product is using the package in
	 * 	"evaluation" mode.
	 */
	public static boolean isLicensed () {
		// This returns the inverse of LicenseCheck.isLicensed(), matching the cases where saving
		// and printing are capped.
		if (!LicenseCheck.isLicensed ()) {
			return true;
		}
		return false;
	}

	/**
	 * Retrieves the object reference for the given image.  If an object reference
	 * 	already exists for the given image within this document, then that one is
	 * 	returned.  Otherwise, one is created.
	 * @param img The image to obtain an object reference for.
	 * @return A reference to an indirect object referring to the given image.
	 */
	protected PdfReference getImageRef (Image img) throws PDFException {
		// The cache is keyed by Image instance, so drawing the same image again reuses both
		// streams. The reference returned points to the RGB stream.
		WritableStream st = (WritableStream) imageCache.get (img);
		if (st == null) {
			st = createImageObjects (img);
			imageCache.put (img, st);
		}

		return new PdfReference (st.getNumber (), 0);
	}

	/**
	 * Creates the image mask stream and the RGB image stream for the given image.
	 * @param img The image to create the streams for.
	 * @return The RGB image stream, which refers to the mask stream.
	 */
	private WritableStream createImageObjects (Image img) throws PDFException {
		WritableStream st;

		//- * * * * * Grab the image pixels * * * * * *
		int width = img.getWidth (null);
		int height = img.getHeight (null);

		int[] pixels = new int[width * height];
		PixelGrabber pixelReader = new PixelGrabber (img, 0, 0, width, height, pixels, 0, width);
		try {
			pixelReader.grabPixels ();
		} catch (InterruptedException iex) {
			throw new PDFException ("Error getting image");
		}

		try {
			//- * * * * * Grab the image mask pixels * * * * * *
			byte[] mask = encodeImageMask (pixels, width, height);

			//- * * * * * Save the rgb data * * * * * *
			byte[] rgbdata = encodeImageRgb (pixels, width, height);

			/* - * * * * * Create image mask stream * * * * * * */
			PdfDictionary dict = new PdfDictionary ();
			dict.put ("Type", new PdfName ("XObject"));
			dict.put ("Subtype", new PdfName ("Image"));
			dict.put ("ImageMask", new WritableBoolean (true));
			dict.put ("Width", new PdfNumber (width));
			dict.put ("Height", new PdfNumber (height));
			dict.put ("ColorSpace", new PdfName ("DeviceGray"));
			dict.put ("BitsPerComponent", new PdfNumber (1));
			dict.put ("Length", new PdfNumber (mask.length));
			// DeflaterOutputStream writes zlib data, which is what FlateDecode expects. Length is
			// the compressed size.
			dict.put ("Filter", new PdfName ("FlateDecode"));
			// The mask is created first so the RGB dictionary can reference its number. Each new
			// image uses two object numbers.
			st = new WritableStream (xref.nextNumber() , 0);
			st.copyFrom (dict);
			st.setData (mask);
			putObject (st.getNumber (), st);

			/* - * * * * * Create image rgb stream * * * * * * */
			dict = new PdfDictionary ();
			dict.put ("Type", new PdfName ("XObject"));
			dict.put ("Subtype", new PdfName ("Image"));
			// The mask reference and the number the stream is stored under both come from
			// getNumber(), so they must stay the same source.
			dict.put ("Mask", new PdfReference (st.getNumber (), 0));
			dict.put ("Width", new PdfNumber (width));
			dict.put ("Height", new PdfNumber (height));
			dict.put ("ColorSpace", new PdfName ("DeviceRGB"));
			dict.put ("BitsPerComponent", new PdfNumber (8));
			dict.put ("Length", new PdfNumber (rgbdata.length));
			dict.put ("Filter", new PdfName ("FlateDecode"));
			st = new WritableStream (xref.nextNumber (), 0);
			st.copyFrom (dict);
			st.setData (rgbdata);
			putObject (st.getNumber (), st);
		} catch (IOException ioex) {
			throw new PDFException ("Error get image pixels.");
		}

		return st;
	}

	/**
	 * Obtains a PDFDictionary reference to the given Type1 font.
	 * @param fontObj The java.awt.Font representation of this font.
	 * @return The PDFDictionary reference to the given Type1 font, or null if the
	 * 	font has no Type1 name.
	 */
	protected PdfReference getFontRef (Font fontObj) {
		// Fonts are cached per Font instance. When no Type1 name resolves, null is returned and
		// nothing is cached, so the lookup is repeated on the next call.
		PdfReference fontRef = (PdfReference) fontCache.get (fontObj);
		if (fontRef == null) {
			String name = FontNames.resolveName (fontObj);
			if (name == null) {
				return null;
			}

			PdfDictionary dict = new PdfDictionary ();
			dict.put ("Type", new PdfName ("Font"));
			dict.put ("Subtype", new PdfName ("Type1"));
			dict.put ("Name", new PdfName (name));
			dict.put ("BaseFont", new PdfName (name));
			int num = xref.nextNumber ();
			putObject (num, dict);
			fontRef = new PdfReference (num, 0);
			fontCache.put (fontObj, fontRef);
		}

		return fontRef;
	}

	/**
	 * Encodes the given image into a byte[] that will be used to determine the
	 * 	opaqueness of the original image when re-drawn in a PDF file.
	 * @param pixels
	 * @param width
	 * @param height
	 * @return A byte[] containing the image mask for an Image object when representd
	 * 	within a PDF file.
	 */
	private byte[] encodeImageMask (int[] pixels, int width, int height)
		throws IOException {

		ByteArrayOutputStream bstr = new ByteArrayOutputStream ();
		DeflaterOutputStream out = new DeflaterOutputStream (bstr);

		int bitcount;
		for (int j = 0; j < height; j++) {
			int rowOffset = j * width;
			// Each row packs 8 pixels per byte and starts on a new byte, as PDF image rows
			// require. For example, width 10 gives two bytes per row, and the second holds 2 bits
			// shifted left by 6.
			for (int i = 0; i < width; i += 8) {
				int bitbyte = 0;

				for (bitcount = 0; bitcount < 8 && i + bitcount < width; bitcount++) {
					int alpha = (pixels[rowOffset + i + bitcount] >> 24) & 0xFF;
					bitbyte <<= 1;
					// A bit is set for alpha below 128, which masks that pixel out. Alpha 0x7F
					// gives 1 (not painted), and alpha 0x80 gives 0 (painted).
					if (alpha < 128) {
						bitbyte |= 0x01;
					}
				}
				bitbyte <<= 8 - bitcount;
				out.write (bitbyte);
			}
		}

		// finish() flushes the compressor's remaining output. Without it, toByteArray would return
		// truncated data.
		out.finish ();
		return bstr.toByteArray ();
	}

	/**
	 * Encodes the given image into a byte[] that will be used to represent the
	 * 	original image's pixels in a PDF file.
	 * @param pixels
	 * @param width
	 * @param height
	 * @return A byte[] containing the image data for an Image object when representd
	 * 	within a PDF file.
	 */
	private byte[] encodeImageRgb (int[] pixels, int width, int height)
		throws IOException {

		ByteArrayOutputStream bstr = new ByteArrayOutputStream ();
		DeflaterOutputStream out = new DeflaterOutputStream (bstr);

		// Three bytes per pixel with alpha dropped, since transparency lives in the mask. A 10x4
		// image gives 120 bytes before compression.
		for (int i = 0; i < width * height; i++) {
			int red = (pixels[i] >> 16) & 0xFF;
			int green = (pixels[i] >> 8) & 0xFF;
			int blue = pixels[i] & 0xFF;

			out.write (red);
			out.write (green);
			out.write (blue);
		}
		out.finish ();
		return bstr.toByteArray ();
	}

	protected int nextObjectId () {
		return xref.nextNumber ();
	}

	/**
	 * Retrieves the version number for this release of the product.
	 * @return The version string for this product.
	 */
	public static String getVersion () {
		if (LicenseCheck.isLicensed ()) {
			return DEMO_VERSION;
		}
		return VERSION;
	}
}
