package com.sap.nw.lm.aci.engine.base.classification;

import com.sap.nw.lm.aci.engine.api.base.classification.IAdditionalProperties;
import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristicValue;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

/**
 * Implements the ICharacteristicValue interface and represents base metadata
 * for a characteristic value in memory. A value may have a description and a
 * caption (also known as short description) describing some of it's properties.
 */
public final class CharacteristicValue implements ICharacteristicValue
{
	private int charactId;
	private int valueId;
	private String caption = null;
	private String description = null;
	private AdditionalProperties<CharacteristicValueProperties> addProperties = null;

	/**
	 * Constructor to create a CharacteristicValue object, it specifies values
	 * of characteristics that are used for characterizing a product/service or
	 * product location.
	 * 
	 * @param charactId
	 *            identifier of the Characteristic object
	 * @param valueId
	 *            identifier of this CharacteristicValue object
	 * @param caption
	 *            description of this value. It should be short
	 * @param description
	 *            description of this value
	 * @see Characteristic
	 * 
	 */
	public CharacteristicValue(int charactId, int valueId, String caption, String description)
	{
		// check parameters
		if (charactId < 0) throw new IllegalArgumentException("Argument charactId is lower than 0!");
		if (valueId < -1) throw new IllegalArgumentException("Argument valueId is" + " less than -1");

		this.charactId = charactId;
		this.valueId = valueId;
		setCaption(caption);
		setDescription(description);
	}
	
	/**
	 * Constructor to create a CharacteristicValue object, it specifies values
	 * of characteristics that are used for characterizing a product/service or
	 * product location.
	 * 
	 * @param charactId
	 *            identifier of the Characteristic object
	 * @param valueId
	 *            identifier of this CharacteristicValue object
	 * @param caption
	 *            description of this value. It should be short
	 * @param description
	 *            description of this value
	 * @param serializedAdditionProperties
	 *            serialized additional properties
	 */
	public CharacteristicValue(int charactId, int valueId, String caption, String description,
			String serializedAdditionProperties)
	{
		this(charactId, valueId, caption, description);
		if (serializedAdditionProperties != null)
			this.addProperties = new AdditionalProperties<CharacteristicValueProperties>(serializedAdditionProperties);
	}

	/**
	 * Constructor to create a CharacteristicValue object, it specifies values
	 * of characteristics that are used for characterizing a product/service or
	 * product location. Value id must be set after the object creation.
	 * 
	 * @param charactId
	 *            identifier of the Characteristic object
	 * @param caption
	 *            description of this value. It should be short
	 * @param description
	 *            description of this value
	 * @see Characteristic
	 * 
	 */
	public CharacteristicValue(int charactId, String caption, String description)
	{
		// check parameters
		if (charactId < 0) throw new IllegalArgumentException("Argument charactId is lower than 0!");

		this.charactId = charactId;
		this.valueId = -1;
		setCaption(caption);
		setDescription(description);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ICharacteristicValue#getCharacteristicId()
	 */
	public int getCharacteristicId()
	{
		return this.charactId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ICharacteristicValue#getCharacteristicValueId()
	 */
	public int getCharacteristicValueId()
	{
		return this.valueId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ICharacteristicValue#getCaption()
	 */
	public String getCaption()
	{
		return this.caption;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ICharacteristicValue#getDescription()
	 */
	public String getDescription()
	{
		return this.description;
	}

	/**
	 * Set valueId
	 * 
	 * @param valueId
	 */
	public void setCharacteristicValueId(int valueId)
	{
		this.valueId = valueId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ICharacteristicValue#setCaption(java.lang.String)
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
	 * @see ICharacteristicValue#setDescription(java.lang.String)
	 */
	public void setDescription(String description)
	{
		this.description = (description == null || description.trim().length() == 0) ? null : description.trim();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object object)
	{
		if (object == this) return true;

		// check whether argument is null
		if (object == null) return false;

		// check whether argument is correct object
		if (!(object instanceof CharacteristicValue)) return false;

		CharacteristicValue other = (CharacteristicValue) object;
		// compare primitive value
		if (this.charactId != other.charactId) return false;
		if (this.valueId != other.valueId) return false;

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		int hashCode = getClass().getName().hashCode();
		hashCode = 37 * hashCode + this.charactId;
		hashCode = 37 * hashCode + this.valueId;
		return hashCode;
	}

	/**
	 * String representation of this characteristic value pair
	 * 
	 * @return information on the characteristicValue objects
	 */
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer("CharacteristicValue(");
		buffer.append("charactId" + "=" + this.charactId + ",");
		buffer.append("valueId" + "=" + this.valueId + ",");
		buffer.append("caption" + "=" + this.caption + ",");
		buffer.append("description" + "=" + this.description + ")");
		return buffer.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ICharacteristicValue#getAdditionalProperties()
	 */
	@Override
	public IAdditionalProperties<CharacteristicValueProperties> getAdditionalProperties()
	{
		return this.addProperties;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ICharacteristicValue#setAdditionalProperties(IAdditionalProperties)
	 */
	@Override
	public void setAdditionalProperties(IAdditionalProperties<CharacteristicValueProperties> addProps)
	{
		this.addProperties = (AdditionalProperties<CharacteristicValueProperties>) addProps;
	}

	protected String getSerializedAdditionalProperties() throws EngineBaseException
	{
		return this.addProperties == null ? null : this.addProperties.serialize();
	}
}
