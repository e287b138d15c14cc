package com.sap.nw.lm.aci.engine.base.logging.ace;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IAceLogFactory;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableChangeLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableGeneralLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableLogHeader;

/**
 * Creates the mutable log headers and details of this package. The header arguments are handed
 * to {@link LogHeaderImpl} in the order the callers give them: a change log passes the object type
 * first and the object key second, which the header keeps as service ID and computer system ID,
 * as the log adapter and the database reader do.
 */
public final class AceLogFactoryImpl implements IAceLogFactory {

	private static final AceLogFactoryImpl INSTANCE = new AceLogFactoryImpl();

	private AceLogFactoryImpl() {
	}

	public static IAceLogFactory getInstance() {
		return INSTANCE;
	}

	@Override
	public IMutableLogHeader createMutableLogHeader(int headerKey, long startTimestamp, long endTimestamp, String userName,
			ILogHeader.Action action, String serviceId, String computerSystemId, ILogHeader.Status status, String errorCode,
			String processStepId, String changeId) {
		return createMutableLogHeaderForTaskPlanner(headerKey, startTimestamp, endTimestamp, userName, action, serviceId,
				computerSystemId, status, errorCode, processStepId, 0, 0, null, changeId);
	}

	@Override
	public IMutableLogHeader createMutableLogHeaderForTaskPlanner(int headerKey, long startTimestamp, long endTimestamp,
			String userName, ILogHeader.Action action, String serviceId, String computerSystemId, ILogHeader.Status status,
			String errorCode, String processStepId, int activityId, int taskCounter, String taskName, String changeId) {
		return new LogHeaderImpl(headerKey, startTimestamp, endTimestamp, userName, action, serviceId, computerSystemId,
				status, errorCode, processStepId == null ? NO_PROC_STEP_AVAILABLE : processStepId, activityId, taskCounter,
				taskName, changeId);
	}

	@Override
	public IMutableGeneralLogDetail createMutableGenereralLogDetail(int headerKey, long timeStamp, String computerSystemId,
			String messageCode, String messageText, String messageSeverity) {
		return new GeneralLogDetailImpl(headerKey, 0, timeStamp, computerSystemId, messageCode, messageText,
				messageSeverity);
	}

	/**
	 * Callers pass the change operation, the object type, the object ID and the change ID after the
	 * timestamp.
	 */
	@Override
	public IMutableChangeLogDetail createMutableChangeLogDetail(int headerKey, long timeStamp, String changeOperation,
			String objectType, String objectId, String changeId) {
		ChangeLogDetailImpl detail = new ChangeLogDetailImpl(headerKey, 0, timeStamp, changeOperation, objectType,
				objectId);
		detail.setChangeId(changeId);
		return detail;
	}
}
