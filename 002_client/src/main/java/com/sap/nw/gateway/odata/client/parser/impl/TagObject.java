package com.sap.nw.gateway.odata.client.parser.impl;

/**
 * One element while it is parsed: its tag (qualified name as written) and the object a TagFactory
 * made of it, or the element's text for tags that make no object.
 */
public class TagObject {

	private String tag;
	private Object object;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
