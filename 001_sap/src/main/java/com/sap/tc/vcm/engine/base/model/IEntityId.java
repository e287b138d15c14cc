/*
 * Describes an entity identifier as an id plus an entity type, and each type carries a fixed
 * integer code.
 */
package com.sap.tc.vcm.engine.base.model;

import javax.xml.bind.annotation.XmlEnum;

public interface IEntityId {
	String getId();

	EntityType getEntityType();
	
	String serialize();

	@XmlEnum
	public enum EntityType {
		SYSTEM(1), SET(2), INSTANCE(4), HOST(6), VIRTUAL_HOST(8);

		private int type;

		private EntityType(final int type) {
			this.type = type;
		}

		public int getType() {
			return this.type;
		}

		public static EntityType getEntityType(final int entityType) {
			// Linear scan by code, so an unknown number such as 3 returns null.
			for (EntityType type : EntityType.values()) {
				if (entityType == type.type) {
					return type;
				}
			}
			return null;
		}
	};
}
