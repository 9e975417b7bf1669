package com.solvalio.xml;

import java.io.File;
import java.io.IOException;

public class XmlElement {
	public XmlElement() {
	}

	public XmlElement getChild(String arg0) {
		return null;
	}

	public String getAttribute(String arg0) {
		return null;
	}

	public void parse(File arg0) throws XmlException, IOException {
	}
}
