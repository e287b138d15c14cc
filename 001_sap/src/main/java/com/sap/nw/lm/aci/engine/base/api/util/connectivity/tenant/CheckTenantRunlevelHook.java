/*
 * Reads tenant run levels from a system over RFC and writes the results to the operation log. A
 * hook call resolves the system's RFC destination, runs the registered SASRF_GET_RUNLEVEL_OVERVIEW
 * operation, and logs its XSLT output. Only for a PRE hook of the "stop" operation does it pass
 * the XPath values to TenantRFCHelper to decide whether all tenants are stopped. The operation
 * logger must be set before executeServiceHook runs, because every step writes through it.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.tenant;

import com.sap.conn.jco.JCoDestination;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.JCoAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.JCoOperation;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.JCoOperationRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook;
import com.sap.nw.lm.aci.engine.base.api.util.customop.IOperationLogger;
import com.sap.nw.lm.aci.engine.base.api.util.customop.executor.ICustomHookExecutor;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;

import java.util.List;
import java.util.Properties;

/**
 * Custom Operation Hook that reads the tenant run levels via RFC and, before
 * a stop operation, checks if all tenants are stopped.
 */

public class CheckTenantRunlevelHook implements ICustomHookExecutor {
	/**
	 * Set only through setOperationLogger; executeServiceHook dereferences it on every path,
	 * including the error paths.
	 */
	private IOperationLogger logger;
	private final static IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(
			IJ2eeLog.CATEGORY_DEFAULT, Location
					.getLocation(CheckTenantRunlevelHook.class));

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.nw.lm.aci.engine.base.api.util.customop.executor.ICustomHookExecutor#getLocationDescription()
	 */
	@Override
	public String getLocationDescription() {
		return "Tenants Check";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.nw.lm.aci.engine.base.api.util.customop.executor.ICustomHookExecutor#setOperationLogger(com.sap.nw.lm.aci.engine.base.api.util.customop.IOperationLogger)
	 */
	@Override
	public void setOperationLogger(IOperationLogger logger) {
		this.logger = logger;
	}

	@Override
	public void executeServiceHook(ICustomHook.HookType hookType, String operationName,
			String serviceId, String serviceClass, String serviceName,
			String serviceType, String serviceInstallationHost,
			String physicalHost, String systemServiceId, String systemId,
			Properties arguments) throws EngineException {

		final String subLocation = "executeServiceHook()";

		// Get JCo Adapter
		JCoAdapter jcoAdapter = JCoAdapter.getInstance();

		// Get RFC destination
		JCoDestination jcoDestination;
		String destinationName = jcoAdapter
				.getRFCDestinationName(systemServiceId);
		// The null check throws inside the try, so a missing destination and a lookup exception
		// reach the same catch. Either way the hook traces the error, logs a warning and returns
		// normally without throwing EngineException.
		try {
			jcoDestination = jcoAdapter.getJCoDestination(destinationName);
			if (jcoDestination == null) {
				throw new EngineException(
						"no RFC destination found for system: "
								+ systemServiceId);
			}
		} catch (Exception e) {
			String msg = "Error getting RFC destination " + destinationName
					+ " for system: " + systemServiceId;
			j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR,
					subLocation, msg, null, e);
			logger.writeLogEntry("WARNING", msg);
			return;
		}

		// Get JCo function
		JCoOperationRegistry jcoOperationRegistry = JCoOperationRegistry
				.getInstance();
		// The operation object carries both result forms used below: the XPath list for the tenant
		// check and the XSLT string for the log.
		JCoOperation jcoOperation = jcoOperationRegistry
				.getJCoOperation("SASRF_GET_RUNLEVEL_OVERVIEW");

		// Execute RFC and get result
		logger.writeLogEntry("INFO", "Calling RFC: "
				+ jcoOperation.getFunctionName());
		List<String> xPathResult;
		String xsltResult;
		try {
			jcoOperation.execute(jcoDestination, null, null);
			xPathResult = jcoOperation.getXPathResult();
			xsltResult = jcoOperation.getXSLTResult();
		} catch (Exception e) {
			String msg = "Error executing RFC " + jcoOperation.getFunctionName()
					+ " for system: " + systemServiceId;
			j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR,
					subLocation, msg, null, e);
			logger.writeLogEntry("WARNING", msg);
			return;
		}
		// Logged for every hook type and operation, not only before a stop.
		logger.writeLogEntry("INFO", xsltResult);

		// Check result
		if (ICustomHook.HookType.PRE.equals(hookType)
				&& "stop".equals(operationName)) {
			// The "stop" match is case-sensitive, and the outcome is only logged, never thrown.
			// The list is read in triples of id, run level and active workflow count. For example,
			// ["0","RUNNING","5","1","STOPPED","0"] skips id 0, accepts tenant 1, and gives true.
			boolean allTenantsStopped = TenantRFCHelper
					.areAllTenantsStopped(xPathResult);
			if (allTenantsStopped) {
				logger.writeLogEntry("INFO", "All tenants are stopped");
			} else {
				logger.writeLogEntry("WARNING",
						"Not all tenants have been stopped");
			}
		}
	}
}
