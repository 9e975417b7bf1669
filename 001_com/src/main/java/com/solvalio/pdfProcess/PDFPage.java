package com.solvalio.pdfProcess;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.core.BoxReader;
import com.solvalio.pdf.core.Licensing;
import com.solvalio.pdf.core.ObjectResolver;
import com.solvalio.pdf.core.ObjectWalker;
import com.solvalio.pdf.core.OffsetTable;
import com.solvalio.pdf.core.OutputWriter;
import com.solvalio.pdf.objects.ContentStream;
import com.solvalio.pdf.objects.IndirectObject;
import com.solvalio.pdf.objects.ObjectReference;
import com.solvalio.pdf.objects.PDFArray;
import com.solvalio.pdf.objects.PDFDictionary;
import com.solvalio.pdf.objects.PDFInteger;
import com.solvalio.pdf.objects.PDFName;
import com.solvalio.pdf.objects.PDFObject;
import com.solvalio.pdf.objects.PDFStream;
import com.solvalio.pdf.util.ProgressTracker;
import com.solvalio.pdfProcess.pageInfo.PageDefaults;
import com.solvalio.pdfViewer.drawing.DrawOperator;
import com.solvalio.pdfViewer.operators.GraphicsState;
import com.solvalio.pdfViewer.engine.ContentParser;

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
	private PDFDictionary	pageDict;
	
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
	private Rectangle2D			mediaBox;
	
	/**
	 * The crop box for this page.
	 */
	private Rectangle2D			cropBox;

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
			Hashtable objectOffsets, IndirectObject resources) throws PDFException {
		// The first constructor always places the boxes at the origin, so the width and height
		// written below also serve as the upper-right corner of the PDF box arrays.
		this.document = document;

		// set size of this page
		mediaBox = new Rectangle2D.Double(0, 0, width, height);
		cropBox = new Rectangle2D.Double(0, 0, width, height);
		
		// set up the page dictionary
		pageDict = new PDFDictionary();

		// set media box array
		PDFArray mediabox = new PDFArray();
		// The (int) casts truncate fractional sizes in the written array, while the mediaBox field
		// keeps the exact doubles. A 595.5 point width is written as 595 but still reported as
		// 595.5 by getPageWidth.
		mediabox.add(new PDFInteger((int) mediaBox.getX()));
		mediabox.add(new PDFInteger((int) mediaBox.getY()));
		mediabox.add(new PDFInteger((int) mediaBox.getWidth()));
		mediabox.add(new PDFInteger((int) mediaBox.getHeight()));

		pageDict.put(MEDIA_BOX_KEY, mediabox);
		
		// set crop box array
		PDFArray cropbox = new PDFArray();
		cropbox.add(new PDFInteger((int) cropBox.getX()));
		cropbox.add(new PDFInteger((int) cropBox.getY()));
		cropbox.add(new PDFInteger((int) cropBox.getWidth()));
		cropbox.add(new PDFInteger((int) cropBox.getHeight()));

		pageDict.put(CROP_BOX_KEY, cropbox);
		
		// set page type
		pageDict.put("Type", new PDFName("Page"));

		// The watermark is added last, once the boxes and page type are set, because it reads the
		// media box size.
		if(Licensing.isDemo())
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
	protected PDFPage(PDFDocument document, PDFDictionary pageDict, PageDefaults defaults,
			Hashtable objectOffsets, IndirectObject resources) throws PDFException {
		this.document = document;
		this.pageDict = pageDict;
		
		// make sure there is any value set for the media box
		if ((PDFArray) ObjectResolver.resolve(pageDict.get(PDFPage.MEDIA_BOX_KEY), objectOffsets) == null) {
			if(defaults.mediaBox != null)
			{					
				PDFArray mediabox = new PDFArray();
				mediabox.add(new PDFInteger((int) defaults.mediaBox.getX()));
				mediabox.add(new PDFInteger((int) defaults.mediaBox.getY()));
				mediabox.add(new PDFInteger((int) defaults.mediaBox.getWidth()));
				mediabox.add(new PDFInteger((int) defaults.mediaBox.getHeight()));
				pageDict.put(PDFPage.MEDIA_BOX_KEY, mediabox);
			}
		}
		
		// get the size of this page
		mediaBox = BoxReader.readRectangle(this.pageDict,
				PDFPage.MEDIA_BOX_KEY);
		
		// make sure there is any value set for the crop box, if not default to
		// the media box
		if ((PDFArray) ObjectResolver.resolve(pageDict.get(PDFPage.CROP_BOX_KEY), objectOffsets) == null)	{
			PDFArray cropbox = new PDFArray();
			if(defaults.cropBox != null)
			{
				cropbox.add(new PDFInteger((int) defaults.cropBox.getX()));
				cropbox.add(new PDFInteger((int) defaults.cropBox.getY()));
				cropbox.add(new PDFInteger((int) defaults.cropBox.getWidth()));
				cropbox.add(new PDFInteger((int) defaults.cropBox.getHeight()));
			}
			else
			{
				cropbox.add(new PDFInteger((int) mediaBox.getX()));
				cropbox.add(new PDFInteger((int) mediaBox.getY()));
				cropbox.add(new PDFInteger((int) mediaBox.getWidth()));
				cropbox.add(new PDFInteger((int) mediaBox.getHeight()));
			}
			
			pageDict.put(PDFPage.CROP_BOX_KEY, cropbox);	
		}

		cropBox = BoxReader.readRectangle(this.pageDict,
				PDFPage.CROP_BOX_KEY);
		
		// set resource dictionary for the root
		if(pageDict.get(PDFPage.RESOURCES_KEY) == null){
			if(defaults.resources != null)
			{
				pageDict.put(PDFPage.RESOURCES_KEY, defaults.resources);
			}
		}
		
		if(Licensing.isDemo())
		{
			addDemoWatermark(objectOffsets, resources);
		}

	}
	
	/**
	 * If running in demo mode, we'll add the watermark.
	 * 
	 * @throws PDFException 
	 */
	private final void addDemoWatermark(Hashtable objectOffsets, IndirectObject resources) throws PDFException
	{
		// The watermark font is registered through the same naming path as user fonts, so it gets
		// a FontN name that cannot clash with names already in the page's font dictionary.
		String fontName = getFontName(objectOffsets, resources);
		
		//now add the watermark
		int readerdict = document.newObjectNumber();
		
		PDFStream stream = new PDFStream(readerdict, 0);
		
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
		stream.put("Length", new PDFInteger(streamText.length()));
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
	 * @param objectOffsets the objects used to resolve references.
	 * @param image the image reference to use for this name.
	 * @return the name of the specified image.
	 * @throws PDFException 
	 */
	private String getImageName(Hashtable objectOffsets, IndirectObject image) throws PDFException {
		// see if we already have added this image
		if (imageNames.containsKey(image.getKey())) {
			return (String) imageNames.get(image.getKey());
		}

		// get the resources dictionary
		PDFDictionary resources = (PDFDictionary) ObjectResolver.resolve(
				pageDict.get(PDFPage.RESOURCES_KEY), objectOffsets);
		// if no resources found, add new resources dictionary 
		if (resources == null) {
			resources = new PDFDictionary();
			pageDict.put(PDFPage.RESOURCES_KEY, resources);
		}
		
		// get the image dictionary found in resources
		PDFDictionary imagedict = (PDFDictionary) ObjectResolver
				.resolve(resources.get(PDFPage.XOBJECT_KEY),
						objectOffsets);
		// if no image dictionarary found, add new image dictionary 
		if (imagedict == null) {
			imagedict = new PDFDictionary();
			resources.put(PDFPage.XOBJECT_KEY, imagedict);
		}
		
		// get the next image name
		String name = new StringBuffer("Img").append(imageCounter++)
				.toString();
		
		// lets make sure we have not seen this name before
		while (imagedict.get(name) != null) {
			name = new StringBuffer("Img").append(fontCounter++).toString();
		}
		
		// add the name to the table
		imagedict.put(name, image);

		// add the name to the known names for this page
		imageNames.put(image.getKey(), name);

		return name;
	}

	/**
	 * adds a font name to the page object
	 * 
	 * @param objectOffsets the objects used to resolve references.
	 * @param font the font reference to use for this name.
	 * @return the name of the specified font.
	 * @throws PDFException 
	 */
	private String getFontName(Hashtable objectOffsets, IndirectObject font) throws PDFException {
		// see if we already have added this font
		if (fontNames.containsKey(font.getKey())) {
			// A font already named on this page keeps its first name, so adding the same font
			// twice does not create a second resource entry.
			return (String) fontNames.get(font.getKey());
		}

		// get the resources dictionary
		PDFDictionary resources = (PDFDictionary) ObjectResolver.resolve(
				pageDict.get(PDFPage.RESOURCES_KEY), objectOffsets);
		// if no resources found, add new resources dictionary 
		if (resources == null) {
			resources = new PDFDictionary();
			pageDict.put(PDFPage.RESOURCES_KEY, resources);
		}
		
		// get the font dictionary found in resources
		PDFDictionary fontdict = (PDFDictionary) ObjectResolver
				.resolve(resources.get(PDFPage.FONT_KEY),
						objectOffsets);
		// if no font dictionarary found, add new font dictionary 
		if (fontdict == null) {
			fontdict = new PDFDictionary();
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
		fontNames.put(font.getKey(), name);

		return name;
	}

	/**
	 * Write this page to the output stream.
	 * 
	 * @param output the stream to write to.
	 * @param offsets the offset table to update.
	 * @param parent the parent of this node.
	 * @param procset the procesing set for the pages.
	 * @throws IOException 
	 * @throws PDFException 
	 */
	protected void writeToStream(OutputWriter output, OffsetTable offsets,
			ObjectWalker walker, ObjectReference parent, ObjectReference procset, ProgressTracker progress)
			throws IOException, PDFException {
		// update the parent for this page
		pageDict.put("Parent", parent);

		// set the procedure set in the resources
		PDFDictionary resources = (PDFDictionary) ObjectResolver.resolve(
				pageDict.get(PDFPage.RESOURCES_KEY), document.getObjectOffsets());
		if (resources == null)
			resources = new PDFDictionary();
		// The procedure set reference is stored in the resources on each write.
		resources.put("ProcSet", procset);

		// add this object to the stream
		pageDict.write(output, walker, offsets, progress, document.getObjectOffsets());
		// The end offset is read only after the dictionary and the objects reached from it have
		// been written; before the first write it is 0.
		endOffset = pageDict.getEndOffset();
	}

	/**
	 * Render the contents of this page.
	 */
	protected void render(Graphics2D graphics) throws PDFException {
		// find the contents of this page
		PDFDictionary resources = (PDFDictionary) ObjectResolver.resolve(
				pageDict.get(PDFPage.RESOURCES_KEY), document.getObjectOffsets());

		// get the list of operators
		Vector items = new Vector();
		PDFObject contents = ObjectResolver.resolve(pageDict
				.get(PDFPage.CONTENTS_KEY), document.getObjectOffsets());
		// A page with no Contents entry is left unpainted: not even the white background is drawn.
		if (contents != null) {
			// get interpreter and pass contents to interpreter
			ContentParser interpreter = new ContentParser((float) mediaBox
					.getHeight(), resources, document.getObjectOffsets());

			// Contents may be one stream or an array of references. Both are passed as a list of
			// streams so that the operators end up in a single list in their order; any other type
			// is rejected.
			if (contents instanceof PDFArray) {
				PDFArray list = (PDFArray) contents;
				Vector streams = new Vector();
				for (int i = 0; i < list.size(); i++) {
					streams.addElement(ObjectResolver.resolve(list.get(i),
							document.getObjectOffsets()));
				}
				interpreter.parse(items, streams);
			} else if (contents instanceof PDFStream) {
				PDFStream stream = (PDFStream) contents;
				Vector streams = new Vector();
				streams.addElement(stream);
				interpreter.parse(items, streams);
			} else
				throw new PDFException("Invalid object stream.");

			// render list of operators
			renderContent(graphics, items);
		}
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
			DrawOperator node = (DrawOperator) contents.elementAt(i);
			node.draw(state, stack, graphics);
		}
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
	private void appendContent(PDFStream stream, boolean append) throws PDFException {
		PDFArray contents;
		// find the contents of this page
		PDFObject obj = ObjectResolver.resolve(pageDict.get("Contents"), document.getObjectOffsets());

		// turn a single content stream into a content list
		if (obj != null) {
			if (obj instanceof PDFStream) {
				PDFStream str = (PDFStream) obj;
				contents = new PDFArray();
				contents.add(str.getReference());
				pageDict.put("Contents", contents);
			} else
				contents = (PDFArray) obj;
		} else {
			contents = new PDFArray();
			pageDict.put(PDFPage.CONTENTS_KEY, contents);
		}

		// add the stream to the document then add the object to the content
		document.addObject(stream.getObjectNumber(), stream);
		
		// In demo mode the watermark is already the last content entry, so non-appended streams go
		// just before it and it keeps drawing on top. Outside demo mode every stream is appended.
		if(append || !Licensing.isDemo())
		{
			contents.add(stream.getReference());
		}
		else
		{
			// in demo mode the watermark stream stays last
			contents.insert(stream.getReference(), contents.size() - 1);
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
		int readerdict = document.newObjectNumber();
		// Each call creates a new content stream object, so every Graphics2D returned writes to
		// its own stream on the page, drawn after earlier ones.
		ContentStream stream = new ContentStream(readerdict, 0);

		// append the content stream to the contents of this page
		appendContent(stream, false);

		// return the graphics context using a stream to draw with
		return new PDFGraphics(this, stream.getContentBuffer());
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
		IndirectObject imgid = document
				.embedImage(image);
		// add the image to this page
		return getImageName(document.getObjectOffsets(), imgid);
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
		IndirectObject fid = document.embedFont(f);
		// Returns null when the document could not embed the font, and then no resource name is
		// registered.
		if (fid != null)
			return getFontName(document.getObjectOffsets(), fid);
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
