/*
 * Logging contract given to adapters, with methods that take a severity and methods at fixed
 * levels, for both log entries and traces. Each takes a sub-location, a message and its argument
 * array, and the throwable variants attach an exception.
 */
package com.sap.tc.vcm.infrastructure.api.adapter.request;

/**
 * The log an adapter writes to.
 */
public interface IJavaEeLog {

	void logError(String subLocation, String message, Object[] args);

	void logWarning(String subLocation, String message, Object[] args);

	void logThrowable(int severity, String subLocation, String message, Object[] args, Throwable throwable);

	void log(int severity, String subLocation, String message, Object[] args);

	void trace(int severity, String subLocation, String message, Object[] args);

	void traceDebug(String subLocation, String message, Object[] args);

	void traceInfo(String subLocation, String message, Object[] args);

	void traceThrowable(int severity, String subLocation, String message, Object[] args, Throwable throwable);
}
