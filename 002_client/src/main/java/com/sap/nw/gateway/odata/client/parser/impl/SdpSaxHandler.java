package com.sap.nw.gateway.odata.client.parser.impl;

import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds an object tree through a {@link TagFactory}: each start tag becomes a
 * TagObject; at its end tag the element's own text goes to setValue (an empty string when it has
 * none) and the object is added to its parent, or becomes the root.
 */
public class SdpSaxHandler extends DefaultHandler {

	private final TagFactory tagFactory;
	private final Deque<TagObject> elements = new ArrayDeque<TagObject>();
	private final Deque<StringBuilder> texts = new ArrayDeque<StringBuilder>();
	private Object root;

	public SdpSaxHandler(TagFactory tagFactory) {
		this.tagFactory = tagFactory;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		elements.push(tagFactory.createTagObject(qName, attributes));
		texts.push(new StringBuilder());
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (!texts.isEmpty()) {
			texts.peek().append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		TagObject element = elements.pop();
		tagFactory.setValue(element, texts.pop().toString());
		if (elements.isEmpty()) {
			root = element.getObject();
		} else {
			tagFactory.addChild(elements.peek(), element);
		}
	}

	/**
	 * The object of the document's root element, once the document is parsed.
	 */
	public Object getRoot() {
		return root;
	}
}
