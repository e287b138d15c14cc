package com.sap.nw.lm.aci.engine.base.api.util.xml;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Helper class to get a document writer
 */
public class DOMBuilder {
	private static final Location loc = Location.getLocation(DOMBuilder.class);

	/**
	 * create a new document instance
	 * 
	 * @param validating
	 * @return the new document
	 * @throws ParserConfigurationException
	 */
	public static Document createNewDocument(boolean validating) throws ParserConfigurationException {
		// The factory is shared with DOMReader, so the flags set here stay on it. DOMReader sets
		// the same five flags again before each parse. Only an empty document is created, so the
		// error handler and parse flags have no effect on it.
		DocumentBuilderFactory dbf = DOMReader.getDocumentBuilderFactory();
		DocumentBuilder db = null;
		synchronized (dbf) {
			dbf.setValidating(validating);
			dbf.setIgnoringComments(true);
			dbf.setIgnoringElementContentWhitespace(true);
			dbf.setCoalescing(true);
			// Set expandEntityReferences to true so that attribute body containing XML entities are expanded into text nodes
			dbf.setExpandEntityReferences(true);
			db = dbf.newDocumentBuilder();
		}
		db.setErrorHandler(new MyErrorHandler());
		return db.newDocument();
	}

	/**
	 * append element to a document
	 * 
	 * @param parentEl
	 *            parent node
	 * @param tagName
	 *            name of the node
	 * @return new element
	 */
	public static Element appendElement(Element parentEl, String tagName) {
		// A call with only a parent and a tag name resolves to this overload, not to the varargs
		// one.
		Element el = parentEl.getOwnerDocument().createElement(tagName);
		parentEl.appendChild(el);
		return el;
	}

	/**
	 * append element to a document
	 * 
	 * @param parentEl
	 *            parent node
	 * @param tagName
	 *            name of the node
	 * @param attrib
	 *            attribute pairs. The number of values must be an even number. They must be pairs like
	 *            "attribute1", "value1", "attribute2", "value2", ...
	 * @return new element
	 */
	public static Element appendElement(Element parentEl, String tagName, String... attrib) {
		// Returns null and appends nothing if the parent has no owner document.
		Element el = null;
		if (parentEl.getOwnerDocument() != null) {
			el = parentEl.getOwnerDocument().createElement(tagName);
			parentEl.appendChild(el);
			if (attrib != null) {
				appendAttributes(el, attrib);
			}
		}
		return el;
	}

	/**
	 * appends attributes to an element
	 * 
	 * @param el
	 *            element
	 * @param attrib
	 *            attribute pairs. The number of values must be an even number. They must be pairs like
	 *            "attribute1", "value1", "attribute2", "value2", ...
	 */
	public static void appendAttributes(Element el, String... attrib) {
		// Checked before any attribute is set, so an odd count leaves the element unchanged. A
		// repeated name keeps the last value: ("a","1","a","2") sets a="2".
		if ((attrib.length % 2) != 0) {
			throw new IllegalArgumentException("not matching attribute,value pairs as variable parameters");
		}
		for (int i = 0; i < attrib.length; i += 2) {
			el.setAttribute(attrib[i], attrib[i + 1]);
		}
	}

	/**
	 * append element to a document
	 * 
	 * @param parentEl
	 *            parent node
	 * @param tagName
	 *            name of the node
	 * @param text
	 *            text to include inside the node
	 * @param useCDATA
	 *            indicates whether CDATA should be used or not
	 * @return new element
	 */
	public static Element appendTextElement(Element parentEl, String tagName, String text, boolean useCDATA) {
		Element el = parentEl.getOwnerDocument().createElement(tagName);
		parentEl.appendChild(el);
		// Null or empty text yields an empty element with no child node.
		if (text != null && text.length() > 0) {
			if (useCDATA) {
				CDATASection cdata = parentEl.getOwnerDocument().createCDATASection(text);
				el.appendChild(cdata);
			} else {
				el.appendChild(parentEl.getOwnerDocument().createTextNode(text));
			}
		}
		return el;
	}

	/**
	 * append element to a document
	 * 
	 * @param parentEl
	 *            parent node
	 * @param tagName
	 *            name of the node
	 * @param text
	 *            text to include inside the node
	 * @return new element
	 */
	public static Element appendTextElement(Element parentEl, String tagName, String text) {
		return appendTextElement(parentEl, tagName, text, false);
	}

	/**
	 * append text to a element
	 * 
	 * @param document
	 * @param el
	 *            empty node
	 * @param text
	 *            text
	 */
	public static void setText(Document document, Element el, String text) {
		if (document != null) {
			// With a null document nothing is appended.
			el.appendChild(document.createTextNode(text));
		}
	}

	/**
	 * Escapes four characters for XML text and attribute values; the apostrophe is left unchanged.
	 * Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	public static String replaceSpecialCharactersInText(String s) {
		String replacedStr = null;

		// '&' first so that the entities inserted below are not escaped again
		replacedStr = s.replaceAll("&", "&amp;");
		replacedStr = replacedStr.replaceAll("<", "&lt;");
		replacedStr = replacedStr.replaceAll(">", "&gt;");
		replacedStr = replacedStr.replaceAll("\"", "&quot;");

		return replacedStr;
	}

	/**
	 * Sets fields of an object as attributes of an element. This method can handle only the primitive types and class String as
	 * values set as attributes.
	 * 
	 * @param el
	 *            the element to which fields will be set as attributes
	 * @param obj
	 *            the object to get the fields from
	 * @param ignoreDefaults
	 *            (true: do not save fields with their default values, false: save these fields).
	 */
	public static void setVariablesAsAttributes(Element el, Object obj, boolean ignoreDefaults) {
		if (null != obj) {
			Class<?> cl = obj.getClass();
			Object defObj = null;
			if (ignoreDefaults) {
				try {
					// Needs an accessible no-argument constructor; without one, every non-null
					// value is written.
					defObj = cl.newInstance();
				} catch (Exception e) {
					// no default instance available: all values are saved
				}
			}
			// getFields also returns inherited public fields.
			Field[] fields = cl.getFields(); // only public fields can be written to the xml
			for (int i = 0; i < fields.length; i++) {
				int mod = fields[i].getModifiers(); // get field modifier
				Class<?> type = fields[i].getType();
				if ((mod & Modifier.STATIC) == 0) {
					// check only data types that can be interpreted quite simple
					// and not modifiers "static" for these fields
					if (type.isPrimitive() || type.equals(String.class)) {
						// check only primitive fields and fields of type String
						try {
							Object val = fields[i].get(obj); // get the value as object
							// get the default value: null if no default object could be created
							Object defVal = (defObj == null) ? null : fields[i].get(defObj);
							// Primitive values arrive boxed and are never null, so only a null
							// String is skipped. Example: an int field port holding 8080, against
							// a default of 0, is written as port="8080"; holding 0 it is omitted.
							if (val != null) {
								// do not save null values and if ignoreDefaults is true: don't save if values are same as default
								if ((defVal == null) || !val.equals(defVal)) {
									// write the value as attribute
									el.setAttribute(fields[i].getName(), val.toString());
								}
							}
						} catch (Exception e) {
							// A failing field is traced and skipped, and the remaining fields are
							// still written.
							loc.traceThrowableT(Severity.ERROR, "error saving field " + fields[i].getName() + " as attribute", e);
						}
					}
				}
			}
		}
	}

	/**
	 * Every callback throws, so even a warning aborts parsing with a builder that uses this
	 * handler.
	 */
	static class MyErrorHandler implements ErrorHandler {
		private String getParseExceptionInfo(SAXParseException spe) {
			return "URI=" + spe.getSystemId() + " Line=" + spe.getLineNumber() + ": " + spe.getMessage();
		}

		@Override
		public void warning(SAXParseException spe) throws SAXException {
			throw new SAXException("Warning: " + getParseExceptionInfo(spe));
		}

		@Override
		public void error(SAXParseException spe) throws SAXException {
			throw new SAXException("Error: " + getParseExceptionInfo(spe));
		}

		@Override
		public void fatalError(SAXParseException spe) throws SAXException {
			throw new SAXException("Fatal Error: " + getParseExceptionInfo(spe));
		}
	}
}
