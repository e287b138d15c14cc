/*
 * Holds one collection of a service document. Its href, sap: flags and sap: strings are kept in
 * fields and, through their setters, also in the attribute table given to BaseElement. Titles,
 * layout, links and icons live only in fields. Getters read the fields, so a value written
 * straight into the attribute table does not change what they return.
 */
package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;
import com.sap.nw.gateway.odata.client.odatamodel.generic.StringUtilities;

import java.util.Hashtable;

/**
 * Representation of the app:collection element of a service document: one entity set, by its
 * href relative to the service root.
 */
public class AppCollection extends BaseElement {

	private String href;
	private boolean sapCreatable;
	private boolean sapUpdatable;
	private boolean sapDeletable;
	private String sapSemantics;
	private String sapContentVersion;
	private String atomTitle;
	private String sapMemberTitle;
	private GpCollectionLayout gpCollectionLayout;
	/**
	 * Links and icons start as empty arrays, so a fresh collection can be iterated without a null
	 * check; the setters accept any array, null included.
	 */
	private AtomLink[] links = new AtomLink[0];
	private SapIcon[] sapIcons = new SapIcon[0];

	/**
	 * Passes a new Hashtable per instance, so attributes are not shared between collections.
	 */
	public AppCollection() {
		super(new Hashtable<String, Object>());
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
		setAttribute("href", href);
	}

	public boolean isSapCreatable() {
		return sapCreatable;
	}

	/**
	 * The field defaults to false. Only this setter writes the sap:creatable attribute, as text
	 * from StringUtilities.stringValueOf, and the updatable and deletable setters follow the same
	 * pattern.
	 */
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

	public String getSapSemantics() {
		return sapSemantics;
	}

	public void setSapSemantics(String sapSemantics) {
		this.sapSemantics = sapSemantics;
		setAttribute("sap:semantics", sapSemantics);
	}

	public String getSapContentVersion() {
		return sapContentVersion;
	}

	public void setSapContentVersion(String sapContentVersion) {
		this.sapContentVersion = sapContentVersion;
		setAttribute("sap:content-version", sapContentVersion);
	}

	public String getAtomTitle() {
		return atomTitle;
	}

	/**
	 * Unlike the setters above, this one writes no attribute; the same holds for every setter
	 * below it.
	 */
	public void setAtomTitle(String atomTitle) {
		this.atomTitle = atomTitle;
	}

	public String getSapMemberTitle() {
		return sapMemberTitle;
	}

	public void setSapMemberTitle(String sapMemberTitle) {
		this.sapMemberTitle = sapMemberTitle;
	}

	public GpCollectionLayout getGpCollectionLayout() {
		return gpCollectionLayout;
	}

	public void setGpCollectionLayout(GpCollectionLayout gpCollectionLayout) {
		this.gpCollectionLayout = gpCollectionLayout;
	}

	public AtomLink[] getLinks() {
		return links;
	}

	public void setLinks(AtomLink[] links) {
		this.links = links;
	}

	public SapIcon[] getSapIcons() {
		return sapIcons;
	}

	public void setSapIcons(SapIcon[] sapIcons) {
		this.sapIcons = sapIcons;
	}

}
