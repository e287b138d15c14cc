/*
 * Adapts an IJ2eeLog to the IJavaEeLog interface by passing each call straight through to the
 * wrapped logger. The four methods that take an int severity first clamp it through
 * checkAndAdjustSeverity, using the log floor for log and logThrowable and the trace floor for
 * trace and traceThrowable. The fixed-level methods (error, warning, debug, info) pass through
 * with no adjustment.
 */
package com.sap.tc.vcm.infrastructure.adapter.request;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.tc.vcm.infrastructure.api.adapter.request.IJavaEeLog;

public class JavaEeLog
	implements
		IJavaEeLog
{

	/**
	 * Set once by the constructor and never checked for null, so a null logger fails on the first
	 * call.
	 */
	private IJ2eeLog logger;

	public JavaEeLog( IJ2eeLog logger )
	{
		this.logger = logger;
	}

	@Override
	public void logError( String subLocation , String message , Object[] args )
	{
		logger.logError( subLocation , message , args );
	}

	@Override
	public void logThrowable( int severity , String subLocation , String message , Object[] args , Throwable throwable )
	{
		severity = checkAndAdjustSeverity( severity , true );
		logger.logThrowable( severity , subLocation , message , args , throwable );
	}

	@Override
	public void logWarning( String subLocation , String message , Object[] args )
	{
		logger.logWarning( subLocation , message , args );
	}

	@Override
	public void trace( int severity , String subLocation , String message , Object[] args )
	{
		severity = checkAndAdjustSeverity( severity , false );
		logger.trace( severity , subLocation , message , args );
	}

	@Override
	public void traceDebug( String subLocation , String message , Object[] args )
	{
		logger.traceDebug( subLocation , message , args );
	}

	@Override
	public void traceInfo( String subLocation , String message , Object[] args )
	{
		logger.traceInfo( subLocation , message , args );
	}

	@Override
	public void traceThrowable( int severity , String subLocation , String message , Object[] args , Throwable throwable )
	{
		severity = checkAndAdjustSeverity( severity , false );
		logger.traceThrowable( severity , subLocation , message , args , throwable );
	}

	@Override
	public void log( int severity , String subLocation , String message , Object[] args )
	{
		severity = checkAndAdjustSeverity( severity , true );
		logger.log( severity , subLocation , message , args );
	}

	// Clamps the severity: at least 300 for logs, 100 for traces, at most 500
	private int checkAndAdjustSeverity( int severity , boolean isLog )
	{
		// Example: a severity below SEVERITY_INFO is raised to SEVERITY_INFO on a log call, but on
		// a trace call it is raised only if it is below SEVERITY_DEBUG. When a floor applies, the
		// method returns at once without the upper check.
		if( isLog && severity < IJ2eeLog.SEVERITY_INFO )
		{
			return IJ2eeLog.SEVERITY_INFO;
		}
		else if( !isLog && severity < IJ2eeLog.SEVERITY_DEBUG )
		{
			return IJ2eeLog.SEVERITY_DEBUG;
		}

		// The cap is the same for logs and traces: any value above SEVERITY_ERROR becomes
		// SEVERITY_ERROR.
		if( severity > IJ2eeLog.SEVERITY_ERROR )
		{
			return IJ2eeLog.SEVERITY_ERROR;
		}

		return severity;
	}
}
