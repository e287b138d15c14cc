package com.sap.nw.lm.aci.engine.api.baseconfig;

/**
 * Read-only email notification settings for activities, tasks, validation and workload management.
 * Each area has an enable flag, per-status flags and one comma-separated string of recipient
 * addresses.
 */
public interface IEmailNotificationConfigData extends IConfigData {
	
	/* Status bit-mask codes for whether to send E-mail notifications for change controlled 
	 * completed, failed, partially-failed, canceled, suspended or waiting activities. */
	static final int SYSTEMCFGEMAIL_ACTIVITY_COMPLETED = 0x0010;
	/**
	 * The bits are disjoint, so 0x0020 | 0x0100 = 0x0120 marks failed and partially failed
	 * together. The values equal the SYSTEMCFG_CUSTOMOP_ constants.
	 */
	static final int SYSTEMCFGEMAIL_ACTIVITY_FAILED = 0x0020;
	static final int SYSTEMCFGEMAIL_ACTIVITY_CANCELED = 0x0040;
	static final int SYSTEMCFGEMAIL_ACTIVITY_SUSPENDED = 0x0080;
	/**
	 * PARTIALLY_FAILED takes the next free bit, 0x0100, after SUSPENDED. The bit order does not
	 * follow the status list above.
	 */
	static final int SYSTEMCFGEMAIL_ACTIVITY_PARTIALLY_FAILED = 0x0100;
	/**
	 * WAITING is the highest bit, so all six statuses together give 0x03F0.
	 */
	static final int SYSTEMCFGEMAIL_ACTIVITY_WAITING = 0x0200;
	
	/**
	 * Returns true if email notifications for Activity Change Controlled (ACC) activities are
	 * enabled. False otherwise.
	 * 
	 * @return True/False
	 */
	public boolean getIsEmailForActivitiesEnabled();

	/**
	 * Returns true if email notifications for event Activity Completed are enabled. False otherwise
	 * 
	 * @return True/False
	 */
	public boolean getIsActStatusCompleted();

	/**
	 * Returns true if email notifications for event Activity Failed are enabled. False otherwise
	 * 
	 * @return True/False
	 */
	public boolean getIsActStatusFailed();

	/**
	 * Returns true if email notifications for event Activity Partially Failed are enabled. False otherwise
	 *  
	 * @return True/False
	 */
	public boolean getIsActStatusPartiallyFailed();
	
	/**
	 * Returns true if email notifications for event Activity Canceled are enabled. False otherwise
	 * 
	 * @return True/False
	 */
	public boolean getIsActStatusCanceled();
	
	/**
	 * Returns true if email notifications for event Activity Suspended are enabled. False otherwise
	 * 
	 * @return True/False
	 */
	public boolean getIsActStatusSuspended();
	
	/**
	 * Returns true if email notifications for event Activity Waiting are enabled. False otherwise
	 * 
	 * @return True/False
	 */
	public boolean getIsActStatusWaiting();
	
	/**
	 * Returns comma-separated email addresses to send the notifications of Activity Change Controlled (ACC) if enabled. 
	 * 
	 * @return comma-separated email addresses
	 */
	public String getEmailAddressesForActivities();
	
	/**
	 * Area flag for task emails. The per-status task flags and getEmailAddressesForTasks follow.
	 */
	public boolean getIsEmailForTasksEnabled();
	/**
	 * Returns true if email notifications for success of Task are enabled. False otherwise.
	 * 
	 * @return True/False
	 */
	public boolean getIsTaskStatusSuccessful();

	/**
	 * Returns true if email notifications for errors during Task are enabled. False otherwise.
	 * 
	 * @return True/False
	 */
	public boolean getIsTaskStatusFailed();
	
	/**
	 * Returns true if email notifications for warnings during Task are enabled. False otherwise.
	 * 
	 * @return True/False
	 */
	public boolean getIsTaskStatusWarning();
	
	/**
	 * Returns comma-separated email addresses to send the notifications of Task if enabled. 
	 * 
	 * @return comma-separated email addresses
	 */
	public String getEmailAddressesForTasks();
	
	/**
	 * Returns true if email notifications for Validation Event are enabled. False otherwise.
	 * 
	 * @return True/False
	 */
	public boolean getIsEmailForValidationEnabled();

	/**
	 * Returns true if email notifications for Validation Error are enabled. False otherwise
	 * and if validation event enabled for "Activity Change Controlled" service.
	 * 
	 * @return True/False
	 */
	public boolean getIsValSeverityError();
	
	/**
	 * Returns true if email notifications for Validation Warning are enabled. False otherwise
	 * and if validation event enabled for "Activity Change Controlled" service.
	 * 
	 * @return True/False
	 */	
	public boolean getIsValSeverityWarning();
	
	/**
	 * Returns true if email notifications for Validation Info message are enabled. False otherwise
	 * and if validation event enabled for "Activity Change Controlled" service.
	 * 
	 * @return True/False
	 */
	public boolean getIsValSeverityInfo();

	/**
	 * Returns comma-separated email addresses to send the notifications of Validation Result if enabled. 
	 * 
	 * @return comma-separated email addresses
	 */
	public String getEmailAddressesForValidation();

	/**
	 * Returns the ACC URL that can be used to create the activity details URL for the email notification.
	 * 
	 * @return ACC URL that can be used to create the activity details URL for the email notification.
	 */
	public String getAccRootURL();
	
	/** 
	 * Get boolean "Trigger Email Notification for Workload Management"
	 * @return True/False
	 */
	public boolean getIsEmailForWLMEnabled();
	
	/** 
	 * Get String "Email Addresses for Workload Management Changes"
	 * @return String of comma-separated email addresses
	 */
	public String getEmailAddressesForWLM();
	
	/** 
	 * Get boolean "Workload Management Proposal has pending comments"
	 * @return True/False
	 */
	public boolean getIsWLMProposalPending();
	/** 
	 * Get boolean "Workload Management Proposal has failed comments"
	 * @return True/False
	 */
	public boolean getIsWLMProposalFailed();
	/** 
	 * Get boolean "Workload Management Proposal has succeeded comments"
	 * @return True/False
	 */
	public boolean getIsWLMProposalSucceeded();
	/** 
	 * Get boolean "Workload Configuration is inconsistent (until next optimization run)"
	 * @return True/False
	 */
	public boolean getIsWLMConfigInconsistent();
	
	/** 
	 * Get boolean "Standby resource needed"
	 * @return True/False
	 */
	public boolean getIsWLMStandbyResourceNeeded();

}
