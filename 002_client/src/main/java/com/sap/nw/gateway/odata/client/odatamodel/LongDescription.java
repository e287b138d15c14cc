/*
 * Holds the character content of a LongDescription element, which the EDMX factory's setValue
 * stores here; setText leaves the attribute table untouched.
 */
package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * The LongDescription text of a Documentation element.
 */
public class LongDescription extends BaseElement {

	private String text;

	public LongDescription() {
		super(new Hashtable<String, Object>());
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
