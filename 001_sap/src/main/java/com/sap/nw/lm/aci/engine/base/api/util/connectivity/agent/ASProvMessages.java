package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfResponseMessages;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ResponseMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses the response messages returned by a host controller web service operation.
 */
public class ASProvMessages
{
	/**
	 * Severity of agent messages.
	 */
	public static enum ASProvSeverity
	{
		/**
		 * prio orders the severities: INFO is lowest at 0 and ERROR highest.
		 */
		RESULT("RESULT", 20),
		INFO("INFO", 0),
		WARNING("WARNING", 100),
		ERROR("ERROR", Integer.MAX_VALUE);
		
		/**
		 * severity name used by the engine
		 */
		public final String engineSeverity;
		
		final int prio;
		
		ASProvSeverity(String engineSeverity,int prio)
		{
			this.engineSeverity = engineSeverity;
			this.prio = prio;
		}

		/**
		 * The engine severity representation.
		 */
		public String getEngineSeverity()
		{
			return engineSeverity;
		}

		/**
		 * True when the argument is null or its prio exceeds this one's. For example,
		 * INFO.hasHigherPrio(WARNING) is true since 100 - 0 > 0. The subtraction cannot overflow
		 * while all prio values are non-negative.
		 */
		public boolean hasHigherPrio(ASProvSeverity comparedSeverity)
		{
			return comparedSeverity == null || comparedSeverity.prio - this.prio > 0;
		}
	};
		
	private static final String ELEM_DESCRIPTION = "description";
	private static final String ELEM_EXITCODE = "exitcode";
	
	/**
	 * Keyed by the exact enum name, so severity prefixes must match in case.
	 */
	protected static final Map<String, ASProvSeverity> severityMapping = new HashMap<String, ASProvSeverity>(ASProvSeverity.values().length);
	static
	{
		final ASProvSeverity[] severities = ASProvSeverity.values();
		if (severities != null)
			for (final ASProvSeverity severity: severities)
			{
				if (severity != null)
					severityMapping.put(severity.name(), severity);
			}
	}
	
	private int exitCode;
	private String description = null;
	
	private Collection<ASProvACOSPrepMessage> messages;	
	
	/**
	 * Keeps the given collection itself, so later changes to it show here. The exit code stays 0
	 * and description stays null.
	 */
	public ASProvMessages(Collection<ASProvACOSPrepMessage> messages)
	{
		this.messages = messages;
	}
	
	/**
	 * @param eor the operation result whose response messages are parsed
	 */
	public ASProvMessages(OperationResult eor)
	{
		ArrayOfResponseMessages arrResMsg = eor.getMOperationResults();
		init(arrResMsg);
	}

	/**
	 * @param eor the operation fault whose response messages are parsed; the exit code is preset to 127
	 */
	public ASProvMessages(OperationExceptionFault eor)
	{
		ArrayOfResponseMessages arrResMsg = eor.getFaultInfo().getMResponseMessages();
		
		// Preset so a fault reports 127 unless an exitcode entry overrides it.
		exitCode = 127;
		
		init(arrResMsg);
	}

	public ASProvMessages(ArrayOfResponseMessages arrResMsg)
	{
		init(arrResMsg);
	}
	
	public ASProvMessages(List<ResponseMessage> resMsgs)
	{
		init(resMsgs);
	}
	
	private final void init(ArrayOfResponseMessages arrResMsg)
	{
		messages = new ArrayList<ASProvACOSPrepMessage>();
		if (arrResMsg != null)
			init(arrResMsg.getItem());
	}
	
	/**
	 * Entries are handled in order. Description values are joined with single spaces, the last
	 * exitcode wins, and any other value is parsed as a message line. A line that does not parse
	 * is appended without a separator to the previous message and reparsed. Lines before the first
	 * parsed message are dropped.
	 */
	private final void init(List<ResponseMessage> resMsgs)
	{
		messages = new ArrayList<ASProvACOSPrepMessage>();
		if (resMsgs != null)
		{
			ASProvACOSPrepMessage previousASProvMsg = null;
			for(ResponseMessage msg : resMsgs)
			{
				final String value = msg.getMMessageValue();

				// ignore by definition
				if (value == null)
					continue;

				if (ELEM_DESCRIPTION.equals(msg.getMMessageKey()))
				{	
					if (description == null)
						description = value;
					else
						description = description + ' ' + value;
				} 
				else if (ELEM_EXITCODE.equals(msg.getMMessageKey()))
				{
					// A non-numeric exitcode value throws NumberFormatException and aborts
					// parsing.
					exitCode = Integer.parseInt(value);
				}
				else
				{
					final ASProvACOSPrepMessage asProvMsg = ASProvACOSPrepMessage.parseLine(value);
					if (asProvMsg != null)
					{
						messages.add(asProvMsg);
						previousASProvMsg = asProvMsg;
					}
					else if (previousASProvMsg == null)
						// the first line we could read does not correspond to a message, we have to wait for arrival of next message:
						continue;
					else
					{
						// here we have a continued line from the previous line
						final StringBuilder buf = previousASProvMsg.getOriginalMessageString();
						buf.append(value);
						// The appended text joins the last argument, or the message if there are
						// none, because getOriginalMessageString rebuilds the " | " form first.
						previousASProvMsg.setNewOriginalMessageString(buf.toString());
					}
				}
			}
		}
	}	
	
	public int getExitCode()
	{
		return exitCode;
	}
	
	/**
	 * @return the text of the description entries - or null if not present at all.
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Gets all the inner messages, regardless what severity they are.
	 */
	public Collection<ASProvACOSPrepMessage> getAllMessages()
	{
		return messages;
	}

	/**
	 * Gets all the messages with RESULT severity.
	 */
	public Collection<ASProvACOSPrepMessage> getAllResultMessages()
	{
		return filterMessagesBySeverity(ASProvSeverity.RESULT);
	}

	/**
	 * Gets all messages with the given message code.
	 * @param messageCode the message code
	 */
	public Collection<ASProvACOSPrepMessage> getMessagesByCode(String messageCode)
	{
		Collection<ASProvACOSPrepMessage> msg = new ArrayList<ASProvACOSPrepMessage>();
		if (messages != null)
		{
			for (ASProvACOSPrepMessage asProvMessage : messages)
			{
				if (asProvMessage == null)
					continue;
				// messageCode must not be null once any message is present. Messages without a
				// code never match.
				if (messageCode.equals(asProvMessage.getMessageCode()))
					msg.add(asProvMessage);
			}
		}
		return msg;
	}
	
	/**
	 * Gets the texts of all messages with RESULT severity.
	 */
	public Collection<String> getAllResults()
	{
		return getMessagesBySeverity(ASProvSeverity.RESULT);
	}
	
	/**
	 * Gets all messages with a certain set of Severities
	 */
	public Collection<String> getMessagesBySeverity(ASProvSeverity... serverities)
	{
		Collection<ASProvACOSPrepMessage> resMsg = filterMessagesBySeverity(serverities);
		if (resMsg != null)
		{
			Collection<String> results = new ArrayList<String>(resMsg.size());
			for (ASProvACOSPrepMessage prepMessage : resMsg)
			{
				if (prepMessage == null)
					continue;
				results.add(prepMessage.getMessage());
			}
			return results;
		}
		return null;
	}
	
	/**
	 * Gets all messages with a certain set of Severities as action result string
	 */
	public String printMessageTextsOnlyBySeverity(ASProvSeverity... serverities)
	{
		StringBuilder buf = new StringBuilder();
		if (messages != null)
		{
			for (ASProvACOSPrepMessage asProvMessage : messages)
			{
				if (asProvMessage == null)
					continue;
				if (serverities != null)
				{
					for (ASProvSeverity serverity : serverities)
					{
						// Texts are concatenated without a separator.
						if (serverity.equals(asProvMessage.getSeverity()))
							buf.append(asProvMessage.getMessage());
					}
				}
			}
		}
		return buf.toString();
	}
	
	/**
	 * Gets all messages with a certain set of Severities
	 */
	public Collection<ASProvACOSPrepMessage> filterMessagesBySeverity(ASProvSeverity... serverities)
	{
		Collection<ASProvACOSPrepMessage> msg = new ArrayList<ASProvACOSPrepMessage>();
		if (messages != null)
		{
			for (ASProvACOSPrepMessage asProvMessage : messages)
			{
				if (asProvMessage == null)
					continue;
				if (serverities != null)
				{
					// A severity listed twice adds the same message twice. getSeverity is called
					// on every message, so each one needs a valid severityString.
					for (ASProvSeverity serverity : serverities)
					{
						if (serverity.equals(asProvMessage.getSeverity()))
							msg.add(asProvMessage);
					}
				}
			}
		}
		return msg;
	}
}
