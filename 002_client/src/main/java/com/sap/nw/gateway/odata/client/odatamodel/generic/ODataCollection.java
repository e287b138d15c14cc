/*
 * Lets callers get a group of entries as an array; ODataUtil.format casts such a group to
 * AtomFeed.
 */
package com.sap.nw.gateway.odata.client.odatamodel.generic;

public interface ODataCollection {

	public ODataEntry[] getEntries();
	
}
