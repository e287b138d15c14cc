package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataCollection;
import com.sap.nw.gateway.odata.client.odatamodel.generic.StringUtilities;

import java.util.Hashtable;
import java.util.Map;

/**
 * Representation of an atom feed: an OData collection of entries. Id, title, updated and author are
 * child elements; xml:base, the namespace declarations and the sap: flags are attributes.
 */
public class AtomFeed extends BaseElement implements ODataCollection {

	private Hashtable<String, String> namespaces = new Hashtable<String, String>();
	private String xmlBase;
	private String atomId;
	private String atomTitle;
	private String atomUpdated;
	private AtomAuthor atomAuthor;
	private boolean sapCreatable;
	private boolean sapUpdatable;
	private boolean sapDeletable;
	private AtomLink[] links = new AtomLink[0];
	private AtomEntry[] entries;

	/**
	 * @param atomId the feed id, may be null
	 * @param atomTitle the feed title, may be null
	 * @param atomUpdated the time of the last update, may be null
	 * @param entries the entries; null starts an empty feed
	 */
	public AtomFeed(String atomId, String atomTitle, String atomUpdated, AtomEntry[] entries) {
		super(new Hashtable<String, Object>());
		this.atomId = atomId;
		this.atomTitle = atomTitle;
		this.atomUpdated = atomUpdated;
		this.entries = entries == null ? new AtomEntry[0] : entries;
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

	public boolean isSapCreatable() {
		return sapCreatable;
	}

	public void setSapCreatable(boolean sapCreatable) {
		this.sapCreatable = sapCreatable;
		setAttribute("sap:creatable", StringUtilities.stringValueOf(sapCreatable));
	}

	public boolean isSapUpdatable() {
		return sapUpdatable;
	}

	public void setSapUpdatable(boolean sapUpdatable) {
		this.sapUpdatable = sapUpdatable;
		setAttribute("sap:updatable", StringUtilities.stringValueOf(sapUpdatable));
	}

	public boolean isSapDeletable() {
		return sapDeletable;
	}

	public void setSapDeletable(boolean sapDeletable) {
		this.sapDeletable = sapDeletable;
		setAttribute("sap:deletable", StringUtilities.stringValueOf(sapDeletable));
	}

	public AtomLink[] getLinks() {
		return links;
	}

	public void setLinks(AtomLink[] links) {
		this.links = links;
	}

	@Override
	public AtomEntry[] getEntries() {
		return entries;
	}

	public void setEntries(AtomEntry[] entries) {
		this.entries = entries;
	}

}
