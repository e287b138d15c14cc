package com.sap.nw.lm.aci.engine.base.classification;

import com.sap.nw.lm.aci.engine.api.base.classification.IAdditionalProperties;
import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

/**
 * Implements the ICharacteristic interface and represents base metadata for a
 * characteristic in memory. A characteristic description is a text describing
 * the characteristic.
 */
public final class Characteristic implements ICharacteristic
{
	private int id;
	private String caption = null;
	private String description = null;
	private short entityCardinality;
	private short entityTypes;
	private AdditionalProperties<CharacteristicProperties> addProperties = null;

	/**
	 * Constructor to create a Characteristic object. A characteristic is a
	 * feature or attribute of an entity.
	 * 
	 * @param id
	 *            identifier of the characteristic
	 * @param caption
	 *            caption of the characteristic
	 * @param description
	 *            description of the characteristic
	 * @param entityCardinality
	 *            cardinality of the characteristic, id est how many values can
	 *            be assigned to an entity - only one, more than one
	 * @param entityTypes
	 *            type of the entities for which the characteristic can be
	 *            assigned (product, product location)
	 */
	public Characteristic(int id, String caption, String description, short entityCardinality, short entityTypes)
	{
		if (id < 0)
		{
			throw new IllegalArgumentException("Characteristic creation failed. Id is lower than 0");
		}
		this.id = id;

		setCaption(caption);
		setDescription(description);
		setEntityCardinality(entityCardinality);
		setEntityTypes(entityTypes);
	}
	
	/**
	 * Constructor to create a Characteristic object. A characteristic is a
	 * feature or attribute of an entity.
	 * 
	 * @param id
	 *            identifier of the characteristic
	 * @param caption
	 *            caption of the characteristic
	 * @param description
	 *            description of the characteristic
	 * @param entityCardinality
	 *            cardinality of the characteristic, id est how many values can
	 *            be assigned to an entity - only one, more than one
	 * @param entityTypes
	 *            type of the entities for which the characteristic can be
	 *            assigned (product, product location)
	 * @param serializedAdditionProperties
	 *            serialized additional properties
	 */
	public Characteristic(int id, String caption, String description, short entityCardinality, short entityTypes,
			String serializedAdditionProperties)
	{
		this(id, caption, description, entityCardinality, entityTypes);
		if (serializedAdditionProperties != null)
			this.addProperties = new AdditionalProperties<CharacteristicProperties>(serializedAdditionProperties);
	}

	/**
	 * Constructor to create a Characteristic object. A characteristic is a
	 * feature or attribute of an entity. The id must be set after the object
	 * creation.
	 * 
	 * @param caption
	 *            caption of the characteristic
	 * @param description
	 *            description of the characteristic
	 * @param entityCardinality
	 *            cardinality of the characteristic, id est how many values can
	 *            be assigned to an entity - only one, more than one
	 * @param entityTypes
	 *            type of the entities for which the characteristic can be
	 *            assigned (product, product location)
	 * @see ICharacteristic
	 * 
	 */
	public Characteristic(String caption, String description, short entityCardinality, short entityTypes)
	{
		this.id = -1;
		setCaption(caption);
		setDescription(description);
		setEntityCardinality(entityCardinality);
		setEntityTypes(entityTypes);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic#getCharacteristicId()
	 */
	public int getCharacteristicId()
	{
		return this.id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic#getCaption()
	 */
	public String getCaption()
	{
		return this.caption;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic#getDescription()
	 */
	public String getDescription()
	{
		return this.description;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic#getEntityCardinality()
	 */
	public short getEntityCardinality()
	{
		return this.entityCardinality;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic#getEntityTypes()
	 */
	public short getEntityTypes()
	{
		return this.entityTypes;
	}

	/**
	 * Set Id
	 * 
	 * @param characteristicId
	 */
	void setCharacteristicId(int characteristicId)
	{
		if (characteristicId < 0)
		{
			throw new IllegalArgumentException("Characteristic creation failed. Id is lower than 0");
		}
		this.id = characteristicId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic#setCaption(java.lang
	 * .String)
	 */
	public void setCaption(String caption)
	{
		if (caption == null || caption.trim().length() == 0) { throw new IllegalArgumentException(
				"Argument caption is null or " + "empty!"); }
		this.caption = caption.trim();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic#setDescription(java
	 * .lang.String)
	 */
	public void setDescription(String description)
	{
		this.description = (description == null || description.trim().length() == 0) ? null : description.trim();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic#setEntityCardinality
	 * (short)
	 */
	public void setEntityCardinality(short entityCardinality)
	{
		// accepted cardinality codes are 0 to 3
		if (entityCardinality != CARDINALITY_ONE
				&& entityCardinality != CARDINALITY_ONE_TO_MANY
				&& entityCardinality != CARDINALITY_ZERO_TO_MANY
				&& entityCardinality != CARDINALITY_ZERO_TO_ONE)
		{
			throw new IllegalArgumentException("Argument entityCardinality is invalid: " + "'" + entityCardinality
					+ "'! " + "Please use one of the constants defined in " + "ICharacteristic");
		}
		this.entityCardinality = entityCardinality;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic#setEntityTypes(short)
	 */
	public void setEntityTypes(short entityTypes)
	{
		if (entityTypes <= 0) { throw new IllegalArgumentException("Argument entityTypes is invalid: " + "'"
				+ entityTypes + "'! " + "It must be greater than zero!"); }
		this.entityTypes = entityTypes;
	}

	/**
	 * Returns the entityTypes for a built-in characteristic.
	 * 
	 * @param characteristicId
	 *            id of the built-in characteristic
	 * @return the properties a characteristic should have
	 * 
	 * @see ICharacteristic
	 * 
	 */
	public static short getEntityTypesForBuiltInCharacteristic(int characteristicId)
	{
		if (characteristicId == CHARACTERISTIC_ID_POOL) { return 6; }
		if (characteristicId == CHARACTERISTIC_ID_POOLCONTAINER)
		{
			return 96;
		}
		if (characteristicId == CHARACTERISTIC_ID_BUSINESSROLE)
		{
			return 1;
		}
		if (characteristicId == CHARACTERISTIC_ID_SERVICEGROUP)
		{
			return 1;
		}
		if (characteristicId == CHARACTERISTIC_ID_ENTITY_USAGE)
		{
			return 13;
		}

		throw new IllegalArgumentException("Argument characteristicId is not a built-in type: " + "'"
				+ characteristicId + "'");
	}

	/**
	 * Return the entityCardinality for a built-in characteristic.
	 * 
	 * @param characteristicId
	 *            id of the built-in characteristic
	 * @return which cardinality for a defined characteristic
	 * 
	 * @see ICharacteristic
	 * 
	 */
	public static short getEntityCardinalityForBuiltInCharacteristic(int characteristicId)
	{
		if (characteristicId == CHARACTERISTIC_ID_POOL) { return CARDINALITY_ONE; }
		if (characteristicId == CHARACTERISTIC_ID_POOLCONTAINER)
		{
			return CARDINALITY_ONE;
		}
		if (characteristicId == CHARACTERISTIC_ID_BUSINESSROLE)
		{
			return CARDINALITY_ZERO_TO_ONE;
		}
		if (characteristicId == CHARACTERISTIC_ID_SERVICEGROUP)
		{
			return CARDINALITY_ZERO_TO_ONE;
		}
		if (characteristicId == CHARACTERISTIC_ID_ENTITY_USAGE)
		{
			return CARDINALITY_ZERO_TO_MANY;
		}

		throw new IllegalArgumentException("Argument characteristicId is not a built-in type: " + "'"
				+ characteristicId + "'");
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object object)
	{
		if (object == this) return true;
		if (object == null) return false;
		if (!(object instanceof Characteristic)) return false;

		Characteristic other = (Characteristic) object;
		if (id != other.id) return false;	
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		int hashCode = getClass().getName().hashCode();
		hashCode = 37 * hashCode + id;
		return hashCode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ICharacteristic#getAdditionalProperties()
	 */
	@Override
	public IAdditionalProperties<CharacteristicProperties> getAdditionalProperties()
	{
		return this.addProperties;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ICharacteristic#setAdditionalProperties(IAdditionalProperties)
	 */
	@Override
	public void setAdditionalProperties(IAdditionalProperties<CharacteristicProperties> addProps)
	{
		this.addProperties = (AdditionalProperties<CharacteristicProperties>) addProps;
	}

	protected String getSerializedAdditionalProperties() throws EngineBaseException
	{
		return this.addProperties == null ? null : this.addProperties.serialize();
	}
}
