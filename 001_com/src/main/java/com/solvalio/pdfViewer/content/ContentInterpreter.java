/*
 * Turns decoded PDF page content streams into a list of drawing Operator objects for a renderer.
 * processStreams parses each stream into objects and pushes operands onto a shared stack. At each
 * operator, dispatchOperator picks a handler by which static operator set holds the operator text.
 * Handlers pop their operands, update the current entry of a GraphicsStateStack (transform, path,
 * clip rule, colors, stroke, font, text settings), and return an Operator, an OperatorList, or
 * null when only state changed. Paths stay in PDF user space until painted, then are mapped
 * through the current transform and flipped into Java's y-down space using pageHeight.
 */
package com.solvalio.pdfViewer.content;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.syntax.ContentOperator;
import com.solvalio.pdf.syntax.EofMarker;
import com.solvalio.pdf.syntax.PdfArray;
import com.solvalio.pdf.syntax.PdfName;
import com.solvalio.pdf.syntax.PdfObject;
import com.solvalio.pdf.syntax.PdfString;
import com.solvalio.pdf.util.LicenseCheck;
import com.solvalio.pdf.util.PdfObjects;
import com.solvalio.pdf.util.PdfParser;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdfViewer.colorspace.ColorSpaceFactory;
import com.solvalio.pdfViewer.colorspace.DeviceCmykColorSpace;
import com.solvalio.pdfViewer.colorspace.DeviceGrayColorSpace;
import com.solvalio.pdfViewer.colorspace.DeviceRgbColorSpace;
import com.solvalio.pdfViewer.colorspace.PdfColorSpace;
import com.solvalio.pdfViewer.font.PdfFontFactory;
import com.solvalio.pdfViewer.font.PdfFont;
import com.solvalio.pdfViewer.image.AbstractImage;
import com.solvalio.pdfViewer.image.ImageLoader;
import com.solvalio.pdfViewer.operators.ClipPathOperator;
import com.solvalio.pdfViewer.operators.FormOperator;
import com.solvalio.pdfViewer.operators.ImageOperator;
import com.solvalio.pdfViewer.operators.NoOpOperator;
import com.solvalio.pdfViewer.operators.OffsetTextOperator;
import com.solvalio.pdfViewer.operators.Operator;
import com.solvalio.pdfViewer.operators.OperatorList;
import com.solvalio.pdfViewer.operators.PathPaintOperator;
import com.solvalio.pdfViewer.operators.ResetMatrixOperator;
import com.solvalio.pdfViewer.operators.ResetStateOperator;
import com.solvalio.pdfViewer.operators.RestoreStateOperator;
import com.solvalio.pdfViewer.operators.SaveStateOperator;
import com.solvalio.pdfViewer.operators.ShowTextArrayOperator;
import com.solvalio.pdfViewer.operators.ShowTextOperator;
import com.solvalio.pdfViewer.operators.TextStateOperator;
import com.solvalio.pdfViewer.operators.ValueOperator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * One instance serves one page: pageHeight and resources are fixed at construction, while the
 * graphics state stack is rebuilt on each processStreams call.
 */
public class ContentInterpreter {
	private static final String SUBTYPE_KEY = "subtype"; //$NON-NLS-1$
	private static final String FORM_SUBTYPE = "Form";  //$NON-NLS-1$
	private static final String XOBJECT_TYPE = "XObject";  //$NON-NLS-1$
	private static final String FONT_TYPE = "Font";  //$NON-NLS-1$
	private static final String EXT_GSTATE_TYPE = "ExtGState";  //$NON-NLS-1$
	private static final String COLOR_SPACE_KEY = "ColorSpace";  //$NON-NLS-1$
	private static final String IMAGE_SUBTYPE = "image"; //$NON-NLS-1$
	
	/**
	 * Used to flip y coordinates: a device-space y becomes pageHeight - y, so PDF's bottom-left
	 * origin lands at Java's top-left.
	 */
	private float pageHeight;
	/**
	 * Page resource dictionary; Font, XObject, ColorSpace and ExtGState entries are looked up here
	 * by the operand names found in the content.
	 */
	private PdfDictionary resources;
	/**
	 * Passed to every PdfObjects.resolveReference call and to the font, image, form and color
	 * space loaders, so they all resolve through the same table.
	 */
	private Hashtable objectCache;
	/**
	 * Created fresh by processStreams; every handler reads and writes its current entry, so no
	 * handler may run before processStreams has set it.
	 */
	private GraphicsStateStack graphicsStateStack;
	
	//  Operator groups, each handled by its own method
	private static final HashSet colorOperators = new HashSet();
	private static final HashSet pathPaintOperators;
	private static final HashSet pathConstructionOperators;
	private static final HashSet stateOperators;
	private static final HashSet type3Operators;
	private static final HashSet textOperators;
	private static final HashSet xobjectOperators;
	private static final HashSet markedContentOperators;

	static {
		// Stroke variants are the capitalized forms and fill variants the lowercase ones;
		// handleColorOperator picks the target by that case.
		colorOperators.add("cs");
		colorOperators.add("CS");
		colorOperators.add("sc");
		colorOperators.add("scn");
		colorOperators.add("SC");
		colorOperators.add("SCN");
		colorOperators.add("g");
		colorOperators.add("G");
		colorOperators.add("rg");
		colorOperators.add("RG");
		colorOperators.add("k");
		colorOperators.add("K");
		
		pathPaintOperators = new HashSet();

		// Each of these ends the current path; paintPath passes the operator on to
		// PathPaintOperator, which is where the painting variant travels.
		pathPaintOperators.add("S");
		pathPaintOperators.add("s");
		pathPaintOperators.add("F");
		pathPaintOperators.add("f");
		pathPaintOperators.add("f*");
		pathPaintOperators.add("B*");
		pathPaintOperators.add("b*");
		pathPaintOperators.add("B");
		pathPaintOperators.add("b");
		pathPaintOperators.add("n");

		pathConstructionOperators = new HashSet();
		
		// These only grow the current path or record a pending clip rule; buildPath handles them
		// and dispatch returns null for them.
		pathConstructionOperators.add("m");
		pathConstructionOperators.add("l");
		pathConstructionOperators.add("c");
		pathConstructionOperators.add("v");
		pathConstructionOperators.add("y");
		pathConstructionOperators.add("re");
		pathConstructionOperators.add("h");
		pathConstructionOperators.add("W");
		pathConstructionOperators.add("W*");
		
		stateOperators = new HashSet();
		
		// q and Q change the depth of the state stack; the rest edit the current state or just
		// drop their operands.
		stateOperators.add("Q");
		stateOperators.add("q");
		stateOperators.add("cm");
		stateOperators.add("w");
		stateOperators.add("J");
		stateOperators.add("j");
		stateOperators.add("M");
		stateOperators.add("d");
		stateOperators.add("ri");
		stateOperators.add("i");
		stateOperators.add("gs");
		
		type3Operators = new HashSet();
		
		// Besides d0 and d1, this set holds the compatibility markers and the array and dictionary
		// delimiters, which handleType3Operator rebuilds into array and dictionary operands when
		// they arrive as operators.
		type3Operators.add("d0");
		type3Operators.add("d1");
		type3Operators.add("BX");
		type3Operators.add("EX");
		type3Operators.add("[");
		type3Operators.add("]");
		type3Operators.add("<<");
		type3Operators.add(">>");
		
		textOperators = new HashSet();
		
		// These act on font, spacing and text matrix state; only the showing and positioning
		// operators produce output.
		textOperators.add("BT");
		textOperators.add("ET");
		textOperators.add("Td");
		textOperators.add("TD");
		textOperators.add("Tm");
		textOperators.add("T*");
		textOperators.add("Tc");
		textOperators.add("Tw");
		textOperators.add("Tz");
		textOperators.add("TL");
		textOperators.add("Tf");
		textOperators.add("Tr");
		textOperators.add("Ts");
		textOperators.add("Tj");
		textOperators.add("'");
		textOperators.add("\"");
		textOperators.add("TJ");
		
		xobjectOperators = new HashSet();

		xobjectOperators.add("Do");

		markedContentOperators = new HashSet();
		
		// Marked content is accepted but draws nothing; handleMarkedContent only drops the
		// operands.
		markedContentOperators.add("BMC");
		markedContentOperators.add("BDC");
		markedContentOperators.add("EMC");
	}
	

	/**
	 * Only stores its arguments; no parsing happens until processStreams.
	 */
	public ContentInterpreter( float pageHeight, PdfDictionary resources, Hashtable objectCache) {
		this.pageHeight = pageHeight;
		this.resources = resources;
		this.objectCache = objectCache;
	}
	
	
	/**
	 * Appends operators to the caller's Vector in content order across all streams. One parser and
	 * one operand stack span every stream, so operands left at the end of one stream are still
	 * there for the first operator of the next.
	 */
	public void processStreams( Vector operators, Vector streams) throws PDFException {
		WritableStream content;
		PdfObject operator;
		Operator pdfOperator;
		ByteArrayInputStream stream;
		PdfParser parser = new PdfParser();
		Stack stack;
		
		// Resetting here means each call starts from the default graphics state, whatever a
		// previous call left behind.
		graphicsStateStack = new GraphicsStateStack();
		stack = new Stack();
		
		for(int i = 0; i < streams.size(); ++i) {
			content = (WritableStream)streams.get(i);
			
			// The decoded bytes are wrapped in a byte stream that the parser reads one object at a
			// time.
			stream = new ByteArrayInputStream(content.decode());
			
			// When debug output is enabled, the decoded content is printed as text to standard
			// output; decode() is called a second time for this.
			if (LicenseCheck.isDebugEnabled()) {
				System.out.println(new String(content.decode()));
			}
			
	        // Loops until the parser returns an EofMarker; each parsed object is either an
	        // operator to dispatch or an operand to push.
	        do {
	        	operator = parser.parseObject( stream);
	        	
	        	if (operator instanceof EofMarker) {
	        		break;
	        	}
	        	
	        	if (operator instanceof ContentOperator) {
	        		//  Special Processing for Inline Images
	        		
	        		if (operator.matches("BI")) {
	        			// Inline image data is binary and cannot be parsed as objects, so
	        			// everything from BI through EI is skipped and yields no operator.
	        			skipInlineImage( parser, stream);
	        			continue;
	        		}
	        		
	        		// Otherwise send the operator to be dispatched
	        		
	        		pdfOperator = dispatchOperator( (ContentOperator)operator, stack);
	        		
	        		//  Some operators build path, but don't paint anything
	        		//  so a null operator is returned in that case
	        		
	        		if (pdfOperator != null) {
	        			// Null results are dropped; an OperatorList is added as one element, not
	        			// flattened.
	        			operators.add(pdfOperator);
	        		}
	        	} else {
	        		// Operands wait here until the operator that consumes them arrives; handlers
	        		// pop them in reverse of their written order.
	        		stack.push( operator);
	        	}
	        } while(true);
		}
	}
	
	
	/**
	 * Reads from just after BI: discards parsed objects up to the ID operator, then has the parser
	 * skip raw bytes through EI. Nothing is pushed onto the operand stack, so the inline image's
	 * key/value pairs never reach a handler.
	 */
	private void skipInlineImage( PdfParser parser, InputStream stream) throws PDFException {
		PdfObject operator;
		
		// Read the image parameters and discard them
		
		for (;;) {
			operator = parser.parseObject( stream);

			if (operator instanceof EofMarker) {
				// A stream that ends before ID is treated as malformed rather than silently ending
				// the page.
				throw new PDFException("Unexpected end of inline image.");
			}

			// Image data is expected to be here
			
			if (operator.matches("ID")) {
				break;
			}
		}
		
        // Now read the image data until we find an EI marker
        
        parser.readUntil( stream, "EI");
	}
	

	
	///////////////////////////////////////////////////////////////////////
	//
	//	(dispatchOperator())
	//
	//	Purpose:	Dispatches the operator to the correct handling function
	//  
	//  Parameters: op : current operator
	//				pdfStack : operator stack
	//  
	//	Returns:	Null, operator object or OperatorList
	//
	///////////////////////////////////////////////////////////////////////
	private Operator dispatchOperator( ContentOperator op, Stack pdfStack) throws PDFException {
		String text;

		text = op.getText();
		
		// Check to see if the operator is (otherwise) handled by another method
		
		if ( stateOperators.contains(text)) {
			// Checks run in a fixed order, but no operator text is in two sets, so the order does
			// not change which handler runs.
			return handleGraphicsStateOperator( op, pdfStack);
		}
		
		if ( pathConstructionOperators.contains(text)) {
			buildPath( op, pdfStack);
			return null;
		}
		
		if ( pathPaintOperators.contains(text)) {
			// Painting uses the transform in effect now, not when the path was built, so a cm
			// between construction and paint affects the whole path.
			return paintPath( op, pdfStack, graphicsStateStack.getCurrent().getTransform());
		}
		
		if ( colorOperators.contains(text)) {
			handleColorOperator( op, pdfStack);
			return null;
		}
		
		if ( textOperators.contains(text)) {
			return handleTextOperator( op, pdfStack);
		}
		
		if ( xobjectOperators.contains(text)) {
			// The XObject is placed with the current transform at the moment Do runs.
			return paintXObject( op, pdfStack, graphicsStateStack.getCurrent().getTransform());
		}
		
		if ( type3Operators.contains(text)) {
			return handleType3Operator( op, pdfStack);
		}
		
		if ( markedContentOperators.contains( text)) {
			return handleMarkedContent( op, pdfStack);
		}
		
		//  Operator does not belong to any known operator group
		
		throw new PDFException("Unrecognized command: " + op.getText());
	}



	/**
	 * BMC pops its tag; BDC pops its property operand and then its tag; EMC has no operands.
	 * Nothing is emitted, so marked content has no effect on drawing.
	 */
	private Operator handleMarkedContent(ContentOperator op, Stack pdfStack) throws PDFException {
		if ( op.matches("BMC")) {
			pdfStack.pop();
			return null;
		}
		
		if ( op.matches("BDC")) {
			pdfStack.pop();
			pdfStack.pop();
			return null;
		}
		
		if ( op.matches("EMC")) {
			return null;
		}
		
		throw new PDFException("Unrecognized marked content command: " + op.getText());
	}



	/**
	 * Handles glyph metric operators plus the compatibility and delimiter operators. d0 and d1
	 * return a ValueOperator holding the horizontal advance wx; their other operands are
	 * discarded.
	 */
	private Operator handleType3Operator(PdfObject op, Stack pdfStack) throws PDFException {

		if ( op.matches("d0")) {
			// d0 is written wx wy d0, so wy is on top and is dropped before wx is read.
			pdfStack.pop();
			double width = ValueUtil.toDouble( pdfStack.pop());
			return new ValueOperator( width);
		}
		
		if ( op.matches( "d1")) {
			// d1 is written wx wy llx lly urx ury d1; these five pops drop ury back through wy,
			// leaving wx.
			pdfStack.pop();
			pdfStack.pop();
			pdfStack.pop();
			pdfStack.pop();
			pdfStack.pop();
			double width = ValueUtil.toDouble( pdfStack.pop());
			return new ValueOperator( width);
		}
		
		// BX and EX only bracket a compatibility section and produce nothing.
		if ( op.matches("BX")) {
			return null;
		}
		
		if ( op.matches("EX")) {
			return null;
		}
		
		if ( op.matches("[")) {
			// The operator itself is pushed as a marker that the matching ] searches for.
			pdfStack.push(op);
			return null;
		}
		
		if ( op.matches("]")) {
			// Pops back to the [ marker, inserting each value at index 0 so the array keeps
			// written order: for [ 1 2 ] the pops give 2 then 1 and the array is [1 2]. Without a
			// marker the whole stack is consumed.
			PdfArray array = new PdfArray();
			
			while( pdfStack.size() > 0) {
				PdfObject value = (PdfObject)pdfStack.pop();
				
				if (value.matches("[")) {
					break;
				}
				
				array.insert(0, value);
			}
			
			pdfStack.push(array);
			return null;
		}
		
		if ( op.matches("<<")) {
			// Uses the same marker approach as arrays, closed by >>.
			pdfStack.push(op);
			return null;
		}
		
		if ( op.matches(">>")) {
			// This dictionary type is the syntax-package one, not the PdfDictionary used for page
			// resources.
			com.solvalio.pdf.syntax.PdfDictionary dictionary = new com.solvalio.pdf.syntax.PdfDictionary();
			
			while( pdfStack.size() > 0) {
				// Entries are popped value first, then key: for << /A 1 >> the pops give 1, then
				// /A, and A maps to 1. A key that is not a PdfName throws.
				PdfObject value = (PdfObject)pdfStack.pop();
				
				if (value.matches("<<")) {
					break;
				}
				
				PdfObject key = (PdfObject)pdfStack.pop();
				
				if (!(key instanceof PdfName)) {
					throw new PDFException("Invalid dictionary entry.");
				}
				
				dictionary.put( ((PdfName)key).getValue(), value);
			}
			
			pdfStack.push(dictionary);
			return null;
		}

		throw new PDFException("Unrecognized type 3 command: " + op.toString());
	}



	private boolean isPathPaintOperator(ContentOperator op) {
		return pathPaintOperators.contains(op.getText());
	}



	
	
	///////////////////////////////////////////////////////////////////////
	//
	//	(transformPath)
	//
	//	Purpose:	Transforms the points in a GeneralPath by the given matrix
	//				and flips the Y coordinate to handle differences in the 
	//				coordinate system of PDF and Java
	//  
	//  Parameters: src : source path to be transformed
	//				at : Affine Transform that represents the current PDF matrix
	//  
	//	Returns:	a transformed path
	//
	///////////////////////////////////////////////////////////////////////
	private GeneralPath transformPath( GeneralPath src, AffineTransform at) {
		// Keeps the source winding rule so even-odd paths stay even-odd in the copy.
		GeneralPath dest = new GeneralPath( src.getWindingRule());
		float[] c = new float[6];
	   
		// The iterator applies at to each point, so c already holds transformed coordinates and
		// only the y flip is left; with pageHeight 792 a point mapped to (100, 50) is stored as
		// (100, 742).
		PathIterator pi = src.getPathIterator(at);
		
		while( !pi.isDone()) {
	    	int type = pi.currentSegment(c);
	      
	    	// NOTE: How do we handle reversal of CW and CCW points due to
	    	//		"Flipping"?
	    	
	    	if (type == PathIterator.SEG_MOVETO) {
	        	dest.moveTo(c[0], pageHeight - c[1]);
	      	} else if (type == PathIterator.SEG_LINETO) {
	        	dest.lineTo(c[0], pageHeight - c[1]);
	      	} else if (type == PathIterator.SEG_CUBICTO) {
	        	dest.curveTo(c[0], pageHeight - c[1], c[2], pageHeight - c[3], c[4], pageHeight - c[5]);
	      	} else if (type == PathIterator.SEG_QUADTO) {
	        	dest.quadTo(c[0], pageHeight - c[1], c[2], pageHeight - c[2]);
	      	} else if (type == PathIterator.SEG_CLOSE) {
	        	dest.closePath();
	      	}
	      	
	    	pi.next();
		}
		
		// A new path is returned and src is not modified, so the state's path object stays in user
		// space.
		return dest;
	}



	/**
	 * Handles Tf, written name size Tf: size is popped first, then the font name, which is looked
	 * up in the Font resource dictionary and loaded by PdfFontFactory at that size.
	 */
	private void setFont( PdfObject op, Stack pdfStack) throws PDFException {
		PdfDictionary fontDict;
		PdfName name;
		double size;
		com.solvalio.pdf.objects.PdfObject fontObject;
		PdfFont font;

		//  Load the font
		
		fontDict = (PdfDictionary)PdfObjects.resolveReference(resources.get(FONT_TYPE), objectCache);
		
		// A page with no Font resource fails here, before any operand has been popped.
		if ( fontDict == null) {
			throw new PDFException("Unable to find page dictionary.");
		}
		
		size = ValueUtil.toDouble( pdfStack.pop());
		
		// The operand below the size must be a name; anything else fails this cast.
		name = (PdfName)pdfStack.pop();
		
		fontObject = fontDict.get(name.getValue());
		
		font = PdfFontFactory.getInstance().getFont(fontObject, size, objectCache);
		
		//  Save the font in the graphics state
		
		graphicsStateStack.getCurrent().setFont(font);
	}


	
	
	///////////////////////////////////////////////////////////////////////
	//
	//	(handleGraphicsStateOperator)
	//
	//	Purpose:	Process all graphic state operators
	//  
	//  Parameters: op : current operator
	//				pdfStack : operator stack
	//  
	//	Returns:	Null, operator object or OperatorList
	//
	///////////////////////////////////////////////////////////////////////
	private Operator handleGraphicsStateOperator( ContentOperator op, Stack pdfStack) throws PDFException {
		// Only q and Q emit an operator, so the renderer can save and restore its own state in
		// step with this stack; gs may return a list, and every other operator here returns null
		// after changing state or discarding operands.
		Object object;
		float num;
		double f;
		double e;
		double d;
		double c;
		double b;
		double a;
		AffineTransform at;
		AffineTransform current;
		
		if (op.matches("q")) {
		  	graphicsStateStack.save();
		  	
		  	return new SaveStateOperator(); 
		}

		if (op.matches("Q")) {
			graphicsStateStack.restore();
			return new RestoreStateOperator();
		}
		
		if (op.matches("cm")) {
			// cm is written a b c d e f cm, so the six pops read f first and a last.
			object = pdfStack.pop();
			f = ValueUtil.toDouble(object);
			
	    	object = pdfStack.pop();
			e = ValueUtil.toDouble(object);
			
	    	object = pdfStack.pop();
			d = ValueUtil.toDouble(object);
			
	    	object = pdfStack.pop();
			c = ValueUtil.toDouble(object);
			
	    	object = pdfStack.pop();
			b = ValueUtil.toDouble(object);
			
	    	object = pdfStack.pop();
			a = ValueUtil.toDouble(object);

			at = new AffineTransform(a, b, c, d, e, f);
			
			// Concatenate with the current transform
			
			current = graphicsStateStack.getCurrent().getTransform();
			// AffineTransform.concatenate makes the new matrix apply before the existing one, so
			// cm maps user coordinates into the space of the previous transform.
			current.concatenate(at);
			
		  	return null;
		}

		if (op.matches("w")) {
			object = pdfStack.pop();
			num = ValueUtil.toFloat(object);
			setLineWidth( num);
		  	return null;
		}

		if (op.matches("J")) {
			object = pdfStack.pop();
			setLineCap( ValueUtil.toInt( object));
			
		  	return null;
		}

		if (op.matches("j")) {
			setLineJoin( ValueUtil.toInt( pdfStack.pop()));

		  	return null;
		}

		if (op.matches("gs")) {
		  	return setExtGState( op, pdfStack);
		}

		if (op.matches("M")) {
			object = pdfStack.pop();
			setMiterLimit( ValueUtil.toFloat(object));
			
		  	return null;
		}

		if (op.matches("d")) {
			//  Pop array of dash values and dash phase
			
			pdfStack.pop();		// Phase
			pdfStack.pop();		// Dash array
			// Dash settings are dropped, so the stroke keeps whatever dash pattern it already had.
			return null;
		}

		if (op.matches("ri")) {
			// ri takes one operand, the rendering intent, which is discarded.
			pdfStack.pop();
		  	return null;
		}

		if (op.matches("i")) {
			// i takes one operand, the flatness tolerance, which is discarded.
			pdfStack.pop();
		  	return null;
		}
		
		throw new PDFException("Unrecognized command: " + op.getText());
	}




	/**
	 * The path is already in device space, so the line width is scaled by the transform too.
	 */
	private BasicStroke scaledStroke(BasicStroke stroke, AffineTransform transform) {
		// The area scale of a transform is the absolute determinant, so its square root is the
		// average linear scale. For a uniform scale of 2 the determinant is 4 and a 1-unit line
		// becomes 2 wide; a pure rotation has determinant 1 and leaves the width unchanged.
		float scale = (float) Math.sqrt( Math.abs( transform.getDeterminant()));
		return new BasicStroke( stroke.getLineWidth() * scale, stroke.getEndCap(), stroke.getLineJoin(), stroke.getMiterLimit(), stroke.getDashArray(), stroke.getDashPhase());
	}

	/**
	 * BasicStroke has no setters, so this and the three methods after it each build a new stroke
	 * from the current one with a single field replaced and store it in the current state.
	 */
	private void setLineWidth(float num) {
		BasicStroke stroke = graphicsStateStack.getCurrent().getStroke();
		graphicsStateStack.getCurrent().setStroke(new BasicStroke( num, stroke.getEndCap(), stroke.getLineJoin(), stroke.getMiterLimit(), stroke.getDashArray(), stroke.getDashPhase()));
	}



	private void setMiterLimit(float num) {
		BasicStroke stroke = graphicsStateStack.getCurrent().getStroke();
		graphicsStateStack.getCurrent().setStroke(new BasicStroke( stroke.getLineWidth(), stroke.getEndCap(), stroke.getLineJoin(), num, stroke.getDashArray(), stroke.getDashPhase()));
	}



	private void setLineCap(int num) {
		BasicStroke stroke = graphicsStateStack.getCurrent().getStroke();
		
		// Cap 0 maps to butt and 1 to round; every other value, not only 2, becomes square.
		if ( num == 0) {
			graphicsStateStack.getCurrent().setStroke(new BasicStroke( stroke.getLineWidth(), BasicStroke.CAP_BUTT, stroke.getLineJoin(), stroke.getMiterLimit(), stroke.getDashArray(), stroke.getDashPhase()));
		} else if ( num == 1) {
			graphicsStateStack.getCurrent().setStroke(new BasicStroke( stroke.getLineWidth(), BasicStroke.CAP_ROUND, stroke.getLineJoin(), stroke.getMiterLimit(), stroke.getDashArray(), stroke.getDashPhase()));
		} else {
			graphicsStateStack.getCurrent().setStroke(new BasicStroke( stroke.getLineWidth(), BasicStroke.CAP_SQUARE, stroke.getLineJoin(), stroke.getMiterLimit(), stroke.getDashArray(), stroke.getDashPhase()));
		}
	}



	private void setLineJoin(int num) {
		BasicStroke stroke = graphicsStateStack.getCurrent().getStroke();

		// Join 0 maps to miter and 1 to round; every other value becomes bevel.
		if ( num == 0) {
			graphicsStateStack.getCurrent().setStroke(new BasicStroke( stroke.getLineWidth(), stroke.getEndCap(), BasicStroke.JOIN_MITER, stroke.getMiterLimit(), stroke.getDashArray(), stroke.getDashPhase()));
		} else if ( num == 1) {
			graphicsStateStack.getCurrent().setStroke(new BasicStroke( stroke.getLineWidth(), stroke.getEndCap(), BasicStroke.JOIN_ROUND, stroke.getMiterLimit(), stroke.getDashArray(), stroke.getDashPhase()));
		} else {
			graphicsStateStack.getCurrent().setStroke(new BasicStroke( stroke.getLineWidth(), stroke.getEndCap(), BasicStroke.JOIN_BEVEL, stroke.getMiterLimit(), stroke.getDashArray(), stroke.getDashPhase()));
		}
	}
	
	/**
	 * Handles Do: pops the XObject name, resolves its dictionary from the XObject resources, and
	 * returns an ImageOperator for images or a FormOperator for forms; any other subtype throws.
	 */
	private Operator paintXObject( PdfObject op, Stack pdfStack, AffineTransform transform) throws PDFException {
		PdfDictionary xobjects;
		PdfDictionary xobject;
		PdfObject object;
		PdfName name;
		PdfDictionary colorSpaces;
		
		xobjects = (PdfDictionary)PdfObjects.resolveReference(resources.get(XOBJECT_TYPE), objectCache);
		
		if ( xobjects == null) {
			throw new PDFException("Unable to find page dictionary.");
		}
		
		object = (PdfObject)pdfStack.pop();
		// The operand must be a name; anything else fails this cast.
		name = (PdfName)object;

		// Load the xobject dictionary
		
		xobject = (PdfDictionary)PdfObjects.resolveReference(xobjects.get(name.getValue()), objectCache);
		
		// The image and form loaders take the raw resource entry, so it must be a PdfReference for
		// their casts to succeed; the dictionary resolved above is only used to read the subtype.
		if ( xobject.get( SUBTYPE_KEY).matchesName(IMAGE_SUBTYPE)) {
			// The page's ColorSpace resources are handed to the image loader along with the
			// reference.
			colorSpaces = (PdfDictionary)PdfObjects.resolveReference(resources.get(COLOR_SPACE_KEY), objectCache);
			AbstractImage img = ImageLoader.getInstance().loadImage( (PdfReference)xobjects.get(name.getValue()), colorSpaces, objectCache);
			// The image operator also gets the current fill color and the transform in effect at
			// Do.
			return new ImageOperator(img, transform, pageHeight, graphicsStateStack.getCurrent().getFillColor());
		} else if (xobject.get( SUBTYPE_KEY).matchesName(FORM_SUBTYPE)) {
			// Forms are loaded through the shared FormCache instance from the same reference and
			// placed with the current transform.
			FormData form = FormCache.getInstance().loadForm( (PdfReference)xobjects.get(name.getValue()), objectCache);
			return new FormOperator( form, transform, pageHeight);
		} else {
			throw new PDFException( "Unsupported XObject type: " + xobject.get(SUBTYPE_KEY));
		}
	}
	
	
	/**
	 * Adds one construction operator to the current path, creating the path on first use.
	 * Coordinates stay in user space here; paintPath maps them to device space later. W and W*
	 * only record a clip rule and leave the path unchanged.
	 */
	private void buildPath( ContentOperator op, Stack pdfStack) throws PDFException {
		Object object;
		float x1, y1;
		float x2, y2;
		float x3, y3;
		double height, width;
		double x, y;
		GeneralPath path;
		boolean newPath;
		
		// Snag or create a graphic path

		newPath = false;
		
		path = graphicsStateStack.getCurrent().getPath();
		
		// A new path also clears any clip rule, so a rule left from an earlier path cannot apply
		// to this one.
		if ( path == null) {
			path = new GeneralPath();
			newPath = true;
			
			graphicsStateStack.getCurrent().setPath( path);
			graphicsStateStack.getCurrent().setClipRule(null);
		}
		
		if (op.matches( "m")) {
			// m and l are written x y, so y is popped first.
			object = pdfStack.pop();
			y1 = ValueUtil.toFloat(object);
			
	    	object = pdfStack.pop();
			x1 = ValueUtil.toFloat(object);
			
			// Move to the given coordinates
			
	    	path.moveTo( x1, y1);
		} else if (op.matches( "l")) {
			object = pdfStack.pop();
			y1 = ValueUtil.toFloat(object);
			
	    	object = pdfStack.pop();
			x1 = ValueUtil.toFloat(object);
			
			// Draw a line from the current point to the given point
			
	    	path.lineTo( x1, y1);
		} else if (op.matches( "c")) {
			// c is written x1 y1 x2 y2 x3 y3, so the pops run from y3 back to x1.
			object = pdfStack.pop();
			y3 = ValueUtil.toFloat(object);
			
	    	object = pdfStack.pop();
			x3 = ValueUtil.toFloat(object);
			
	    	object = pdfStack.pop();
			y2 = ValueUtil.toFloat(object);
			
	    	object = pdfStack.pop();
			x2 = ValueUtil.toFloat(object);
			
	    	object = pdfStack.pop();
			y1 = ValueUtil.toFloat(object);
			
	    	object = pdfStack.pop();
			x1 = ValueUtil.toFloat(object);
			
			// Bezier Curve to (x1, y1) - (x2, y2) - (x3, y3)
	    	
	    	// (x1, y1) and (x2, y2) are control points
	    	// (x3, y3) is the end point
	    	
	    	path.curveTo( x1, y1, x2, y2, x3, y3);
		} else if (op.matches( "v")) {
			// v needs an existing current point for its first control point; on an empty path
			// getCurrentPoint returns null and the curve call fails.
			object = pdfStack.pop();
			y3 = ValueUtil.toFloat(object);
			
	    	object = pdfStack.pop();
			x3 = ValueUtil.toFloat(object);
			
	    	object = pdfStack.pop();
			y2 = ValueUtil.toFloat(object);
			
	    	object = pdfStack.pop();
			x2 = ValueUtil.toFloat(object);
			
			// Bezier Curve to (currentx, currenty) - (x2, y2) - (x3, y3)
	    	
	    	// (currentx, currenty) and (x2, y2) are control points
	    	// (x3, y3) is the end point
	    	
	    	path.curveTo( (float)path.getCurrentPoint().getX(), (float)path.getCurrentPoint().getY(), x2, y2, x3, y3);
		} else if (op.matches( "y")) {
			// y reuses its end point as the second control point, so only four numbers are popped.
			object = pdfStack.pop();
			y3 = ValueUtil.toFloat(object);
			
	    	object = pdfStack.pop();
			x3 = ValueUtil.toFloat(object);
			
	    	object = pdfStack.pop();
			y1 = ValueUtil.toFloat(object);
			
	    	object = pdfStack.pop();
			x1 = ValueUtil.toFloat(object);
			
			// Bezier Curve to (x1, y1) - (x3, y3) - (x3, y3)
	    	
	    	// (x1, y1) and (x3, y3) are control points
	    	// (x3, y3) is also the end point
			
	    	path.curveTo( x1, y1, x3, y3, x3, y3);
		} else if (op.matches( "h")) {
			path.closePath();
		} else if (op.matches( "re")) {
			// re is written x y width height, so the pops run from height back to x.
			object = pdfStack.pop();
			height = ValueUtil.toDouble(object);
			
	    	object = pdfStack.pop();
			width = ValueUtil.toDouble(object);
			
	    	object = pdfStack.pop();
			y = ValueUtil.toDouble(object);
			
	    	object = pdfStack.pop();
			x = ValueUtil.toDouble(object);
			
			// A negative size is normalized by moving the origin: x 10 with width -5 becomes x 5
			// with width 5, the same rectangle with a positive width.
			if ( width < 0) {
				x += width;
				width = -width;
			}
			
			if ( height < 0) {
				y += height;
				height = -height;
			}
			
			// Start a new path at the rectangle's origin
			
			if ( newPath) {
				path.moveTo( (float)x, (float)y);
				newPath = false;
			}
			
			// With connect true, the rectangle's own initial move becomes a line from the current
			// point when the path already has one, so the rectangle joins the open subpath.
			path.append(new Rectangle2D.Double( x, y, width, height), true);
			
		} else if (op.matches( "W")) {
			// The clip rule ("W" or "W*") is stored in the clip rule slot and is read by the next
			// painting operator.
			graphicsStateStack.getCurrent().setClipRule(op.getText());
		} else if (op.matches( "W*")) {
			graphicsStateStack.getCurrent().setClipRule(op.getText());
		} else {
			throw new PDFException("Unrecognized path command: " + op.getText());
		}
	}



	//////////////////////////////////////////////////////////////////////////
	//
	//	(paintPath)
	//
	//	Purpose:	Builds a path paint operator for a path fill or stroke, or a
	//				clip operator if you have a clipping path set
	//  
	//  Parameters: op : Current operator that determines which paint to use
	//				transform : the current affine transform
	//
	//	Return:		Operator object or null
	//
	//////////////////////////////////////////////////////////////////////////
	private Operator paintPath( ContentOperator op, @SuppressWarnings("unused") Stack pdfStack, AffineTransform transform) throws PDFException {
		Operator returnOp;
		GeneralPath path;
		String clipType;
		
		// Don't bother painting if there isn't a path
		
		if ( graphicsStateStack.getCurrent().getPath() == null) {
			// Painting with no current path, as right after an earlier paint, emits nothing.
			return null;
		}
		
		// Apply the current matrix to the graphics path
		
		path = transformPath( graphicsStateStack.getCurrent().getPath(), transform);
		
		//  Get the clip type (if any) and set the current path to null
		//  so it can be reused
		
		clipType = graphicsStateStack.getCurrent().getClipRule();
		// Path and clip rule are cleared before the operator is built, so the next construction
		// operator starts a new path; the operator keeps only the transformed copy.
		graphicsStateStack.getCurrent().setPath( null);
		graphicsStateStack.getCurrent().setClipRule(null);

		//  If a clip type is set, create a clip operator.  Otherwise
		//  create path operator to handle the filling/stroking
		
		if (clipType == null) {
			// With no pending clip rule, the paint operator gets both colors and a stroke whose
			// width is scaled to match the already transformed path.
			returnOp = new PathPaintOperator( path, op,
				graphicsStateStack.getCurrent().getStrokeColor(),
				graphicsStateStack.getCurrent().getFillColor(),
				scaledStroke( graphicsStateStack.getCurrent().getStroke(), transform));
		} else {
			// With a pending W or W*, a clip operator carrying that rule is returned instead of a
			// paint operator.
			returnOp = new ClipPathOperator( path, clipType);
		}
		
		return returnOp;
	}
	

	
	
	///////////////////////////////////////////////////////////////////////
	//
	//	(handleTextOperator)
	//
	//	Purpose:	Process all text operators.
	//  
	//  Parameters: op : current operator
	//				pdfStack : operator stack
	//  
	//	Returns:	Null, operator object or OperatorList
	//
	///////////////////////////////////////////////////////////////////////
	private Operator handleTextOperator( ContentOperator op, Stack pdfStack) throws PDFException {
		// Setters here update the current graphics state and return null; positioning returns
		// offset or matrix operators, and showing returns operators built from the current state,
		// so Tf, Tc, Tw and the like must come before the Tj or TJ they affect.
		Object object;
		double a;
		double b;
		double c;
		double d;
		double e;
		double f;
		double wordSpace;
		double charSpace;
		double tx, ty;
		PdfString string;
		PdfArray array;
		OperatorList operatorList;
		
		if (op.matches( "BT")) {
			// BT resets the text matrix to identity under the current transformation matrix, placed
			// like Tm places it; with an identity CTM that is a translation by pageHeight.
			AffineTransform start = new AffineTransform( 1, 0, 0, -1, 0, pageHeight);
			start.concatenate( graphicsStateStack.getCurrent().getTransform());
			start.scale( 1, -1);
			graphicsStateStack.getCurrent().setTextMatrix( start);
			return new ResetStateOperator();
		}
		
		if (op.matches( "ET")) {
			// ET yields a no-op operator rather than null, so it still appears in the output list.
			return new NoOpOperator();
		}
		
		if (op.matches( "Td")) {
			object = pdfStack.pop();
			// The y offset is negated to match the y-scale of -1 that BT and Tm put at the end of
			// the text matrix.
			ty = -ValueUtil.toDouble(object);
			
	    	object = pdfStack.pop();
			tx = ValueUtil.toDouble(object);
			
			return new OffsetTextOperator( tx, ty);
		}
		
		if (op.matches( "TD")) {
			object = pdfStack.pop();
			ty = -ValueUtil.toDouble(object);
			
	    	object = pdfStack.pop();
			tx = ValueUtil.toDouble(object);
			
			// TD also sets the leading to minus its written ty; since ty is already negated it is
			// stored as is, so 0 -14 TD gives a leading of 14.
			graphicsStateStack.getCurrent().setLeading( ty);
			
			return new OffsetTextOperator( tx, ty);
		}
		
		if (op.matches( "Tc")) {
			object = pdfStack.pop();
			charSpace = ValueUtil.toDouble(object);
			
			graphicsStateStack.getCurrent().setCharSpacing( charSpace);
			return null;
		}
		
		if (op.matches( "Tw")) {
			object = pdfStack.pop();
			wordSpace = ValueUtil.toDouble(object);
			
			graphicsStateStack.getCurrent().setWordSpacing( wordSpace);
			return null;
		}
		
		if (op.matches( "Tz")) {
			object = pdfStack.pop();
			// Tz is a percentage, so 50 is stored as 0.5.
			graphicsStateStack.getCurrent().setHorizontalScale( ValueUtil.toDouble(object) / 100.0);
			return null;
		}
		
		if (op.matches( "TL")) {
			object = pdfStack.pop();
			graphicsStateStack.getCurrent().setLeading( ValueUtil.toDouble(object));
			return null;
		}
		
		if (op.matches( "Tf")) {
			setFont( op, pdfStack);
			return null;
		}
		
		if (op.matches( "Tr")) {
			object = pdfStack.pop();
			graphicsStateStack.getCurrent().setRenderMode( ValueUtil.toInt(object));
			return null;
		}
		
		if (op.matches( "Ts")) {
			object = pdfStack.pop();
			graphicsStateStack.getCurrent().setRise( ValueUtil.toDouble(object));
			return null;
		}
		
		if (op.matches("Tj")) {
			string = (PdfString)pdfStack.pop();
			// Tj pops one string and hands its characters and the current state to the show
			// operator.
			return new ShowTextOperator( string.getChars(), graphicsStateStack.getCurrent());
		}
		
		if (op.matches("'")) {
			string = (PdfString)pdfStack.pop();
			
			operatorList = new OperatorList();
			// The apostrophe operator moves to the next line before showing, so a text state
			// operator built from the current text state precedes the show operator in one list.
			operatorList.add(new TextStateOperator( graphicsStateStack.getCurrent().getTextState()));
			operatorList.add(new ShowTextOperator( string.getChars(), graphicsStateStack.getCurrent()));
			
			return operatorList;
		}
		
		if (op.matches("\"")) {
			// The quote operator is written aw ac string, so the string is popped first, then ac
			// as character spacing, then aw as word spacing; both are stored before the line move
			// and show are built.
			string = (PdfString)pdfStack.pop();
			
			object = pdfStack.pop();
			charSpace = ValueUtil.toDouble(object);
			
			object = pdfStack.pop();
			wordSpace = ValueUtil.toDouble(object);
			
			graphicsStateStack.getCurrent().setWordSpacing( wordSpace);
			graphicsStateStack.getCurrent().setCharSpacing( charSpace);
			
			operatorList = new OperatorList();
			operatorList.add(new TextStateOperator( graphicsStateStack.getCurrent().getTextState()));
			operatorList.add(new ShowTextOperator( string.getChars(), graphicsStateStack.getCurrent()));
			
			return operatorList;
		}
		
		if (op.matches("TJ")) {
			// TJ takes an array of strings and numbers and passes it whole, with the current
			// state, to ShowTextArrayOperator.
			array = (PdfArray)pdfStack.pop();
			return new ShowTextArrayOperator( array, graphicsStateStack.getCurrent());
		}

		if (op.matches("Tm")) {
			AffineTransform mtx;
			AffineTransform currMatrix;
			
			// Tm operands pop from f back to a, as for cm.
			object = pdfStack.pop();
			f = ValueUtil.toDouble(object);
			
	    	object = pdfStack.pop();
			e = ValueUtil.toDouble(object);
			
	    	object = pdfStack.pop();
			d = ValueUtil.toDouble(object);
			
	    	object = pdfStack.pop();
			c = ValueUtil.toDouble(object);
			
	    	object = pdfStack.pop();
			b = ValueUtil.toDouble(object);
			
	    	object = pdfStack.pop();
			a = ValueUtil.toDouble(object);

			// Set the text transformation matrix
			
			mtx = new AffineTransform( a, b, c, d, e, f);
			// The text matrix applies first, then the current transformation matrix; the result is
			// placed between a page flip and a y-scale of -1, so glyphs are not drawn upside down.
			// With identity matrices and pageHeight 792, the result is a translation by (0, 792),
			// the same matrix BT sets.
			mtx.preConcatenate( graphicsStateStack.getCurrent().getTransform());
			
			currMatrix = new AffineTransform( 1, 0, 0, -1, 0, pageHeight);
			currMatrix.concatenate( mtx);
			currMatrix.scale( 1, -1);
			
			graphicsStateStack.getCurrent().setTextMatrix( currMatrix);
			// The same matrix is stored in the state and sent to the renderer in a
			// ResetMatrixOperator.
			return new ResetMatrixOperator( currMatrix);
		}
	
		if (op.matches( "T*")) {
			// T* produces a text state operator built from the current text state, which TL and TD
			// feed.
			return new TextStateOperator( graphicsStateStack.getCurrent().getTextState());
		} 
		
		//  Something went wrong, and we aren't aware how to proceed
		
		throw new PDFException( "Unrecognized text command: " + op);
	}

	
	
	
	/**
	 * Lowercase forms set fill and uppercase forms set stroke. rg, k and g set both the color and
	 * a matching device color space; sc and scn convert their components through the color space
	 * set earlier; cs and CS only select a color space.
	 */
	private void handleColorOperator( ContentOperator op, Stack pdfStack) throws PDFException {
		Object object;
		PdfName name;
		float red, green, blue;
		float cyan, magenta, yellow, black;
		float g;
		Color color;
		float[] f;
		PdfDictionary colorSpaces;
		PdfColorSpace colorSpace;
		
		if (op.matches("rg") || op.matches("RG")) {
			object = pdfStack.pop();
			// rg is written r g b, so blue is popped first.
			blue = ValueUtil.toFloat(object);
			
	    	object = pdfStack.pop();
			green = ValueUtil.toFloat(object);
			
	    	object = pdfStack.pop();
			red = ValueUtil.toFloat(object);
			
			// java.awt.Color rejects float components outside 0 to 1 with an
			// IllegalArgumentException.
			color = new Color( red, green, blue);
			
			if (op.matches("rg")) {
				graphicsStateStack.getCurrent().setFillColor( color);
				graphicsStateStack.getCurrent().setFillPaint(new DeviceRgbColorSpace());
			} else {
				graphicsStateStack.getCurrent().setStrokeColor( color);
				graphicsStateStack.getCurrent().setStrokePaint(new DeviceRgbColorSpace());
			}

		} else if ( op.matches("k") || op.matches("K")) {
			object = pdfStack.pop();
			black = ValueUtil.toFloat(object);
			
	    	object = pdfStack.pop();
			yellow = ValueUtil.toFloat(object);
			
	    	object = pdfStack.pop();
			magenta = ValueUtil.toFloat(object);
			
	    	object = pdfStack.pop();
			cyan = ValueUtil.toFloat(object);
			
			// The four components, popped from black back to cyan, are converted to a Color by the
			// device CMYK color space.
			color = new DeviceCmykColorSpace().toColor( new float[] {cyan, magenta, yellow, black});
			
			if (op.matches("k")) {
				graphicsStateStack.getCurrent().setFillColor( color);
				graphicsStateStack.getCurrent().setFillPaint(new DeviceCmykColorSpace());
			} else {
				graphicsStateStack.getCurrent().setStrokeColor( color);
				graphicsStateStack.getCurrent().setStrokePaint(new DeviceCmykColorSpace());
			}
		} else if (op.matches("g") || op.matches("G")) {
			object = pdfStack.pop();
			g = ValueUtil.toFloat(object);
			
			// Gray uses the same value for all three RGB components.
			color = new Color( g, g, g);
			
			if (op.matches("g")) {
				graphicsStateStack.getCurrent().setFillColor( color);
				graphicsStateStack.getCurrent().setFillPaint(new DeviceGrayColorSpace());
			} else {
				graphicsStateStack.getCurrent().setStrokeColor( color);
				graphicsStateStack.getCurrent().setStrokePaint(new DeviceGrayColorSpace());
			}
		} else if (op.matches("sc") || op.matches("SC") || op.matches("scn") || op.matches("SCN")) {
			// sc and scn take every operand on the stack rather than a fixed count; elementAt(0)
			// is the oldest, so f keeps written order and 0.1 0.2 0.3 sc gives [0.1, 0.2, 0.3].
			f = new float[pdfStack.size()];
			
			for( int i = 0; i < pdfStack.size(); ++i) {
				object = pdfStack.elementAt(i);
				
				f[i] = ValueUtil.toFloat( object);
			}
			
			// The stack is emptied afterwards, dropping everything it held.
			pdfStack.clear();

			// Save the colors
			
			if (op.matches("sc") || op.matches("scn")) {
				// The color space chosen by the last cs, rg, k or g for this side converts the
				// components.
				color = graphicsStateStack.getCurrent().getFillPaint().toColor( f);
				graphicsStateStack.getCurrent().setFillColor( color);
			} else {
				color = graphicsStateStack.getCurrent().getStrokePaint().toColor( f);
				graphicsStateStack.getCurrent().setStrokeColor( color);
			}
		} else if (op.matches("CS") || op.matches("cs")) {
			// cs and CS pop the color space name and resolve it against the page's ColorSpace
			// resources; the current color itself is left unchanged.
			name = (PdfName)pdfStack.pop();
			
			colorSpaces = (PdfDictionary)PdfObjects.resolveReference(resources.get(COLOR_SPACE_KEY), objectCache);
			
			colorSpace = ColorSpaceFactory.resolveByName(name.getValue(), colorSpaces, objectCache);
			
			if (op.matches("CS")) {
				graphicsStateStack.getCurrent().setStrokePaint( colorSpace);
			} else {
				graphicsStateStack.getCurrent().setFillPaint( colorSpace);
			}
		} else {
			throw new PDFException("Unsupported color operation: " + op);
		}
	}

	
	/**
	 * Handles gs: pops a resource name, finds its dictionary among the ExtGState resources and
	 * applies its entries to the current stroke. LW, LC, LJ and ML change the stroke, the other
	 * listed keys are accepted without effect, and an unlisted key throws. A non-empty operator
	 * list is returned, otherwise null.
	 */
	private Operator setExtGState( @SuppressWarnings("unused") PdfObject op, Stack pdfStack) throws PDFException {
		PdfName name;
		PdfDictionary extGStates;
		PdfDictionary state;
		OperatorList operators;
		Enumeration enumeration;
		String key;
		
		//  Load the Extended Graphic State collection from the page resources
		
		extGStates = (PdfDictionary)PdfObjects.resolveReference(resources.get(EXT_GSTATE_TYPE), objectCache);
		
		// A page without ExtGState resources cannot satisfy gs, so it fails here before the name
		// is popped.
		if ( extGStates == null) {
			throw new PDFException( "Missing Extended Graphic State Resource");
		}

		//  Get the name of the extended graphic state, and pull its dictionary
		//  from the collection
		
		name = (PdfName)pdfStack.pop();
		
		state = (PdfDictionary)PdfObjects.resolveReference(extGStates.get(name.getValue()), objectCache);
		
		// A name missing from the ExtGState resources fails with that name in the message.
		if ( state == null) {
			throw new PDFException( "Missing Extended Graphic State Dictionary: " + name.getValue());
		}

		operators = new OperatorList();

		//  Now process the graphic state entries in the Extended Graphic State Dictionary
		
		for (enumeration = state.keys(); enumeration.hasMoreElements();) {
			key = (String)enumeration.nextElement();
			
			if (ValueUtil.equalsAsText("LW", key)) {
				setLineWidth( ValueUtil.toFloat( state.getExact(key)));
			} else if (ValueUtil.equalsAsText("LC", key)) {
				setLineCap( ValueUtil.toInt( state.getExact(key)));
			} else if (ValueUtil.equalsAsText("LJ", key)) {
				setLineJoin( ValueUtil.toInt( state.getExact(key)));
			} else if (ValueUtil.equalsAsText("ML", key)) {
				setMiterLimit( ValueUtil.toFloat( state.getExact(key)));
			} else if (ValueUtil.equalsAsText("D", key)) {
			} else if (ValueUtil.equalsAsText("RI", key)) {
			} else if (ValueUtil.equalsAsText("OP", key)) {
			} else if (ValueUtil.equalsAsText("op", key)) {
			} else if (ValueUtil.equalsAsText("OPM", key)) {
			} else if (ValueUtil.equalsAsText("Font", key)) {
			} else if (ValueUtil.equalsAsText("BG", key)) {
			} else if (ValueUtil.equalsAsText("BG2", key)) {
			} else if (ValueUtil.equalsAsText("UCR", key)) {
			} else if (ValueUtil.equalsAsText("UCR2", key)) {
			} else if (ValueUtil.equalsAsText("TR", key)) {
			} else if (ValueUtil.equalsAsText("TR2", key)) {
			} else if (ValueUtil.equalsAsText("HT", key)) {
			} else if (ValueUtil.equalsAsText("FL", key)) {
			} else if (ValueUtil.equalsAsText("SM", key)) {
			} else if (ValueUtil.equalsAsText("SA", key)) {
			} else if (ValueUtil.equalsAsText("BM", key)) {
			} else if (ValueUtil.equalsAsText("SMask", key)) {
			} else if (ValueUtil.equalsAsText("CA", key)) {
			} else if (ValueUtil.equalsAsText("ca", key)) {
			} else if (ValueUtil.equalsAsText("AIS", key)) {
			} else if (ValueUtil.equalsAsText("TK", key)) {
			} else if (ValueUtil.equalsAsText("Type", key)) {
			} else if (ValueUtil.equalsAsText("Name", key)) {
			} else {
				// An unlisted key aborts the whole content run, after earlier keys of this
				// dictionary have already changed the stroke.
				throw new PDFException( "Unrecognized extended graphic state entry: " + key);
			}
		}
		
		if (operators.size() > 0) {
			return operators;
		}
		
		return null;
	}
}
