/*
 * Links a source entity to a target entity through a relation type, after the constructor checks
 * that both entity types are allowed by that type. Identity is a string id built from the type id
 * and both serialized entities. equals and hashCode use only that id.
 */
package com.sap.tc.vcm.engine.base.relation;

import com.sap.tc.vcm.engine.base.model.IEntityId;

public class EntityRelation implements IEntityRelation {

	private IEntityRelationType entityRelationType;

	private IEntityId sourceEntity;

	private IEntityId targetEntity;

	private String id;

	/**
	 * Throws IllegalArgumentException when the source's entity type is not in the type's valid
	 * source list, or the target's is not in the valid target list. A null argument fails with
	 * NullPointerException at its first dereference. Every path that builds a relation, reads from
	 * the database included, goes through these checks.
	 */
	public EntityRelation(IEntityRelationType entityRelationType, IEntityId sourceEntity, IEntityId targetEntity) {
		if (!entityRelationType.getValidSourceEntityTypes().contains(sourceEntity.getEntityType())) {
			throw new IllegalArgumentException("Source entity type '" + sourceEntity.getEntityType()
					+ "' is not part of the valid source entity types '"
					+ entityRelationType.getValidSourceEntityTypes() + "' for this relation type.");
		}
		if (!entityRelationType.getValidTargetEntityTypes().contains(targetEntity.getEntityType())) {
			throw new IllegalArgumentException("Target entity type '" + targetEntity.getEntityType()
					+ "' is not part of the valid target entity types '"
					+ entityRelationType.getValidTargetEntityTypes() + "' for this relation type.");
		}
		this.entityRelationType = entityRelationType;
		this.sourceEntity = sourceEntity;
		this.targetEntity = targetEntity;
		// The int is concatenated as text with no separator between the parts: type id 1000 with
		// serialized entities "A" and "B" gives "1000AB".
		this.id = entityRelationType.getId() + sourceEntity.serialize() + targetEntity.serialize();
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public IEntityRelationType getEntityRelationType() {
		return this.entityRelationType;
	}

	@Override
	public IEntityId getSourceEntity() {
		return sourceEntity;
	}

	@Override
	public IEntityId getTargetEntity() {
		return targetEntity;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Each part is appended only when non-null, so the output never contains the text "null"
		// for a missing field.
		if (entityRelationType != null) {
			builder.append("type=");
			builder.append(entityRelationType);
			builder.append(", ");
		}
		if (sourceEntity != null) {
			builder.append("source=");
			builder.append(sourceEntity);
			builder.append(", ");
		}
		if (targetEntity != null) {
			builder.append("target=");
			builder.append(targetEntity);
		}
		if (id != null) {
			builder.append("id=");
			builder.append(id);
			builder.append(", ");
		}
		return builder.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash is taken from the id alone, which keeps it consistent with equals.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		EntityRelation other = (EntityRelation) obj;
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		return true;
	}

}
