package com.sap.nw.lm.aci.engine.api.base.logging.ace.internal;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.IChangeLogDetail;

/**
 * Mutable form of IChangeLogDetail. Its values are filled through the factory or these setters
 * before insertChangeLogDetail stores it.
 */
public interface IMutableChangeLogDetail extends IChangeLogDetail {
	/**
	 * Re-sets the CHANGE_OPERATION component. This method has to be called as soon as possible due to serialization aspects regarding the
	 * DB server.
	 *
	 * @param changeOperation
	 *            An instance of the enum ChangeOperation.
	 */
	public void setChangeOperation(String changeOperation);

	/**
	 * Re-sets the OBJECT_TYPE component. This method has to be called as soon as possible due to serialization aspects regarding the DB
	 * server.
	 *
	 * @param objectType
	 *            The type of the object.
	 */
	public void setObjectType(String objectType);

	/**
	 * Re-sets the OBJECT_ID component. This method has to be called as soon as possible due to serialization aspects regarding the DB
	 * server.
	 *
	 * @param objectId
	 *            The identification key of the object.
	 */
	public void setObjectId(String objectId);

	/**
	 * Redeclared only to document it. Every object already inherits toString() from Object, so
	 * implementors are not forced to override it.
	 */
	@Override
	String toString();
}
