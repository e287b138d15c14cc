/*
 * Describes one navigation target: its navigation name, the qualified entity type it leads to,
 * that type's key properties, and the NavigationProperty, which is set after construction.
 */
package com.sap.nw.gateway.odata.client.parser.impl.util;

import com.sap.nw.gateway.odata.client.odatamodel.NavigationProperty;
import com.sap.nw.gateway.odata.client.odatamodel.Property;

import java.util.ArrayList;
import java.util.List;

public class EntitySetExt {
	private String navigationName;
	private String entityTypeName;
	private List<Property> keyProperties;
	private NavigationProperty navigationProperty;
	
	public EntitySetExt( String navigationName, String entityTypeName) {
		this.navigationName = navigationName;
		this.entityTypeName = entityTypeName;
		// Starts empty so callers can add keys through getKeyProperties; setKeyProperties swaps in
		// another list instead.
		this.keyProperties = new ArrayList<Property>();
	}
	
	public NavigationProperty getNavigationProperty() {
		return navigationProperty;
	}

	public void setNavigationProperty(NavigationProperty navigationProperty) {
		this.navigationProperty = navigationProperty;
	}

	public String getNavigationName() {
		return navigationName;
	}
	
	public String getEntityTypeName() {
		return entityTypeName;
	}
	
	/**
	 * Cuts at the last dot, so "A.B.C" gives "C", and a name without a dot comes back whole.
	 */
	public String getEntityTypeNameNoNamespace() {
		return entityTypeName.substring(entityTypeName.lastIndexOf(".") + 1);
	}
	
	public List<Property> getKeyProperties() {
		return keyProperties;
	}
	public void setKeyProperties(List<Property> keyProperties) {
		this.keyProperties = keyProperties;
	}
	
	/**
	 * Leaves out navigationProperty.
	 */
	@Override
	public String toString() {
		StringBuilder toString = new StringBuilder();
		toString.append("\nnavigationName - ").append(this.navigationName)
		.append("\nentityTypeName - ").append(this.entityTypeName)
		.append("\nkeyProperties - ").append(this.keyProperties);
		
		return toString.toString();
	}		
}
