package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;
import com.sap.nw.gateway.odata.client.odatamodel.generic.StringUtilities;

import java.util.Hashtable;

/**
 * An EntitySet is part of a EntityContainer object. Each OData collection
 * defines an EntitySet which contains EntityType instances.
 * <p>
 * A ODataEntitySet object has an assigned name, e.g. "Products", can be
 * creatable, deletable and queryable.
 * 
 */
public class EntitySet extends BaseElement {

    private String name;
    private String entityType;
    private String sapContentVersion;
    /**
     * Creatable, updatable, deletable and searchable default to true and queryable defaults to
     * false. These defaults live only in the fields. No "sap:" attribute exists until its setter
     * is called.
     */
    private boolean sapCreatable = true;
    private boolean sapUpdatable = true;
    private boolean sapDeletable = true;
    private boolean sapSearchable = true;
    private String sapSemantics;
   private boolean sapQueryable = false;
    
    
    /**
     * Constructor for instance creation.
     */
    public EntitySet() {
        super(new Hashtable<String, Object>());
    }

    public String getName() {
        return name;
    }

    /**
     * Each setter below writes the field and then mirrors the value under its "sap:" or plain
     * attribute name. Reading the attribute table only shows values that were set explicitly.
     */
    public void setName(String name) {
        this.name = name;
        setAttribute("name", name);
    }

    public String getEntityType() {
        return entityType;
    }
    
    /**
     * Sets the EntityType of this EntitySet
     * @param entityType
     */
    public void setEntityType(String entityType) {
        this.entityType = entityType;
        setAttribute("EntityType", entityType);
    }
    
    public String getSapContentVersion() {
        return sapContentVersion;
    }
    
    public void setSapContentVersion(String sapContentVersion) {
        this.sapContentVersion = sapContentVersion;
        setAttribute("sap:content-version",  sapContentVersion);
    }

    public String getSapSemantics() {
        return sapSemantics;
    }
    
    public void setSapSemantics(String sapSemantics) {
        this.sapSemantics = sapSemantics;
        setAttribute("sap:semantics", sapSemantics);
    }

    /**
     * Returns the creatability of the EntitySet
     * @return creatable
     */
    public boolean isSapCreatable() {
        return sapCreatable;
    }

    /**
     * Sets the creatability of the EntitySet
     * 
     * @param sapCreatable
     */
    public void setSapCreatable(boolean sapCreatable) {
        this.sapCreatable = sapCreatable;
        setAttribute("sap:creatable", StringUtilities.stringValueOf(sapCreatable));
    }
    
    /**
     * Returns the updatability of the EntitySet
     * @return isUpdatable
     */
    public boolean isSapUpdatable() {
        return sapUpdatable;
    }
    
    /**
     * Sets the updatability of the EntitySet
     * 
     * @param sapUpdatable
     */
    public void setSapUpdatable(boolean sapUpdatable) {
        this.sapUpdatable = sapUpdatable;
        setAttribute("sap:updatable", StringUtilities.stringValueOf(sapUpdatable));
    }
    
    /**
     * Returns the deletability of the EntitySet
     * @return deletable
     */
    public boolean isSapDeletable() {
        return sapDeletable;
    }
    
    public void setSapDeletable(boolean sapDeletable) {
        this.sapDeletable = sapDeletable;
        setAttribute("sap:deletable",  StringUtilities.stringValueOf(sapDeletable));
    }

    /**
     * Returns the searchability of the EntitySet
     * @return searchable
     */
    public boolean isSapSearchable() {
        return sapSearchable;
    }

    public void setSapSearchable(boolean sapSearchable) {
        this.sapSearchable = sapSearchable;
        setAttribute("sap:searchable",  StringUtilities.stringValueOf(sapSearchable));
    }
    
    public boolean isSapQueryable() {
        return sapQueryable;
    }

    /**
     * The attribute is written even when the value equals the false default, so after this call
     * the flag appears among the attributes.
     */
    public void setSapQueryable(boolean sapQueryable) {
        this.sapQueryable = sapQueryable;
        setAttribute("sap:queryable",  StringUtilities.stringValueOf(sapQueryable));
    }    
    
}
