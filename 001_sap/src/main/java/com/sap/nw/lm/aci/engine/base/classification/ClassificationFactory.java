/*
 * Creates the classification objects (characteristics, characteristic values, characterizations
 * and typed additional-property holders) through one shared instance. Each method only calls a
 * constructor and passes the caller's arguments through unchanged. Where a constructor takes an
 * argument that the interface does not supply, null is passed in its place.
 */
package com.sap.nw.lm.aci.engine.base.classification;

import com.sap.nw.lm.aci.engine.api.base.classification.IAdditionalProperties;
import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic;
import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristicValue;
import com.sap.nw.lm.aci.engine.api.base.classification.ICharacterization;
import com.sap.nw.lm.aci.engine.api.base.classification.IClassificationFactory;
import com.sap.nw.lm.aci.engine.api.base.classification.TypedEnum;

/**
 * The {@link IClassificationFactory} implementation.<br>
 *
 */
public class ClassificationFactory implements IClassificationFactory {

	/**
	 * The instance is created eagerly when the class loads. The class declares no constructor, so
	 * the default public one still lets callers create further instances besides this one.
	 */
	private static final ClassificationFactory INSTANCE = new ClassificationFactory();

	public static ClassificationFactory getInstance() {
		return INSTANCE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.nw.lm.aci.engine.api.base.classification.IClassificationFactory
	 * #createNewCharacteristic(java.lang.String, short, short)
	 */
	@Override
	public ICharacteristic createNewCharacteristic(String characteristicName, short entityCardinality, short entityTypes) {
		// The name and the two short values are passed through unchanged. The constructor's second
		// argument is always null here.
		return new Characteristic(characteristicName, null, entityCardinality, entityTypes);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.nw.lm.aci.engine.api.base.classification.IClassificationFactory
	 * #createNewCharacteristicValue(int, java.lang.String)
	 */
	@Override
	public ICharacteristicValue createNewCharacteristicValue(int characteristicId, String characteristicValueName) {
		// The characteristic is given by its numeric id, not by an object. The constructor's third
		// argument is always null here.
		return new CharacteristicValue(characteristicId, characteristicValueName, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.nw.lm.aci.engine.api.base.classification.IClassificationFactory
	 * #createNewCharacterization(short, java.lang.String,
	 * com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristicValue)
	 */
	@Override
	public ICharacterization createNewCharacterization(short objectType, String objectId, ICharacteristicValue characteristicValue) {
		return new Characterization(objectType, objectId, characteristicValue);
	}

	@Override
	public IAdditionalProperties<ICharacteristic.CharacteristicProperties> createCharacteristicAdditionalProperties() {
		// Both property holders above and below are built the same way, with a null constructor
		// argument. They differ only in the enum type that keys their entries.
		return new AdditionalProperties<ICharacteristic.CharacteristicProperties>(null);
	}

	@Override
	public IAdditionalProperties<ICharacteristicValue.CharacteristicValueProperties> createCharacteristicValueAdditionalProperties() {
		return new AdditionalProperties<ICharacteristicValue.CharacteristicValueProperties>(null);
	}

   @Override
   public <E extends Enum<E> & TypedEnum> IAdditionalProperties<E> createAdditonalProperties(Class<E> enumClass) {
      // Returns the same kind of holder as the two methods above, with its key type fixed by the
      // type parameter E.
      return new AdditionalProperties<E>(null);
   }

}
