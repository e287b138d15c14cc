package com.sap.nw.lm.aci.engine.api.base.classification.usage;

import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic;
import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristicValue;
import com.sap.nw.lm.aci.engine.api.base.classification.ICharacterization;
import com.sap.nw.lm.aci.engine.api.base.classification.IClassificationRegistry;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility which provides helper methods for the Entity Usage characteristic
 * 
 * 
 */
public class CharacteristicUsageHelper {

	/**
	 * Return Entity usage characteristic
	 * 
	 * @param clReg
	 * @return
	 * @throws EngineException
	 */
	public static ICharacteristic getUsageCharacteristic(IClassificationRegistry clReg) throws EngineException {
		// The characteristic is found by its caption text, so changing
		// EntityUsageType.CHARACTERISTIC_CAPTION changes which characteristic every method here
		// resolves to.
		return clReg.getCharacteristicByCaption(EntityUsageType.CHARACTERISTIC_CAPTION);
	}

	/**
	 * Returns the characteristic value for the given entity usage type
	 * 
	 * @param clReg
	 * @param val
	 * @return
	 * @throws EngineException
	 */
	public static ICharacteristicValue getUsageCharacteristicValue(IClassificationRegistry clReg, EntityUsageType val)
			throws EngineException {
		ICharacteristic cr = getUsageCharacteristic(clReg);
		// toString() equals name() here because EntityUsageType does not override it, so this
		// lookup uses the same caption as the set variant below.
		return clReg.getCharacteristicValueByCaption(cr.getCharacteristicId(), val.toString());
	}

	/**
	 * Returns a set with the characteristic value for the given entity usage type
	 * 
	 * @param clReg
	 * @param val
	 * @return
	 * @throws EngineException
	 */
	public static Set<ICharacteristicValue> getUsageCharacteristicValueAsSet(IClassificationRegistry clReg,
			EntityUsageType val) throws EngineException {
		// The single value is wrapped in an array, so it follows the array rules below: an unknown
		// value gives an empty set, and null is not skipped.
		return getUsageCharacteristicValuesAsSet(clReg, new EntityUsageType[] { val });
	}

	/**
	 * Returns a set of charateristic values for the provided EntityUsageType
	 * 
	 * @param clReg
	 * @param vals
	 * @return
	 * @throws EngineException
	 */
	public static Set<ICharacteristicValue> getUsageCharacteristicValuesAsSet(IClassificationRegistry clReg,
			Set<EntityUsageType> vals) throws EngineException {
		EntityUsageType crvs[] = new EntityUsageType[vals.size()];
		vals.toArray(crvs);
		return getUsageCharacteristicValuesAsSet(clReg, crvs);
	}

	/**
	 * Returns a set of characteristic values for the provided EntityUsageType
	 * 
	 * @param clReg
	 * @param val
	 * @return
	 * @throws EngineException
	 */
	public static Set<ICharacteristicValue> getUsageCharacteristicValuesAsSet(IClassificationRegistry clReg,
			EntityUsageType[] val) throws EngineException {
		Set<ICharacteristicValue> result = new HashSet<>();
		ICharacteristic cr = getUsageCharacteristic(clReg);
		// A null array yields an empty set. Null elements inside the array are not skipped.
		for (int i = 0; val != null && i < val.length; i++) {
			ICharacteristicValue crv = clReg.getCharacteristicValueByCaption(cr.getCharacteristicId(), val[i].name());
			// Values with no registry entry are dropped silently, and duplicates collapse in the
			// set. For example, {ACM, ACM, INVALID} gives at most one element.
			if (crv != null) {
				result.add(crv);
			}
		}
		return result;
	}

	/**
	 * Returns all entity usages for the given object
	 * 
	 * @param clReg
	 * @param objectType
	 * @param objectId
	 * @return
	 * @throws EngineException
	 */
	public static Set<EntityUsageType> getUsageTypesForObjectId(IClassificationRegistry clReg, short objectType,
			String objectId) throws EngineException {
		Set<EntityUsageType> result = new HashSet<>();
		// The characteristic id is a fixed constant here, not looked up by caption as in the
		// methods above.
		Collection<ICharacteristicValue> entityUsages = clReg.getCharacteristicValuesByCharacIdAndObjectId(
				ICharacteristic.CHARACTERISTIC_ID_ENTITY_USAGE, objectType, objectId);
		for (ICharacteristicValue entityUsage : entityUsages) {
			final EntityUsageType eut = EntityUsageType.getUsageType(entityUsage.getCaption());
			// Unknown captions map to INVALID and are dropped, as is a caption literally equal to
			// INVALID, so INVALID never appears in the result.
			if (!EntityUsageType.INVALID.equals(eut)) {
				result.add(eut);
			}
		}
		return result;
	}

	
	/**
	 * Returns all entity usages for the given service
	 * 
	 * @param clReg
	 * @param objectId
	 * @return
	 * @throws EngineException
	 */
	public static Set<EntityUsageType> getUsageTypesForServiceId(IClassificationRegistry clReg, String objectId)
			throws EngineException {
		// The object type code must stay equal to the one in
		// getUsageTypeCharacteristicValuesForServiceId; likewise 4 and 8 for the resource and
		// virtual resource pairs.
		return getUsageTypesForObjectId(clReg, ICharacterization.OBJECT_TYPE_SERVICE_ELEMENT, objectId);
	}

	/**
	 * Returns all entity usages for the given resource
	 * 
	 * @param clReg
	 * @param objectId
	 * @return
	 * @throws EngineException
	 */
	public static Set<EntityUsageType> getUsageTypesForResourceId(IClassificationRegistry clReg, String objectId)
			throws EngineException {
		return getUsageTypesForObjectId(clReg, ICharacterization.OBJECT_TYPE_COMPUTER_SYSTEM, objectId);
	}

	/**
	 * Returns all entity usages for the given virtual resource
	 * 
	 * @param clReg
	 * @param objectId
	 * @return
	 * @throws EngineException
	 */
	public static Set<EntityUsageType> getUsageTypesForVirtualResourceId(IClassificationRegistry clReg, String objectId)
			throws EngineException {
		return getUsageTypesForObjectId(clReg, ICharacterization.OBJECT_TYPE_VPM_VIRTUAL_SYSTEM, objectId);
	}

	/**
	 * Returns the collection of ICharacteristicValues for the Entity Usage
	 * Characteristic and the object id of a service
	 * 
	 * @param clReg
	 * @param objectId
	 * @return
	 * @throws EngineException
	 */
	public static Collection<ICharacteristicValue> getUsageTypeCharacteristicValuesForServiceId(IClassificationRegistry clReg, String objectId)
			throws EngineException {
		// Unlike getUsageTypesForServiceId, this returns the raw values, including captions that
		// match no EntityUsageType.
		return clReg.getCharacteristicValuesByCharacIdAndObjectId(ICharacteristic.CHARACTERISTIC_ID_ENTITY_USAGE,
				ICharacterization.OBJECT_TYPE_SERVICE_ELEMENT, objectId);
	}
	
	/**
	 * Returns the collection of ICharacteristicValues for the Entity Usage
	 * Characteristic and the object id of a resource
	 * 
	 * @param clReg
	 * @param objectId
	 * @return
	 * @throws EngineException
	 */
	public static Collection<ICharacteristicValue> getUsageTypeCharacteristicValuesForResourceId(IClassificationRegistry clReg, String objectId)
			throws EngineException {
		return clReg.getCharacteristicValuesByCharacIdAndObjectId(ICharacteristic.CHARACTERISTIC_ID_ENTITY_USAGE,
				ICharacterization.OBJECT_TYPE_COMPUTER_SYSTEM, objectId);
	}
	
	/**
	 * Returns the collection of ICharacteristicValues for the Entity Usage
	 * Characteristic and the object id of a virtual resource
	 * 
	 * @param clReg
	 * @param objectId
	 * @return
	 * @throws EngineException
	 */
	public static Collection<ICharacteristicValue> getUsageTypeCharacteristicValuesForVirtualResourceId(IClassificationRegistry clReg, String objectId)
			throws EngineException {
		return clReg.getCharacteristicValuesByCharacIdAndObjectId(ICharacteristic.CHARACTERISTIC_ID_ENTITY_USAGE,
				ICharacterization.OBJECT_TYPE_VPM_VIRTUAL_SYSTEM, objectId);
	}

}
