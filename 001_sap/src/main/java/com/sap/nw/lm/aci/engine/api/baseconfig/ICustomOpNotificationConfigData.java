package com.sap.nw.lm.aci.engine.api.baseconfig;

/**
 * Read-only settings that trigger custom operations for activity, task, validation and workload
 * management events. Each area has an enable flag, per-status flags, the operation to run and a
 * custom name for it.
 */
public interface ICustomOpNotificationConfigData extends IConfigData {
	
	/* Status bit-mask codes for whether to trigger a custom operation
	 * for completed, failed, partially-failed, canceled, suspended, or waiting activities. */
	static final int SYSTEMCFG_CUSTOMOP_ACTIVITY_COMPLETED = 0x0010;
	/**
	 * Each constant is a single distinct bit, so statuses can be combined with | and tested with
	 * &. For example, COMPLETED | FAILED = 0x0010 | 0x0020 = 0x0030. The values equal the
	 * SYSTEMCFGEMAIL_ constants in IEmailNotificationConfigData.
	 */
	static final int SYSTEMCFG_CUSTOMOP_ACTIVITY_FAILED = 0x0020;
	static final int SYSTEMCFG_CUSTOMOP_ACTIVITY_CANCELED = 0x0040;
	static final int SYSTEMCFG_CUSTOMOP_ACTIVITY_SUSPENDED = 0x0080;
	/**
	 * PARTIALLY_FAILED takes the next free bit, 0x0100, after SUSPENDED. The bit order does not
	 * follow the status list in the comment above.
	 */
	static final int SYSTEMCFG_CUSTOMOP_ACTIVITY_PARTIALLY_FAILED = 0x0100;
	/**
	 * Only this field is written with "public". Interface fields are always public static final,
	 * so all six constants are equally visible.
	 */
	public static final int SYSTEMCFG_CUSTOMOP_ACTIVITY_WAITING = 0x0200;
	
	/**
	 * Returns true if a custom operation needs to be triggered for activities. False otherwise.
	 * 
	 * @return True/False
	 */
	public boolean getIsCustomOpForActivitiesEnabled();

	/**
	 * Returns true if a custom operation needs to be triggered for event Activity Completed. False otherwise.
	 * 
	 * @return True/False
	 */
	public boolean getIsActivityStatusCompleted();

	/**
	 * Returns true if a custom operation needs to be triggered for event Activity Failed. False otherwise
	 * 
	 * @return True/False
	 */
	public boolean getIsActivityStatusFailed();

	/**
	 * Returns true if a custom operation needs to be triggered for event Activity Partially Failed. False otherwise
	 * 
	 * @return True/False
	 */
	public boolean getIsActivityStatusPartiallyFailed();
	
	/**
	 * Returns true if a custom operation needs to be triggered for event Activity Canceled. False otherwise
	 * 
	 * @return True/False
	 */
	public boolean getIsActivityStatusCanceled();
	
	/**
	 * Returns true if a custom operation needs to be triggered for event Activity Suspended. False otherwise
	 * 
	 * @return True/False
	 */
	public boolean getIsActivityStatusSuspended();
	
	/**
	 * Returns true if a custom operation needs to be triggered for event Activity Waiting. False otherwise
	 * 
	 * @return True/False
	 */
	public boolean getIsActivityStatusWaiting();
	
	/**
	 * Returns the custom operation to be triggered if a custom operation was enabled for activities
	 * 
	 * @return The custom operation to be triggered if enabled for activities
	 */
	public String getCustomOpForActivities();
	
	/**
	 * Returns true if a custom operation has to be send for error, warning, and success of custom tasks.
	 * 
	 * @return True/False
	 */
	public boolean getIsCustomOpForTasksEnabled();
	
	/**
	 * Returns true if a custom operation has to be send if custom task execution is successful. False otherwise. 
	 * 
	 * @return True/False
	 */
	public boolean getIsCustomTaskStatusSuccessful();

	/**
	 * Returns true if a custom operation has to be send if custom task execution failed. False otherwise.
	 * 
	 * @return True/False
	 */
	public boolean getIsCustomTaskStatusFailed();
	
	/**
	 * Returns true if a custom operation has to be send if custom task execution has a warning. False otherwise.
	 * 
	 * @return True/False
	 */
	public boolean getIsCustomTaskStatusWarning();
	
	/**
	 * Returns the custom operation to be triggered if a custom operation was enabled for tasks.
	 * 
	 * @return custom operation to be triggered if a custom operation was enabled for tasks. null otherwise.
	 */
	public String getCustomOpForTasks();
	
	/**
	 * Returns true if a custom operation has to be send for errors, warnings, and info messages of validation.
	 * 
	 * @return True/False
	 */
	public boolean getIsCustomOpForValidationEnabled();

	/**
	 * Returns true if a custom operation has to be send for errors. False otherwise
	 * 
	 * @return True/False
	 */
	public boolean getIsValSeverityError();
	
	/**
	 * Returns true if a custom operation has to be send for warnings. False otherwise.
	 * 
	 * @return True/False
	 */	
	public boolean getIsValSeverityWarning();
	
	/**
	 * Returns true if a custom operation has to be send for info messages. False otherwise.
	 * 
	 * @return True/False
	 */
	public boolean getIsValSeverityInfo();

	/**
	 * Returns the custom operation to be triggered if a custom operation was enabled for validation.
	 * 
	 * @return custom operation to be triggered if a custom operation was enabled for validation. null otherwise.
	 */
	public String getCustomOpForValidation();

	/**
	 * Returns the Landscape Management Root URL
	 * 
	 * @return Landscape Management Root URL that can be used to create the activity details URL.
	 */
	public String getAccRootURL();
	
	/** 
	 * Get boolean "Trigger Custom Operation Notification"
	 * @return True/False
	 */
	public boolean getIsCustomOpForWLMEnabled();
	
	/** 
	 * Get String "Custom Operation for Workload Management"
	 * @return Name of custom operation
	 */
	public String getCustomOpForWLM();
	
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
	
	/**
	 * Returns the custom name for the custom operation for activities
	 * 
	 * @return The custom name for the custom operation for activities
	 */
	public String getCustomOpNameForActivities();
	
	/**
	 * Returns the custom name for the custom operation for tasks
	 * 
	 * @return The custom name for the custom operation for tasks
	 */
	public String getCustomOpNameForTasks();

	/**
	 * Returns the custom name for the custom operation for validation
	 * 
	 * @return The custom name for the custom operation for validation
	 */
	public String getCustomOpNameForValidation();

}
