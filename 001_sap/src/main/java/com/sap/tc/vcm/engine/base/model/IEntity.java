package com.sap.tc.vcm.engine.base.model;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.tc.vcm.engine.base.relation.IEntityRelation;
import com.sap.tc.vcm.engine.base.relation.IEntityRelationType;

import java.util.Collection;

/**
 * An entity with a type and id, whose relations come from predefined types and from custom
 * relations.
 */
public interface IEntity {

	/**
	 * @return unique id of this entity
	 */
	String getId();

	/**
	 * @return type of this entity
	 */
	IEntityId.EntityType getEntityType();

	/**
	 * Builds and returns the entity id of this entity
	 * 
	 * @return the entity id of this entity
	 */
	IEntityId getEntityId();

	/**
	 * @return all relations of this entity.
	 */
	Collection<IEntityRelation> getAllRelations() throws EngineBaseException;

	/**
	 * Fetches the relations of the given type for this entity
	 * 
	 * @param relationType the relation type to fetch relations for
	 * @return the relations of the specified type for this entity
	 * @throws EngineBaseException
	 */
	Collection<IEntityRelation> getRelationsOfType(final IEntityRelationType relationType) throws EngineBaseException;

	/**
	 * Fetches all relation types for which this entity has relations
	 * 
	 * @return all relation types for which this entity has relations
	 * @throws EngineBaseException
	 */
	Collection<IEntityRelationType> getUsedRelationTypes() throws EngineBaseException;
}
