package com.sap.nw.lm.aci.engine.api.base.logging.ace.external;

/**
 * Interface for the ChangeLog Elements for the Controller ChangeLog
 * (ILogHeader, IChangeLogElem, ILogDetail or "IChangeLogElem, ILogHeader,
 * ILogDetail").
 * 
 *
 */
public interface IChangeLogDetail extends ILogDetail {

	/**
	 * Returns the Property Id of the ChangeLog Element. Internal method only!
	 * 
	 * @return
	 */
	public String getPropertyId();

	/**
	 * Returns the old value of the ChangeElement
	 * 
	 * @return the old element value
	 */
	public String getOldValue();

	/**
	 * Returns the new value of the ChangeElement
	 * 
	 * @return the new element value
	 */
	public String getNewValue();

}
