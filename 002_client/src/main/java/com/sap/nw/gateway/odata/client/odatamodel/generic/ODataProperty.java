/*
 * A named, typed string value that can hold nested child properties, which can be looked up and
 * added by key.
 */
package com.sap.nw.gateway.odata.client.odatamodel.generic;

public interface ODataProperty {

	public String getName();

	public String getValue();
	
	public String getType();

	public ODataProperty[] getChildProperties();

	public boolean isComplexTypeProperty();

	public ODataProperty getChildProperty(String key);
	
	public void putChildProperty(ODataProperty odataProperty);
}
