package com.sap.nw.lm.aci.engine.api.base.logging.ace.internal;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader;

import java.util.Collection;

/**
 * Interface which is used to set all attributes which are necessary for filling a log header object.
 * <p>
 * All methods of this interface must be called, but the order of the call does not have to be respected. Optional attributes can be omitted.
 * The getter methods of the ILogHeader are also available.
 * 
 */
public interface IMutableLogHeader extends ILogHeader {
	/**
	 * Re-sets the HEADERKEY component.
	 *
	 * @param headerKey
	 *            The header key.
	 */
	public void setHeaderKey(int headerKey);

	/**
	 * Re-sets the ENDTIMESTAMP component.
	 *
	 * @param endTimestamp
	 *            The end timestamp of the action.
	 */
	public void setEndTimestamp(long endTimestamp);

	/**
	 * Re-sets the USERNAME component.
	 *
	 * @param userName
	 *            The user name connected to this log header.
	 */
	public void setUserName(String userName);

	/**
	 * Re-sets the STATUS component.
	 *
	 * @param status
	 *            The status (ACTIVE, INACTIVE, ERROR) of the calculation run.
	 */
	public void setStatus(ILogHeader.Status status);

	/**
	 * Re-sets the ACTION component.
	 *
	 * @param action
	 *            An instance of the enum Action.
	 */
	public void setAction(String action);

	/**
	 * <p>
	 * Re-sets the COMPUTERSYSTEMID component. This parameters holds the ID of the computer system used to process the activity.
	 * </p>
	 * <p>
	 * The parameter is optional
	 * </p>
	 *
	 *
	 * @param computerSystemId
	 *            The ID of the Computer System used.
	 */
	public void setComputerSystemId(String computerSystemId);

	/**
	 * <p>
	 * Re-sets the SERVICEID component. This parameter cointains the 16-digit key of the primary service affected by the activity.
	 * </p>
	 * <p>
	 * The parameter is optional. Optional means: it can be omitted, but if it is set, it has to be set to String null during the call.
	 * </p>
	 *
	 * @param serviceId
	 *            The 16-digit key of the service.
	 */
	public void setServiceId(String serviceId);

	/**
	 * Re-sets the ERRORCODE component.
	 *
	 * @param errorCode
	 *            The textual representation of the error message.
	 */
	public void setErrorcode(String errorCode);

	/**
	 * Re-sets the PROCESSSTEPID component.
	 *
	 * @param processStepId
	 *            The process step identification string. This value defaults to IAceLogFactory.NO_PROC_STEP_AVAILABLE if no other value is set.
	 */
	public void setProcessStepId(String processStepId);

	/**
	 * Re-sets the activityId component.
	 *
	 * @param activityId
	 *            The current activity id.
	 */
	public void setActivityId(int activityId);

	/**
	 * Re-sets the taskCounter component.
	 *
	 * @param taskCounter
	 *            The current task counter.
	 */
	public void setTaskCounter(int taskCounter);

	/**
	 * Re-sets the taskName component.
	 *
	 * @param taskName
	 *            Phase Process Name.
	 */
	public void setTaskName(String taskName);

	/**
	 * Re-sets the changeId component.
	 *
	 * @param changeId
	 *            The change id that is responsible
	 */
	public void setChangeId(String changeId);

	/**
	 * Redeclared only to document it. Object already supplies toString(), so nothing forces an
	 * implementation to override it.
	 */
	@Override
	String toString();

	/**
	 * Adds a log detail instance to this object.
	 *
	 * @param logDetail
	 *            Concrete instance of the mutable log detail.
	 */
	public void addLogDetail(IMutableLogDetail logDetail);

	/**
	 * The wildcard return type lets callers read entries as ILogDetail. It also stops them adding
	 * through the collection, because the compiler rejects any element but null. New details go
	 * through addLogDetail, which takes only IMutableLogDetail, so a read-only ILogDetail cannot
	 * be attached.
	 */
	public Collection<? extends ILogDetail> getLogDetails();

}
