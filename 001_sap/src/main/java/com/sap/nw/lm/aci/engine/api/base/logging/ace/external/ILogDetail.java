package com.sap.nw.lm.aci.engine.api.base.logging.ace.external;

/**
 * Interface representing the Detail Elements of the Controller Log.
 * 
 *
 */
public interface ILogDetail {

	/**
	 * This is spelled N/A, unlike IGeneralLogDetail.MSG_CODE_NOT_AVAILABLE, which is NA. Compare
	 * against the matching constant.
	 */
	public static final String VAL_NOT_AVAILABLE = "N/A";

	/**
	 * Returns the header key of the associated Log Header
	 * 
	 * @return the key
	 */
	public int getHeaderKey();

	/**
	 * Return the detail key of this Log Detail Element
	 * 
	 * @return detail key
	 */
	public int getDetailKey();

	/**
	 * Returns the timestamp of the log
	 * 
	 * @return The timestamp
	 */
	public long getTimeStamp();

	/**
	 * Get changeID (similar to Change List)
	 * 
	 * @return The ID of the change
	 */
	public String getChangeId();

}
