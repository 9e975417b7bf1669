package com.solvalio.pdf.objects;

import com.solvalio.pdf.util.ValueUtil;

public class PdfFunction extends WritableStream {
	/**
	 * Reads FunctionType, Domain and Range after the base copy. A missing Domain throws
	 * NullPointerException on size(), and a non-array throws ClassCastException. Range is optional
	 * for exponential and stitching functions; a missing one leaves range empty.
	 */
	public void copyFrom (PdfDictionary pdfdict) {

		super.copyFrom(pdfdict);

		/* Get the functional type */
		functionType = ValueUtil.toInt (pdfdict.get(KEY_FUNCTION_TYPE));	
		
		/* Domain */
		WritableArray domainArray = (WritableArray)pdfdict.get (KEY_DOMAIN);
		domain = new double[domainArray.size ()];
		for (int i = 0; i < domainArray.size (); ++i){
			domain[i] = ValueUtil.toDouble(domainArray.get(i));
		}
		
		/* Range */
		WritableArray rangeArray = (WritableArray)pdfdict.get (KEY_RANGE);
		range = new double[rangeArray == null ? 0 : rangeArray.size ()];
		for (int i = 0; i < range.length; ++i){
			range [i] = ValueUtil.toDouble(rangeArray.get (i));
		}
	}	
	
	public PdfFunction(int num, int gen) {
		super(num, gen);
	}
	
	
	private static final String KEY_FUNCTION_TYPE = "FunctionType";
	private static final String KEY_DOMAIN = "Domain";
	private static final String KEY_RANGE = "Range";
	
	private double [] domain, range;
	/**
	 * Stays -1 until copyFrom reads FunctionType from the dictionary.
	 */
	private int functionType = -1;
	
	private static final int SAMPLED_TYPE = 0;
	private static final int EXPONENTIAL_TYPE = 2;
	private static final int STITCHING_TYPE = 3;
	private static final int POSTSCRIPT_TYPE = 4;
	
	

}
