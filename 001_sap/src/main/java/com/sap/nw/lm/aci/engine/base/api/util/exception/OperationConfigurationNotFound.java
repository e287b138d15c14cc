/*
 * A host-agent exception whose getMessage reports only the operation lacking a configuration and
 * omits the fault text. Response-message parsing is inherited unchanged.
 */
package com.sap.nw.lm.aci.engine.base.api.util.exception;

import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;

/**
 * Operation Configuration not found in Hostagent
 * 
 * 
 */
public class OperationConfigurationNotFound extends HAOperationException {

	public OperationConfigurationNotFound( OperationExceptionFault opExec, String operationName) {
		super( opExec, operationName);
	}

        @Override
	public String getMessage() {
            return "No Configuration found for  " + operationName ;
	}

}
