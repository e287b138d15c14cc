/*
 * Turns one semicolon-separated agent output line into a severity, a message code, a text and a
 * list of arguments. The arguments are split off the text on " | ". getOriginalMessageString joins
 * text and arguments back together, so a caller can append a continuation line and feed the result
 * to setNewOriginalMessageString to parse it again. equals and hashCode compare all four
 * serialized fields.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvMessages.ASProvSeverity;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableClass;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableField;

import java.util.ArrayList;
import java.util.List;

@SerializableClass
public class ASProvACOSPrepMessage
{
	@SerializableField
	private String severityString;
	@SerializableField
	public String messageCode;
	@SerializableField
	public String message;

	@SerializableField
	private List<String> arguments = new ArrayList<String>(); 

	public static ASProvACOSPrepMessage parseLine(String line)
	{
		int idx = line.indexOf(';');
		// A line without ';' gives null, which a caller can treat as a continuation of the
		// previous message.
		if (idx <= -1) return null;

		String servStr = line.substring(0, idx);
		// The severity token is trimmed and looked up by enum constant name, so "ERROR ;..." maps
		// to ERROR; any unknown token gives null.
		ASProvSeverity severity = ASProvMessages.severityMapping.get(servStr.trim());
		if (severity == null) return null;

		ASProvACOSPrepMessage msg = new ASProvACOSPrepMessage();
		msg.setSeverityString(severity.name());

		// With a second ';' the code lies between the two separators, untrimmed. For example
		// "INFO;C1;done" gives code "C1" and text "done".
		int idx2 = line.indexOf(';', idx+1);
		if (idx2 >= 0)
			msg.messageCode = line.substring(idx+1, idx2);
		msg.setNewOriginalMessageString(line.substring(idx2+1));

		return msg;
	}

	public void setNewOriginalMessageString(String line)
	{
		// RESULT messages keep their text whole; every other severity has its " | " parts split
		// off into arguments.
		if (!ASProvSeverity.RESULT.name().equals(getSeverityString()))
		{
			String[] array = line.split(" \\| ");

			message = array[0];

			// the message contains embedded arguments
			if (array.length > 1)
			{	
				// The list is replaced rather than appended to, so reparsing a joined line does
				// not duplicate earlier arguments.
				setArguments(new ArrayList<String>());

				for(int i=1, j=0; i<array.length; i++, j++)
				{		
					// For example "Copy done | a | b" gives message "Copy done" and arguments [a,
					// b].
					getArguments().add(j, array[i]);
				}
			}
		}
		else
			message = line;
	}

	/**
	 * Returns the builder itself so the caller can append to it; null arguments are skipped, and
	 * message "x" with arguments [a] yields "x | a".
	 */
	public StringBuilder getOriginalMessageString()
	{
		StringBuilder buf = new StringBuilder();
		if (message != null)
			buf.append(message);
		if (getArguments() != null && getArguments() != null)
		{
			for (String argument : getArguments())
			{
				if (argument == null)
					continue;
				
				buf.append(" | ");
				buf.append(argument);
			}
		}
		return buf;
	}
	
	public ASProvSeverity getSeverity()
	{
		// Maps the stored constant name back to the enum.
		return ASProvSeverity.valueOf(getSeverityString());
	}
	public String getMessageCode() {
		return messageCode;
	}

	public String getMessage() {
		return message;
	}

	public String[] getArgs()
	{
		// Copies the argument list into a new array of the same size.
		return getArguments().toArray(new String[getArguments().size()]);
	}

	public String toString()
	{
		return message;
	}

	public void setSeverityString(String severityString) {
		this.severityString = severityString;
	}

	public String getSeverityString() {
		return severityString;
	}

	public void setArguments(List<String> arguments) {
		this.arguments = arguments;
	}

	public List<String> getArguments() {
		return arguments;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((arguments == null) ? 0 : arguments.hashCode());
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime * result
				+ ((messageCode == null) ? 0 : messageCode.hashCode());
		result = prime * result
				+ ((severityString == null) ? 0 : severityString.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ASProvACOSPrepMessage other = (ASProvACOSPrepMessage)obj;
		if (arguments == null)
		{
			if (other.arguments != null)
				return false;
		} else if (!arguments.equals(other.arguments))
			return false;
		if (message == null)
		{
			if (other.message != null)
				return false;
		} else if (!message.equals(other.message))
			return false;
		if (messageCode == null)
		{
			if (other.messageCode != null)
				return false;
		} else if (!messageCode.equals(other.messageCode))
			return false;
		if (severityString == null)
		{
			if (other.severityString != null)
				return false;
		} else if (!severityString.equals(other.severityString))
			return false;
		return true;
	}
}
