package com.sap.nw.lm.aci.engine.api.base.classification;

public interface ICharacterization {

	/**
	 * Each code is a distinct bit from 1 to 64, so codes can be ORed, e.g. 2 | 32 = 34. The
	 * largest, 64, still fits in a short.
	 */
	short OBJECT_TYPE_SERVICE_ELEMENT = 1;
	short OBJECT_TYPE_SERVICE_AGGREGATE = 2;
	short OBJECT_TYPE_COMPUTER_SYSTEM = 4;
  short OBJECT_TYPE_VPM_VIRTUAL_SYSTEM = 8;
  short OBJECT_TYPE_VPM_HOST_SYSTEM = 16;
  short OBJECT_TYPE_POOL = 32;
	short OBJECT_TYPE_POOLCONTAINER = 64;

	/**
	 * @return the object type id part of the {@link ICharacterization} key
	 */
	short getObjectType();

	/**
	 * @return the object id part of the {@link ICharacterization} key
	 */
	String getObjectId();

	/**
	 * @return the {@link ICharacteristicValue} for the characterization entry
	 */
	ICharacteristicValue getCharacteristicValue();
}
