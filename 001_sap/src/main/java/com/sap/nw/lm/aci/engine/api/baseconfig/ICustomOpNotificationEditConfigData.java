package com.sap.nw.lm.aci.engine.api.baseconfig;

/**
 * Writable form of ICustomOpNotificationConfigData, where each setter matches a getter by name.
 * Area enable flags, per-status flags, operation names and custom names are each set separately.
 */
public interface ICustomOpNotificationEditConfigData extends IConfigEditData, ICustomOpNotificationConfigData {
	
	/**
	 * Set boolean "Trigger Custom Operation Notification for Activity Change"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsCustomOpForActivitiesEnabled(boolean trigEvent);

	/**
	 * Set boolean "Trigger Custom Operation Notification for Completed Activity"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsActivityStatusCompleted(boolean trigEvent);

	/**
	 * Set boolean "Trigger Custom Operation Notification for Failed Activity"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsActivityStatusFailed(boolean trigEvent);

	/**
	 * Set boolean "Trigger Custom Operation Notification for Partially Failed Activity"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsActivityStatusPartiallyFailed(boolean trigEvent);
	
	/**
	 * Counterpart of getIsActivityStatusCanceled. The matching status bit is
	 * SYSTEMCFG_CUSTOMOP_ACTIVITY_CANCELED (0x0040).
	 */
	public void setIsActivityStatusCanceled(boolean trigEvent);

	/**
	 * Counterpart of getIsActivityStatusSuspended. The matching status bit is
	 * SYSTEMCFG_CUSTOMOP_ACTIVITY_SUSPENDED (0x0080).
	 */
	public void setIsActivityStatusSuspended(boolean trigEvent);

	/**
	 * Counterpart of getIsActivityStatusWaiting. The matching status bit is
	 * SYSTEMCFG_CUSTOMOP_ACTIVITY_WAITING (0x0200).
	 */
	public void setIsActivityStatusWaiting(boolean trigEvent);
	
	/**
	 * Set boolean "Trigger Custom Operation Notification for Task Change"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsCustomOpForTasksEnabled(boolean trigEvent);

	/**
	 * Set boolean "Trigger Custom Operation Notification for Task Success"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsCustomTaskStatusSuccessful(boolean trigEvent);

	/**
	 * Set boolease "Trigger Custom Operation Notification for Task Failed"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsCustomTaskStatusFailed(boolean trigEvent);

	/**
	 * Set boolean "Trigger Custom Operation Notification for Task Warning"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsCustomTaskStatusWarning(boolean trigEvent);
	

	/**
	 * Set boolean "Trigger Custom Operation Notification for Validation Event"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsCustomOpForValidationEnabled(boolean trigEvent);

	/**
	 * Set boolean "Trigger Custom Operation Notification for Validation Error"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsValSeverityError(boolean trigEvent);

	/**
	 * Set boolean "Trigger Validation Result Notification for Validation Warning"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsValSeverityWarning(boolean trigEvent);

	/**
	 * Set boolean "Trigger Validation Result Notification for Validation Info"
	 * 
	 * @param trigEvent True/False
	 */
	public void setIsValSeverityInfo(boolean trigEvent);

	/**
	 * Set String "Custom Operation for Activities" 
	 * 
	 * @param customOp name of custom operation
	 */
	public void setCustomOpForActivities(String customOp);

	/**
	 * Set String "Custom Operation for Tasks" 
	 * 
	 * @param customOp name of custom operation
	 */
	public void setCustomOpForTasks(String customOp);

	/**
	 * Set String "Custom Operation for Validation" 
	 * 
	 * @param customOp name of custom operation
	 */
	public void setCustomOpForValidation(String customOp);

	/**
	 * Set the LaMa Root URL which is used to generate the activity link in the notifications.
	 * The name of the setter is for Activity Change Control but can be used for tasks and 
	 * validation as well.
	 * 
	 * @param accRootURL The LaMa Root URL
	 */	
	public void setAccRootURL(String accRootURL);

	/** 
	 * Set boolean "Trigger Custom Operation Notification for Workload Management"
	 * @param trigEvent True/False
	 */
	public void setIsCustomOpForWLMEnabled(boolean trigEvent);

	/** 
	 * Set String "Custom Operation for Workload Management"
	 * @param customOp String customOp
	 */
	public void setCustomOpForWLM(String customOp);
	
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
	 * Set boolean "Workload Configuration Inconsistent"
	 * @param trigEvent True/False
	 */
	public void setIsWLMConfigInconsistent(boolean trigEvent);

	/** 
	 * Set boolean "Standby resource needed"
	 * @param trigEvent True/False
	 */
	public void setIsWLMStandbyResourceNeeded(boolean trigEvent);

	/**
	 * Set String "Custom Name for Activities" 
	 * 
	 * @param customNameForActivity name of the custom operation for activity
	 */
	public void setCustomOpNameForActivities(String customNameForActivity);
	
	/**
	 * Set String "Custom Name for Tasks" 
	 * 
	 * @param customNameForTask name of the custom operation for task
	 */
	public void setCustomOpNameForTasks(String customNameForTask);
	
	/**
	 * Set String "Custom Name for Validation" 
	 * 
	 * @param customNameForValidation name of the custom operation for validation
	 */
	public void setCustomOpNameForValidation(String customNameForValidation);

}
