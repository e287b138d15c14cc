package com.sap.nw.lm.aci.engine.base.api.util.xml;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads XML documents into DOM models.
 */
public class DOMReader {
	private final static Location loc = Location.getLocation(DOMReader.class);

	/**
	 * Created once on first use and shared by all readers and by DOMBuilder. Each builder setup
	 * sets its flags again because earlier callers may have changed them.
	 */
	private static DocumentBuilderFactory docBuilderFactory = null;

	/**
	 * Per-reader settings, applied each time a builder is created, so one reader can serve several
	 * reads.
	 */
	private boolean validate;
	private boolean ignoreWarnings;
	private boolean ignoreComments;
	private EntityResolver entityResolver;

	/**
	 * Create a reader.
	 * 
	 * @param validate
	 *            Specifies if the XML document will be validated against the DTD.
	 * @param ignoreWarnings
	 *            Specifies if warnings encountered during DOM parsing should not be reported.
	 */
	public DOMReader(boolean validate, boolean ignoreWarnings) {
		this(validate, ignoreWarnings, true);
	}

	/**
	 * Create a reader.
	 * 
	 * @param validate
	 *            Specifies if the XML document will be validated against the DTD.
	 * @param ignoreWarnings
	 *            Specifies if warnings encountered during DOM parsing should not be reported.
	 * @param ignoreComments
	 *            Specifies if comments should be ignored (removed from parsed result document as if they were never included in the
	 *            XML document).
	 */
	public DOMReader(boolean validate, boolean ignoreWarnings, boolean ignoreComments) {
		this(validate, ignoreWarnings, ignoreComments, null);
	}

	/**
	 * Create a reader.
	 * 
	 * @param validate
	 *            Specifies if the XML document will be validated against the DTD.
	 * @param ignoreWarnings
	 *            Specifies if warnings encountered during DOM parsing should not be reported.
	 * @param ignoreComments
	 *            Specifies if comments should be ignored (removed from parsed result document as if they were never included in the
	 *            XML document).
	 * @param entityResolver
	 *            An entityResolver to be applied to resolve external references during parsing. May be null to use the default
	 *            resolver.
	 */
	public DOMReader(boolean validate, boolean ignoreWarnings, boolean ignoreComments, EntityResolver entityResolver) {
		this.validate = validate;
		this.ignoreWarnings = ignoreWarnings;
		this.ignoreComments = ignoreComments;
		this.entityResolver = entityResolver;
	}

	/**
	 * Reads and returns a Document DOM model of a file.
	 * 
	 * @param input
	 *            the Input file to be parsed and read.
	 * @return DOM model of input file.
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws IOException
	 */
	public Document read(File input) throws SAXException, ParserConfigurationException, IOException {
		// Each read creates a new builder, so separate calls share no builder state.
		DocumentBuilder db = setupDocumentBuilder();
		return db.parse(input);
	}

	/**
	 * Returns an instance of the DocumentBuilderFactory; creates one the first time called.
	 * 
	 * @return Instance of the DocumentBuilderFactory; creates one the first time called.
	 */
	public static DocumentBuilderFactory getDocumentBuilderFactory() {
		if (docBuilderFactory == null) {
			docBuilderFactory = DocumentBuilderFactory.newInstance(); // only first time create a factory instance
			// If the parser rejects a feature, the error is traced and the factory is returned
			// anyway. A failure on the first feature also skips the second.
			try {
				// turn off requests to external entities referenced in the xml file
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				loc.traceThrowableT(Severity.ERROR, "setting XXE features in factory", e);
			}
		}
		return docBuilderFactory;
	}

	/**
	 * Reads and returns a Document DOM model of an InputStream.
	 * 
	 * @param input
	 *            the InputStream to be parsed and read.
	 * @return DOM model of InputStream.
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws IOException
	 */
	public Document read(InputStream input) throws SAXException, ParserConfigurationException, IOException {
		DocumentBuilder db = setupDocumentBuilder();
		return db.parse(input);
	}

	/**
	 * Reads and returns a Document DOM model of an InputSource.
	 * 
	 * @param input
	 *            the InputSource to be parsed and read.
	 * @return DOM model of InputSource.
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws IOException
	 */
	public Document read(InputSource input) throws SAXException, ParserConfigurationException, IOException {
		DocumentBuilder db = setupDocumentBuilder();
		return db.parse(input);
	}

	/**
	 * The static convenience method to parse xml from a file
	 * 
	 * @param file
	 *            XML File to be parsed and read.
	 * @param validate
	 *            True if the XML document be validated against the DTD. False otherwise.
	 * @param ignoreWarnings
	 *            True if warnings encountered during DOM parsing should be not be reported. False if warnings should be reported.
	 * @return Parsed file as DOM object.
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws IOException
	 */
	public static Document parse(File file, boolean validate, boolean ignoreWarnings) throws SAXException,
			ParserConfigurationException, IOException {
		// Comments are dropped by default.
		return parse(file, validate, ignoreWarnings, true);
	}

	/**
	 * The static convenience method to parse xml from a file
	 * 
	 * @param file
	 *            XML File to be parsed and read.
	 * @param validate
	 *            Specifies if the XML document will be validated against the DTD.
	 * @param ignoreWarnings
	 *            Specifies if warnings encountered during DOM parsing should not be reported.
	 * @param ignoreComments
	 *            Specifies if comments should be ignored (removed from parsed resultdocument as if they were never included in the
	 *            XML document).
	 * @return Parsed file as DOM object.
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws IOException
	 */
	public static Document parse(File file, boolean validate, boolean ignoreWarnings, boolean ignoreComments)
			throws SAXException, ParserConfigurationException, IOException {
		DOMReader dr = new DOMReader(validate, ignoreWarnings, ignoreComments);
		return dr.read(file);
	}

	/**
	 * The static convenience method to parse xml from a string
	 * 
	 * @param s
	 *            String containing XML to be parsed and read.
	 * @param validate
	 *            True if the XML document will be validated against the DTD. False otherwise.
	 * @param ignoreWarnings
	 *            True if warnings encountered during DOM parsing should not be reported. False if warnings should be reported.
	 * @return Parsed string as DOM object.
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws UnsupportedEncodingException
	 */
	public static Document parse(String s, boolean validate, boolean ignoreWarnings) throws SAXException,
			ParserConfigurationException, IOException {
		// The string is always encoded as UTF-8 bytes. An XML declaration naming another encoding
		// would make the parser misread non-ASCII characters.
		InputStream is = new ByteArrayInputStream(s.getBytes("UTF-8"));
		return DOMReader.parse(is, validate, ignoreWarnings);
	}

	/**
	 * The static convenience method to parse xml from an InputStream
	 * 
	 * @param is
	 *            InputStream containing XML to be parsed and read.
	 * @param validate
	 *            True if the XML document will be validated against the DTD. False otherwise.
	 * @param ignoreWarnings
	 *            True if warnings encountered during DOM parsing should not be reported. False if warnings should be reported.
	 * @return Parsed InputStream as DOM object.
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws IOException
	 */
	public static Document parse(InputStream is, boolean validate, boolean ignoreWarnings) throws SAXException,
			ParserConfigurationException, IOException {
		return parse(is, validate, ignoreWarnings, true);
	}

	/**
	 * The static convenience method to parse xml from an InputStream
	 * 
	 * @param is
	 *            InputStream containing XML to be parsed and read.
	 * @param validate
	 *            Specifies if the XML document will be validated against the DTD.
	 * @param ignoreWarnings
	 *            Specifies if warnings encountered during DOM parsing should not be reported.
	 * @param ignoreComments
	 *            Specifies if comments should be ignored
	 * @return Parsed InputStream as DOM object.
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws IOException
	 */
	public static Document parse(InputStream is, boolean validate, boolean ignoreWarnings, boolean ignoreComments)
			throws SAXException, ParserConfigurationException, IOException {
		DOMReader dr = new DOMReader(validate, ignoreWarnings, ignoreComments);
		return dr.read(is);
	}

	/**
	 * The static convenience method to parse xml from an InputSource
	 * 
	 * @param is
	 *            InputSource containing XML to be parsed and read.
	 * @param validate
	 *            True if the XML document will be validated against the DTD. False otherwise.
	 * @param ignoreWarnings
	 *            True if warnings encountered during DOM parsing should not be reported. False if warnings should be reported.
	 * @return Parsed InputSource as DOM object.
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws IOException
	 */
	public static Document parse(InputSource is, boolean validate, boolean ignoreWarnings) throws SAXException,
			ParserConfigurationException, IOException {
		return parse(is, validate, ignoreWarnings, true);
	}

	/**
	 * The static convenience method to parse xml from an InputSource
	 * 
	 * @param is
	 *            InputSource containing XML to be parsed and read.
	 * @param validate
	 *            Specifies if the XML document will be validated against the DTD.
	 * @param ignoreWarnings
	 *            Specifies if warnings encountered during DOM parsing should not be reported.
	 * @param ignoreComments
	 *            Specifies if comments should be ignored
	 * @return Parsed InputSource as DOM object.
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws IOException
	 */
	public static Document parse(InputSource is, boolean validate, boolean ignoreWarnings, boolean ignoreComments)
			throws SAXException, ParserConfigurationException, IOException {
		DOMReader dr = new DOMReader(validate, ignoreWarnings, ignoreComments);
		return dr.read(is);
	}

	/**
	 * Returns the concatenated value of all Text nodes in the child nodes of the specified element. If CDATA sections exist, only
	 * their content is returned.
	 * 
	 * @param el
	 *            Element containing Text nodes that should be returned
	 * @return The concatenated value of all Text nodes in the child nodes of the specified element
	 */
	public static String getElementText(Element el) {

		// Only direct children are read; text inside nested elements is ignored. Comment nodes are
		// CharacterData too, so their text is included when comments were kept and no CDATA
		// section exists. Example: text "a", CDATA "b", text "c", CDATA "d" gives "bd". An element
		// without children gives the empty string.
		StringBuffer sb = new StringBuffer();

		// collect CDATA first; if it exists it takes over over any other data
		boolean isCDATA = false;

		NodeList nl = el.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node nd = nl.item(i);
			if (nd instanceof CharacterData) {
				if (nd instanceof CDATASection) {
					// some data was already collected; make a fresh start
					if (!isCDATA) {
						sb = new StringBuffer();
					}
					isCDATA = true;
					sb.append(((CharacterData) nd).getData());
				} else {
					if (!isCDATA) {
						sb.append(((CharacterData) nd).getData());
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Reads an InputStream into a byte array.
	 * 
	 * @param is
	 *            InputStream to be read into a byte array.
	 * @return InputStream in byte array form.
	 * @throws IOException
	 */
	public static byte[] getAsByteArray(InputStream is) throws IOException {
		// Reads 512-byte chunks until read returns -1; a zero-byte read just loops again. The
		// stream is not closed here.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[512];
		int n;
		do {
			n = is.read(buf);
			if (n > 0) {
				baos.write(buf, 0, n);
			}
		} while (n >= 0);
		return baos.toByteArray();
	}

	public static String getRootElementAsString(Document doc) {
		Element root = doc.getDocumentElement();
		String str;
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter sw = new StringWriter();
			t.transform(new DOMSource(root), new StreamResult(sw));
			str = sw.toString();
		} catch (TransformerException e) {
			throw new RuntimeException(e);
		}
		return str;

	}

	/**
	 * Generic method to write values from an Element into the attributes of an Object. The object can be anything. For example
	 * HashMap, Configuration, etc. depending on the context When Element's attribute-name does not match with any variable in given
	 * object (where values are to be written) this method will throw an exception. <br>
	 * See: {@link #setValue} for more information.
	 * 
	 * @param el
	 * @param attrObject
	 * @throws AttributeException
	 */
	public static void setAttributesAsVariables(Element el, Object attrObject) throws AttributeException {
		// Each attribute name must match a public field of attrObject. The first failure throws,
		// and fields already set from earlier attributes keep their new values. NamedNodeMap order
		// is not defined as document order.
		NamedNodeMap attrs = el.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node nd = attrs.item(i);
			try {
				DOMReader.setValue(attrObject, nd.getNodeName(), nd.getNodeValue());
			} catch (Exception e) {
				throw new AttributeException(MessageFormat.format("error setting variable {0}={1} from element {2}:\n{3}", nd
						.getNodeName(), nd.getNodeValue(), el.getTagName(), e.getMessage()), e);
			}
		}
	}

	public static class AttributeException extends Exception {
		private static final long serialVersionUID = 512529680070552351L;

		public AttributeException(String string) {
			super(string);
		}

		public AttributeException(String string, Exception causeException) {
			super(string, causeException);
		}
	}

	private DocumentBuilder setupDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory dbf = getDocumentBuilderFactory();
		DocumentBuilder db = null;
		// All flags are set on every call because the factory is shared and
		// DOMBuilder.createNewDocument leaves coalescing switched on.
		synchronized (dbf) {
			dbf.setIgnoringComments(ignoreComments);
			dbf.setIgnoringElementContentWhitespace(true);
			// With coalescing off, CDATA sections stay separate nodes, which getElementText needs to
			// tell them apart from plain text.
			dbf.setCoalescing(false);
			// Set expandEntityReferences to true so that attribute body containing XML entities are expanded into text nodes
			dbf.setExpandEntityReferences(true);
			dbf.setValidating(validate);
			db = dbf.newDocumentBuilder();
		}
		db.setErrorHandler(new MyErrorHandler(ignoreWarnings));
		// Without a resolver the builder keeps its default entity resolution.
		if (entityResolver != null) {
			db.setEntityResolver(entityResolver);
		}
		return db;
	}

	/**
	 * Generic method to write "value" into the attribute "variable" of an "obj". This method can be used to write values from the
	 * attributes (of the xml element) into the attributes of an object. This method can be used for read the values of xml-elements
	 * into objects.
	 * 
	 * @param obj
	 *            the object which has the field to set
	 * @param name
	 *            the name of the attribute/field to set
	 * @param value
	 *            the value to set
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchFieldException
	 */
	private static void setValue(Object obj, String name, Object value) throws InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchFieldException {
		if (value == null) {
			return; // do not set null value
		}
		// getField finds public fields only, inherited ones included; an unknown name throws
		// NoSuchFieldException.
		Field field = obj.getClass().getField(name);
		Object val = convertValueToType(value, field.getType());
		// A final field makes this throw IllegalAccessException.
		field.set(obj, val);
	}

	/**
	 * Generic method converting any value to the given type. If necessary, this conversion is realized by the constructor of the
	 * type taking an object representing the given val.
	 * 
	 * @param val
	 *            The value to be converted.
	 * @param type
	 *            The target type.
	 */
	private static Object convertValueToType(Object val, Class type) throws InstantiationException, IllegalAccessException,
			InvocationTargetException {
		// Primitive targets are built through the wrapper's String constructor. "42" for an int
		// field becomes new Integer("42"), which Field.set unboxes. "yes" for a boolean field
		// gives false, since Boolean(String) is true only for "true" in any letter case. Character
		// has no String constructor, so char fields fail.
		if (type.isPrimitive()) {
			// conversion is done via the wrapper classes of the primitive types
			if (type.equals(Boolean.TYPE)) {
				type = Boolean.class;
			} else if (type.equals(Byte.TYPE)) {
				type = Byte.class;
			} else if (type.equals(Character.TYPE)) {
				type = Character.class;
			} else if (type.equals(Short.TYPE)) {
				type = Short.class;
			} else if (type.equals(Integer.TYPE)) {
				type = Integer.class;
			} else if (type.equals(Long.TYPE)) {
				type = Long.class;
			} else if (type.equals(Float.TYPE)) {
				type = Float.class;
			} else if (type.equals(Double.TYPE)) {
				type = Double.class;
			}
			if (val == null) {
				return type.newInstance();
			}
		}
		// For String fields the attribute value passes through unchanged.
		if (val == null || type.isInstance(val)) {
			return val;
		} else {
			Constructor constr;
			try {
				// Any target type with a public constructor taking the value's class works. A
				// constructor that throws, such as Integer on "abc", surfaces as
				// InvocationTargetException.
				constr = type.getConstructor(val.getClass());
			} catch (Exception e) {
				constr = null;
			}
			if (constr != null) {
				return constr.newInstance(val);
			} else {
				throw new IllegalArgumentException("no conversion from " + val.getClass().getName() + " to " + type.getName()
						+ " available");
			}
		}
	}

	/**
	 * Unlike the handler in DOMBuilder, warnings can be ignored. Errors always abort, including
	 * recoverable validation errors that a parser would otherwise only report.
	 */
	private static class MyErrorHandler implements ErrorHandler {
		private boolean ignoreWarnings;

		MyErrorHandler(boolean ignoreWarnings) {
			this.ignoreWarnings = ignoreWarnings;
		}

		private String getParseExceptionInfo(SAXParseException spe) {
			return "URI=" + spe.getSystemId() + " Line=" + spe.getLineNumber() + ": " + spe.getMessage();
		}

		@Override
		public void warning(SAXParseException spe) throws SAXException {
			if (!ignoreWarnings) {
				throw new SAXException("Warning: " + getParseExceptionInfo(spe));
			}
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
