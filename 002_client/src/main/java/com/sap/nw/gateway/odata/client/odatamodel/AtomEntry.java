package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataEntry;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataProperty;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataPropertyImpl;

import java.util.Hashtable;
import java.util.Map;

/**
 * Representation of an atom entry: an OData entry whose properties sit in content/m:properties, or,
 * for a media link entry (content with src), in m:properties directly under the entry.
 */
public class AtomEntry extends BaseElement implements ODataEntry {

	private static final String APPLICATION_XML = "application/xml";

	private Hashtable<String, String> namespaces = new Hashtable<String, String>();
	private String xmlBase;
	private String atomId;
	private String atomTitle;
	private String atomUpdated;
	private AtomAuthor atomAuthor;
	private AtomCategory atomCategory;
	private AtomSummary atomSummary;
	private AtomContent content;
	private Mproperties mproperties;
	/**
	 * Null until set: the Marshaller writes an empty sap:icon element for an empty array.
	 */
	private SapIcon[] sapIcons;
	private AtomLink[] links = new AtomLink[0];

	/**
	 * @param atomId the entry id, may be null
	 * @param atomTitle the entry title, may be null
	 * @param atomUpdated the time of the last update, may be null
	 * @param content the content, may be null
	 */
	public AtomEntry(String atomId, String atomTitle, String atomUpdated, AtomContent content) {
		super(new Hashtable<String, Object>());
		this.atomId = atomId;
		this.atomTitle = atomTitle;
		this.atomUpdated = atomUpdated;
		this.content = content;
	}

	/**
	 * The xmlns: declarations by attribute name (e.g. "xmlns:d"); the live table.
	 */
	public Hashtable<String, String> getNamespaces() {
		return namespaces;
	}

	/**
	 * Keeps the table and records each declaration among the attributes.
	 */
	public void setNamespaces(Hashtable<String, String> namespaces) {
		this.namespaces = namespaces;
		for (Map.Entry<String, String> namespace : namespaces.entrySet()) {
			setAttribute(namespace.getKey(), namespace.getValue());
		}
	}

	public String getXmlBase() {
		return xmlBase;
	}

	public void setXmlBase(String xmlBase) {
		this.xmlBase = xmlBase;
		setAttribute("xml:base", xmlBase);
	}

	public String getAtomId() {
		return atomId;
	}

	public void setAtomId(String atomId) {
		this.atomId = atomId;
	}

	public String getAtomTitle() {
		return atomTitle;
	}

	public void setAtomTitle(String atomTitle) {
		this.atomTitle = atomTitle;
	}

	public String getAtomUpdated() {
		return atomUpdated;
	}

	public void setAtomUpdated(String atomUpdated) {
		this.atomUpdated = atomUpdated;
	}

	public AtomAuthor getAtomAuthor() {
		return atomAuthor;
	}

	public void setAtomAuthor(AtomAuthor atomAuthor) {
		this.atomAuthor = atomAuthor;
	}

	public AtomCategory getAtomCategory() {
		return atomCategory;
	}

	public void setAtomCategory(AtomCategory atomCategory) {
		this.atomCategory = atomCategory;
	}

	public AtomSummary getAtomSummary() {
		return atomSummary;
	}

	public void setAtomSummary(AtomSummary atomSummary) {
		this.atomSummary = atomSummary;
	}

	public AtomContent getContent() {
		return content;
	}

	public void setContent(AtomContent content) {
		this.content = content;
	}

	/**
	 * The m:properties directly under the entry (media link entries).
	 */
	public Mproperties getMproperties() {
		return mproperties;
	}

	public void setMproperties(Mproperties mproperties) {
		this.mproperties = mproperties;
	}

	public SapIcon[] getSapIcons() {
		return sapIcons;
	}

	public void setSapIcons(SapIcon[] sapIcons) {
		this.sapIcons = sapIcons;
	}

	@Override
	public AtomLink[] getLinks() {
		return links;
	}

	public void setLinks(AtomLink[] links) {
		this.links = links;
	}

	@Override
	public String getId() {
		return atomId;
	}

	@Override
	public boolean isMediaLinkEntry() {
		return content != null && content.getSrc() != null;
	}

	/**
	 * The content of a media link entry, which names the media resource; null for other entries.
	 */
	@Override
	public IMediaResource getMediaResource() {
		return isMediaLinkEntry() ? content : null;
	}

	/**
	 * The properties in no particular order; an empty array when the entry has none.
	 */
	@Override
	public ODataProperty[] getProperties() {
		Mproperties properties = properties(false);
		return properties == null ? new ODataProperty[0] : properties.getDataValues();
	}

	/**
	 * The property by name, with or without the "d:" prefix; null when absent.
	 */
	@Override
	public ODataProperty getProperty(String name) {
		Mproperties properties = properties(false);
		return properties == null ? null : properties.getDataValue(name);
	}

	/**
	 * Adds or replaces the property. An entry without content gets an application/xml content.
	 */
	@Override
	public void putProperty(ODataProperty odataProperty) {
		properties(true).putDataValue((ODataPropertyImpl) odataProperty);
	}

	@Override
	public void putProperty(String propertyName, String propertyValue) {
		properties(true).putStringDataValue(propertyName, propertyValue);
	}

	/**
	 * The m:properties that hold this entry's properties, created when asked to and missing.
	 */
	private Mproperties properties(boolean create) {
		if (isMediaLinkEntry()) {
			if (mproperties == null && create) {
				mproperties = new Mproperties();
			}
			return mproperties;
		}
		if (content == null) {
			if (!create) {
				return null;
			}
			content = new AtomContent();
			content.setType(APPLICATION_XML);
		}
		if (content.getmProperties() == null && create) {
			content.setmProperties(new Mproperties());
		}
		return content.getmProperties();
	}

}
