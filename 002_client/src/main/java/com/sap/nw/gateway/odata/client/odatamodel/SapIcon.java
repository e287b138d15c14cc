/*
 * Models an icon with height and uri attributes plus a separate text value.
 */
package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

public class SapIcon extends BaseElement {
	
	private String height;
	private String uri;
	private String value;
	
	public SapIcon() {
		super(new Hashtable<String, Object>());
	}

	public String getHeight() {
		return height;
	}

	/**
	 * The height stays a string and is passed to setAttribute unparsed.
	 */
	public void setHeight(String height) {
		this.height = height;
		setAttribute("height", height);
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
		setAttribute("uri", uri);
	}

	/**
	 * Unlike height and uri, the value is stored only in its field and is never passed to
	 * setAttribute.
	 */
	public void setValue(String value) {
		this.value = value; 
	}
	
	public String getValue() {
		return value;
	}
	
}
