package com.sap.nw.lm.aci.engine.api.base.classification;

/**
 * Carries both its characteristic id and its own value id. The registry looks values up by that
 * pair.
 */
public interface ICharacteristicValue {

	/**
	 * @return the Id of the characteristic, the characteristic value belongs to
	 */
	int getCharacteristicId();

	/**
	 * @return the unique Id of the characteristic value
	 */
	int getCharacteristicValueId();

	/**
	 * @return the caption of the characteristic value
	 */
	String getCaption();

	/**
	 * @return the description of the characteristicValue
	 */
	String getDescription();

  void setCaption(String caption);

  void setDescription(String description);
	
	/**
   * Retrieve additional properties of the characteristic value
   * 
   * @return a map containing additional properties (keys are of type {@link CharacteristicValueProperties}) 
   * Characteristic value specific properties must be prefixed with the characteristic id (Example: 123RENDER_COLOR)
   */
  IAdditionalProperties<CharacteristicValueProperties> getAdditionalProperties();

  /**
   * Takes a property map keyed by CharacteristicValueProperties, such as one from
   * IClassificationFactory.createCharacteristicValueAdditionalProperties.
   */
  void setAdditionalProperties(IAdditionalProperties<CharacteristicValueProperties> additionalProperties);

  /**
   * RENDER_COLOR reports String.class as its value type, so its values are text.
   */
  public static enum CharacteristicValueProperties implements TypedEnum {
    RENDER_COLOR(String.class);

    private Class<?> typeClass = null;
    private CharacteristicValueProperties(Class<?> typeClass) {
      this.typeClass = typeClass;
    }
    
    public Class<?> getValueType() {
      return typeClass;
    }    
  }
}
