/*
 * Runs host agent operations and generic storage operations on behalf of infrastructure adapters,
 * then polls for their results, turning host agent replies into adapter result objects and log
 * messages. A start call (executeOperation or executeStorageOperation) returns an operation id and
 * a status; getOperationStatus and getStorageOperationResult take that id and go through the
 * shared getOperationResults. That helper gets the message conversion as a MessageExtractor, so
 * plain operations use the response-message parser and storage operations use the ASProvMessages
 * parser. Every host name first passes through getHostagentHostname, which subclasses can override
 * to reach the agent under another name. Library failures are rethrown as
 * InfrastructAdapterException, with host and operation names in the text.
 */
package com.sap.tc.vcm.infrastructure.adapter.request;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.StorageHelper;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvACOSPrepMessage;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvMessages;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentBaseAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.exception.DeployHAOpException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HAOperationException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.InvalidCredentials;
import com.sap.nw.lm.aci.engine.base.api.util.exception.NoSuchHAOperation;
import com.sap.nw.lm.aci.engine.base.api.util.exception.OldPrepException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.VCMHAException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfResponseMessages;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationOptions;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ResponseMessage;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableClass;
import com.sap.tc.vcm.infrastructure.api.adapter.IInfrastructAdapter;
import com.sap.tc.vcm.infrastructure.api.adapter.InfrastructAdapterException;
import com.sap.tc.vcm.infrastructure.api.adapter.request.IHostAgentCallback;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Base HostAgentCallback implementation.
 */
@SerializableClass
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class BaseHostAgentCallback
	implements IHostAgentCallback
{
	/**
	 * Logging
	 */
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	/**
	 * Shared by the static logger below, which every public method uses for its entering and
	 * exiting traces.
	 */
	private static final Location location = Location.getLocation( BaseHostAgentCallback.class );

	@XmlTransient
	private final static IJ2eeLog j2eeLog = J2eeLogFactory.getInstance( category, location );

	@Override
	public HostAgentOperationResult executeOperation( String hostname,
		String operationName,
		Properties arguments )
		throws
		InfrastructAdapterException
	{
		// The connection is opened before tracing and outside the try, so a failed connection is
		// reported by getHostControl's own exception and the entering trace is skipped.
		final SAPHostControlInterface sapHostControl = getHostControl( hostname );
		final String subLocation = "executeOperation(hostname, operationName, arguments)";
		j2eeLog.traceEntering( subLocation ,
			hostname ,
			operationName ,
			arguments );

		try
		{
			// The trailing 0L is passed as the call's timeout value; the same value is used for
			// the storage call and the result fetch.
			OperationResult operationResult = HostAgentBaseAdapter.executeOperation( sapHostControl ,
				operationName ,
				arguments ,
				0L );

			HostAgentOperationResult rval = new HostAgentOperationResult();
			rval.operationId = operationResult.getMOperationID();

			ArrayOfResponseMessages mOperationResults = operationResult.getMOperationResults();
			rval.logMessages = extractHostagentMessages( mOperationResults );

			// An operation that returns an id is still running and must be polled through
			// getOperationStatus; a null or empty id means the agent finished synchronously, so
			// the status becomes COMPLETED.
			rval.status = HostagentOperationStatus.EXECUTING;
			if( MiscUtil.nullOrEmpty( rval.operationId ) )
			{
				rval.status = HostagentOperationStatus.COMPLETED;
			}

			j2eeLog.traceExiting( subLocation , rval );
			return rval;

		}
		catch( NoSuchHAOperation e )
		{
			throw new InfrastructAdapterException( "Operation '" + operationName + "' does not exist on host '" + hostname + "'!" , e );
		}
		catch( InvalidCredentials e )
		{
			throw new InfrastructAdapterException( "Could not execute operation '" + operationName + "' on host '" + hostname
				+ "' due to wrongly configured credentials. Please check and correct configuration of that host in LVM." , e );
		}
		catch( RemoteException e )
		{
			throw new InfrastructAdapterException( "Could not execute operation '" + operationName + "' on host '" + hostname
				+ "' due to a remote exception" , e );
		}
		catch( HAOperationException e )
		{
			throw new InfrastructAdapterException( "Could not execute operation '" + operationName + "' on host '" + hostname
				+ "' due to an exception thrown by the host agent" , e );
		}
	}

	/**
	 * Resolves the agent host name first, so an override of getHostagentHostname also changes
	 * which agent every operation in this class reaches.
	 */
	protected SAPHostControlInterface getHostControl( String hostname )
		throws
		InfrastructAdapterException
	{
		try
		{
			return HostAgentConnector.getConnector( getHostagentHostname( hostname ) );
		}
		catch( EngineBaseException e )
		{
			throw new InfrastructAdapterException( "Could not get host agent connection for host '" + hostname + "'" , e );
		}
	}

	/**
	 * Maps the given hostname to the hostname used to reach the host agent;
	 * returns it unchanged unless overridden.
	 */
	protected String getHostagentHostname( String hostname )
	{
		return hostname;
	}

	@Override
	public HostAgentOperationResult executeStorageOperation( String hostname ,
		String storageOperationName ,
		String partnerId ,
		String username ,
		String password ,
		String parameter1 ,
		String parameter2 ,
		String parameter3 ,
		String parameter4 )
		throws
		InfrastructAdapterException
	{
		final String subLocation = "executeStorageOperation(hostname, storageOperationName, partnerId, username, password, "
			+ "parameter1, parameter2, parameter3, parameter4)";
		j2eeLog.traceEntering( subLocation , hostname , storageOperationName , partnerId , username , parameter1 , parameter2 , parameter3 , parameter4 );

		try
		{
			// The parameter is overwritten here, so the exception messages below name the mapped
			// agent host rather than the host the caller passed in.
			hostname = getHostagentHostname( hostname );

			OperationResult result = StorageHelper.executeStorageOperation( hostname ,
				storageOperationName ,
				partnerId ,
				username ,
				password ,
				parameter1 ,
				parameter2 ,
				parameter3 ,
				parameter4 ,
				0L );

			HostAgentOperationResult haor = new HostAgentOperationResult();
			haor.operationId = result.getMOperationID();
			haor.logMessages = extractStorageMessages( result.getMOperationResults() );
			// The status is set to EXECUTING whatever id comes back; the id can be passed to
			// getStorageOperationResult to poll for completion.
			haor.status = HostagentOperationStatus.EXECUTING;

			return haor;
		}

		catch( VCMHAException e )
		{
			// fetch the messages from e and pass them on with a HostagentOperationException
			ASProvMessages messages = e.getASProvMessages();

			// Messages the agent sent with the failure are kept: a missing ASProvMessages or
			// message collection gives an empty list, never null, on the thrown
			// HostagentOperationException.
			Collection<ASProvACOSPrepMessage> allMessages = messages != null ? messages.getAllMessages() : null;
			List<IInfrastructAdapter.LogMessage> logMessages = allMessages != null ? convertMessages( allMessages )
				: new ArrayList<IInfrastructAdapter.LogMessage>();

			throw new HostagentOperationException( "Error executing storage operation '" + storageOperationName + "' on host '" + hostname + "' "
				+ e.getMessage() , e , logMessages );
		}
		catch( DeployHAOpException e )
		{
			throw new InfrastructAdapterException( "Could not execute storage operation '" + storageOperationName + "' on host '" + hostname + "' "
				+ e.getMessage() , e );
		}
		catch( InvalidCredentials e )
		{
			throw new InfrastructAdapterException( "Could not execute storage operation '" + storageOperationName + "' on host '" + hostname
				+ "' because the SAP Hostagent credentials are wrong, check the host configuration in LVM" , e );
		}
		catch( OldPrepException e )
		{
			throw new InfrastructAdapterException( "Could not execute storage operation '" + storageOperationName + "' on host '" + hostname
				+ "' because the SAP Hostagent version is too old, install the latest 720 Patch" , e );
		}
		catch( EngineBaseException e )
		{
			// EngineBaseException is caught last, so any of the more specific exceptions above
			// that extend it are handled by their own catch first.
			throw new InfrastructAdapterException( "Could not execute storage operation '" + storageOperationName + "' on host '" + hostname
				+ "' due to an exception thrown by the host agent" , e );
		}
		finally
		{
			// Runs on both the return and the throw paths, always tracing a null result.
			j2eeLog.traceExiting( subLocation , null );
		}
	}

	/**
	 * Lets getOperationResults share its polling logic while each caller picks how response
	 * messages become log messages.
	 */
	private interface MessageExtractor
	{
		List<IInfrastructAdapter.LogMessage> extractLogMessages( ArrayOfResponseMessages arrayOfResponseMessages );
	}

	private HostAgentOperationResult getOperationResults( String hostname ,
		String storageOperationId ,
		MessageExtractor messageExtractor )
		throws
		InfrastructAdapterException
	{
		final String subLocation = "getOperationResults(hostname, storageOperationId, messageExtractor)";
		j2eeLog.traceEntering( subLocation , hostname , storageOperationId );

		try
		{
			SAPHostControlInterface hostAgentConn = getHostControl( hostname );

			// While the agent reports the operation unfinished, the result keeps the same id,
			// status EXECUTING and no log messages, so the caller can poll again with that id.
			boolean isFinish = hostAgentConn.isOperationFinished( storageOperationId );
			if( !isFinish )
			{
				HostAgentOperationResult result = new HostAgentOperationResult();
				result.operationId = storageOperationId;
				result.status = HostagentOperationStatus.EXECUTING;
				return result;
			}

			OperationOptions aOptions = new OperationOptions();
			// Only reached once the operation is known to be finished, so the fetch is made with a
			// timeout of 0L.
			aOptions.setMTimeout( 0L );
			OperationResult operationResults = hostAgentConn.getOperationResults( storageOperationId , aOptions );

			HostAgentOperationResult storageOperationResult = new HostAgentOperationResult();
			storageOperationResult.operationId = operationResults.getMOperationID();
			storageOperationResult.logMessages = messageExtractor.extractLogMessages( operationResults.getMOperationResults() );
			storageOperationResult.status = HostagentOperationStatus.COMPLETED;

			j2eeLog.traceExiting( subLocation , storageOperationResult );
			return storageOperationResult;
		}
		catch( OperationExceptionFault e )
		{
			// An agent fault is returned, not thrown: status FAILED, no operation id, and the
			// fault's response messages converted by the caller's extractor.
			ArrayOfResponseMessages responseMessages = e.getFaultInfo().getMResponseMessages();

			HostAgentOperationResult result = new HostAgentOperationResult();
			result.operationId = null;
			result.logMessages = messageExtractor.extractLogMessages( responseMessages );
			result.status = HostagentOperationStatus.FAILED;

			return result;
		}
		finally
		{
			j2eeLog.traceExiting( subLocation , null );
		}
	}

	@Override
	public HostAgentOperationResult getStorageOperationResult( String hostname , String storageOperationId )
		throws
		InfrastructAdapterException
	{
		final String subLocation = "getStorageOperationResult(hostname, storageOperationId)";
		j2eeLog.traceEntering( subLocation , hostname , storageOperationId );

		// The anonymous extractor routes conversion to the storage message parser;
		// getOperationStatus does the same with the host agent parser.
		HostAgentOperationResult operationResults = getOperationResults( hostname , storageOperationId , new MessageExtractor()
		{
			@Override
			public List<IInfrastructAdapter.LogMessage> extractLogMessages( ArrayOfResponseMessages arrayOfResponseMessages )
			{
				return extractStorageMessages( arrayOfResponseMessages );
			}
		} );

		j2eeLog.traceExiting( subLocation , operationResults );
		return operationResults;
	}

	/**
	 * Returns null, not an empty list, when the parsed ASProvMessages yield no message collection.
	 */
	private List<IInfrastructAdapter.LogMessage> extractStorageMessages( ArrayOfResponseMessages arrayOfResponseMessages )
	{
		ASProvMessages asProvMessages = new ASProvMessages( arrayOfResponseMessages );
		Collection<ASProvACOSPrepMessage> allMessages = asProvMessages.getAllMessages();

		if( allMessages != null )
		{
			List<IInfrastructAdapter.LogMessage> logMessages = convertMessages( allMessages );
			return logMessages;
		}

		return null;
	}

	/**
	 * Null input or a null parse result gives null; otherwise the list holds one entry per
	 * non-null parsed message, in order.
	 */
	private List<IInfrastructAdapter.LogMessage> extractHostagentMessages( ArrayOfResponseMessages arrayOfResponseMessages )
	{
		if( arrayOfResponseMessages == null )
		{
			return null;
		}

		List<ResponseMessage> list = arrayOfResponseMessages.getItem();
		List<HostAgentBaseAdapter.HostagentMessage> resultMessages = HostAgentBaseAdapter.parseHostagentResultMessages( list );

		if( resultMessages != null )
		{
			List<IInfrastructAdapter.LogMessage> logMessages = new ArrayList<IInfrastructAdapter.LogMessage>( resultMessages.size() );

			for( HostAgentBaseAdapter.HostagentMessage hostagentMessage : resultMessages )
			{
				if( hostagentMessage == null )
				{
					continue;
				}

				// Severity mapping, case-insensitive: "ERROR" gives 500, "WARNING" gives 400, and
				// anything else, including a null severity, keeps 300. The two checks are separate
				// ifs, but a value can match at most one of them.
				int severity = 300;

				if( MiscUtil.equalsIgnoreCase( hostagentMessage.severity , "ERROR" ) )
				{
					severity = 500;
				}
				if( MiscUtil.equalsIgnoreCase( hostagentMessage.severity , "WARNING" ) )
				{
					severity = 400;
				}

				// The timestamp is the time of conversion here, not a time reported by the agent,
				// so messages from one reply get nearly equal timestamps.
				IInfrastructAdapter.LogMessage msg = new IInfrastructAdapter.LogMessage( severity ,
					hostagentMessage.source ,
					System.currentTimeMillis() ,
					hostagentMessage.message );
				logMessages.add( msg );
			}

			return logMessages;
		}

		return null;
	}

	/**
	 * The collection must not be null because its size is read first; the caller at 188 checks
	 * that before calling.
	 */
	private List<IInfrastructAdapter.LogMessage> convertMessages( Collection<ASProvACOSPrepMessage> allMessages )
	{
		List<IInfrastructAdapter.LogMessage> logMessages = new ArrayList<IInfrastructAdapter.LogMessage>( allMessages.size() );

		for( ASProvACOSPrepMessage message : allMessages )
		{
			if( message == null )
			{
				continue;
			}

			ASProvMessages.ASProvSeverity severity = message.getSeverity();
			String messageCode = message.getMessageCode();
			String messageString = message.getMessage();

			// Same 500/400/300 scale as extractHostagentMessages, but compared against the enum,
			// so a null severity also falls to 300.
			int serv = 300;
			if( severity == ASProvMessages.ASProvSeverity.ERROR )
			{
				serv = 500;
			}
			else if( severity == ASProvMessages.ASProvSeverity.WARNING )
			{
				serv = 400;
			}

			// The message code goes into the slot that extractHostagentMessages fills with the
			// message source.
			IInfrastructAdapter.LogMessage logMsg = new IInfrastructAdapter.LogMessage( serv ,
				messageCode ,
				System.currentTimeMillis() ,
				messageString );
			logMessages.add( logMsg );
		}
		return logMessages;
	}

	@Override
	public HostAgentOperationResult getOperationStatus( String hostname , String operationId )
		throws
		InfrastructAdapterException
	{
		final String subLocation = "getOperationStatus(hostname, operationId)";
		j2eeLog.traceEntering( subLocation , hostname , operationId );

		HostAgentOperationResult results = getOperationResults( hostname , operationId , new MessageExtractor()
		{
			@Override
			public List<IInfrastructAdapter.LogMessage> extractLogMessages( ArrayOfResponseMessages arrayOfResponseMessages )
			{
				return extractHostagentMessages( arrayOfResponseMessages );
			}
		} );

		j2eeLog.traceExiting( subLocation , results );
		return results;
	}
}
