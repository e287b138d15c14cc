package com.sap.tc.vcm.engine.base.relation;

import com.sap.tc.vcm.engine.base.model.IEntityId;

/**
 * Defines a relationship between two VCM entities
 */
public interface IEntityRelation {

    /**
     * Returns the Id of the Relation object
     * 
     * @return Relation Id
     */
    String getId();

    /**
     * To retrieve the type of this relation
     * 
     */
    IEntityRelationType getEntityRelationType();

    /**
     * To retrieve the source entity of this relation
     * 
     */
    IEntityId getSourceEntity();

    /**
     * To retrieve the target entity of this relation
     * 
     */
    IEntityId getTargetEntity();
}
