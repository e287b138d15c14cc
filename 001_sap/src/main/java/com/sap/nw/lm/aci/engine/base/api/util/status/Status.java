package com.sap.nw.lm.aci.engine.base.api.util.status;

import com.sap.tc.logging.LogRecord;

/**
 * The normal implementation of IStatus.
 */
public class Status implements IStatus {
	/**
	 * Shared instances with no children, entity, log record ID or exception. CANCEL_STATUS carries
	 * an empty message.
	 */
	public final static IStatus OK_STATUS = new Status(IStatus.SEVERITY.OK, null, "ok", null, null); //$NON-NLS-1$
	public final static IStatus CANCEL_STATUS = new Status(IStatus.SEVERITY.CANCEL, null, "", null, null); //$NON-NLS-1$

	/** The severity of this status */
	private IStatus.SEVERITY severity = IStatus.SEVERITY.OK;
	/** The message describing this status */
	private String message;
	/** The exception triggering this status or null. */
	private Throwable exception = null;
	/** The ID of the log record related to this status or null. */
	private String logRecordID = null;
	/** The business entity (log friendly) related to this status or null */
	private String entity = null;

	/**
	 * Returned by every leaf status; it has zero length, so callers cannot alter it.
	 */
	private static final IStatus[] theEmptyStatusArray = new IStatus[0];

	/**
	 * Creates a new status object. The status carries the following initial settings:
	 * <ul>
	 * <li>None child status objects.</li>
	 * <li>A modifiable message describing the status.</li>
	 * <li>No exception set if the given exception parameter is null.</li>
	 * </ul>
	 * 
	 * @param severity
	 *            A severity constant describing the type of result reported by this status. Typically this severity is used in the
	 *            UI to determine the appropriate icon.
	 * @param entity
	 *            Optional information identifying the entity which was processed could be a javadoc logging friendly representation
	 *            of business object/business process reference (like flow number).
	 * @param message
	 *            The status message that can be displayed to a user. In generic case this message will be propagate to the log
	 *            system. Note that the message shown to the end user is not this message because a more detailed message has been
	 *            logged to the log system whereas this message can be displayed in UI.
	 * @param lr
	 *            The log record whose ID is stored as log record ID of this status, or null.
	 * @param exception
	 *            The exception causing this status or null if nothing exceptional.
	 */
	public Status(SEVERITY severity, String entity, String message, LogRecord lr, Throwable exception) {
		super();
		this.setSeverity(severity);
		this.setEntity(entity);
		this.setMessage(message);
		this.setException(exception);
		// The log record ID is set only when both the record and its ID are non-null; otherwise it
		// stays null.
		if (null != lr) {
			if (null != lr.getId()) {
				this.setLogRecordID(lr.getId().toString());
			}
		}
	}

	/*
	 * Create a new status with OK severity and the proposed status message. No child status objects are contained.
	 */
	public Status(String message) {
		// Entity and log record ID stay null.
		super();
		this.setSeverity(IStatus.SEVERITY.OK);
		this.setMessage(message);
		this.setException(null);
	}

	public IStatus[] getChildren() {
		return theEmptyStatusArray;
	}

	public Throwable getException() {
		return this.exception;
	}

	public String getMessage() {
		return this.message;
	}

	public String getReport(SEVERITY limit) {
		StringBuilder aBuilder = new StringBuilder();

		// The own message and each child are filtered separately, and a child's subtree is
		// filtered again by the same limit. Example: an ERROR multi-status with INFO child "a" and
		// ERROR child "b", at limit WARNING, yields its own message, then a tab, "b" and a line
		// break.
		if (this.getSeverity().compareTo(limit) >= 0) {
			aBuilder.append(this.getMessage());
		}

		if (this.isMultiStatus()) {
			IStatus[] children = this.getChildren();
			for (IStatus childStatus : children) {
				if (childStatus.getSeverity().compareTo(limit) >= 0) {
					aBuilder.append("\t").append(childStatus.getReport(limit)).append("\n"); //$NON-NLS-1$//$NON-NLS-2$
				}
			}
		}

		return aBuilder.toString();
	}

	public String getLogRecordID() {
		return this.logRecordID;
	}

	public IStatus.SEVERITY getSeverity() {
		return this.severity;
	}

	public boolean isMultiStatus() {
		return false;
	}

	public boolean isOK() {
		// Only OK counts; an INFO status is reported as not OK.
		return this.severity == IStatus.SEVERITY.OK;
	}

	/**
	 * Changes the exception of this status.
	 * 
	 * @param exception
	 *            The exception associated with this status.
	 */
	protected void setException(Throwable exception) {
		this.exception = exception;
	}

	/**
	 * Changes the ID of the log record containing details of this status. This reference can be used to retrieve the related
	 * information. For the log controller location this is the related log record id.
	 * 
	 * @param pLogRecordID
	 *            The logLocation and the log record id will be used to identify the details for this status.
	 */
	protected void setLogRecordID(String pLogRecordID) {
		this.logRecordID = pLogRecordID;
	}

	/**
	 * Changes the message describing this status.
	 * 
	 * @param message
	 *            Text describing this status. Can be empty string: but not null.
	 */
	protected void setMessage(String message) {
		if (message == null) {
			// The message is never null; null becomes the empty string.
			this.message = ""; //$NON-NLS-1$
		} else {
			this.message = message;
		}
	}

	/**
	 * Change the severity of this status.
	 * 
	 * @param severity
	 *            The severity to correspond to this status.
	 */
	protected void setSeverity(IStatus.SEVERITY severity) {
		this.severity = severity;
	}

	@Override
	public String getEntity() {
		return entity;
	}

	/**
	 * Define optional information identifying the entity as related information to an exception. The data is ment to determine the
	 * entity which was processed during e situation causing an exception.
	 * 
	 * @param entity
	 *            Information identifying the business object e.g. log friendly businees keys.
	 */
	public void setEntity(String entity) {
		this.entity = entity;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("Status "); //$NON-NLS-1$
		// The last branch is reached only for a null severity, which prints as severity=null.
		if (severity == IStatus.SEVERITY.OK) {
			buf.append("OK"); //$NON-NLS-1$
		} else if (severity == IStatus.SEVERITY.ERROR) {
			buf.append("ERROR"); //$NON-NLS-1$
		} else if (severity == IStatus.SEVERITY.WARNING) {
			buf.append("WARNING"); //$NON-NLS-1$
		} else if (severity == IStatus.SEVERITY.INFO) {
			buf.append("INFO"); //$NON-NLS-1$
		} else if (severity == IStatus.SEVERITY.CANCEL) {
			buf.append("CANCEL"); //$NON-NLS-1$
		} else {
			buf.append("severity="); //$NON-NLS-1$
			buf.append(severity);
		}
		buf.append(' ');
		if (entity != null) {
			buf.append("entity=").append(entity).append(' ');
		}
		// The message line always ends with a line break. The log record ID and the exception
		// follow only when they are set.
		buf.append(message).append("\n"); //$NON-NLS-1$
		if (logRecordID != null) {
			buf.append(' ');
			buf.append("LogRecordID:"); //$NON-NLS-1$
			buf.append(logRecordID).append("\n"); //$NON-NLS-1$
		}
		if (exception != null) {
			buf.append(' ');
			buf.append(exception);
		}
		return buf.toString();
	}

}
