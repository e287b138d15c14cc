package com.sap.tc.vcm.infrastructure.adapter.request;

import com.sap.tc.vcm.infrastructure.api.adapter.IInfrastructAdapter;
import com.sap.tc.vcm.infrastructure.api.adapter.InfrastructAdapterException;

import java.util.List;

/**
 * Specialised exception for Hostagent Operation which can return the Log Messages that
 * might come back through the HA interface
 */
public class HostagentOperationException extends InfrastructAdapterException
{
	private static final long serialVersionUID = 2293916916638035581L;

	/**
	 * The list is stored and returned as given, without a copy. It is null when the caller passes
	 * null.
	 */
	private final List<IInfrastructAdapter.LogMessage> logMessages;

	/**
	 * Constructs a new exception with the specified detail message and
	 * cause.
	 *
	 * @param message
	 *            the detail message (which is saved for later retrieval by
	 *            the {@link #getMessage()} method).
	 * @param cause
	 *            the cause (which is saved for later retrieval by the
	 *            {@link #getCause()} method). (A <tt>null</tt> value is permitted,
	 *            and indicates that the cause is nonexistent or unknown.)
	 * @param logMessages
	 *            the log messages returned by the host agent
	 */
	public HostagentOperationException( String message , Throwable cause, List<IInfrastructAdapter.LogMessage> logMessages  )
	{
		super( message , cause );
		this.logMessages = logMessages;
	}

	/**
	 * Returns the host agent messages attached when the operation failed, so callers can show them
	 * alongside the exception message.
	 */
	public List<IInfrastructAdapter.LogMessage> getLogMessages()
	{
		return logMessages;
	}
}
