package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Link;
import com.solvalio.pdf.resources.impl.DocumentContext;

import java.util.List;

/**
 * A link annotation: a rectangle that runs actions when clicked.
 */
public class LinkImpl extends AnnotationImpl implements Link {
	private char borderStyle = 'S';
	private double borderWidth = 1;
	private List actions;

	public LinkImpl(double rotation, DocumentContext context) {
		super(null, "Link", context);
		setRotation((int) rotation);
	}

	public char getBorderStyle() {
		return borderStyle;
	}

	public void setBorderStyle(char borderStyle) {
		this.borderStyle = borderStyle;
	}

	public double getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(double borderWidth) {
		this.borderWidth = borderWidth;
	}

	public List getActions() {
		return actions;
	}

	public void setActions(List actions) {
		this.actions = actions;
	}

	/** The name of an edit that adds a link. */
	public String getLinkEditLabel() {
		return "Link";
	}
}
