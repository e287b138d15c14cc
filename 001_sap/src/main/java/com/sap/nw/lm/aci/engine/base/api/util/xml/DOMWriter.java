/*
 * Serializes W3C DOM trees to XML text, either by its own recursive walk or through JAXP
 * transformers, and resolves class-relative resource names. The static helpers build a DOMWriter
 * that holds the DOCTYPE identifiers and a comment flag. The public writeXML methods then wrap the
 * output in a WriteContext, write the declaration and an optional DOCTYPE, and recurse through
 * writeChildren and writeElement. The WriteContext is shared by the whole walk: it carries the
 * indent depth and the type of the last child written, and that type decides whether the next tag
 * starts on a new line. Output is buffered, so each path ends by calling WriteContext.flush. The
 * getStringFrom methods and transform use TransformerFactory and do not use the hand-written walk.
 */
package com.sap.nw.lm.aci.engine.base.api.util.xml;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.tc.logging.Location;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * Class defined to serialize DOM trees back to XML. Elements are written with
 * indentation; within the text of a node whitespace is kept.
 */
public class DOMWriter {
	/**
	 * Logging location passed with every warning that writeChildren logs for a node type it cannot
	 * write.
	 */
	private static final Location loc = Location.getLocation(DOMWriter.class);

	/**
	 * writeDocType writes publicId only when systemId is also non-null; on its own publicId never
	 * causes a DOCTYPE to be written.
	 */
	private String publicId;
	private String systemId;
	private String internalSubset;
	/**
	 * Copied into each WriteContext this instance creates; when true, writeChildren skips comment
	 * nodes entirely.
	 */
	private boolean ignoreComments;

	/**
	 * The line separator used for every line break and indent; it is read once per class load.
	 */
	static String EOL;

	static {
		// Reading a system property can throw SecurityException under a security manager, so "\n"
		// is the fallback.
		try {
			EOL = System.getProperty("line.separator", "\n");
		} catch (SecurityException e) {
			EOL = "\n";
		}
	}

	/**
	 * 使用文档类型构造
	 * 
	 * @param docType
	 */
	public DOMWriter(DocumentType docType) {
		this(docType, false);
	}

	/**
	 * 
	 * @param docType
	 * @param ignoreComments
	 */
	public DOMWriter(DocumentType docType, boolean ignoreComments) {
		// A null docType leaves all three identifiers null, and writeXML then writes no DOCTYPE.
		if (docType != null) {
			publicId = docType.getPublicId();
			systemId = docType.getSystemId();
			internalSubset = docType.getInternalSubset();
		}
		this.ignoreComments = ignoreComments;
	}

	/**
	 * 
	 * @param dtdPublicId
	 * @param dtdSystemId
	 * @param internalSubset
	 */
	public DOMWriter(String dtdPublicId, String dtdSystemId, String internalSubset) {
		this(dtdPublicId, dtdSystemId, internalSubset, false);
	}

	/**
	 * 
	 * @param dtdPublicId
	 * @param dtdSystemId
	 * @param internalSubset
	 * @param ignoreComments
	 */
	public DOMWriter(String dtdPublicId, String dtdSystemId, String internalSubset, boolean ignoreComments) {
		this.publicId = dtdPublicId;
		this.systemId = dtdSystemId;
		this.internalSubset = internalSubset;
		this.ignoreComments = ignoreComments;
	}

	/**
	 * 将Document转化为XML字节流输出
	 * 
	 * @param os
	 * @param doc
	 * @exception IOException
	 */
	public static void writeXMLDocument(OutputStream os, Document doc) throws IOException {
		writeXMLDocument(os, doc, false);
	}

	/**
	 * 将Document转化为XML字节流输出
	 * 
	 * @param os
	 * @param doc
	 * @param ignoreComments
	 * @exception IOException
	 */
	public static void writeXMLDocument(OutputStream os, Document doc, boolean ignoreComments) throws IOException {
		// Uses the document's own DOCTYPE node; when doc.getDoctype() returns null, no DOCTYPE is
		// written.
		new DOMWriter(doc.getDoctype(), ignoreComments).writeXML(os, doc);
	}

	/**
	 * 将Document转化为XML字节流输出
	 * 
	 * @param os
	 * @param doc
	 * @param docType
	 * @exception IOException
	 */
	public static void writeXML(OutputStream os, Document doc, DocumentType docType) throws IOException {
		new DOMWriter(docType).writeXML(os, doc);
	}

	/**
	 * 将Document转化为XML字节流输出
	 * 
	 * @param os
	 * @param doc
	 * @param dtdPublicId
	 * @param dtdSystemId
	 * @param internalSubset
	 * @exception IOException
	 */
	public static void writeXML(OutputStream os, Document doc, String dtdPublicId, String dtdSystemId, String internalSubset)
			throws IOException {
		new DOMWriter(dtdPublicId, dtdSystemId, internalSubset).writeXML(os, doc);
	}

	/**
	 * 将Document转化为XML字节流输出
	 * 
	 * @param os
	 * @param doc
	 * @param dtdSystemId
	 * @exception IOException
	 */
	public static void writeXMLSystemId(OutputStream os, Document doc, String dtdSystemId) throws IOException {
		// With only a system id set, writeDocType writes the SYSTEM form.
		new DOMWriter(null, dtdSystemId, null).writeXML(os, doc);
	}

	/**
	 * 将Document转化为XML字节流输出
	 * 
	 * @param os
	 * @param doc
	 * @param dtdPublicId
	 * @param dtdSystemId
	 * @exception IOException
	 */
	public static void writeXMLPublicId(OutputStream os, Document doc, String dtdPublicId, String dtdSystemId) throws IOException {
		new DOMWriter(dtdPublicId, dtdSystemId, null).writeXML(os, doc);
	}

	/**
	 * 将Document转化为XML字节流输出
	 * 
	 * @param os
	 * @param doc
	 * @param internalSubset
	 * @exception IOException
	 */
	public static void writeXMLInternalSubset(OutputStream os, Document doc, String internalSubset) throws IOException {
		// With only an internal subset set, the DOCTYPE has no external id, just the bracketed
		// subset.
		new DOMWriter(null, null, internalSubset).writeXML(os, doc);
	}

	/**
	 * 将Document转化为XML字节流输出
	 * 
	 * @param os
	 * @param doc
	 * @exception IOException
	 */
	public void writeXML(OutputStream os, Document doc) throws IOException {
		// The same charset name goes to both the stream writer and the declaration, so the
		// declared encoding matches the bytes.
		writeXML(new WriteContext(new OutputStreamWriter(os, "UTF-8"), ignoreComments), doc, "UTF-8");
	}

	/**
	 * 将Document转化为XML字符串
	 * 
	 * @param doc
	 * @exception IOException
	 */
	public static String toString(Document doc) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Written with the document's own DOCTYPE in UTF-8, then decoded with the same charset so
		// no characters are lost.
		writeXMLDocument(baos, doc);
		return new String(baos.toByteArray(), "UTF-8");
	}

	/**
	 * 将Document转化为XML字符串
	 * 
	 * @param doc
	 * @param docType
	 * @exception IOException
	 */
	public static String toString(Document doc, DocumentType docType) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		writeXML(baos, doc, docType);
		return new String(baos.toByteArray(), "UTF-8");
	}

	/**
	 * 将Element转化为XML字符串
	 * 
	 * @param el
	 * @exception IOException
	 */
	public static String toString(Element el) throws IOException {
		StringWriter sw = new StringWriter();
		// No XML declaration is written here. Because the context starts with childType
		// ELEMENT_NODE, the first writeIndent emits EOL, so the returned string begins with a line
		// separator. The flush is needed because WriteContext buffers.
		WriteContext wc = new WriteContext(sw, false);
		writeElement(wc, el);
		wc.flush();
		return sw.toString();
	}

	/**
	 * Load a resource as a stream
	 * 
	 * @param resourceName
	 * @param c
	 * @return InputStream
	 */
	public static InputStream getDTDResourceAsStream(String resourceName, Class c) {
		String fullNameOfResource = resolveName(resourceName, c);
		// Resolved against the class's own loader; the variant below uses the system class loader
		// with the same resolved name.
		return c.getClassLoader().getResourceAsStream(fullNameOfResource);
	}

	public static InputStream getDTDResourceAsStream2(String resourceName, Class c) {
		String fullNameOfResource = resolveName(resourceName, c);
		return ClassLoader.getSystemResourceAsStream(fullNameOfResource);
	}

	/**
	 * resolve Name
	 * 
	 * @param name
	 * @param c
	 * @return String fullName
	 */
	public static String resolveName(String name, Class c) {
		// Example: name "foo.dtd" with class com.x.Y gives "com/x/foo.dtd". "/a/b.dtd" gives
		// "a/b.dtd". A class in the default package has no dot in its name, so the result is null.
		// Array classes are unwrapped first, because their getName has a form like
		// "[Ljava.lang.String;".
		String nameWithPackage = null;

		if (name == null) {
			return name;
		}

		if (!name.startsWith("/")) {
			while (c.isArray()) {
				c = c.getComponentType();
			}
			String baseName = c.getName();
			int index = baseName.lastIndexOf('.');
			if (index != -1) {
				nameWithPackage = baseName.substring(0, index).replace('.', '/') + "/" + name;
			}
		} else {
			nameWithPackage = name.substring(1);
		}

		return nameWithPackage;
	}

	/**
	 * Transform a org.w3c.dom.Document object to a XML String
	 * 
	 * @param doc
	 *            Document object.
	 * @param dtdName
	 *            name of the DTD. If <code>null</code>, DOCTYPE will not be
	 *            added to the XML
	 * @return XML converted to String
	 * @throws EngineException
	 */
	public static String getStringFromDocument(Document doc, String dtdName) throws EngineException {

		String xmlString = null;

		try {
			DOMSource domSource = new DOMSource(doc);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			// A new factory and an identity transformer are created per call, so the tree is
			// copied unchanged into the writer.
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			// When dtdName is null, no DOCTYPE output property is set and the transformer decides
			// on its own whether to write a DOCTYPE.
			if (dtdName != null) {
				transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dtdName);
			}
			transformer.transform(domSource, result);
			xmlString = writer.toString();

		} catch (TransformerException ex) {
			throw new EngineException("Exception occured while converting document to string", ex);
		}
		return xmlString;
	}

	/**
	 * Transform an org.w3c.dom.Element object to an XML String
	 * 
	 * @param element
	 * @return XML converted to String
	 * @throws EngineException
	 */

	public static String getStringFromElement(Element element) throws EngineException {

		return getStringFromElement(element, new HashMap<String, String>());
	}

	/**
	 * Transform an org.w3c.dom.Element object to an XML String
	 * 
	 * @param element
	 * @param outputProperties
	 *            map of outputproperties
	 * @return XML converted to String
	 * @throws EngineException
	 */

	public static String getStringFromElement(Element element, Map<String, String> outputProperties) throws EngineException {

		String xmlString = null;
		try {
			DOMSource domSource = new DOMSource(element);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			// Each map entry is applied as an output property, for example OutputKeys.INDENT
			// mapped to "yes". An empty map keeps the transformer defaults. A key that
			// Transformer.setOutputProperty does not recognize makes it throw
			// IllegalArgumentException, which is not caught here.
			Set<String> keys = outputProperties.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				String value = outputProperties.get(key);
				transformer.setOutputProperty(key, value);
			}
			transformer.transform(domSource, result);
			xmlString = writer.toString();

		} catch (TransformerException ex) {
			throw new EngineException("Exception occured while converting element to string", ex);
		}
		return xmlString;
	}

	/**
	 * Transform an org.w3c.dom.Node object to a XML String
	 * 
	 * @param node
	 * @return XML converted to String
	 * @throws EngineException
	 */

	public static String getStringFromNode(Node node) throws EngineException {

		String xmlString = null;
		try {
			// Identity transform of a node of any type, with no output properties set.
			DOMSource domSource = new DOMSource(node);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.transform(domSource, result);
			xmlString = writer.toString();

		} catch (TransformerException ex) {
			throw new EngineException("Exception occured while converting element to string", ex);
		}
		return xmlString;
	}

	/**
	 * Writes the document to the stream using the given encoding.
	 */
	public void writeXML(OutputStream os, Document doc, String enc) throws IOException {
		// enc must be a charset name that OutputStreamWriter accepts, otherwise
		// UnsupportedEncodingException is thrown before anything is written.
		writeXML(new WriteContext(new OutputStreamWriter(os, enc), ignoreComments), doc, enc);
	}

	/**
	 * Writes the XML declaration, the DOCTYPE if a system id or internal
	 * subset is set, and the children of the document.
	 */
	private void writeXML(WriteContext wc, Document doc, String enc) throws IOException {
		// The encoding attribute is omitted when enc is null.
		wc.write("<?xml version=\"1.0\"");
		if (enc != null) {
			wc.write(" encoding=\"" + enc + "\"");
		}
		wc.write("?>");
		wc.write(EOL);
		// Because the declaration already ends with EOL and writeDocType begins with EOL, a blank
		// line appears before the DOCTYPE.
		if ((systemId != null) || (internalSubset != null)) {
			writeDocType(wc, doc);
		}
		writeChildren(wc, doc);
		wc.write(EOL);
		// Flushing pushes both the BufferedWriter and the OutputStreamWriter into the caller's
		// stream; the stream itself is left open.
		wc.flush();
	}

	/**
	 * Writes the DOCTYPE declaration for the document's root element.
	 */
	private void writeDocType(WriteContext wc, Document doc) throws IOException {
		// Example output: `<!DOCTYPE root PUBLIC 'p' 's'` followed by `[subset]>` on the next
		// line. With no root element, the placeholder name is written instead.
		Element root = doc.getDocumentElement();
		wc.write(EOL);
		wc.write("<!DOCTYPE ");
		wc.write((root == null) ? "UNKNOWN-ROOT" : root.getNodeName());
		if (systemId != null) {
			if (publicId != null) {
				wc.write(" PUBLIC '" + publicId + "' '" + systemId + "'");
			} else {
				wc.write(" SYSTEM '" + systemId + "'");
			}
		}
		if (this.internalSubset != null) {
			wc.write(EOL);
			wc.write("[" + this.internalSubset + "]");
		}
		wc.write(">");
		wc.write(EOL);
	}

	/**
	 * Recurses through writeElement for nested elements. Text and entity references are written
	 * inline; the other node kinds that have markup start with writeIndent.
	 */
	private static void writeChildren(WriteContext wc, Node parentNode) throws IOException {
		NodeList nl = parentNode.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node nd = nl.item(i);
			switch (nd.getNodeType()) {
			case Node.TEXT_NODE:
				writeText(wc, (Text) nd);
				break;

			case Node.PROCESSING_INSTRUCTION_NODE:
				writeProcessingInstruction(wc, (ProcessingInstruction) nd);
				break;

			case Node.ENTITY_REFERENCE_NODE:
				writeEntityReference(wc, (EntityReference) nd);
				break;

			case Node.ELEMENT_NODE:
				writeElement(wc, (Element) nd);
				break;

			case Node.COMMENT_NODE:
				// Reads the flag from the context, so the static walk honours the choice made in
				// the constructor.
				if (!wc.ignoreComments) {
					writeComment(wc, (Comment) nd);
				}
				break;

			case Node.CDATA_SECTION_NODE:
				writeCData(wc, (CDATASection) nd);
				break;

			case Node.ATTRIBUTE_NODE:
				IJ2eeLog.CATEGORY_DEFAULT.warningT(loc, "writeChildren", "got unexpected ATTRIBUTE_NODE in child list");
				break;

			case Node.DOCUMENT_NODE:
				IJ2eeLog.CATEGORY_DEFAULT.warningT(loc, "writeChildren", "got unexpected DOCUMENT_NODE in child list");
				break;

			case Node.DOCUMENT_FRAGMENT_NODE:
				IJ2eeLog.CATEGORY_DEFAULT.warningT(loc, "writeChildren", "got unexpected DOCUMENT_FRAGMENT_NODE in child list");
				break;

			// Skipped because the DOCTYPE is written from this writer's fields, not from the node.
			case Node.DOCUMENT_TYPE_NODE:
				break;

			case Node.ENTITY_NODE:
				IJ2eeLog.CATEGORY_DEFAULT.warningT(loc, "writeChildren", "got unexpected ENTITY_NODE in child list");
				break;

			case Node.NOTATION_NODE:
				IJ2eeLog.CATEGORY_DEFAULT.warningT(loc, "writeChildren", "got unexpected NOTATION_NODE in child list");
				break;

			default:
				IJ2eeLog.CATEGORY_DEFAULT.warningT(loc, "writeChildren", "unknown node type: " + nd.getNodeType());
			}
			// Recorded after the child is written, replacing whatever the child's own descendants
			// set. Example: after a text sibling, the next element follows without a line break,
			// so the whitespace of mixed content is not changed.
			wc.setChildType(nd.getNodeType());
		}
	}

	private static void writeCData(WriteContext wc, CDATASection cdata) throws IOException {
		String data = cdata.getData();
		wc.writeIndent();
		wc.write("<![CDATA[");
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				char c = data.charAt(i);
				// A "]]>" inside the data is split across two sections. Example: "a]]>b" becomes
				// `<![CDATA[a]]]><![CDATA[]>b]]>`, and the two sections read back as "a]]>b". The
				// strict < check makes sure index i+2 exists.
				if ((c == ']') && (i + 2 < data.length()) && (data.charAt(i + 1) == ']') && (data.charAt(i + 2) == '>')) {
					wc.write("]]]><![CDATA[");
				} else {
					wc.write(c);
				}
			}
		}
		wc.write("]]>");
	}

	private static void writeComment(WriteContext wc, Comment comment) throws IOException {
		// Starting true means a leading dash also gets a space. Example: "-a--b-" becomes `<!--
		// -a- -b- -->`. No "--" appears in the body, and the trailing space keeps a final dash
		// from running into "-->". Empty or null data gives `<!-- -->`.
		boolean wasDash = true;

		String data = comment.getData();
		wc.writeIndent();
		wc.write("<!--");
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				char c = data.charAt(i);
				if ((c == '-') && wasDash) {
					wc.write(' ');
				}
				wc.write(c);
				wasDash = c == '-';
			}
			if ((data.length() <= 0) || (data.charAt(data.length() - 1) == '-')) {
				wc.write(' ');
			}
		} else {
			wc.write(' ');
		}
		wc.write("-->");
	}

	private static void writeElement(WriteContext wc, Element el) throws IOException {
		wc.writeIndent();
		wc.write("<" + el.getTagName());
		NamedNodeMap attMap = el.getAttributes();
		if ((attMap != null) && (attMap.getLength() > 0)) {
			for (int i = 0; i < attMap.getLength(); i++) {
				writeAttribute(wc, (Attr) attMap.item(i));
			}
		}
		// Elements with no children close themselves with " />". A whitespace-only text child
		// still counts as a child.
		if (!el.hasChildNodes()) {
			wc.write(" />");
		} else {
			wc.write(">");
			// The closing tag's writeIndent sees the type of the last child. So `<a>x</a>` stays
			// on one line, while `<a><b /></a>` puts `<b />` and `</a>` on their own indented
			// lines.
			wc.incrIndent();
			writeChildren(wc, el);
			wc.decrIndent();
			wc.writeIndent();
			wc.write("</" + el.getTagName() + ">");
		}
	}

	private static void writeEntityReference(WriteContext wc, EntityReference er) throws IOException {
		// Written inline with no indent; the reference's children are not expanded.
		wc.write("&" + er.getNodeName() + ";");
	}

	private static void writeProcessingInstruction(WriteContext wc, ProcessingInstruction pi) throws IOException {
		String data = pi.getData();
		wc.writeIndent();
		wc.write("<?" + pi.getTarget());
		if (data != null) {
			// The instruction data is appended as it is, with no escaping.
			wc.write(" " + data);
		}
		wc.write("?>");
	}

	/**
	 * Only <, > and & are escaped; quotes stay literal in text. No indent is written, so the
	 * text's own whitespace is kept exactly.
	 */
	private static void writeText(WriteContext wc, Text t) throws IOException {
		String data = t.getData();
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				char c = data.charAt(i);
				if (c == '<') {
					wc.write("&lt;");
				} else if (c == '>') {
					wc.write("&gt;");
				} else if (c == '&') {
					wc.write("&amp;");
				} else {
					wc.write(c);
				}
			}
		}
	}

	private static void writeAttribute(WriteContext wc, Attr attr) throws IOException {
		// The attribute name is written unchanged. writeString escapes the value, including both
		// quote kinds, so it cannot end the double-quoted value early.
		wc.write(" " + attr.getName() + "=\"");
		writeString(wc, attr.getValue());
		wc.write('"');
	}

	private static void writeString(WriteContext wc, String s) throws IOException {
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
				case '<':
					wc.write("&lt;");
					break;
				case '>':
					wc.write("&gt;");
					break;
				case '\'':
					wc.write("&apos;");
					break;
				case '&':
					wc.write("&amp;");
					break;
				case '"':
					wc.write("&quot;");
					break;
				default:
					wc.write(c);
					break;
				}
			}
		}
	}

	/**
	 * Simple class that holds the current write-state: the buffered writer,
	 * the indent level, the type of the last written child and whether
	 * comments are skipped.
	 */
	static final class WriteContext {
		/**
		 * The given writer is wrapped in a BufferedWriter, so nothing reaches it until flush is
		 * called.
		 */
		private Writer out;
		private int indent;
		/**
		 * Starts as ELEMENT_NODE, so the first writeIndent emits a line break.
		 */
		private short childType;
		boolean ignoreComments;

		/**
		 * 
		 * @param writer
		 * @param ignoreComments
		 */
		WriteContext(Writer writer, boolean ignoreComments) {
			out = new BufferedWriter(writer);
			indent = 0;
			childType = Node.ELEMENT_NODE;
			this.ignoreComments = ignoreComments;
		}

		void setChildType(short type) {
			childType = type;
		}

		short getChildType() {
			return this.childType;
		}

		void incrIndent() {
			indent++;
		}

		void decrIndent() {
			// There is no lower bound; writeElement pairs every increment with one decrement.
			indent--;
		}

		void flush() throws IOException {
			out.flush();
		}

		void write(String s) throws IOException {
			out.write(s);
		}

		void write(char c) throws IOException {
			out.write(c);
		}

		// No line break or indent directly after a text node
		void writeIndent() throws IOException {
			// Writes two spaces per level; for example, depth 2 gives EOL followed by four spaces.
			if (childType != Node.TEXT_NODE) {
				out.write(EOL);
				for (int i = 0; i < indent; i++) {
					out.write("  ");
				}
			}
		}
	}

	/**
	 * 
	 * @param doc
	 * @param xslt
	 * @return Document
	 * @throws UnsupportedEncodingException
	 * @throws TransformerFactoryConfigurationError
	 * @throws TransformerException
	 */
	public static Document transform(final Document doc, final String xslt) throws UnsupportedEncodingException,
			TransformerFactoryConfigurationError, TransformerException {
		// xslt is the stylesheet text itself. It is encoded as UTF-8 and parsed from a byte
		// stream.
		final ByteArrayInputStream bais = new ByteArrayInputStream(xslt.getBytes("UTF-8"));

		final Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(bais));

		final DOMSource transformationSource = new DOMSource(doc);
		// No node is set on the DOMResult, so the transformer creates a new Document; that is what
		// makes the cast on the return value valid.
		final DOMResult transformationTarget = new DOMResult();

		transformer.transform(transformationSource, transformationTarget);

		return (Document) transformationTarget.getNode();
	}

}
