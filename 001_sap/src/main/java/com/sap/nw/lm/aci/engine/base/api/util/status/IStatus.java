package com.sap.nw.lm.aci.engine.base.api.util.status;

/**
 * Severity definition for a status object. A status object has one of the following severities:
 * <ul>
 * <li><b>OK</b> operation succeeded</li>
 * <li><b>INFO</b> operation succeeded (with additional information)</li>
 * <li><b>WARNING</b> operation succeeded but there was a problem</li>
 * <li><b>ERROR</b> operation failed</li>
 * <li><b>CANCEL</b> operation was cancelled</li>
 * </ul>
 */
public interface IStatus {
	/**
	 * Declaration order is the severity ranking. compareTo on these constants both raises a
	 * multi-status severity and filters reports, so OK < INFO < WARNING < ERROR < CANCEL, and a
	 * cancellation outranks an error.
	 */
	public enum SEVERITY {
		/**
		 * Reordering or inserting constants changes which child decides a multi-status severity
		 * and which messages getReport returns. Status.toString prints a constant it does not list
		 * as severity=<name>.
		 */
		OK, INFO, WARNING, ERROR, CANCEL
	}

	/**
	 * Return an array of status objects (children) that provide the details of the result. The result will either be a leaf or have
	 * one or more children.
	 * 
	 * @return The available status objects
	 * @see #isMultiStatus()
	 */
	public IStatus[] getChildren();

	/**
	 * Returns {@link Throwable} specifying the exception that this status reports on.
	 * 
	 * @return The Exception associated with this Status.
	 */
	public Throwable getException();

	/**
	 * Returns the message of this status.
	 * 
	 * @return The message describing this status.
	 */
	public String getMessage();

	/**
	 * Returns the status message of this object and all the detail status objects with a severity greater or equals to the specified
	 * SEVERITY limit. This method will recursively collect the messages of all detail status objects. It may be used to retrieve
	 * status messages for different severity levels.
	 * 
	 * @param limit
	 *            The limit specifying the lowest severity for the status items that are reported.
	 * @return The result string of all messages.
	 */
	public String getReport(SEVERITY limit);

	/**
	 * Returns the ID of the log entry saved for this status. The ID refers to an entry in the log controller in which the details of
	 * this status are stored.
	 * 
	 * @return The ID to get the log record for this status or null.
	 */
	public String getLogRecordID();

	/**
	 * Returns the severity. The severities are OK, INFO, WARNING, ERROR and CANCEL, in ascending order.
	 * 
	 * @return The severity of this object or all its children (whichever is worse).
	 */
	public SEVERITY getSeverity();

	/**
	 * Returns whether this status is a multi-status. This means whether it has children that provide details.
	 * 
	 * @return True for a multi-status, false otherwise.
	 */
	public boolean isMultiStatus();

	/**
	 * Returns whether the severity of this status is OK.
	 * 
	 * @return True if this status has severity OK, false otherwise.
	 */
	public boolean isOK();

	/**
	 * Returns optional data of a status often set by callers of any business operation. This information is needed in case of an
	 * occurred exception for further and localized logging. Entity data information is log friendly IDs e.g. business keys of
	 * business objects. This data should help to distinguish exceptions for the same problem in different code branches.
	 * 
	 * @return The log friendly entity data.
	 */
	public String getEntity();
}
