package com.sap.nw.lm.aci.engine.api.baseconfig;

/**
 * Writable form of IEmailNotificationConfigData, where each setter matches a getter by name. Each
 * address setter takes one comma-separated string, not a list.
 */
public interface IEmailNotificationEditConfigData extends IEmailNotificationConfigData, IConfigEditData {
	
	/**
	 * Set boolean "Trigger Email for Activity Change Controlled (ACC)"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsEmailForActivitiesEnabled(boolean trigEvent);

	/**
	 * Set boolean "Activity Change Controlled (ACC) - Activity Completed"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsActStatusCompleted(boolean trigEvent);

	/**
	 * Set boolean "Activity Change Controlled (ACC) - Activity Failed"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsActStatusFailed(boolean trigEvent);

	/**
	 * Set boolean "Activity Change Controlled (ACC) - Activity Partially Failed"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsActStatusPartiallyFailed(boolean trigEvent);
	
	/**
	 * Counterpart of getIsActStatusCanceled. The matching status bit is
	 * SYSTEMCFGEMAIL_ACTIVITY_CANCELED (0x0040).
	 */
	public void setIsActStatusCanceled(boolean trigEvent);

	/**
	 * Counterpart of getIsActStatusSuspended. The matching status bit is
	 * SYSTEMCFGEMAIL_ACTIVITY_SUSPENDED (0x0080).
	 */
	public void setIsActStatusSuspended(boolean trigEvent);

	/**
	 * Counterpart of getIsActStatusWaiting. The matching status bit is
	 * SYSTEMCFGEMAIL_ACTIVITY_WAITING (0x0200).
	 */
	public void setIsActStatusWaiting(boolean trigEvent);
	
	/**
	 * Set boolean "Trigger Email for Tasks"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsEmailForTasksEnabled(boolean trigEvent);

	/**
	 * Set boolean "Custom Tasks - success"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsTaskStatusSuccessful(boolean trigEvent);

	/**
	 * Set boolease "Custom Tasks - failed"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsTaskStatusFailed(boolean trigEvent);

	/**
	 * Set boolean "Custom Tasks - warning"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsTaskStatusWarning(boolean trigEvent);
	

	/**
	 * Set boolean "Trigger Email for Validation Event"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsEmailForValidationEnabled(boolean trigEvent);

	/**
	 * Set boolean "Trigger Email Notification for Validation Error" for Activity Change Controlled (ACC) Validation
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsValSeverityError(boolean trigEvent);

	/**
	 * Set boolean "Trigger Email Notification for Validation Warning" for Activity Change Controlled (ACC) Validation
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsValSeverityWarning(boolean trigEvent);

	/**
	 * Set boolean "Trigger Email Notification for Validation Info" for Activity Change Controlled (ACC) Validation
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsValSeverityInfo(boolean trigEvent);

	/**
	 * Set String "Email Addresses (commma separated) Activity Change Controlled (ACC)"
	 * 
	 * @param emailAddrs comma-separated list of email addresses
	 */
	public void setEmailAddressesForActivities(String emailAddrs);

	/**
	 * Set String "Email Addresses (commma separated) for Tasks"
	 * 
	 * @param emailAddrs comma-separated list of email addresses
	 */
	public void setEmailAddressesForTasks(String emailAddrs);

	/**
	 * Set String "Email Addresses (commma separated) for Activity Change Controlled (ACC) validation result"
	 * 
	 * @param emailAddrs comma-separated list of email addresses
	 */
	public void setEmailAddressesForValidation(String emailAddrs);

	/**
	 * Set the LaMa Root URL which is used to generate the activity link in the email messages sent for
	 * Activity Change Controlled (ACC) and tasks.
	 * 
	 * @param accRootURL The LaMa Root URL
	 */	
	public void setAccRootURL(String accRootURL);

	/** 
	 * Set boolean "Trigger Email for Workload Management"
	 * @param trigEvent True/False
	 */
	public void setIsEmailForWLMEnabled(boolean trigEvent);

	/** 
	 * Set String "Email Addresses (commma separated) for Workload Management Changes"
	 * @param emailAddrs comma-separated list of email addresses
	 */
	public void setEmailAddressesForWLM(String emailAddrs);
	
	/** 
	 * Set boolean "Workload Management Proposal Extended Comment - Pending"
	 * @param trigEvent True/False
	 */
	public void setIsWLMProposalPending(boolean trigEvent);

	/** 
	 * Set boolean "Workload Management Proposal Extended Comment - Failed"
	 * @param trigEvent True/False
	 */
	public void setIsWLMProposalFailed(boolean trigEvent);

	/** 
	 * Set boolean "Workload Management Proposal Extended Comment - Succeeded"
	 * @param trigEvent True/False
	 */
	public void setIsWLMProposalSucceeded(boolean trigEvent);

	/** 
	 * Set boolean "Workload Configuration is inconsistent (until next optimization run)"
	 * @param trigEvent True/False
	 */
	public void setIsWLMConfigInconsistent(boolean trigEvent);

	/** 
	 * Set boolean "Standby resource needed"
	 * @param trigEvent True/False
	 */
	public void setIsWLMStandbyResourceNeeded(boolean trigEvent);
}
