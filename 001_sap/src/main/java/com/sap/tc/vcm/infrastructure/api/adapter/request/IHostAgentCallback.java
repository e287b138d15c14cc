/*
 * Callback that an adapter uses to start host agent and storage operations on a named host and to
 * read their status later by the operation id returned. Each call returns a result holding the id,
 * the log messages and the status.
 */
package com.sap.tc.vcm.infrastructure.api.adapter.request;

import com.sap.tc.vcm.infrastructure.api.adapter.IInfrastructAdapter;
import com.sap.tc.vcm.infrastructure.api.adapter.InfrastructAdapterException;

import java.util.List;
import java.util.Properties;

/**
 * Lets an adapter run host agent operations and storage operations and read their status.
 */
public interface IHostAgentCallback {

	public static enum HostagentOperationStatus {
		EXECUTING, COMPLETED, FAILED
	}

	public static class HostAgentOperationResult {
		public String operationId;
		public List<IInfrastructAdapter.LogMessage> logMessages;
		public HostagentOperationStatus status;
	}

	HostAgentOperationResult executeOperation(String hostname, String operationName, Properties arguments)
		throws InfrastructAdapterException;

	/**
	 * Takes the operationId from an earlier executeOperation result and reads that operation's
	 * current state.
	 */
	HostAgentOperationResult getOperationStatus(String hostname, String operationId) throws InfrastructAdapterException;

	HostAgentOperationResult executeStorageOperation(String hostname, String storageOperationName, String partnerId,
		String username, String password, String parameter1, String parameter2, String parameter3, String parameter4)
		throws InfrastructAdapterException;

	HostAgentOperationResult getStorageOperationResult(String hostname, String storageOperationId)
		throws InfrastructAdapterException;
}
