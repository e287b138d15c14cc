package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;
import com.sap.nw.gateway.odata.client.odatamodel.generic.StringUtilities;

import java.util.Hashtable;

/**
 * A EntityType object describes the definition of an entity. It contains two types of data: the
 * <code>Property</code> entries
 * and navigation properties. 
 * 
 *
 */
public class EntityType extends BaseElement {
	
	private String name;
	private String sapContentVersion;
	/**
	 * Both flags default to false. Key stays null until setKey runs. The arrays start empty.
	 */
	private boolean mHasStream = false;
	private String sapSemantics;
	private boolean sapIsThingType = false;
	private Key key;
	private Property[] properties = new Property[0];
	private NavigationProperty[] navigationProperties = new NavigationProperty[0];
	
	/**
     * Constructor for instance creation.
     */
	public EntityType() {
		super(new Hashtable<String, Object>());
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
		setAttribute("name", name);
	}
	
	public String getSapContentVersion() {
		return sapContentVersion;
	}
	
	/**
	 * The field is assigned before setAttribute reads it, so the attribute receives the new value.
	 * Swapping the two lines would record the previous one.
	 */
	public void setSapContentVersion(String contentVersion) {
		this.sapContentVersion = contentVersion;
		setAttribute("sap:content-version", sapContentVersion);
	}
	
	/**
	 * Sets the HasStream flag
	 * @param hasStream
	 */
	public void setMHasStream(boolean hasStream) { 
		this.mHasStream = hasStream;
		setAttribute("m:HasStream", StringUtilities.stringValueOf(hasStream));
	}
	
	/**
	 * Returns true if the entity type contains binary data. In this case the entity
	 * has a HasStream attribute.
	 * @return mHasStream
	 */
	public boolean getMHasStream() {
		return mHasStream;
	}

	public String getSapSemantics() {
		return sapSemantics;
	}
	
	/**
	 * This relies on the same ordering: assign first, then mirror the field.
	 */
	public void setSapSemantics(String semantics) {
		this.sapSemantics = semantics;
		setAttribute("sap:semantics", sapSemantics);
	}
	
	public Key getKey() {
		return key;
	}
	
	/**
	 * Key is not mirrored into the attributes. Only the field holds it.
	 */
	public void setKey(Key key) {
		this.key = key;
	}
	
	/**
	 * Returns a boolean flag if this EntityType represents some kind of thing.
	 * @return thingtype
	 */
	public boolean isSapIsThingType() {
		return sapIsThingType;
	}
	
	/**
	 * The flag is recorded under the attribute name "sap:is-entity-type".
	 */
	public void setSapIsThingType(boolean isThingType) {
		this.sapIsThingType = isThingType;
		setAttribute("sap:is-entity-type", StringUtilities.stringValueOf(isThingType));
		
	}
	
	/**
	 * Returns the Property objects.
	 * @return Property[] - the array of properties
	 */
	public Property[] getProperties() {
		return properties;
	}
	
	/**
	 * Returns the Property object for a given name.
	 * @param propertyName
	 * @return the matching property, or null if none matches
	 */
	public Property getProperty(String propertyName) {
		for(Property p: properties) {
			if (p.getName().equals(propertyName)) return p;
		}
		return null;
	}
	
	/**
	 * The array is stored without copying. getProperties returns this same array.
	 */
	public void setProperties(Property[] properties) {
		this.properties = properties;
	}
	
	public void setNavigationProperties (NavigationProperty[] properties) {
		this.navigationProperties = properties;
	}
	
	public NavigationProperty[] getNavigationProperties() {
		return this.navigationProperties;
	}

}
