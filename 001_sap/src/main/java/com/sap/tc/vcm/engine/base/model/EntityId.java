package com.sap.tc.vcm.engine.base.model;

/**
 * Identifies an entity of the landscape by its type and id. The serialized form is
 * {@code <type name>:<id>}.
 */
public class EntityId implements IEntityId {

	private static final char SEPARATOR = ':';

	private final EntityType entityType;

	private final String id;

	public EntityId(final EntityType entityType, final String id) {
		this.entityType = entityType;
		this.id = id;
	}

	/**
	 * @param serialized a string as {@link #serialize()} returns it
	 * @return the entity id it stands for
	 * @throws IllegalArgumentException if the string does not start with the name of an entity type
	 */
	public static IEntityId deserialize(final String serialized) {
		int index = serialized.indexOf(SEPARATOR);
		if (index < 0) {
			throw new IllegalArgumentException("Not a serialized entity id: " + serialized);
		}
		return new EntityId(EntityType.valueOf(serialized.substring(0, index)), serialized.substring(index + 1));
	}

	public String serialize() {
		return entityType.name() + SEPARATOR + id;
	}

	public String getId() {
		return id;
	}

	public EntityType getEntityType() {
		return entityType;
	}

	@Override
	public int hashCode() {
		return 31 * entityType.hashCode() + ((id == null) ? 0 : id.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof IEntityId)) {
			return false;
		}
		IEntityId other = (IEntityId) obj;
		return entityType == other.getEntityType() && (id == null ? other.getId() == null : id.equals(other.getId()));
	}

	@Override
	public String toString() {
		return serialize();
	}
}
