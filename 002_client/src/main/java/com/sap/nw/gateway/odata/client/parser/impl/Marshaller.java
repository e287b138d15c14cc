/*
 * Serializes an AtomFeed or AtomEntry model into an Atom XML string by building a DOM tree. Each
 * public marshal call gets a new Document from the shared factory, then a recursive chain of add
 * methods appends elements. Feeds hold entries; entries hold content, properties, author,
 * category, links, icons and summary; links may hold an m:inline entry or feed, which recurses
 * back into addAtomEntry or addAtomFeed. Only the top-level element writes xmlns: attributes,
 * because nested calls pass toAddNamespaces as false. convertToString then serializes the finished
 * tree with a default Transformer.
 */
package com.sap.nw.gateway.odata.client.parser.impl;

import com.sap.nw.gateway.odata.client.exceptions.MarshalerException;
import com.sap.nw.gateway.odata.client.odatamodel.AtomAuthor;
import com.sap.nw.gateway.odata.client.odatamodel.AtomCategory;
import com.sap.nw.gateway.odata.client.odatamodel.AtomContent;
import com.sap.nw.gateway.odata.client.odatamodel.AtomEntry;
import com.sap.nw.gateway.odata.client.odatamodel.AtomFeed;
import com.sap.nw.gateway.odata.client.odatamodel.AtomLink;
import com.sap.nw.gateway.odata.client.odatamodel.AtomSummary;
import com.sap.nw.gateway.odata.client.odatamodel.Inline;
import com.sap.nw.gateway.odata.client.odatamodel.Mproperties;
import com.sap.nw.gateway.odata.client.odatamodel.SapIcon;
import com.sap.nw.gateway.odata.client.odatamodel.SapParameter;
import com.sap.nw.gateway.odata.client.odatamodel.SapParameterSet;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataPropertyImpl;
import com.sap.nw.gateway.odata.client.odatamodel.generic.SDPConstants;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class Marshaller implements SDPConstants {

	/**
	 * Attribute name and value that addDataValues puts on properties with no value.
	 */
	private static final String TRUE = "true";
	private static final String M_NULL = "m:null";

	private static final Location LOGGER = Location.getLocation(Marshaller.class.getName());

	public static final String CHARACTER_ENCODING = "utf-8";
	private static final String EMPTY_STRING = "";
	public static final String HTTP_WWW_W3_ORG_2000_XMLNS = "http://www.w3.org/2000/xmlns/";
	public static final String ATOM_NS_URI = "http://www.w3.org/2005/Atom"; // default
																			// ns
	public static final String M_NS_URI = "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";
	/**
	 * D_NS_URI and M_NS_URI are put into every feed's and entry's namespace table as xmlns:d and
	 * xmlns:m, and SAP_NS_URI is given to sap: elements and attributes.
	 */
	public static final String D_NS_URI = "http://schemas.microsoft.com/ado/2007/08/dataservices";;
	public static final String SAP_NS_URI = "http://www.sap.com/Protocols/SAPData";;

	/**
	 * Held by the singleton and reused by every marshal call, each of which asks it for a new
	 * DocumentBuilder.
	 */
	private DocumentBuilderFactory factory;

	private Marshaller() {
		factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
	}

	/**
	 * The holder class is initialized only when getInstance first touches it, so the single
	 * instance is created lazily, and the JVM's class initialization runs that creation once.
	 */
	private static class SingletonHolder {
		public static final Marshaller MARSHALLER_INSTANCE = new Marshaller();
	}

	public static Marshaller getInstance() {
		return SingletonHolder.MARSHALLER_INSTANCE;
	}

	/**
	 * A null feed is rejected, and a ParserConfigurationException is logged and rethrown with its
	 * class name and message. The feed becomes the document root, with namespace declarations.
	 */
	public String marshal(AtomFeed atomFeed) throws MarshalerException {

		if (atomFeed == null) {
			throw new MarshalerException("Atom Feed parameter cannot be NULL.");
		}

		DocumentBuilder docBuilder = null;

		try {
			docBuilder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			LOGGER.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			throw new MarshalerException(e.getClass().toString() + ":" + e.getMessage());
		}

		Document feedDoc = docBuilder.newDocument();

		addAtomFeed(feedDoc, null, atomFeed, true);

		return convertToString(feedDoc);
	}

	/**
	 * Child order is attributes, author, id, links, title, updated, then entries; atom:id,
	 * atom:title and atom:updated are always written, as empty elements when their value is null
	 * or blank.
	 */
	private void addAtomFeed(Document doc, Element parentElem, AtomFeed atomFeed, boolean toAddNamespaces) throws MarshalerException {

		Element feedElem = doc.createElementNS(ATOM_NS_URI, "atom:feed");

		// adding m and d namespaces to the feed element
		Hashtable<String, String> attributes = atomFeed.getNamespaces();
		// Writes into the table returned by getNamespaces, so the caller's model itself gains or
		// overwrites the d and m prefixes before the table is stored back.
		attributes.put("xmlns:d", D_NS_URI);
		attributes.put("xmlns:m", M_NS_URI);

		atomFeed.setNamespaces(attributes);

		// Keys starting with xmlns: are written only when toAddNamespaces is true, so nested feeds
		// rely on the declarations of the root element.
		addAttributes(feedElem, atomFeed.getAttributes(), toAddNamespaces);

		addAtomAuthor(doc, feedElem, atomFeed.getAtomAuthor());

		addElement(doc, feedElem, ATOM_NS_URI, "atom:id", atomFeed.getAtomId());

		addAtomLinks(doc, feedElem, atomFeed.getLinks());

		addElement(doc, feedElem, ATOM_NS_URI, "atom:title", atomFeed.getAtomTitle());
		addElement(doc, feedElem, ATOM_NS_URI, "atom:updated", atomFeed.getAtomUpdated());

		addAtomEntries(doc, feedElem, atomFeed.getEntries());

		// A null parent means this feed is the document root; otherwise it is nested inside an
		// m:inline element.
		if (parentElem == null) {
			doc.appendChild(feedElem);
		}
		else {
			parentElem.appendChild(feedElem);
		}

	}

	/**
	 * Nothing is written when the author is null or the name is null or blank; a non-blank name is
	 * written untrimmed.
	 */
	private void addAtomAuthor(Document doc, Element elem, AtomAuthor atomAuthor) {

		if (atomAuthor == null) {
			return;
		}

		String author = atomAuthor.getAtomName();

		if (author == null || author.trim().equals(EMPTY_STRING)) {
			return;
		}

		Element authorElem = doc.createElementNS(ATOM_NS_URI, "atom:author");

		addAttributes(authorElem, atomAuthor.getAttributes());

		Element nameElem = doc.createElementNS(ATOM_NS_URI, "atom:name");
		addTextNode(doc, nameElem, author);

		authorElem.appendChild(nameElem);
		elem.appendChild(authorElem);

	}

	/**
	 * Writes an empty atom:category that carries only the model's attributes; a null category
	 * writes nothing.
	 */
	private void addAtomCategory(Document doc, Element elem, AtomCategory atomCategory) {
		if (atomCategory == null) {
			return;
		}

		Element categoryElem = doc.createElementNS(ATOM_NS_URI, "atom:category");

		addAttributes(categoryElem, atomCategory.getAttributes());

		elem.appendChild(categoryElem);
	}

	/**
	 * A null array and null elements are skipped; each entry is nested without repeating namespace
	 * declarations.
	 */
	private void addAtomEntries(Document feedDoc, Element feedElem, AtomEntry[] atomEntries) throws MarshalerException {
		if (atomEntries == null) {
			return;
		}

		for (int i = 0; i < atomEntries.length; i++) {
			AtomEntry atomEntry = atomEntries[i];

			if (atomEntry != null) {
				addAtomEntry(feedDoc, feedElem, atomEntry, false);
			}
		}
	}

	/**
	 * Same flow as marshal(AtomFeed), with the entry as the document root.
	 */
	public String marshal(AtomEntry atomEntry) throws MarshalerException {
		if (atomEntry == null) {
			throw new MarshalerException("Atom Entry parameter cannot be NULL.");
		}

		DocumentBuilder docBuilder = null;

		try {
			docBuilder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			LOGGER.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			throw new MarshalerException(e.getClass().toString() + ":" + e.getMessage());
		}

		Document entryDoc = docBuilder.newDocument();

		addAtomEntry(entryDoc, null, atomEntry, true);

		return convertToString(entryDoc);
	}

	private void addAtomEntry(Document doc, Element parentElem, AtomEntry atomEntry, boolean toAddNamespaces) throws MarshalerException {

		Element entryElem = doc.createElementNS(ATOM_NS_URI, "atom:entry");

		Hashtable<String, String> attributes = atomEntry.getNamespaces();
		attributes.put("xmlns:d", D_NS_URI);
		attributes.put("xmlns:m", M_NS_URI);

		atomEntry.setNamespaces(attributes);

		addAttributes(entryElem, atomEntry.getAttributes(), toAddNamespaces);

		// order is matter 1) content 2) m properties 3) author 4) category 5)
		// id 6) links 7) title 8) updated
		addContent(atomEntry.getContent(), doc, entryElem);
		// Properties can appear both inside atom:content and directly under the entry; each is
		// written only if it has at least one data value.
		addMproperties(atomEntry.getMproperties(), doc, entryElem);

		addAtomAuthor(doc, entryElem, atomEntry.getAtomAuthor());

		addAtomCategory2(atomEntry.getAtomCategory(), doc, entryElem);

		addElement(doc, entryElem, ATOM_NS_URI, "atom:id", atomEntry.getAtomId());
		addAtomLinks(doc, entryElem, atomEntry.getLinks());
		addElement(doc, entryElem, ATOM_NS_URI, "atom:title", atomEntry.getAtomTitle());
		addElement(doc, entryElem, ATOM_NS_URI, "atom:updated", atomEntry.getAtomUpdated());

		// A null icon array writes nothing, while an empty array writes one bare sap:icon.
		addSapIcons(atomEntry.getSapIcons(), doc, entryElem);

		addAtomSummary(atomEntry.getAtomSummary(), doc, entryElem);

		if (parentElem == null) {
			doc.appendChild(entryElem);
		}
		else {
			parentElem.appendChild(entryElem);
		}
	}

	/**
	 * Behaves the same as addAtomCategory.
	 */
	private void addAtomCategory2(AtomCategory atomCategory, Document doc, Element entryElem) {

		if (atomCategory == null) {
			return;
		}

		Element categoryElem = doc.createElementNS(ATOM_NS_URI, "atom:category");

		addAttributes(categoryElem, atomCategory.getAttributes());

		entryElem.appendChild(categoryElem);

	}

	/**
	 * Attributes are set without a namespace URI. For example, with toAddNamespaces false a key
	 * "xmlns:d" is skipped, while other keys are always written.
	 */
	private void addAttributes(Element elem, Hashtable<String, String> atomAttributes, boolean toAddNamespaces) {

		if (atomAttributes == null || atomAttributes.isEmpty()) {
			return;
		}

		Set<String> keySet = atomAttributes.keySet();

		for (String attr_key : keySet) {

			if (attr_key.startsWith("xmlns:") && !toAddNamespaces) {
				continue;
			}

			String attr_value = atomAttributes.get(attr_key);

			elem.setAttribute(attr_key, attr_value);
		}
	}

	/**
	 * The namespace is chosen by substring, not prefix, and "sap:" is tested first: "sap:label"
	 * gets SAP_NS_URI, "m:null" gets M_NS_URI, and a plain "type" gets no namespace.
	 */
	private void addAttributes(Element elem, Hashtable<String, String> oDataAttributes) {

		if (oDataAttributes == null || oDataAttributes.isEmpty()) {
			return;
		}

		Set<String> keySet = oDataAttributes.keySet();

		for (String attr_key : keySet) {
			String attr_value = oDataAttributes.get(attr_key);

			String namespaceURI = null;

			if (attr_key.contains("sap:")) {
				namespaceURI = SAP_NS_URI;
			}
			else if (attr_key.contains("m:")) {
				namespaceURI = M_NS_URI;
			}

			elem.setAttributeNS(namespaceURI, attr_key, attr_value);
		}
	}

	/**
	 * Writes atom:content with its attributes and any nested m:properties; a null content writes
	 * nothing.
	 */
	private void addContent(AtomContent atomContent, Document entryDoc, Element entryElem) {
		if (atomContent == null) {
			return;
		}

		Element contentElem = entryDoc.createElementNS(ATOM_NS_URI, "atom:content");

		addAttributes(contentElem, atomContent.getAttributes());

		Mproperties mProperties = atomContent.getmProperties();

		addMproperties(mProperties, entryDoc, contentElem);

		entryElem.appendChild(contentElem);
	}

	private void addMproperties(Mproperties mProperties, Document entryDoc, Element parentElem) {

		// An empty data-value array is skipped, so no empty m:properties element is produced.
		if (mProperties == null || mProperties.getDataValues().length == 0) {
			return;
		}

		// Created without a namespace URI, so the m prefix in the output depends on xmlns:m being
		// declared on the top-level element.
		Element mpropsElem = entryDoc.createElement("m:properties");

		addAttributes(mpropsElem, mProperties.getAttributes());

		addDataValues(mProperties.getDataValues(), entryDoc, mpropsElem);

		parentElem.appendChild(mpropsElem);

	}

	/**
	 * Writes each property as an element named by the property, holding its trimmed value as text,
	 * then recurses for complex types. For example, a non-complex value "  " becomes "" with
	 * m:null="true", and a complex property with two children and a null value becomes "" with no
	 * m:null and two nested elements.
	 */
	private void addDataValues(ODataPropertyImpl[] dataValues, Document entryDoc, Element dPropElem) {

		for (ODataPropertyImpl childValue : dataValues) {

			String valueStr = childValue.getValue();

			if (valueStr != null) {
				valueStr = valueStr.trim();
			}

			// empty values are written as m:null="true", except complex types with child values
			if (valueStr == null || valueStr.equals(EMPTY_STRING)) {
				valueStr = EMPTY_STRING;
				if (!childValue.isComplexType() || childValue.getChildDataValues().length == 0) {
					// Sets the flag on the model itself; it must happen before getAttributes is
					// read below so the flag is written out.
					childValue.setAttribute(M_NULL, TRUE);
				}
			}

			Hashtable<String, String> attrs = childValue.getAttributes();

			Element childElement = entryDoc.createElement(childValue.getName());
			// A text node is always added, even when empty, so complex children follow an empty
			// text node.
			Text textNode = entryDoc.createTextNode(valueStr);
			childElement.appendChild(textNode);

			// Goes through the namespace-choosing overload, so m:null is written in M_NS_URI.
			addAttributes(childElement, attrs);

			if (childValue.isComplexType()) {
				addDataValues(childValue.getChildDataValues(), entryDoc, childElement);
			}

			dPropElem.appendChild(childElement);
		}
	}

	/**
	 * Always emits the element: the value is trimmed, and a null or blank value becomes empty
	 * text.
	 */
	private void addElement(Document doc, Element parentElem, String namespaceURI, String qualifiedName, String value) {

		verifyParameter(qualifiedName);
		value = verifyParameter(value);
		Element childElem = doc.createElementNS(namespaceURI, qualifiedName);
		addTextNode(doc, childElem, value);
		parentElem.appendChild(childElem);
	}

	/**
	 * A null array writes nothing, and null links are skipped. Each link holds, in order, its
	 * parameter set, icons and inline content.
	 */
	private void addAtomLinks(Document doc, Element elem, AtomLink[] links) throws MarshalerException {

		if (links == null) {
			return;
		}

		for (int i = 0; i < links.length; i++) {
			AtomLink link = links[i];

			if (link != null) {

				Element linkElem = doc.createElementNS(ATOM_NS_URI, "atom:link");

				addAttributes(linkElem, link.getAttributes());

				addSapParametersSet(link.getParametersSet(), doc, linkElem);

				addSapIcons(link.getSapIcons(), doc, linkElem);

				addInline(link.getmInline(), doc, linkElem);

				elem.appendChild(linkElem);
			}
		}
	}

	/**
	 * The m:inline element is appended before its content. An entry is checked before a feed, and
	 * when the entry or feed is null an empty m:inline remains. Nested content is written without
	 * namespace declarations.
	 */
	private void addInline(Inline inline, Document doc, Element linkElem) throws MarshalerException {

		if (inline == null) {
			return;
		}

		Element inlineElem = doc.createElementNS(M_NS_URI, "m:inline");

		addAttributes(inlineElem, inline.getAttributes());

		linkElem.appendChild(inlineElem);

		if (inline.isEntry()) {
			AtomEntry atomEntry = inline.getEntry();
			if (atomEntry != null) {
				addAtomEntry(doc, inlineElem, atomEntry, false);
			}

		}
		else if (inline.isFeed()) {
			AtomFeed atomFeed = inline.getFeed();
			if (atomFeed != null) {
				addAtomFeed(doc, inlineElem, atomFeed, false);
			}
		}
	}

	/**
	 * Nothing is written when the set or its parameter array is null; an empty array yields an
	 * empty sap:parameterSet, and null parameters are skipped.
	 */
	private void addSapParametersSet(SapParameterSet sapParameterSet, Document entryDoc, Element linkElem) {

		if (sapParameterSet == null) {
			return;
		}

		SapParameter[] sapParameters = sapParameterSet.getSapParameters();

		if (sapParameters == null) {
			return;
		}

		Element sapParameterSetElem = entryDoc.createElementNS(SAP_NS_URI, "sap:parameterSet");

		addAttributes(sapParameterSetElem, sapParameterSet.getAttributes());

		linkElem.appendChild(sapParameterSetElem);

		for (int i = 0; i < sapParameters.length; i++) {

			SapParameter sapParameter = sapParameters[i];

			if (sapParameter != null) {
				Element sapParameterElem = entryDoc.createElementNS(SAP_NS_URI, "sap:parameter");

				addAttributes(sapParameterElem, sapParameter.getAttributes());

				sapParameterSetElem.appendChild(sapParameterElem);
			}
		}

	}

	private void addSapIcons(SapIcon[] icons, Document entryDoc, Element elem) {

		if (icons == null) {
			return;
		}

		if (icons.length == 0) {
			Element iconElem = entryDoc.createElementNS(SAP_NS_URI, "sap:icon");
			elem.appendChild(iconElem);
			return;
		}

		// Null icons are skipped; text is added only when the value is not blank, and it is kept
		// untrimmed.
		for (int i = 0; i < icons.length; i++) {
			SapIcon icon = icons[i];

			if (icon != null) {
				Element iconElem = entryDoc.createElementNS(SAP_NS_URI, "sap:icon");

				addAttributes(iconElem, icon.getAttributes());

				String value = icon.getValue();

				if (value != null && !value.trim().equals(EMPTY_STRING)) {
					addTextNode(entryDoc, iconElem, value);
				}

				elem.appendChild(iconElem);

			}
		}
	}

	/**
	 * When the contents are null the method returns before appending, so the summary is left out
	 * entirely; empty contents still yield an empty atom:summary.
	 */
	private void addAtomSummary(AtomSummary atomSummary, Document entryDoc, Element entryElem) {

		if (atomSummary == null) {
			return;
		}

		Element summaryElem = entryDoc.createElementNS(ATOM_NS_URI, "atom:summary");

		addAttributes(summaryElem, atomSummary.getAttributes());

		String value = atomSummary.getContents();

		if (value == null) {
			return;
		}

		addTextNode(entryDoc, summaryElem, value);

		entryElem.appendChild(summaryElem);

	}

	private void addTextNode(Document doc, Element parentElem, String value) {
		Text textNode = doc.createTextNode(value);
		parentElem.appendChild(textNode);
	}

	/**
	 * The default Transformer copies the tree unchanged. Configuration and transform errors are
	 * rethrown with only their message, and the writer is closed in the finally block.
	 */
	private String convertToString(Document document) throws MarshalerException {
		Transformer trans = null;
		StringWriter stringWriter = null;

		try {
			TransformerFactory transfac = TransformerFactory.newInstance();

			try {
				trans = transfac.newTransformer();
			} catch (TransformerConfigurationException e) {
				throw new MarshalerException(e.getMessage());
			}

			// Marks the document as standalone before it is serialized.
			document.setXmlStandalone(true);

			stringWriter = new StringWriter();
			StreamResult result = new StreamResult(stringWriter);

			DOMSource source = new DOMSource(document);

			try {
				trans.transform(source, result);
			} catch (TransformerException e) {
				throw new MarshalerException(e.getMessage());
			}

			return stringWriter.toString();
		} finally {
			if (stringWriter != null) {
				try {
					stringWriter.close();
				} catch (IOException e) {
					throw new MarshalerException(e);
				}
			}
		}
	}

	/**
	 * Trims the value and maps null or all-whitespace input to the empty string, for example " x "
	 * to "x" and "   " to "".
	 */
	private String verifyParameter(String paramValue) {
		if (paramValue != null) {
			paramValue = paramValue.trim();
		}
		if (paramValue == null || paramValue.length() == 0) {
			return EMPTY_STRING;

		}
		return paramValue;

	}

}
