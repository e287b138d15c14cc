package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * Representation of the atom content element: either inline m:properties (type
 * "application/xml") or, for a media link entry, the src of the media resource and its MIME type.
 */
public class AtomContent extends BaseElement implements IMediaResource {

	private String type;
	private String src;
	private Mproperties mProperties;

	public AtomContent() {
		super(new Hashtable<String, Object>());
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
		setAttribute("type", type);
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
		setAttribute("src", src);
	}

	public Mproperties getmProperties() {
		return mProperties;
	}

	public void setmProperties(Mproperties mProperties) {
		this.mProperties = mProperties;
	}

	@Override
	public String getURI() {
		return src;
	}

	@Override
	public String getMIMEType() {
		return type;
	}

}
