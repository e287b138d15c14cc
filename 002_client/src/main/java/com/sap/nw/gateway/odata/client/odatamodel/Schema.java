/*
 * Holds one Schema of a metadata document. The namespace is kept as a field and in the attribute
 * table. The four child arrays start empty and are grown one element at a time by Arrays.add,
 * which writes them back through the matching array setters.
 */
package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * A Schema of a $metadata document: entity types, complex types, associations and entity containers of one namespace.
 */
public class Schema extends BaseElement {

	private String namespace;
	/**
	 * Each array starts empty, not null, because Arrays.add reads current.length and uses the
	 * array's runtime class to find the setter; for example, an EntityType[] selects
	 * setEntityTypes. The four array types differ, so each append reaches its own setter.
	 */
	private EntityType[] entityTypes = new EntityType[0];
	private ComplexType[] complexTypes = new ComplexType[0];
	private Association[] associations = new Association[0];
	private EntityContainer[] entityContainers = new EntityContainer[0];

	public Schema() {
		super(new Hashtable<String, Object>());
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
		setAttribute("Namespace", namespace);
	}

	public EntityType[] getEntityTypes() {
		return entityTypes;
	}

	public void setEntityTypes(EntityType[] entityTypes) {
		this.entityTypes = entityTypes;
	}

	public ComplexType[] getComplexTypes() {
		return complexTypes;
	}

	public void setComplexTypes(ComplexType[] complexTypes) {
		this.complexTypes = complexTypes;
	}

	public Association[] getAssociations() {
		return associations;
	}

	public void setAssociations(Association[] associations) {
		this.associations = associations;
	}

	public EntityContainer[] getEntityContainers() {
		return entityContainers;
	}

	public void setEntityContainers(EntityContainer[] entityContainers) {
		this.entityContainers = entityContainers;
	}

}
