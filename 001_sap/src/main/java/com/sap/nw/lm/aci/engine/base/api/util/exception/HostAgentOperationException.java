/*
 * A RemoteException adapter around an HAOperationException. Every accessor and toString delegate
 * to the wrapped instance, so its lazy response-message parsing runs on first access.
 */
package com.sap.nw.lm.aci.engine.base.api.util.exception;

import java.rmi.RemoteException;

public class HostAgentOperationException extends RemoteException {

	private static final long serialVersionUID = -8293661748283839919L;

	private final HAOperationException ex;

	public HostAgentOperationException( final HAOperationException ex ) {
		super( ex.getMessage(), ex );
		this.ex = ex;
	}

	public int getOsExitCode() {
		return ex.getOsExitCode();
	}

	public String getDescription() {
		return ex.getDescription();
	}

	public String getHostagentErrorMessage() {
		return ex.getHostagentErrorMessage();
	}

	public String getErrorMessage() {
		return ex.getErrorMessage();
	}

	@Override
	public String toString() {
		return ex.toString();
	}

}
