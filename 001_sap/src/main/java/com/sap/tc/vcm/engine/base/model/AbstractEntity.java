/*
 * Gives entities a shared way to gather their relations from two sources. Predefined relations
 * come from each subclass through the two abstract hooks, one call per relation type. Custom
 * relations are looked up in the EntityRelationRegistry singleton by this entity's id, in both
 * directions. The entity id is rebuilt from getEntityType and getId on every call, so lookups use
 * the current values.
 */
package com.sap.tc.vcm.engine.base.model;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.tc.vcm.engine.base.relation.EntityRelationRegistry;
import com.sap.tc.vcm.engine.base.relation.IEntityRelation;
import com.sap.tc.vcm.engine.base.relation.IEntityRelationType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public abstract class AbstractEntity implements IEntity {
	@Override
	public IEntityId getEntityId() {
		return new EntityId(getEntityType(), getId());
	}

	@Override
	public Collection<IEntityRelation> getAllRelations() throws EngineBaseException {
		Collection<IEntityRelation> allEntityRelations = new ArrayList<IEntityRelation>();
		// A null type list from the subclass counts as no predefined relations, and a null result
		// for a single type is skipped.
		Collection<IEntityRelationType> entityRelationsTypes = getUsedPredefinedRelationTypes();
		if (entityRelationsTypes != null) {
			for (IEntityRelationType predefinedType : entityRelationsTypes) {
				Collection<IEntityRelation> entityRelations = getPredefinedRelationsOfType(predefinedType);
				if (entityRelations != null) {
					allEntityRelations.addAll(entityRelations);
				}
			}
		}
		// Custom relations are appended after all predefined ones, and nothing is deduplicated in
		// this list.
		allEntityRelations.addAll(getCustomRelations());
		return allEntityRelations;
	}

	@Override
	public Collection<IEntityRelation> getRelationsOfType(IEntityRelationType relationType) throws EngineBaseException {
		// Predefined types go to the subclass hook, which may return null; any other type is
		// answered by the registry, using the relation type's id.
		if (relationType.isPredefined()) {
			return getPredefinedRelationsOfType(relationType);
		} else {
			return EntityRelationRegistry.getInstance().getCustomRelationsByTypeAndEntity(relationType.getId(), getEntityId(),
					EntityRelationRegistry.RelationDirection.BOTH);
		}
	}

	@Override
	public Collection<IEntityRelationType> getUsedRelationTypes() throws EngineBaseException {
		// The HashSet lists a type once even when several relations use it, or when it shows up as
		// both custom and predefined.
		Collection<IEntityRelationType> allTypes = new HashSet<IEntityRelationType>();

		Collection<IEntityRelation> customEntityRelations = getCustomRelations();
		if (MiscUtil.notNullAndEmpty(customEntityRelations)) {
			for (IEntityRelation entityRelation : customEntityRelations) {
				allTypes.add(entityRelation.getEntityRelationType());
			}
		}

		Collection<IEntityRelationType> predefinedEntityRelationsTypes = getUsedPredefinedRelationTypes();
		if (MiscUtil.notNullAndEmpty(predefinedEntityRelationsTypes)) {
			allTypes.addAll(predefinedEntityRelationsTypes);
		}

		return allTypes;
	}

	/**
	 * Fetches all predefined relations for the given type
	 * 
	 * @param relationType the relation type to fetch the entity relations for
	 */
	protected abstract Collection<IEntityRelation> getPredefinedRelationsOfType(final IEntityRelationType relationType);

	/**
	 * @return the predefined relation types used by this entity
	 */
	protected abstract Collection<IEntityRelationType> getUsedPredefinedRelationTypes();

	private Collection<IEntityRelation> getCustomRelations() throws EngineBaseException {
		return EntityRelationRegistry.getInstance().getCustomRelationsByEntity(getEntityId(), EntityRelationRegistry.RelationDirection.BOTH);
	}

}
