package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * An EntityContainer object holds all EntitySets, AssociationSets and
 * FunctionImports. In the
 * <code>EntityContainer</code> instance, all EntitySet objects which belong to
 * the entities of the service are stored in an internal array.
 * <p>
 * An EntitySet instance represents a collection of EntityType instances in the
 * OData model.
 * 
 * 
 * @see AssociationSet
 * @see FunctionImport
 */
public class EntityContainer extends BaseElement {
	
	private String name;
	/**
	 * All three arrays start empty rather than null, so callers can iterate a fresh container
	 * without null checks.
	 */
	private EntitySet[] entitySets = new EntitySet[0];
	private AssociationSet[] associationSets = new AssociationSet[0];
	private FunctionImport[] functionImports = new FunctionImport[0];
	
	/**
	 * Constructor for instance creation.
	 */
	public EntityContainer() {
		super(new Hashtable<String, Object>());
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * The field and the "name" attribute are set together, so the two stay in step only while this
	 * setter is used.
	 */
	public void setName(String name) {
		this.name = name;
		setAttribute("name", name);
	}
	
	/**
	 * Returns an array of EntitySet objects which belong to the EntityContainer instance.
	 * @return EntitySet[] - OData EntitySets defined in the model
	 */
	public EntitySet[] getEntitySets() {
		return entitySets;
	}
	
	/**
	 * Replaces the whole array as given. Passing null brings back null from the getter.
	 */
	public void setEntitySets(EntitySet[] entitySets) {
		this.entitySets = entitySets;
	}
	
	/**
	 * Returns all AssociationSet objects which belong to the EntityContainer instance.
	 * @return AssociationSet[] - OData AssociationSets defined in the model
	 */
	public AssociationSet[] getAssociationSets() {
		return associationSets;
	}
	
	public void setAssociationSets(AssociationSet[] associationSets) {
		this.associationSets = associationSets;
	}
	
	/**
	 * Returns all FunctionImport objects which belong to the EntityContainer instance.
	 * @return FunctionImport[] - OData FunctionImports defined in the model
	 */
	public FunctionImport[] getFunctionImports() {
		return functionImports;
	}
	
	public void setFunctionImports(FunctionImport[] functionImports) {
		this.functionImports = functionImports;
	}

}
