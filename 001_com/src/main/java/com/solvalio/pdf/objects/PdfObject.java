package com.solvalio.pdf.objects;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.filter.SecurityHandler;
import com.solvalio.pdf.util.Counter;
import com.solvalio.pdf.util.CountingOutputStream;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdf.util.XrefTable;

import java.io.IOException;
import java.util.Hashtable;

/**
 * This class represents a generic Pdf Object                
 */
public abstract class PdfObject {
	/**
	 * -1 means not yet written. PdfDictionary.prepareWrite checks for -1 so that each referenced
	 * object is written once.
	 */
	protected int objectNumber = -1;
	
	public boolean matchesName(String name) {
		if(this instanceof PdfName)
			return ValueUtil.equalsIgnoreCaseText(((PdfName)this).getName(), name);
			
		return false;
	}
	
	/**
	 * @return	the value of this object
	 */
	public abstract Object getValue();

	/**
	 * Write Pdf content out.
	 * 
	 * @param out	pdf output stream
	 * @param objectList 
	 * @param securityHandler 
	 * @throws IOException 
	 * @throws PDFException 
	 */
	public abstract void write(CountingOutputStream out, SecurityHandler securityHandler, Hashtable objectList)
	throws IOException, PDFException;
        
	/**
	 * This method can be overridden to prepare items just prior to being written out.
	 * 
	 * @param out
	 * @param objectList
	 * @param counter
	 * @param xref
	 * @throws IOException
	 * @throws PDFException
	 */
	public void prepareWrite(CountingOutputStream out, XrefTable xref, Counter counter, SecurityHandler securityHandler, Hashtable objectList) 
	throws IOException, PDFException {
		// nothing
	}

	/**
	 * this call is used to write individual objects out.
	 * 
	 * @param out
	 * @param xref
	 * @param securityHandler
	 * @param objectList
	 * @throws IOException
	 * @throws PDFException
	 */
	public final void writeObject(CountingOutputStream out, XrefTable xref, Counter counter,
			SecurityHandler securityHandler, Hashtable objectList) throws IOException, PDFException {
		// The number is taken before prepareWrite. A reference cycle back to this object then sees
		// it as already written and does not write it again.
		objectNumber = counter.nextNumber();
		
		// prepareWrite may write other objects to the stream, so the xref offset is read only
		// after it returns.
		prepareWrite(out, xref, counter, securityHandler, objectList);
		
		xref.addEntry(objectNumber, out.getBytesWritten());
		out.writeString(objectNumber + " 0 obj\n");		// always writes with generation 0
		// the strings written below are encrypted with this object's number
		if (securityHandler != null) securityHandler.setObject(this);
		write(out, securityHandler, objectList);
		out.writeString("\nendobj\n");
	}

	public int getObjectNumber() {
		return objectNumber;
	}
	
	public void setObjectNumber(int objnum) {
		objectNumber = objnum; 
	}
}
