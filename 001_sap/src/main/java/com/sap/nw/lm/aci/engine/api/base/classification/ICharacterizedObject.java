package com.sap.nw.lm.aci.engine.api.base.classification;

public interface ICharacterizedObject {

	/**
	 * Fields are public and mutable. There is no equals or hashCode, so two instances with the
	 * same fields compare by identity.
	 */
	public static class ClassificationIdentity {

		/**
		 * type of the object (see ICharacterization.OBJECT_TYPE)
		 */
		public short objectType;

		/**
		 * the id representing the object
		 */
		public String objectId;

		public ClassificationIdentity(short objectType, String objectId) {
			this.objectType = objectType;
			this.objectId = objectId;
		}

		public short getObjectEntityType() {
			return objectType;
		}

		public String getObjectId() {
			return objectId;
		}

		@Override
		public String toString() {
			// objectId is left out when null, giving "objectId=a1, objectType=4" or just
			// "objectType=4".
			StringBuilder buff = new StringBuilder();
			if (objectId != null) {
				buff.append("objectId=").append(objectId).append(", ");
			}
			buff.append("objectType=").append(objectType);
			return buff.toString();
		}

	}

	/**
	 * @return {@link ClassificationIdentity} for the characterized object id
	 */
	ClassificationIdentity[] getClassificationIdentities();
	
}
