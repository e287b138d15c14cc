/*
 * Holds one link. Href, rel, type, sap:semantics and title are stored in fields and, through their
 * setters, in the attribute table. Icons, the parameter set and the inline content are child
 * objects kept only in fields. Getters read the fields, not the attributes.
 */
package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataLink;

import java.util.Hashtable;

/**
 * Representation of the atom link element, with its SAP icons, parameter set and inline content.
 */
public class AtomLink extends BaseElement implements ODataLink {

	private String href;
	private String rel;
	private String type;
	private String sapSemantics;
	private String title;
	/**
	 * Null until set: the Marshaller writes an empty sap:icon element for an empty array.
	 */
	private SapIcon[] sapIcons;
	private SapParameterSet parametersSet;
	private Inline mInline;

	public AtomLink() {
		super(new Hashtable<String, Object>());
	}

	public String getHref() {
		return href;
	}

	/**
	 * Writes the field first and then the attribute, so both hold the same value after any call
	 * through this setter; every attribute setter here keeps that order.
	 */
	public void setHref(String href) {
		this.href = href;
		setAttribute("href", href);
	}

	public String getRel() {
		return rel;
	}

	public void setRel(String rel) {
		this.rel = rel;
		setAttribute("rel", rel);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
		setAttribute("type", type);
	}

	public String getSapSemantics() {
		return sapSemantics;
	}

	public void setSapSemantics(String sapSemantics) {
		this.sapSemantics = sapSemantics;
		setAttribute("sap:semantics", sapSemantics);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		setAttribute("title", title);
	}

	public SapIcon[] getSapIcons() {
		return sapIcons;
	}

	public void setSapIcons(SapIcon[] sapIcons) {
		this.sapIcons = sapIcons;
	}

	public SapParameterSet getParametersSet() {
		return parametersSet;
	}

	public void setParametersSet(SapParameterSet parametersSet) {
		this.parametersSet = parametersSet;
	}

	/**
	 * Null when the link carries no inline content; nothing here creates one on demand.
	 */
	public Inline getmInline() {
		return mInline;
	}

	public void setmInline(Inline mInline) {
		this.mInline = mInline;
	}

}
