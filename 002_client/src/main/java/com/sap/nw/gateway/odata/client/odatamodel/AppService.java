package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * Representation of an AtomPub service document (app:service) and its workspaces.
 */
public class AppService extends BaseElement {

	private Hashtable<String, String> namespaces = new Hashtable<String, String>();
	private String xmlBase;
	private AppWorkspace[] appWorkspaces = new AppWorkspace[0];

	public AppService() {
		super(new Hashtable<String, Object>());
	}

	/**
	 * The xmlns: declarations by attribute name; the live table.
	 */
	public Hashtable<String, String> getNamespaces() {
		return namespaces;
	}

	public String getXmlBase() {
		return xmlBase;
	}

	public void setXmlBase(String xmlBase) {
		this.xmlBase = xmlBase;
		setAttribute("xml:base", xmlBase);
	}

	public AppWorkspace[] getAppWorkspaces() {
		return appWorkspaces;
	}

	public void setAppWorkspaces(AppWorkspace[] appWorkspaces) {
		this.appWorkspaces = appWorkspaces;
	}

}
