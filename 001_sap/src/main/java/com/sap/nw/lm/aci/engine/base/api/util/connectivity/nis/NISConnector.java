/*
 * Defines the shared base for the NIS managers in this package: a hostagent custom operation named
 * "NISOperation" whose command template runs sapacosprep on Unix or Windows. Callers fill a
 * Properties object under the NIS_PARAM_* keys and pass it to executeHAOperation.
 * executeHAOperation builds the request, runs it through HostAgentBaseAdapter, logs the results
 * and turns every checked failure into an EngineBaseException. Subclasses reach the host through
 * getSAPHostControl, which caches the first connection it obtains.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.nis;

import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.IHostAgentConfig;
import com.sap.nw.lm.aci.engine.base.api.util.ProvisionHelper;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvMessages;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentBaseAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.customop.IOperationLogger;
import com.sap.nw.lm.aci.engine.base.api.util.exception.DeployHAOpException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HAOperationException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.InvalidCredentials;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ExecuteOperation;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;

import java.rmi.RemoteException;
import java.util.Properties;

public abstract class NISConnector {
	
	protected IHostAgentConfig haConfig;
	protected IOperationLogger logger = null;
	/**
	 * Starts null and is filled by the first getSAPHostControl call, then reused.
	 */
	private SAPHostControlInterface sapHostControl;
	
	/**
	 * Package-private, so only classes in this package can subclass it.
	 */
	NISConnector(IHostAgentConfig haConfig) {
		this.haConfig = haConfig;
	}
	
	protected static final String NIS_PARAM_OPERATION     = "OPERATION";
	protected static final String NIS_PARAM_USER          = "USER";
	protected static final String NIS_PARAM_PRIMARY_GROUP = "PRIMARY_GROUP";
	protected static final String NIS_PARAM_GROUPS        = "GROUPS";
	protected static final String NIS_PARAM_PASSWORD      = "PASSWORD";
	protected static final String NIS_PARAM_OPTIONS 	  = "OPTIONS";
	protected static final String NIS_OPT_SHELL           = "shell";
	protected static final String NIS_OPT_HOME_DIR        = "home";
	protected static final String NIS_OPT_TYPE            = "type";
	protected static final String NIS_OPT_TYPE_NIS        = "nis";
	
	/**
	 * Two command blocks, separated by an empty entry and selected by their Platform line; the
	 * $[...] names OPERATION, USER, PRIMARY_GROUP, GROUPS, OPTIONS and PASSWORD match the
	 * NIS_PARAM_* keys, so the Properties given to executeHAOperation fill them.
	 */
	protected static final String[] NIS_OPERATION_CONF = new String[] {
		"Name: NISOperation",
		"Command: $[DIR_EXECUTABLE:#sapparam]/sapacosprep -a $[OPERATION:#required] -m $[USER:#required] -f $[PRIMARY_GROUP] -S $[GROUPS] -p -o $[OPTIONS] -T $[DIR_HOME:#sapparam]/NIS.log $[PASSWORD:#input]",
		"Workdir: $[DIR_HOME:#sapparam]",
		"ResultConverter: flat",
		"Platform: Unix",
		"",
		"Command: \"$[DIR_EXECUTABLE:#sapparam]\\sapacosprep.exe\" -a $[OPERATION:#required] -m $[USER:#required] -f $[PRIMARY_GROUP] -S $[GROUPS] -p -o $[OPTIONS] -T \"$[DIR_HOME:#sapparam]\\NIS.log\" $[PASSWORD:#input]",
		"Workdir: \"$[DIR_HOME:#sapparam]\"",
		"ResultConverter: flat",
		"Platform: Windows" };
	/**
	 * Must equal the "Name:" entry of NIS_OPERATION_CONF, since the request is built under this
	 * name and the configuration under that one.
	 */
	protected final static String GENERIC_HA_OP_NAME = "NISOperation";
	
	/**
	 * Static, so the caller supplies the connection and a logger that may be null; on success the
	 * same OperationResult is returned after its messages are logged.
	 */
	protected static OperationResult executeHAOperation(Properties arguments, IOperationLogger logger,SAPHostControlInterface sapHostControl)
	throws EngineBaseException {
		OperationResult eor = null;
		ExecuteOperation operation = HostAgentBaseAdapter.createExecuteOperationRequest(GENERIC_HA_OP_NAME, arguments, -1L);
		try {
			// Logs the value of the OPERATION argument, e.g. "DeleteUser", before the remote call.
			if (logger!=null) logger.writeLogEntry("INFO","Executing sapacosprep operation " + arguments.getProperty(NIS_PARAM_OPERATION) + " via hostagent custom operation '" + GENERIC_HA_OP_NAME + "'");
			eor = HostAgentBaseAdapter.executeOperation(sapHostControl, operation, NIS_OPERATION_CONF);
			ProvisionHelper.logOperationResults(eor.getMOperationResults(),logger);
			return eor;
		} catch (InvalidCredentials e) {
			throw new EngineBaseException("Invalid credentials, check your host configuration",e);
		} catch (DeployHAOpException deployHAOpException) {
			throw new EngineBaseException(deployHAOpException.getMessage(),deployHAOpException);
		} catch (RemoteException e) {
			throw new EngineBaseException(e);
		} catch (HAOperationException e) {
			// For an operation failure all messages are logged first, and only the ERROR-severity
			// texts become the exception message.
			ASProvMessages asProvMessages = new ASProvMessages(e);
			ProvisionHelper.logOperationResults(asProvMessages,logger);
			String errMsg = asProvMessages.printMessageTextsOnlyBySeverity(ASProvMessages.ASProvSeverity.ERROR);
			throw new EngineBaseException(errMsg,e);
		} catch (OperationExceptionFault e) {
			throw new EngineBaseException(e);
		}
	}

	/**
	 * The argument is used only on the first call; later calls return the cached connection even
	 * when given a different config.
	 */
	protected SAPHostControlInterface getSAPHostControl(IHostAgentConfig haConfig) throws EngineBaseException {
		if (sapHostControl==null) {
		    sapHostControl = ProvisionHelper.getSAPHostControl(haConfig);
		}
		return sapHostControl;
	}
}
