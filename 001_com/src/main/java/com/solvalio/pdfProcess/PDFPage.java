package com.solvalio.pdfProcess;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdf.util.LicenseCheck;
import com.solvalio.pdf.util.PdfObjects;
import com.solvalio.pdf.util.XrefTable;
import com.solvalio.pdf.util.Counter;
import com.solvalio.pdf.util.CountingOutputStream;
import com.solvalio.pdf.objects.CompressedStream;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.objects.PdfIndirectRef;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfNumber;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.objects.WritableReal;
import com.solvalio.pdf.filter.SecurityHandler;
import com.solvalio.pdfProcess.pageInfo.PageDefaults;
import com.solvalio.pdfViewer.operators.Operator;
import com.solvalio.pdfViewer.operators.GraphicsState;
import com.solvalio.pdfViewer.content.ContentInterpreter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * <b>PDFPage</b> represents a page in a PDF document.
 */
public class PDFPage {
	/**
	 * The page dictionary for this page.
	 */
	protected PdfDictionary	pageDict;
	
	/**
	 * The offset reported by the page dictionary after it has been written.
	 */
	private int					endOffset;
	
	/**
	 * The internal document reference. 
	 */
	private PDFDocument			document;
	
	/**
	 * The font counter used to name the fonts. As new fonts are added to
	 * the page, this counter increments to provide a unique id.
	 */
	private int					fontCounter = 1;
	
	/**
	 * The list of fonts and names added to the page. The list is a
	 * hashtable which maps the key of each font object to its
	 * resource name (ie: Font1).
	 */
	private Hashtable			fontNames = new Hashtable();

	/**
	 * The image counter used to name the images. As new images are added to
	 * the page, this counter increments to provide a unique id.
	 */
	private int					imageCounter = 1;
	
	/**
	 * The list of images and names added to the page. The list is a
	 * hashtable which maps the key of each image object to its
	 * resource name (ie: Img1).
	 */
	private Hashtable			imageNames = new Hashtable();
	
	private static final String	MEDIA_BOX_KEY			= "MediaBox";
	private static final String	CROP_BOX_KEY			= "CropBox";
	private static final String	RESOURCES_KEY			= "Resources";
	private static final String	FONT_KEY				= "Font";
	private static final String	CONTENTS_KEY			= "Contents";
	private static final String	XOBJECT_KEY	= "XObject";
	
	/**
	 * The media box for this page.
	 */
	protected Rectangle2D			mediaBox;
	
	/**
	 * The crop box for this page.
	 */
	protected Rectangle2D			cropBox;

	/**
	 * Constructor which creates a page in the document of
	 * the specified size.
	 * 
	 * @param document the document to add this page to.
	 * @param width the width of the page in points.
	 * @param height the height of the page in points.
	 * @param objectOffsets the objects that have been created and their offsets.
	 * @param resources the font used for the demo watermark.
	 * @throws PDFException 
	 */
	protected PDFPage(PDFDocument document, double width, double height,
			Hashtable objectOffsets, PdfReference resources) throws PDFException {
		// The first constructor always places the boxes at the origin, so the width and height
		// written below also serve as the upper-right corner of the PDF box arrays.
		this.document = document;

		// set size of this page
		mediaBox = new Rectangle2D.Double(0, 0, width, height);
		cropBox = new Rectangle2D.Double(0, 0, width, height);
		
		// set up the page dictionary
		pageDict = new PdfDictionary();

		// set media box array
		WritableArray mediabox = new WritableArray();
		// Width and height are written as reals, so a 595.5 point width is written as 595.5, the
		// size getPageWidth reports.
		mediabox.add(new PdfNumber((int) mediaBox.getX()));
		mediabox.add(new PdfNumber((int) mediaBox.getY()));
		mediabox.add(new WritableReal(mediaBox.getWidth()));
		mediabox.add(new WritableReal(mediaBox.getHeight()));

		pageDict.put(MEDIA_BOX_KEY, mediabox);
		
		// set crop box array
		WritableArray cropbox = new WritableArray();
		cropbox.add(new PdfNumber((int) cropBox.getX()));
		cropbox.add(new PdfNumber((int) cropBox.getY()));
		cropbox.add(new WritableReal(cropBox.getWidth()));
		cropbox.add(new WritableReal(cropBox.getHeight()));

		pageDict.put(CROP_BOX_KEY, cropbox);
		
		// set page type
		pageDict.put("Type", new PdfName("Page"));

		// The watermark is added last, once the boxes and page type are set, because it reads the
		// media box size.
		if(LicenseCheck.isLicensed())
		{
			addDemoWatermark(objectOffsets, resources);
		}
	}

	/**
	 * Constructor to create a page from a page dictionary which has already
	 * been created.  The dictionary is stored and modified accordingly.
	 * 
	 * @param pageDict
	 * @throws PDFException 
	 */
	protected PDFPage(PDFDocument document, PdfDictionary pageDict, PageDefaults defaults,
			Hashtable objectOffsets, PdfReference resources) throws PDFException {
		this.document = document;
		this.pageDict = pageDict;
		
		// make sure there is any value set for the media box
		if ((WritableArray) PdfObjects.resolveReference(pageDict.get(PDFPage.MEDIA_BOX_KEY), objectOffsets) == null) {
			if(defaults.mediaBox != null)
			{					
				WritableArray mediabox = new WritableArray();
				mediabox.add(new PdfNumber((int) defaults.mediaBox.getX()));
				mediabox.add(new PdfNumber((int) defaults.mediaBox.getY()));
				mediabox.add(new PdfNumber((int) defaults.mediaBox.getMaxX()));
				mediabox.add(new PdfNumber((int) defaults.mediaBox.getMaxY()));
				pageDict.put(PDFPage.MEDIA_BOX_KEY, mediabox);
			}
		}
		
		// get the size of this page
		mediaBox = ValueUtil.getRectangle(this.pageDict,
				PDFPage.MEDIA_BOX_KEY);
		
		// make sure there is any value set for the crop box, if not default to
		// the media box
		if ((WritableArray) PdfObjects.resolveReference(pageDict.get(PDFPage.CROP_BOX_KEY), objectOffsets) == null)	{
			WritableArray cropbox = new WritableArray();
			if(defaults.cropBox != null)
			{
				cropbox.add(new PdfNumber((int) defaults.cropBox.getX()));
				cropbox.add(new PdfNumber((int) defaults.cropBox.getY()));
				cropbox.add(new PdfNumber((int) defaults.cropBox.getMaxX()));
				cropbox.add(new PdfNumber((int) defaults.cropBox.getMaxY()));
			}
			else
			{
				cropbox.add(new PdfNumber((int) mediaBox.getX()));
				cropbox.add(new PdfNumber((int) mediaBox.getY()));
				cropbox.add(new PdfNumber((int) mediaBox.getMaxX()));
				cropbox.add(new PdfNumber((int) mediaBox.getMaxY()));
			}
			
			pageDict.put(PDFPage.CROP_BOX_KEY, cropbox);	
		}

		cropBox = ValueUtil.getRectangle(this.pageDict,
				PDFPage.CROP_BOX_KEY);
		
		// set resource dictionary for the root
		if(pageDict.get(PDFPage.RESOURCES_KEY) == null){
			if(defaults.resources != null)
			{
				pageDict.put(PDFPage.RESOURCES_KEY, defaults.resources);
			}
		}
		// the inherited rotation is kept on the page, as the Pages nodes are rebuilt on save
		if(pageDict.get("Rotate") == null && defaults.rotate != 0)
		{
			pageDict.put("Rotate", new PdfNumber(defaults.rotate));
		}
		
		if(LicenseCheck.isLicensed())
		{
			addDemoWatermark(objectOffsets, resources);
		}

	}
	
	/**
	 * If running in demo mode, we'll add the watermark.
	 * 
	 * @throws PDFException 
	 */
	private final void addDemoWatermark(Hashtable objectOffsets, PdfReference resources) throws PDFException
	{
		// The watermark font is registered through the same naming path as user fonts, so it gets
		// a FontN name that cannot clash with names already in the page's font dictionary.
		String fontName = getFontName(objectOffsets, resources);
		
		//now add the watermark
		int readerdict = document.nextObjectId();
		
		WritableStream stream = new WritableStream(readerdict, 0);
		
		//Set watermark text properties
		double x, y;
		// The text matrix 0.707/0.707 turns the text 45 degrees. The origin is shifted left of and
		// below the centre so the text runs diagonally across it. On a 612x792 page, x = 306 - 175
		// = 131 and y = 396 - 200 = 196.
		x = mediaBox.getWidth() / 2 - 175.0;
		y = mediaBox.getHeight() / 2 - 200.0;
		StringBuffer streamText = new StringBuffer();
		streamText.append("BT\n" +
				"0.707 0.707 -0.707 0.707 " + x + " " + y + " Tm\n");
		streamText.append("0 0 Td\n" +
						  "0.80 0.80 0.80 rg\n");
		streamText.append("/" + fontName + " 80 Tf\n");
		streamText.append("(Demo Version) Tj\n");
		streamText.append("ET");
		
		// The stream is built only from ASCII characters, so its character count equals the byte
		// count written by setData.
		stream.put("Length", new PdfNumber(streamText.length()));
		stream.setData(streamText.toString().getBytes());
		
		// Passing true always appends, so the watermark goes after any content already on the page
		// and draws over it.
		appendContent(stream, true);
	}

	/**
	 * Return the name of the specified image resource.  If the image
	 * exists in the resource list is it returned; otherwise a new image
	 * is created and the name returned.
	 * 
	 * @param objects the objects used to resolve references.
	 * @param image the image reference to use for this name.
	 * @return the name of the specified image.
	 * @throws PDFException 
	 */
	private String getImageName(Hashtable objects, PdfReference image) throws PDFException {
		// see if we already have added this image
		if (imageNames.containsKey(image.toKey())) {
			return (String) imageNames.get(image.toKey());
		}

		// get the resources dictionary
		PdfDictionary resources = (PdfDictionary) PdfObjects.resolveReference(
				pageDict.get(PDFPage.RESOURCES_KEY), objects);
		// if no resources found, add new resources dictionary 
		if (resources == null) {
			resources = new PdfDictionary();
			pageDict.put(PDFPage.RESOURCES_KEY, resources);
		}
		
		// get the image dictionary found in resources
		PdfDictionary imagedict = (PdfDictionary) PdfObjects
				.resolveReference(resources.get(PDFPage.XOBJECT_KEY),
						objects);
		// if no image dictionarary found, add new image dictionary 
		if (imagedict == null) {
			imagedict = new PdfDictionary();
			resources.put(PDFPage.XOBJECT_KEY, imagedict);
		}
		
		// get the next image name
		String name = new StringBuffer("Img").append(imageCounter++)
				.toString();
		
		// lets make sure we have not seen this name before
		while (imagedict.get(name) != null) {
			name = new StringBuffer("Img").append(imageCounter++).toString();
		}
		
		// add the name to the table
		imagedict.put(name, image);

		// add the name to the known names for this page
		imageNames.put(image.toKey(), name);

		return name;
	}

	/**
	 * adds a font name to the page object
	 * 
	 * @param objects the objects used to resolve references.
	 * @param font the font reference to use for this name.
	 * @return the name of the specified font.
	 * @throws PDFException 
	 */
	private String getFontName(Hashtable objects, PdfReference font) throws PDFException {
		// see if we already have added this font
		if (fontNames.containsKey(font.toKey())) {
			// A font already named on this page keeps its first name, so adding the same font
			// twice does not create a second resource entry.
			return (String) fontNames.get(font.toKey());
		}

		// get the resources dictionary
		PdfDictionary resources = (PdfDictionary) PdfObjects.resolveReference(
				pageDict.get(PDFPage.RESOURCES_KEY), objects);
		// if no resources found, add new resources dictionary 
		if (resources == null) {
			resources = new PdfDictionary();
			pageDict.put(PDFPage.RESOURCES_KEY, resources);
		}
		
		// get the font dictionary found in resources
		PdfDictionary fontdict = (PdfDictionary) PdfObjects
				.resolveReference(resources.get(PDFPage.FONT_KEY),
						objects);
		// if no font dictionarary found, add new font dictionary 
		if (fontdict == null) {
			fontdict = new PdfDictionary();
			resources.put(PDFPage.FONT_KEY, fontdict);
		}
		
		// get the next font name
		String name = new StringBuffer("Font").append(fontCounter++)
				.toString();
		
		// lets make sure we have not seen this name before
		while (fontdict.get(name) != null) {
			name = new StringBuffer("Font").append(fontCounter++).toString();
		}
		
		// add the name to the table
		fontdict.put(name, font);

		// add the name to the known names for this page
		fontNames.put(font.toKey(), name);

		return name;
	}

	/**
	 * Write this page to the output stream.
	 * 
	 * @param output the stream to write to.
	 * @param xref the offset table to update.
	 * @throws IOException 
	 * @throws PDFException 
	 */
	protected void writeToStream(CountingOutputStream output, Counter nums,
			XrefTable xref, SecurityHandler encryption)
			throws IOException, PDFException {
		// add this object to the stream, unless a reference (a link's /Dest) wrote it before its
		// turn; a page that stands twice in the document is written again
		if (pageDict.getObjectNumber() == -1 || pageDict.getObjectNumber() == endOffset)
		{
			pageDict.writeObject(output, xref, nums, encryption, document.getObjects());
		}
		// The end offset is read only after the dictionary and the objects reached from it have
		// been written; before the first write it is 0.
		endOffset = pageDict.getObjectNumber();
	}

	/**
	 * Render the contents of this page.
	 */
	protected void render(Graphics2D graphics) throws PDFException {
		// find the contents of this page
		PdfDictionary resources = (PdfDictionary) PdfObjects.resolveReference(
				pageDict.get(PDFPage.RESOURCES_KEY), document.getObjects());

		// get the list of operators
		Vector items = new Vector();
		PdfObject contents = PdfObjects.resolveReference(pageDict
				.get(PDFPage.CONTENTS_KEY), document.getObjects());
		// A page with no Contents entry is left unpainted: not even the white background is drawn.
		if (contents != null) {
			// get interpreter and pass contents to interpreter
			ContentInterpreter interpreter = new ContentInterpreter((float) mediaBox
					.getHeight(), resources, document.getObjects());

			// Contents may be one stream or an array of references. Both are passed as a list of
			// streams so that the operators end up in a single list in their order; any other type
			// is rejected.
			if (contents instanceof WritableArray) {
				WritableArray list = (WritableArray) contents;
				Vector streams = new Vector();
				for (int i = 0; i < list.size(); i++) {
					streams.addElement(PdfObjects.resolveReference(list.get(i),
							document.getObjects()));
				}
				interpreter.processStreams(items, streams);
			} else if (contents instanceof WritableStream) {
				WritableStream stream = (WritableStream) contents;
				Vector streams = new Vector();
				streams.addElement(stream);
				interpreter.processStreams(items, streams);
			} else
				throw new PDFException("Invalid object stream.");

			// render list of operators
			renderContent(graphics, items);
		}
	}

	/**
	 * Draws the page on a printed sheet.
	 */
	protected void print(Graphics2D graphics) throws PDFException {
		render(graphics);
	}

	/**
	 * Render list of operators to the specified graphics object.
	 * 
	 * @param graphics the graphics to draw to.
	 * @param contents the list of operators to draw to the graphics object.
	 */
	private void renderContent(Graphics2D graphics, Vector contents) {
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		// set values to initial empty page
		graphics.setColor(Color.black);
		graphics.setColor(Color.white);
		// The background is filled across the full media box before clipping. The clip is then the
		// intersection of the media box and the crop box, so drawing never leaves the crop area.
		graphics.fill(mediaBox);
		graphics.clip(mediaBox);
		if(cropBox != null) {
			graphics.clip(cropBox);
		}

		GraphicsState state = new GraphicsState(
				(float) mediaBox.getHeight());
		graphics.setColor(Color.black);
		Stack stack = new Stack();
		// The stack starts holding the initial graphics state so that the operators start from it.
		stack.push(state);

		// loop through each node and have them draw their own content
		for (int i = 0; i < contents.size(); i++) {
			Operator node = (Operator) contents.elementAt(i);
			node.apply(state, stack, graphics);
		}
	}

	/**
	 * Sets the parent and the procedure set before any page of the save is written, as a page
	 * may be written early through a reference to it.
	 * 
	 * @param parent the parent of this node.
	 * @param procset the procesing set for the pages.
	 */
	protected void prepareWrite(PdfIndirectRef parent, PdfIndirectRef procset) throws PDFException {
		// update the parent for this page
		pageDict.put("Parent", parent);

		// set the procedure set in the resources
		PdfDictionary resources = (PdfDictionary) PdfObjects.resolveReference(
				pageDict.get(PDFPage.RESOURCES_KEY), document.getObjects());
		if (resources == null)
			resources = new PdfDictionary();
		// The procedure set reference is stored in the resources on each write.
		resources.put("ProcSet", procset);
		pageDict.setObjectNumber(-1);
		endOffset = 0;
	}

	protected int getEndOffset() {
		return endOffset;
	}

	/**
	 * getDocument
	 * 
	 * Returns a handle to the document containing this page
	 * 
	 * @return the document this page belongs to
	 */
	public PDFDocument getDocument() {
		return document;
	}

	/**
	 * Append a content stream to this page.
	 */
	private void appendContent(WritableStream stream, boolean append) throws PDFException {
		WritableArray contents;
		// find the contents of this page
		PdfObject obj = PdfObjects.resolveReference(pageDict.get("Contents"), document.getObjects());

		// turn a single content stream into a content list
		if (obj != null) {
			if (obj instanceof WritableStream) {
				WritableStream str = (WritableStream) obj;
				contents = new WritableArray();
				contents.add(str.getParams());
				pageDict.put("Contents", contents);
			} else
				contents = (WritableArray) obj;
		} else {
			contents = new WritableArray();
			pageDict.put(PDFPage.CONTENTS_KEY, contents);
		}

		// add the stream to the document then add the object to the content
		document.putObject(stream.getNumber(), stream);
		
		// In demo mode the watermark is already the last content entry, so non-appended streams go
		// just before it and it keeps drawing on top. Outside demo mode every stream is appended.
		if(append || !LicenseCheck.isLicensed())
		{
			contents.add(stream.getParams());
		}
		else
		{
			// in demo mode the watermark stream stays last
			contents.insert(stream.getParams(), contents.size() - 1);
		}
	}

	/**
	 * getMediaBox
	 * 
	 * returns the mediabox for this page
	 * 
	 * @return media box for this page.
	 */
	protected Rectangle2D getMediaBox() {
		return mediaBox;
	}
	
	/**
	 * getCropBox
	 * 
	 * Returns the cropbox for this page.
	 * 
	 * @return crop box for this page.
	 */
	protected Rectangle2D getCropBox(){
		return cropBox;
	}

	/**
	 * createGraphics
	 * 
	 * Returns a Graphics object that can be used to draw to this page.
	 * 
	 * @return An empty graphics object for this page.
	 * @throws PDFException 
	 */
	public Graphics2D createGraphics() throws PDFException {
		// create a paper for the graphics context
		Paper paper = new Paper();
		paper.setSize(mediaBox.getWidth(), mediaBox.getHeight());
		paper.setImageableArea(0, 0, mediaBox.getWidth(), mediaBox.getHeight());

		// create a page format for the graphics context
		PageFormat format = new PageFormat();
		format.setPaper(paper);

		// create the content stream for this page
		int streamNumber = document.nextObjectId();
		// Each call creates a new content stream object, so every Graphics2D returned writes to
		// its own stream on the page, drawn after earlier ones.
		CompressedStream stream = new CompressedStream(streamNumber, 0);

		// append the content stream to the contents of this page
		appendContent(stream, false);

		// return the graphics context using a stream to draw with
		return new PDFGraphics(this, stream.getBuffer());
	}

	/**
	 * addImage
	 * 
	 * Adds an image to this page for future use.
	 * 
	 * @param image the image to add to the page
	 * @return a unique id for this image
	 */
	protected String addImage(Image image) throws PDFException {
		// add the image to the document
		PdfReference imgid = document
				.getImageRef(image);
		// add the image to this page
		return getImageName(document.getObjects(), imgid);
	}

	/**
	 * addFont
	 * 
	 * Adds a Font to this page for future use.
	 * 
	 * @param f the Font to add to the page
	 * @return a unique id for this font
	 */
	protected String addFont(Font f) throws PDFException {
		// add the font to the document
		PdfReference fid = document.getFontRef(f);
		// Returns null when the document could not embed the font, and then no resource name is
		// registered.
		if (fid != null)
			return getFontName(document.getObjects(), fid);
		else
			return null;
	}

	public double getPageWidth() {
		return mediaBox.getWidth();
	}

	public double getPageHeight() {
		return mediaBox.getHeight();
	}
}
