package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.DBDetails;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentBaseAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HdbOperationException;
import com.sap.nw.lm.aci.engine.base.types.replication.DBReplicationState;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfResponseMessages;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ResponseMessage;

import java.util.List;
import java.util.Properties;

/**
 * Builds Properties argument sets for host agent LVM_hdb_* operations. Any exception, including
 * runtime ones, is rethrown as HdbOperationException carrying the operation name.
 */
public class HANAMDCOperationsHelper {

	public static final String PARAM_DBUSER = "DBUSER";
	public static final String PARAM_DBPASS = "DBPASS";
	public static final String PARAM_TENANTDBNAME = "TENANTDBNAME";
	public static final String PARAM_SRCTENANTDBNAME = "SRCTENANTDBNAME";
	public static final String PARAM_SRCHOSTPORT = "SRCHOSTPORT";

	// enumeration of MDC operations
	public static enum MDCOperation {
		/**
		 * Each constant carries the operation name sent to the host agent; changing the string
		 * changes which remote operation runs.
		 */
		CREATE_TENANT_REPLICA("LVM_hdb_createTenantReplica"), GET_REPLICA_STATUS(
				"LVM_hdb_getTenantReplicaStatus"), GET_TENANT_STATUS(
				"LVM_hdb_getTenantStatus"), DELETE_TENANT("LVM_hdb_deleteTenant"), 
				FINALIZE_TENANT_REPLICA("LVM_hdb_finalizeReplica");

		private final String opName;

		private MDCOperation(String opName) {
			this.opName = opName;
		}

		public String getOpName() {
			return opName;
		}
	}

	/**
	 * Executes a Create Tenant Replica Operation
	 * 
	 * @param sapHostControl
	 *            HostAgent stub
	 * @param dbName
	 *            name of the database of the agent system that should be used
	 *            for executing the operation.
	 * @param instance
	 *            SAPSYSTEM nubmer of the MDC instance
	 * @param tenantName
	 *            new tenant name
	 * @param srcTenantName
	 *            source (master) tenant name
	 * @param srcHostPort
	 *            source (master) tenant port
	 * @param dbuser
	 *            SYSTEMDB user name
	 * @param dbpassword
	 *            SYSTEMDB user password
	 * @return HostAgent operation ID
	 * @throws HdbOperationException
	 *             {@link HdbOperationException}
	 */
	public static String executeCreateTenantReplica(
			SAPHostControlInterface sapHostControl, String dbName,
			String instance, String tenantName, String srcTenantName,
			String srcHostPort, String dbuser, String dbpassword)
			throws HdbOperationException {
		try {
			// Properties rejects null values with NullPointerException, so any null argument ends
			// in HdbOperationException before the host agent is called.
			Properties arguments = new Properties();
			arguments.setProperty(DBDetails.UE_DB_NAME, dbName);
			arguments.setProperty("SAPSYSTEM", instance);
			arguments.setProperty(PARAM_DBUSER, dbuser);
			arguments.setProperty(PARAM_DBPASS, dbpassword);
			arguments.setProperty(PARAM_TENANTDBNAME, tenantName);
			arguments.setProperty(PARAM_SRCTENANTDBNAME, srcTenantName);
			arguments.setProperty(PARAM_SRCHOSTPORT, srcHostPort);

			// 00 is an octal int literal equal to 0; the status queries pass -1 in this position.
			OperationResult result = HostAgentBaseAdapter.executeOperation(
					sapHostControl, MDCOperation.CREATE_TENANT_REPLICA
							.getOpName(), arguments, 00);

			// Only the operation ID is returned; the result messages of this call are not
			// inspected here.
			return result.getMOperationID();
		} catch (final Exception e) {
			throw new HdbOperationException(
					MDCOperation.CREATE_TENANT_REPLICA.getOpName(), e);
		}
	}

	/**
	 * Sends only the tenant name, without database, instance or SYSTEMDB credentials.
	 */
	public static DBReplicationState executeGetTenantState(
			SAPHostControlInterface sapHostControl, String tenantName)
			throws HdbOperationException {
		String dbState = "UNKNOWN";

		try {
			Properties arguments = new Properties();
			arguments.setProperty(PARAM_TENANTDBNAME, tenantName);

			OperationResult result = HostAgentBaseAdapter.executeOperation(
					sapHostControl, MDCOperation.GET_TENANT_STATUS.getOpName(),
					arguments, -1);
			dbState = parseStatus(result);

		} catch (Exception e) {
			throw new HdbOperationException(
					MDCOperation.GET_TENANT_STATUS.getOpName(), e);
		}
		// The sentinel strings from parseStatus, "NOSTATUS" and "ERROR", are passed to getState
		// like any other status.
		return DBReplicationState.getState(dbState);
	}

	/**
	 * Gets the replication status of the TENANTDBNAME database.
	 * 
	 * @param sapHostControl
	 *            HostAgent stub
	 * @param dbName
	 *            name of the database of the agent system that should be used
	 *            for executing the operation.
	 * @param instance
	 *            SAPSYSTEM nubmer of the MDC instance
	 * @param tenantName
	 *            tenant name that should be checked
	 * @param dbuser
	 *            SYSTEMDB user name
	 * @param dbpassword
	 *            SYSTEMDB user password
	 * @return {@link DBReplicationState} of the requested tenant
	 * @throws HdbOperationException
	 *             {@link HdbOperationException}
	 */
	public static DBReplicationState executeGetTenantReplicaState(
			SAPHostControlInterface sapHostControl, String dbName,
			String instance, String tenantName, String dbuser, String dbpassword)
			throws HdbOperationException {
		String dbState = "UNKNOWN";
		try {
			Properties arguments = new Properties();
			arguments.setProperty(DBDetails.UE_DB_NAME, dbName);
			arguments.setProperty("SAPSYSTEM", instance);
			arguments.setProperty(PARAM_DBUSER, dbuser);
			arguments.setProperty(PARAM_DBPASS, dbpassword);
			arguments.setProperty(PARAM_TENANTDBNAME, tenantName);

			OperationResult result = HostAgentBaseAdapter.executeOperation(
					sapHostControl, MDCOperation.GET_REPLICA_STATUS
							.getOpName(), arguments, -1);

			dbState = parseReplicationStatus(result);

		} catch (Exception e) {
			throw new HdbOperationException(
					MDCOperation.GET_REPLICA_STATUS.getOpName(), e);
		}
		return DBReplicationState.getState(dbState);
	}

	/**
	 * The status is the third response message (index 2), but at least four messages are required;
	 * fewer gives "NOSTATUS", and no message array gives "ERROR".
	 */
	private static String parseStatus(OperationResult result) {

		ArrayOfResponseMessages arm = result.getMOperationResults();

		if (arm != null) {
			List<ResponseMessage> items = arm.getItem();

			if (items.size() < 4) {
				return "NOSTATUS";
			}
			String status = items.get(2).getMMessageValue();
			return status;

		}
		return "ERROR";
	}

	/**
	 * Parses the result of LVM_hdb_getTenantReplicaStatus operation, taking
	 * the first comma-separated field of the third response message.
	 * 
	 * @param result
	 *            operation result
	 * @return replication state
	 */
	private static String parseReplicationStatus(OperationResult result) {

		// With fewer than four messages, or none at all, the result is "ERROR". Otherwise "X,Y,Z"
		// in the third message yields "X"; a null message value throws, which the caller wraps in
		// HdbOperationException.
		ArrayOfResponseMessages arm = result.getMOperationResults();
		Properties props = new Properties();

		if (arm != null) {
			List<ResponseMessage> items = arm.getItem();

			if (items.size() < 4) {
				return "ERROR";
			}
			String messageValue = items.get(2).getMMessageValue();
			String status = messageValue.split(",")[0];
			return status;
		}
		return "ERROR";
	}

	/**
	 * Returns the third response message of a create tenant operation result.
	 * 
	 * @param result
	 *            operation result
	 * @return message value
	 */
	private static String parseCreatetenantResult(OperationResult result) {

		ArrayOfResponseMessages arm = result.getMOperationResults();

		if (arm != null) {
			List<ResponseMessage> items = arm.getItem();
			String messageValue = items.get(2).getMMessageValue();
			return messageValue;
		}
		return "ERROR";
	}

	/**
	 * Executes a operation
	 * {@link MDCOperation#FINALIZE_TENANT_REPLICA}
	 * 
	 * @param sapHostControl
	 *            HostAgent stub
	 * @param dbName
	 *            name of the database of the agent system
	 * @param instance
	 *            sapsystem of the systemdb instance
	 * @param tenantName
	 *            name of the tenant for which the replica should be finalized
	 * @param dbuser
	 *            user of the systemdb database
	 * @param dbpassword
	 *            password of the systemdb database
	 * @return operaton ID
	 * @throws HdbOperationException
	 */
	public static String executeFinalizeTenantReplica(
			SAPHostControlInterface sapHostControl, String dbName,
			String instance, String tenantName, String dbuser, String dbpassword)
			throws HdbOperationException {
		try {

			// Uses the same argument set as the replica status query; only the operation name
			// differs.
			Properties arguments = new Properties();
			arguments.setProperty(DBDetails.UE_DB_NAME, dbName);
			arguments.setProperty("SAPSYSTEM", instance);
			arguments.setProperty(PARAM_DBUSER, dbuser);
			arguments.setProperty(PARAM_DBPASS, dbpassword);
			arguments.setProperty(PARAM_TENANTDBNAME, tenantName);

			OperationResult result = HostAgentBaseAdapter.executeOperation(
					sapHostControl, MDCOperation.FINALIZE_TENANT_REPLICA
							.getOpName(), arguments, 00);

			return result.getMOperationID();
		} catch (final Exception e) {
			throw new HdbOperationException(
					MDCOperation.FINALIZE_TENANT_REPLICA.getOpName(), e);
		}
	}

	/**
	 * Executes operation "LVM_hdb_deleteTenant"
	 * 
	 * @param sapHostControl
	 *            HostAgent stub
	 * @param dbName
	 *            name of the database of the agent system
	 * @param instance
	 *            sapsystem of the systemdb instance
	 * @param tenantName
	 *            name of the subscriber tenant
	 * @param dbuser
	 *            user of the systemdb database
	 * @param dbpassword
	 *            password of the systemdb database
	 * @return HA operation ID
	 * @throws HdbOperationException
	 */
	public static String executeDeleteTenant(
			SAPHostControlInterface sapHostControl, String dbName,
			String instance, String tenantName, String dbuser, String dbpassword)
			throws HdbOperationException {
		try {

			// Same argument set as finalize; 00 below is again the int 0.
			Properties arguments = new Properties();
			arguments.setProperty(DBDetails.UE_DB_NAME, dbName);
			arguments.setProperty("SAPSYSTEM", instance);
			arguments.setProperty(PARAM_DBUSER, dbuser);
			arguments.setProperty(PARAM_DBPASS, dbpassword);
			arguments.setProperty(PARAM_TENANTDBNAME, tenantName);

			OperationResult result = HostAgentBaseAdapter.executeOperation(
					sapHostControl, MDCOperation.DELETE_TENANT.getOpName(),
					arguments, 00);

			return result.getMOperationID();
		} catch (final Exception e) {
			throw new HdbOperationException(MDCOperation.DELETE_TENANT
					.getOpName(), e);
		}
	}

}
