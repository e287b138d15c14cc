/*
 * Creates new characteristics, characteristic values, characterizations and additional-property
 * maps.
 */
package com.sap.nw.lm.aci.engine.api.base.classification;

public interface IClassificationFactory {

	public ICharacteristic createNewCharacteristic(String caption, short entityTypes, short entityCardinality);

	public ICharacteristicValue createNewCharacteristicValue(int characteristicId, String caption);

	public ICharacterization createNewCharacterization(short objectType, String objectId, ICharacteristicValue characteristicValue);

  public IAdditionalProperties<ICharacteristic.CharacteristicProperties> createCharacteristicAdditionalProperties();

  public IAdditionalProperties<ICharacteristicValue.CharacteristicValueProperties> createCharacteristicValueAdditionalProperties();

  /**
   * Generic form for any TypedEnum key enum; the two methods above are fixed to the characteristic
   * and characteristic-value property enums.
   */
  public <E extends Enum<E> & TypedEnum> IAdditionalProperties<E> createAdditonalProperties(Class<E> enumClass);
}
