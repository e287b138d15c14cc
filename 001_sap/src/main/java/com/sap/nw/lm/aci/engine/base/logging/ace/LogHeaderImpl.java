/*
 * Holds one log header and the details collected under it as a mutable record. The constructor
 * rejects a null action, service id, status or error code, and it stores "N/A" for a missing user
 * name. The action decides the kind of header: CHANGELOG and EXT_NOTIFICATION make it a change log
 * header, and any other action makes it a general one. Because the action can never become null,
 * exactly one of the two kinds holds at any time. addLogDetail and getLogDetails both use that
 * test to pick one of two lazily created lists, so each added detail must match the header's
 * current kind.
 */
package com.sap.nw.lm.aci.engine.base.logging.ace;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableChangeLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableGeneralLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableLogHeader;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 
 * Concrete implementation of {@link IMutableLogHeader}.
 * 
 */
public final class LogHeaderImpl implements IMutableLogHeader

{
	/**
	 * Created by the first addLogDetail on a general header; until then getLogDetails returns null
	 * rather than an empty collection.
	 */
	private Collection<IMutableGeneralLogDetail> generalLogDetailCol = null;

	/**
	 * Same lazy creation for change log headers; a detail goes into only one of the two lists.
	 */
	private Collection<IMutableChangeLogDetail> changeLogDetailCol = null;

	private int headerKey;

	private long startTimestamp;

	private long endTimestamp;

	/**
	 * Non-null after construction, but setUserName stores whatever it is given, null included.
	 */
	private String user;

	/**
	 * The constructor and both setStatus overloads keep this non-null, which lets getStatus use it
	 * without a null check.
	 */
	private ILogHeader.Status fStatus;

	private ILogHeader.Action fAction;

	private String computerSystemId;

	private String serviceId;

	private String errcode;

	private String processStepId;

	private int activityId;

	private int taskCounter;

	private String taskName;

	private String changeId;

	/**
	 * Constructor for LogHeaderImpl.
	 * 
	 * @param headerKey
	 * @param startTimestamp
	 * @param endTimestamp
	 * @param userName
	 * @param action
	 * @param serviceId
	 * @param computerSystemId
	 * @param pInitialStatus
	 * @param errCode
	 * @param processStepId
	 * @param activityId
	 * @param taskCounter
	 * @param taskName
	 * @param pChangeId
	 */
	LogHeaderImpl(int headerKey, long startTimestamp, long endTimestamp, String userName, final ILogHeader.Action action, final String serviceId,
			final String computerSystemId, final ILogHeader.Status pInitialStatus, final String errCode, final String processStepId,
			final int activityId, final int taskCounter, final String taskName, final String pChangeId) {
		super();
		// The remaining strings, including computerSystemId, processStepId and changeId, may be
		// null.
		if ((action == null) || (serviceId == null) || (pInitialStatus == null) || (errCode == null)) {
			throw new NullPointerException("Arguments must not be null!");
		}
		// A missing user becomes the text N/A, so a freshly built header always reports a user
		// name.
		if (userName == null) {
			user = "N/A";
		} else {
			user = userName;
		}
		this.headerKey = headerKey;
		this.startTimestamp = startTimestamp;
		this.endTimestamp = endTimestamp;
		fAction = action;
		this.serviceId = serviceId;
		this.computerSystemId = computerSystemId;
		fStatus = pInitialStatus;
		this.errcode = errCode;
		this.processStepId = processStepId;
		this.activityId = activityId;
		this.taskCounter = taskCounter;
		this.taskName = taskName;
		changeId = pChangeId;

	}

	/** {@inheritDoc} */
	@Override
	public int getHeaderKey() {
		return headerKey;
	}

	/** {@inheritDoc} */
	@Override
	public void setHeaderKey(int headerKey) {
		this.headerKey = headerKey;
	}

	@Override
	public String getUserName() {
		return user;
	}

	@Override
	public void setUserName(String user) {
		this.user = user;
	}

	/**
	 * Returns the status's toString text; getHeaderStatus returns the enum value itself.
	 */
	public String getStatus() {
		return fStatus.toString();
	}

	@Override
	public ILogHeader.Status getHeaderStatus() {
		return fStatus;
	}

	/** {@inheritDoc} */
	@Override
	public void setStatus(ILogHeader.Status pStatus) {
		if (pStatus == null) {
			throw new NullPointerException("pStatus must not be null!");
		}

		fStatus = pStatus;

	}

	public void setStatus(String pStatus) {
		// Maps the text to a Status first; if that lookup yields null, the enum overload throws
		// NullPointerException and the old status is kept.
		setStatus(ILogHeader.Status.getStatus(pStatus));
	}

	public String getAction() {
		return fAction.toString();
	}

	/** {@inheritDoc} */
	@Override
	public ILogHeader.Action getHeaderAction() {
		return fAction;
	}

	/**
	 * Changing the action can switch the header between kinds; details already added stay in the
	 * old kind's list, and getLogDetails then returns the other list.
	 */
	public void setAction(ILogHeader.Action pAction) {
		if (pAction == null) {
			throw new NullPointerException("Action must not be null!");
		}
		fAction = pAction;

	}

	/** {@inheritDoc} */
	@Override
	public void setAction(String action) {
		// If the text maps to no action and the lookup gives null, the enum overload throws and
		// the current action stays.
		setAction(ILogHeader.Action.getAction(action));
	}

	/** {@inheritDoc} */
	@Override
	public String getErrorCode() {
		return errcode;
	}

	/** {@inheritDoc} */
	@Override
	public void setErrorcode(final String errCode) {
		errcode = errCode;
	}

	/** {@inheritDoc} */
	@Override
	public long getStartTimestamp() {
		return startTimestamp;
	}

	/** {@inheritDoc} */
	@Override
	public long getEndTimestamp() {
		return endTimestamp;
	}

	/** {@inheritDoc} */
	@Override
	public void setEndTimestamp(long endTimestamp) {
		this.endTimestamp = endTimestamp;
	}

	/** {@inheritDoc} */
	@Override
	public String getComputerSystemId() {
		return computerSystemId;
	}

	/** {@inheritDoc} */
	@Override
	public void setComputerSystemId(String computerSystemId) {
		this.computerSystemId = computerSystemId;
	}

	/** {@inheritDoc} */
	@Override
	public String getServiceId() {
		return serviceId;
	}

	/** {@inheritDoc} */
	@Override
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	/** {@inheritDoc} */
	@Override
	public String getProcessStepId() {
		return processStepId;
	}

	/** {@inheritDoc} */
	@Override
	public void setProcessStepId(String processStepId) {
		this.processStepId = processStepId;
	}

	/** {@inheritDoc} */
	@Override
	public int getActivityId() {
		return activityId;
	}

	/** {@inheritDoc} */
	@Override
	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	/** {@inheritDoc} */
	@Override
	public int getTaskCounter() {
		return taskCounter;
	}

	/** {@inheritDoc} */
	@Override
	public void setTaskCounter(int taskCounter) {
		this.taskCounter = taskCounter;
	}

	/** {@inheritDoc} */
	@Override
	public String getTaskName() {
		return taskName;
	}

	/** {@inheritDoc} */
	@Override
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	/** {@inheritDoc} */
	@Override
	public String getChangeId() {
		return changeId;
	}

	/** {@inheritDoc} */
	@Override
	public void setChangeId(final String changeId) {
		this.changeId = changeId;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isGeneralLogHeader() {
		boolean isGeneralLogHeader = false;
		// Example: action CHANGELOG gives false here and true in isChangeLogHeader; any other
		// action gives the reverse.
		if ((fAction != ILogHeader.Action.CHANGELOG) && (fAction != ILogHeader.Action.EXT_NOTIFICATION)) {
			isGeneralLogHeader = true;
		}
		return isGeneralLogHeader;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isChangeLogHeader() {
		boolean isChangeLogHeader = false;
		if ((fAction == ILogHeader.Action.CHANGELOG) || (fAction == ILogHeader.Action.EXT_NOTIFICATION)) {
			isChangeLogHeader = true;
		}
		return isChangeLogHeader;
	}

	/** {@inheritDoc} */
	@Override
	public Collection<? extends ILogDetail> getLogDetails() {
		Collection<? extends ILogDetail> logDetailCol = null;
		// Gives null, not an empty collection, when no detail of the current kind has been added
		// yet.
		if (isChangeLogHeader()) {
			logDetailCol = changeLogDetailCol;
		} else if (isGeneralLogHeader()) {
			logDetailCol = generalLogDetailCol;
		}
		return logDetailCol;
	}

	/** {@inheritDoc} */
	@Override
	public void addLogDetail(IMutableLogDetail logDetail) {
		// The cast throws ClassCastException when the detail does not match the header's kind,
		// such as a general detail on a CHANGELOG header. The list is created before the cast, so
		// after that failure it can exist empty.
		if (isGeneralLogHeader()) {
			if (generalLogDetailCol == null) {
				generalLogDetailCol = new ArrayList<IMutableGeneralLogDetail>();
			}
			generalLogDetailCol.add((IMutableGeneralLogDetail) logDetail);
		} else if (isChangeLogHeader()) {
			if (changeLogDetailCol == null) {
				changeLogDetailCol = new ArrayList<IMutableChangeLogDetail>();
			}
			changeLogDetailCol.add((IMutableChangeLogDetail) logDetail);
		}
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		String headerInfo = "";
		// Time stamps are printed through java.sql.Timestamp as epoch milliseconds in the local
		// time zone; the activity id, task counter and task name are not included.
		headerInfo = "Header log entry: Header key=" + headerKey + ", Start time stamp=" + new Timestamp(startTimestamp)
				+ ", End time stamp=" + new Timestamp(endTimestamp) + ", User name=" + user + ", Action=" + fAction
				+ ", Service=" + serviceId + ", Server=" + computerSystemId + ", Status=" + fStatus + ", Error code="
				+ errcode + ", Change log key=" + headerKey + ", Process step Id=" + processStepId + ", Change ID="
				+ changeId;
		return headerInfo;
	}

}
