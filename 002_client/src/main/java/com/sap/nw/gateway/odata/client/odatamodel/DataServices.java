/*
 * Holds the edmx:DataServices element of a parsed metadata document. Its data service version is
 * kept both as a field and in the attribute table, and its schemas are appended to the array one
 * at a time as the parser links them.
 */
package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * The edmx:DataServices element: the schemas of the service.
 */
public class DataServices extends BaseElement {

	private String mDataServiceVersion;
	private Schema[] schemas = new Schema[0];

	public DataServices() {
		super(new Hashtable<String, Object>());
	}

	public String getMDataServiceVersion() {
		return mDataServiceVersion;
	}

	public void setMDataServiceVersion(String mDataServiceVersion) {
		this.mDataServiceVersion = mDataServiceVersion;
		setAttribute("m:DataServiceVersion", mDataServiceVersion);
	}

	public Schema[] getSchemas() {
		return schemas;
	}

	public void setSchemas(Schema[] schemas) {
		this.schemas = schemas;
	}

}
