package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.status.IStatus;
import com.sap.nw.lm.aci.engine.base.api.util.status.Status;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * An instance of this class is to give detailed information about errors, warnings etc
 * that occured during the connection test.
 * 
 * 
 */
public class ValidationIssue implements Serializable {
    
    private static final long serialVersionUID = -748595094127524027L;

	/**
	 * Indicates common information which are not related to a mistake or a error
	 */
	public static final int SEVERITY_INFO  = 300;
	
	/**
	 * Indicates a <b>possible</b> mistake or a possible/potential problem.
	 */
    public static final int SEVERITY_WARNING  = 400;
    
    /**
     * Indicates a <b>definitely</b> mistake or a definitely problem.
     */
    public static final int SEVERITY_ERROR = 500;
    
	/** Indicates that something is broken or non-functional */
	public static final int SEVERITY_ERROR_EXEC = 600;
    
    
    /**
     * Added once per cause level in getCauseMessage, so nesting shows as growing indentation.
     */
    private static final String INDENT = "  ";
    
    /* see the SEVERITY_* constants */
	public int severity;
	
	/* a human readable message for this issue */
	public String message;
	
	
	public ValidationIssue(int severity, String message) {
		super();
		this.severity = severity;
		this.message = message;
	}
	
	/**
	 * creates a new error instance with the given message
	 * @param message
	 * @return a error instance
	 */
	public static ValidationIssue newError(String message)
	{
		return new ValidationIssue(SEVERITY_ERROR,message);
	}
	
	/**
	 * creates a new error instance with the given exception
	 * @param cause
	 * @return a error instance
	 */
	public static ValidationIssue newError(Exception cause)
	{
		return new ValidationIssue(SEVERITY_ERROR,getCauseMessage(cause));
	}

	/**
	 * creates a new Warning instance with the given message
	 * @param message
	 * @return a new Warning instance
	 */
	public static ValidationIssue newWarning(String message)
	{
		return new ValidationIssue(SEVERITY_WARNING,message);
	}
	
	/**
	 * creates a new Info instance with the given message
	 * @param message
	 * @return a new Info instance
	 */
	public static ValidationIssue newInfo(String message)
	{
		return new ValidationIssue(SEVERITY_INFO,message);
	}
	    
	/**
	 * Transforms the given {@link ValidationIssue}s to Strings. only
	 * non {@link #SEVERITY_INFO} messages will be transformed.
	 * @param vis
	 * @return  a String array holding the string representation 
	 *          of the transform issue or<br>
	 *          null if the input argument is null or no non-info issue is contained
	 */
	public static String[] issuesToString(ValidationIssue[] vis)
	{
		String[] is = null;
		if (vis != null){
			ArrayList<String> al = new ArrayList<String>();
			
			for (ValidationIssue vi : vis) {
				
				// Null entries are skipped. Only SEVERITY_INFO is filtered out, and every other
				// severity value is kept.
				if (vi != null && vi.severity != SEVERITY_INFO){
					al.add(vi.toString());
				}
			}
			if (al.size() > 0)
				is = al.toArray(new String[al.size()]);
		}
		return is;
	}
	
	public static IStatus issueToStatus(ValidationIssue issue){
		
		if (issue == null)
			return null;
		
		IStatus.SEVERITY severity;
		// Only WARNING and ERROR map to their status counterparts, and every other severity
		// becomes INFO. The status text is toString(), so it keeps the "ERROR: " prefix.
		switch (issue.severity) {
		
		case ValidationIssue.SEVERITY_WARNING:
			severity = IStatus.SEVERITY.WARNING;
			break;
		case ValidationIssue.SEVERITY_ERROR:
			severity = IStatus.SEVERITY.ERROR;
			break;		
		default:
			severity = IStatus.SEVERITY.INFO;
			break;
		}
		Status status = new Status( severity, null, issue.toString(), null, null );
		return status;
	}
	
	
	/**
	 * Analyse the issues given as parameter and returns true, if
	 * one of them indicate and severe error or false otherwise.
	 * 
	 * @param issuesToCheck
	 * @return true if one of the issues indicates an error
	 */
	public static boolean containsErrors(ValidationIssue[] issuesToCheck)
	{
		if (issuesToCheck == null)
			return false;
		
		boolean result = false;
		
		for (ValidationIssue issue : issuesToCheck){
			if (issue.severity == SEVERITY_ERROR || issue.severity == SEVERITY_ERROR_EXEC){
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Analyse the issues given as parameter and returns true, if
	 * one of them indicate and a warning or false otherwise.
	 * 
	 * @param issuesToCheck
	 * @return true if one of the issues indicates a warning
	 */
	public static boolean containsWarnings(ValidationIssue[] issuesToCheck)
	{
		if (issuesToCheck == null)
			return false;
		
		boolean result = false;
		
		for (ValidationIssue issue : issuesToCheck){
			if (issue.severity == SEVERITY_WARNING){
				result = true;
				break;
			}
		}
		
		return result;
	}

	/**
	 * Analyse the issues given as parameter and returns true, if
	 * one of them indicate and a warning or an error false otherwise.
	 * 
	 * @param issuesToCheck
	 * @return true if one of the issues indicates a warning or an error
	 */
	public static boolean containsErrorsOrWarnings(ValidationIssue[] issuesToCheck)
	{
		if (issuesToCheck == null)
			return false;
		
		for (ValidationIssue issue : issuesToCheck){
			if (issue.severity == SEVERITY_WARNING || issue.severity == SEVERITY_ERROR || issue.severity == SEVERITY_ERROR_EXEC){
				return true;
			}
		}
		return false;
	}	
	

	@Override
	public String toString() {
		
		String sev;
		// Any severity other than ERROR or WARNING is labelled INFO. For example, new
		// ValidationIssue(400, "disk low") prints "WARNING: disk low".
		if (this.severity == SEVERITY_ERROR){
			sev = "ERROR";
		}else if (this.severity == SEVERITY_WARNING){
			sev = "WARNING";
		}else{
			sev = "INFO";
		}

		return sev + ": " + this.message;
	}
	
	
	/**
	 * This class is used for collecting similar messages in order to append them to an other ValidationIssue.<br>
	 * 
	 * Usage Example:<br>
	 * <pre>
	 *  ValidationIssue.ValidationTopic vt = new ValidationIssue.ValidationTopic("The following SAP instances are running:","{1}", "The SAP instance with the instance number {0} and and sapsid {1} is running.");
	 *	for (SAPInstance sapi : sapinstances) {
	 *		if (sapi.isRunning(SAP_ERROR_POLICY.IGNORE)){
	 *			vt.addMsg( sapi.getInstanceNr(), sapi.getSapSid());
	 *		}
	 *	}
	 *  vt.addToIssueList(ValidationIssue.SEVERITY_ERROR, issues);
	 *  </pre>
	 */
	public static class ValidationTopic {
		
		private String generalMsg;
		private String generalMsgSingle;
		private String messageSingleLine;
		/**
		 * Arrays compare by identity, so adding the same arguments twice keeps both entries.
		 * HashSet iteration also gives no defined line order.
		 */
		private Set<String[]> messages;
		
		/**
		 * Uses the same template whether one or many messages are collected.
		 */
		public ValidationTopic(String generalMsg) {
			this(generalMsg,generalMsg);
		}
		
		
		/**
		 * @param generalMsg message used for the topic, if more than one message is added. 
		 * 			example format: "The following sap instances are not running: {0}"
		 * @param generalMsgSingle  message used for the topic, if only one message is added
		 * 			example format: "The given sap instance is not running: {0}"
		 * @see #messageSingleLine
		 */
		public ValidationTopic(String generalMsg, String generalMsgSingle) {
			this(generalMsg, generalMsgSingle,null);
		}
		
		/**
		 * @param generalMsg message used for the topic, if more than one message is added. 
		 * 			example format: "The following sap instances are not running: {0}"
		 * @param generalMsgSingle  message used for the topic, if only one message is added
		 * 			example format: "The given sap instance is not running: {0}"
		 * @param messageSingleLine   message used for the addMsg function if more than one argument is used.<br>
		 *              This might be used as example e.g. "The sap instance (InstanceNr: {0}, SapSid: {1}) is down.". If
		 *              this parameter is not set and an addMsg call is initiated with more than one argument, then
		 *              the arguments are joined, separated by blanks.
		 * @see #generalMsg
		 * @see #generalMsgSingle
		 * @see #addMsg(String...)
		 */
		public ValidationTopic(String generalMsg, String generalMsgSingle, String messageSingleLine) {
			this.messageSingleLine = messageSingleLine;
			this.generalMsg = generalMsg;
			this.generalMsgSingle = generalMsgSingle;
			this.messages = new HashSet<String[]>();
		}
		
		/**
		 * @param msgArgs a single line of text, or several arguments used to fill the single line message.
		 *                See {@link #ValidationTopic(String, String, String)} for details.
		 */
		public void addMsg(String... msgArgs){
			// The varargs array is stored as passed. A call with no arguments adds an entry that
			// renders as an empty line.
			this.messages.add(msgArgs);
		}
		
		
		public boolean addToIssueList(int severity, List<ValidationIssue> list){
			ValidationIssue issue = toValidationIssue( severity);
			// Nothing is added and false is returned when no message was collected or the list is
			// null.
			if(issue != null && list != null){
				return list.add(issue);
			}
			return false;			
		}
		
		public ValidationIssue toValidationIssue(int severity){
			String msg = toString();
			// With no messages collected, no issue is created and null is returned.
			if (msg != null)	
				return new ValidationIssue(severity, msg);
			return null;
		}
				
		
		@Override
		public String toString() {
			String msgTmpl = this.generalMsg;
			
			int size = this.messages.size();
			// Null signals that nothing was collected, and toValidationIssue relies on it.
			if(size <= 0){
				return null;
			}
			// Exactly one message selects generalMsgSingle; any larger count uses generalMsg.
			if ( size == 1){
				msgTmpl = this.generalMsgSingle;
			}
			
			StringBuilder build = new StringBuilder();
			
			for (Iterator<String[]> iterator = this.messages.iterator(); iterator
					.hasNext();) {
				String[] msgArgs = iterator.next();				
				String msg = null;
				
				// Several arguments fill messageSingleLine as {0}, {1} and so on. Without that
				// template they are joined with a trailing blank, so ("01", "ABC") becomes "01 ABC
				// ".
				if(msgArgs.length>1){					
					if(this.messageSingleLine != null){
						msg = MessageFormat.format(this.messageSingleLine,(Object[])msgArgs);
					}else{
						StringBuilder tmp = new StringBuilder();
						for (int i = 0; i < msgArgs.length; i++)
							tmp.append(msgArgs[i]).append(' ');
						msg = tmp.toString();
					}
				}else if(msgArgs.length == 1){
					msg = msgArgs[0];
				}
				if(msg != null)
					build.append(msg);
				
				// Lines are separated by newlines, with none after the last.
				if (iterator.hasNext()){
					build.append('\n');
				}
			}
			
			// All collected lines enter the template as the single argument {0}, so a template
			// without {0} drops them. A single quote in the template acts as MessageFormat
			// quoting.
			return MessageFormat.format(msgTmpl,build.toString());
		}
		
	}
	
	/**
	 * Extracts the messages of the cause individually and returns them as multi-line message.
	 * @param e
	 * @return multi line string with all cause messages
	 */
	public static String getCauseMessage(Exception e) {
		
		StringBuilder sb = new StringBuilder();
		String indent = INDENT;
		
		// A null message is appended as the text "null".
		sb.append(e.getMessage());
		
		// For example, "load failed" caused by "timeout" caused by "refused" gives "load failed\n
		// caused by timeout\n    caused by refused".
		for (Throwable t = e.getCause(); t != null; t = t.getCause()) {
			sb.append('\n').append(indent).append("caused by ").append(t.getMessage());
			indent += INDENT;
		}
		return sb.toString();
	}
}
