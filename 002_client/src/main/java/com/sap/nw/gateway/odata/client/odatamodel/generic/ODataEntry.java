/*
 * Read and write access to one OData entry: its properties, looked up by name or set by name and
 * value, its links, its id, and the media resource of a media link entry.
 */
package com.sap.nw.gateway.odata.client.odatamodel.generic;

import com.sap.nw.gateway.odata.client.odatamodel.IMediaResource;

public interface ODataEntry {

	public ODataProperty[] getProperties();
	
	public ODataProperty getProperty(String name);
	
	public void putProperty(ODataProperty odataProperty);
	
	public void putProperty(String propertyName, String propertyValue);
	
	public ODataLink[] getLinks();
	
	public boolean isMediaLinkEntry();
	
	public IMediaResource getMediaResource();
	
	public String getId();
}
