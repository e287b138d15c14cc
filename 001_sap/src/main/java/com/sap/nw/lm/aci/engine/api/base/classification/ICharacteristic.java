package com.sap.nw.lm.aci.engine.api.base.classification;

public interface ICharacteristic {

  /**
   * The built-in ids use 0 to 4, while CHARACTERISTIC_ID_FIRST_FREE is set at 1000.
   */
  public static int CHARACTERISTIC_ID_POOL = 0;
  public static int CHARACTERISTIC_ID_POOLCONTAINER = 4;

  public static final int CHARACTERISTIC_ID_BUSINESSROLE = 1;
  public static final int CHARACTERISTIC_ID_SERVICEGROUP = 2;
  public static final int CHARACTERISTIC_ID_ENTITY_USAGE = 3;

  public static final int CHARACTERISTIC_ID_FIRST_FREE = 1000; 
  
  /**
   * RENDER_AS_COLUMN reports the primitive boolean.class, not Boolean.class.
   * boolean.class.isInstance(x) is false for every object, including a Boolean.
   */
  public static enum CharacteristicProperties implements TypedEnum {
    RENDER_AS_COLUMN(boolean.class);

    private Class<?> typeClass = null;

    private CharacteristicProperties(Class<?> typeClass) {
      this.typeClass = typeClass;
    }

    public Class<?> getValueType() {
      return typeClass;
    }
  }
  
  /**
   * Cardinality codes 0 to 3 for the entity cardinality accessors. Any other short matches none of
   * them.
   */
  public static short CARDINALITY_ZERO_TO_ONE = 0;
  public static short CARDINALITY_ONE = 1;
  public static short CARDINALITY_ZERO_TO_MANY = 2;
  public static short CARDINALITY_ONE_TO_MANY = 3;
  
	/**
	 * @return the unique Id of the characteristic
	 */
	int getCharacteristicId();

	/**
	 * @return the unique characteristic name / caption
	 */
	String getCaption();

	/**
	 * @return the description of the characteristic
	 */
	String getDescription();

	/**
	 * Held as a short. The ICharacterization.OBJECT_TYPE_* codes are single bits, so a combination
	 * like 1 | 4 = 5 fits.
	 */
	short getEntityTypes();

	short getEntityCardinality();

  void setCaption(String caption);

  void setDescription(String description);
  
	void setEntityTypes(short entityTypes);

  void setEntityCardinality(short entityCardinality);

  /**
   * Retrieve additional properties of the characteristic
   * 
   * @return a map containing additional properties (keys are of type {@link CharacteristicProperties}) 
   * Characteristic specific properties must be prefixed with the characteristic id (Example: 123RENDER_AS_COLUMN)
   */
  public IAdditionalProperties<CharacteristicProperties> getAdditionalProperties();

  public void setAdditionalProperties(IAdditionalProperties<CharacteristicProperties> additionalProperties);
}
