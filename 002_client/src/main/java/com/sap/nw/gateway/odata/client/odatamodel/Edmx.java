package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * Root of a $metadata document (edmx:Edmx): its version and the data services it describes.
 */
public class Edmx extends BaseElement {

	private String version;
	private DataServices dataServices;

	public Edmx() {
		super(new Hashtable<String, Object>());
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
		setAttribute("Version", version);
	}

	public DataServices getDataServices() {
		return dataServices;
	}

	public void setDataServices(DataServices dataServices) {
		this.dataServices = dataServices;
	}

}
