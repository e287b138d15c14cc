/*
 * Contract for a media resource, identified by its URI and typed by its MIME type.
 */
package com.sap.nw.gateway.odata.client.odatamodel;

public interface IMediaResource {

	public String getURI();
	public String getMIMEType();
	
}
