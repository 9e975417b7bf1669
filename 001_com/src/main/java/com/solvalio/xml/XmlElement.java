package com.solvalio.xml;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * An element of an XML document; parse reads a file into its root element.
 */
public class XmlElement {
	private Element element;

	public XmlElement() {
	}

	private XmlElement(Element element) {
		this.element = element;
	}

	/** The first child element of the given name, or null. */
	public XmlElement getChild(String name) {
		Vector children = getChildren(name);
		return children.isEmpty() ? null : (XmlElement) children.get(0);
	}

	/** The child elements of the given name (XmlElement), in document order. */
	public Vector getChildren(String name) {
		Vector children = new Vector();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(((Element) n).getTagName())) {
				children.add(new XmlElement((Element) n));
			}
		}
		return children;
	}

	/** The attribute's value, or null when the element has none. */
	public String getAttribute(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/** The text inside the element. */
	public String getText() {
		return element.getTextContent();
	}

	public void parse(File file) throws XmlException, IOException {
		try {
			element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (SAXException e) {
			throw new XmlException(e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new XmlException(e.getMessage());
		}
	}
}
