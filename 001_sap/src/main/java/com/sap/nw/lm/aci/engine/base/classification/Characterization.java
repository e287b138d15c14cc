package com.sap.nw.lm.aci.engine.base.classification;

import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristicValue;
import com.sap.nw.lm.aci.engine.api.base.classification.ICharacterization;

/**
 * Implements the ICharacterization interface and represents a characterization
 * link between an entity id and a characteristic value in memory. A
 * characterization associated a product or another object defined in a global
 * categorizational system at a certain location or globally with a
 * characteristic value of a characteristic. Could be represented e.g. by
 * product:xyz, color:"red" or a price for location ANY: 15 USD.
 * 
 */
public final class Characterization implements ICharacterization
{
	private short objectType;
	private String objectId;
	private ICharacteristicValue value;

	/**
	 * Constructor of the Characterization object.
	 * 
	 * @param objectType
	 *            Type of the object to be characterized, e.g. "product"
	 * @param objectId
	 *            Identifier of the entity to be characterized
	 * @param value
	 *            characteristicvalue object which characterizes the entity, the
	 *            characteristicId and the characteristicId must be defined
	 * @see ICharacterization
	 */
	public Characterization(short objectType, String objectId, ICharacteristicValue value)
	{
		// check for the supported object types (single-bit codes 1 to 64)
		if (objectType != OBJECT_TYPE_COMPUTER_SYSTEM
				&& objectType != OBJECT_TYPE_SERVICE_ELEMENT
				&& objectType != OBJECT_TYPE_SERVICE_AGGREGATE
				&& objectType != OBJECT_TYPE_VPM_VIRTUAL_SYSTEM
				&& objectType != OBJECT_TYPE_VPM_HOST_SYSTEM
				&& objectType != OBJECT_TYPE_POOL
				&& objectType != OBJECT_TYPE_POOLCONTAINER)
		{ throw new IllegalArgumentException("Unsupported object type '" + objectType + "'"); }

		if (objectId == null || objectId.trim().length() == 0) { throw new IllegalArgumentException(
				"Argument objectId is null or " + "empty!"); }
		if (value == null) { throw new IllegalArgumentException(
				"Argument value is null for " + "objectId - " + "'" + objectId + "' of type '" + objectType + "'."); }

		this.objectType = objectType;
		this.objectId = objectId;
		this.value = value;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.base.classification.ICharacterization#getObjectType()
	 */
	public short getObjectType()
	{
		return this.objectType;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.base.classification.ICharacterization#getObjectId()
	 */
	public String getObjectId()
	{
		return this.objectId;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.base.classification.ICharacterization#getCharacteristicValue()
	 */
	public ICharacteristicValue getCharacteristicValue()
	{
		return this.value;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object object)
	{
		if (object == this) return true;

		// check whether argument is null
		if (object == null) return false;

		// check whether argument is correct object
		if (!(object instanceof Characterization)) return false;

		Characterization other = (Characterization) object;
		// compare every class member using eqauls methods
		if (this.objectType != other.objectType) return false;
		if (!this.objectId.equals(other.objectId)) return false;
		if (!this.value.equals(other.value)) return false;

		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		int hashCode = getClass().getName().hashCode();
		hashCode = 37 * hashCode + this.objectType;
		hashCode = 37 * hashCode + (this.objectId == null ? 0 : this.objectId.hashCode());
		hashCode = 37 * hashCode + (this.value == null ? 0 : this.value.hashCode());
		return hashCode;
	}
}
