/*
 * Holds the email notification settings as public fields, each annotated with ConfigDataValue.
 * There are four groups: activities, tasks, validation, and the ACM events kept in the WLM-named
 * fields. Each group has an enable flag, per-status or per-severity flags and a comma-separated
 * recipient string, and the class also keeps a root URL and two read-only general values. The
 * class-level ConfigDataSheet annotation names the sheet and points by string at the isInital and
 * lastUpdateTimestamp fields. The interface getters and setters read and write the fields
 * directly, except the root URL pair, which passes values through URLHelper.removePathFromURL.
 */
package com.sap.nw.lm.aci.engine.baseconfig.data;

import com.sap.nw.lm.aci.engine.api.baseconfig.IEmailNotificationEditConfigData;
import com.sap.nw.lm.aci.engine.base.api.util.URLHelper;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;

import java.util.Collection;

/**
 * initialField and timestampField name fields by plain string, and the compiler does not check
 * these strings, so renaming isInital or lastUpdateTimestamp also requires editing this
 * annotation.
 */
@ConfigDataSheet(path = "EmailNotificationConfiguration", sheetName = "EmailNotificationSettings", label = "Email Notification Settings", initialField = "isInital", timestampField = "lastUpdateTimestamp")
public final class EmailNotificationConfigData extends ConfigData implements IEmailNotificationEditConfigData {

	/**
	 * Positions in this group run 0 to 17 and then 20 to 27, with 18 and 19 unused; the general
	 * fields take 50 and 51, so a new field should pick a number not already taken here.
	 */
	@ConfigDataValue(position = 0, group = "Email Notification Settings", label = "Enable 'Email Notification' for activities")
	public boolean			isEmailForActivitiesEnabled						= false;

	@ConfigDataValue(position = 1, group = "Email Notification Settings", label = "For Activity Status - Completed")
	public boolean			isActStatusCompleted							= false;

	@ConfigDataValue(position = 2, group = "Email Notification Settings", label = "For Activity Status - Failed")
	public boolean			isActStatusFailed								= false;

	@ConfigDataValue(position = 3, group = "Email Notification Settings", label = "For Activity Status - Canceled")
	public boolean			isActStatusCanceled								= false;

	@ConfigDataValue(position = 4, group = "Email Notification Settings", label = "For Activity Status - Suspended")
	public boolean			isActStatusSuspended							= false;

	@ConfigDataValue(position = 5, group = "Email Notification Settings", label = "For Activity Status - Waiting")
	public boolean			isActStatusWaiting								= false;

	/**
	 * String fields start as "" rather than null, so a fresh object returns empty strings from its
	 * getters; the setters store whatever they receive, null included, with no splitting or
	 * checking of the comma-separated list.
	 */
	@ConfigDataValue(position = 6, group = "Email Notification Settings", label = "Enter email addresses for 'Email Notification' of failed activities(seperated by commas)")
	public String			emailAddressesForActivities						= "";

	@ConfigDataValue(position = 7, group = "Email Notification Settings", label = "Enable 'Email Notification' for tasks")
	public boolean			isEmailForTasksEnabled							= false;

	@ConfigDataValue(position = 8, group = "Email Notification Settings", label = "For Task Status - Successful")
	public boolean			isTaskStatusSuccessful							= false;

	@ConfigDataValue(position = 9, group = "Email Notification Settings", label = "For Task Status - Failed")
	public boolean			isTaskStatusFailed								= false;

	@ConfigDataValue(position = 10, group = "Email Notification Settings", label = "For Task Status - Warning")
	public boolean			isTaskStatusWarning								= false;

	@ConfigDataValue(position = 11, group = "Email Notification Settings", label = "Enter email addresses for 'Email Notification' of tasks(seperated by commas)")
	public String			emailAddressesForTasks							= "";

	@ConfigDataValue(position = 12, group = "Email Notification Settings", label = "Enable 'Email Notification' for validation")
	public boolean			isEmailForValidationEnabled						= false;

	@ConfigDataValue(position = 13, group = "Email Notification Settings", label = "For Validation Severity - Error")
	public boolean			isValSeverityError								= false;

	@ConfigDataValue(position = 14, group = "Email Notification Settings", label = "For Validation Severity - Warning")
	public boolean			isValSeverityWarning							= false;

	@ConfigDataValue(position = 15, group = "Email Notification Settings", label = "For Validation Severity - Info")
	public boolean			isValSeverityInfo								= false;

	@ConfigDataValue(position = 16, group = "Email Notification Settings", label = "Enter email addresses for 'Email Notification' for validation errors/warnings(seperated by commas)")
	public String			emailAddressesForValidation						= "";

	/**
	 * The field is public, so it can be assigned a value that still has a path without going
	 * through setAccRootURL; the accessors below account for this.
	 */
	@ConfigDataValue(position = 17, group = "Email Notification Settings", label = "URL to LVM without path, e.g. http://lvm:50000")
	public String			accRootURL										= "";

	/**
	 * In the ACM block the recipient string comes at position 20, before its enable flag at 21,
	 * while the other groups put the enable flag first and the recipients last.
	 */
	@ConfigDataValue(position = 20, group = "Email Notification Settings", label = "Enter email addresses for 'Email Notification' for ACM Related Events(seperated by commas)")
	public String			emailAddressesForWLM							= "";

	@ConfigDataValue(position = 21, group = "Email Notification Settings", label = "Enable 'Email Notification' for ACM")
	public boolean			isEmailForWLMEnabled							= false;

	@ConfigDataValue(position = 22, group = "Email Notification Settings", label = "For ACM Proposal - Pending")
	public boolean			isWLMProposalPending							= false;

	@ConfigDataValue(position = 23, group = "Email Notification Settings", label = "For ACM Proposal - Failed")
	public boolean			isWLMProposalFailed								= false;

	@ConfigDataValue(position = 24, group = "Email Notification Settings", label = "For ACM Proposal - Succeeded")
	public boolean			isWLMProposaSucceeded							= false;

	@ConfigDataValue(position = 25, group = "Email Notification Settings", label = "For ACM Configuration - Consistency Violation")
	public boolean			isWLMConfigInconsistent							= false;

	@ConfigDataValue(position = 26, group = "Email Notification Settings", label = "For ACM Standby Hosts Needed")
	public boolean			isWLMStandbyResourceNeeded						= false;

	/**
	 * Belongs with the activity status flags at positions 1 to 5, but it is numbered 27, after the
	 * ACM block.
	 */
	@ConfigDataValue(position = 27, group = "Email Notification Settings", label = "For Activity Status - Partially Failed")
	public boolean			isActStatusPartiallyFailed						= false;

	/**
	 * isInital starts true and lastUpdateTimestamp starts at 0; both are read-only in the sheet,
	 * no method of this class assigns them, and they are exposed only through isInitial() and
	 * getBaseConfigUpdateTimestamp().
	 */
	@ConfigDataValue(position = 50, group = "General", label = "Is Initial", readOnly = true)
	public boolean			isInital										= true;

	@ConfigDataValue(position = 51, group = "General", label = "Time Stamp", readOnly = true, format = ConfigDataValue.RenderFormat.TIMESTAMP)
	public long				lastUpdateTimestamp								= 0l;

	/**
	 * Computed once, when the class is initialized, from the class object itself, and shared by
	 * every instance; getAllConfigValueKeys hands out this same collection.
	 */
	private final static Collection<String>	CONFIG_VALUE_KEYS	= ConfigData.initConfigValueKeys(EmailNotificationConfigData.class);

	public EmailNotificationConfigData() {
		// Passes ConfigData.USE_SHEET, matching the ConfigDataSheet annotation on this class;
		// InfraAssignmentData has no such annotation and passes NO_SHEET instead.
		super(ConfigData.USE_SHEET);
	}

	@Override
	public void setAccRootURL(String accRootURL) {
		if (accRootURL != null) {
			accRootURL = URLHelper.removePathFromURL(accRootURL);
		}
		this.accRootURL = accRootURL;
	}

	@Override
	public String getAccRootURL() {
		// The path is removed again on every read because the public field may have been set
		// directly; for a value that came through the setter, this repeats the call on an already
		// stripped value.
		return URLHelper.removePathFromURL(this.accRootURL);
	}

	@Override
	public void setEmailAddressesForActivities(String emailAddressesForActivities) {
		// Stored unchanged; the same holds for the task and validation address setters below.
		this.emailAddressesForActivities = emailAddressesForActivities;
	}

	@Override
	public void setEmailAddressesForTasks(String emailAddressesForTasks) {
		this.emailAddressesForTasks = emailAddressesForTasks;
	}

	@Override
	public void setEmailAddressesForValidation(String emailAddressesForValidation) {
		this.emailAddressesForValidation = emailAddressesForValidation;
	}

	@Override
	public void setIsEmailForActivitiesEnabled(boolean isEmailForActivitiesEnabled) {
		this.isEmailForActivitiesEnabled = isEmailForActivitiesEnabled;
	}

	@Override
	public void setIsEmailForValidationEnabled(boolean isEmailForValidationEnabled) {
		this.isEmailForValidationEnabled = isEmailForValidationEnabled;
	}

	@Override
	public void setIsEmailForTasksEnabled(boolean isEmailForTasksEnabled) {
		this.isEmailForTasksEnabled = isEmailForTasksEnabled;
	}

	@Override
	public String getEmailAddressesForActivities() {
		return emailAddressesForActivities;
	}

	@Override
	public String getEmailAddressesForTasks() {
		return emailAddressesForTasks;
	}

	@Override
	public String getEmailAddressesForValidation() {
		return emailAddressesForValidation;
	}

	@Override
	public boolean getIsEmailForActivitiesEnabled() {
		return isEmailForActivitiesEnabled;
	}

	@Override
	public boolean getIsEmailForTasksEnabled() {
		return isEmailForTasksEnabled;
	}

	@Override
	public boolean getIsEmailForValidationEnabled() {
		return isEmailForValidationEnabled;
	}

	/**
	 * Returns the shared static collection itself, not a per-instance copy.
	 */
	@Override
	public Collection<String> getAllConfigValueKeys() {
		return CONFIG_VALUE_KEYS;
	}

	@Override
	public long getBaseConfigUpdateTimestamp() {
		// Reads the field that the ConfigDataSheet annotation names as timestampField; it stays 0
		// unless something outside this class assigns it.
		return this.lastUpdateTimestamp;
	}

	@Override
	public boolean isInitial() {
		// Reads the field named as initialField, which starts true.
		return this.isInital;
	}

	@Override
	public boolean getIsActStatusCanceled() {
		return isActStatusCanceled;
	}

	@Override
	public boolean getIsActStatusCompleted() {
		return isActStatusCompleted;
	}

	@Override
	public boolean getIsActStatusFailed() {
		return isActStatusFailed;
	}

	@Override
	public boolean getIsActStatusPartiallyFailed() {
		return this.isActStatusPartiallyFailed;
	}

	@Override
	public boolean getIsActStatusSuspended() {
		return isActStatusSuspended;
	}

	@Override
	public boolean getIsActStatusWaiting() {
		return isActStatusWaiting;
	}

	@Override
	public boolean getIsTaskStatusFailed() {
		return isTaskStatusFailed;
	}

	@Override
	public boolean getIsTaskStatusSuccessful() {
		return isTaskStatusSuccessful;
	}

	@Override
	public boolean getIsTaskStatusWarning() {
		return isTaskStatusWarning;
	}

	@Override
	public boolean getIsValSeverityError() {
		return isValSeverityError;
	}

	@Override
	public boolean getIsValSeverityInfo() {
		return isValSeverityInfo;
	}

	@Override
	public boolean getIsValSeverityWarning() {
		return isValSeverityWarning;
	}

	@Override
	public void setIsActStatusCanceled(boolean isActStatusCanceled) {
		this.isActStatusCanceled = isActStatusCanceled;
	}

	@Override
	public void setIsActStatusCompleted(boolean isActStatusCompleted) {
		this.isActStatusCompleted = isActStatusCompleted;
	}

	@Override
	public void setIsActStatusFailed(boolean isActStatusFailed) {
		this.isActStatusFailed = isActStatusFailed;
	}

	@Override
	public void setIsActStatusPartiallyFailed(boolean isActStatusPartiallyFailed) {
		this.isActStatusPartiallyFailed = isActStatusPartiallyFailed;
	}

	@Override
	public void setIsActStatusSuspended(boolean isActStatusSuspended) {
		this.isActStatusSuspended = isActStatusSuspended;
	}

	@Override
	public void setIsActStatusWaiting(boolean isActStatusWaiting) {
		this.isActStatusWaiting = isActStatusWaiting;
	}

	@Override
	public void setIsTaskStatusFailed(boolean isTaskStatusFailed) {
		this.isTaskStatusFailed = isTaskStatusFailed;
	}

	@Override
	public void setIsTaskStatusSuccessful(boolean isTaskStatusSuccessful) {
		this.isTaskStatusSuccessful = isTaskStatusSuccessful;
	}

	@Override
	public void setIsTaskStatusWarning(boolean isTaskStatusWarning) {
		this.isTaskStatusWarning = isTaskStatusWarning;
	}

	@Override
	public void setIsValSeverityError(boolean isValSeverityError) {
		this.isValSeverityError = isValSeverityError;
	}

	@Override
	public void setIsValSeverityInfo(boolean isValSeverityInfo) {
		this.isValSeverityInfo = isValSeverityInfo;
	}

	@Override
	public void setIsValSeverityWarning(boolean isValSeverityWarning) {
		this.isValSeverityWarning = isValSeverityWarning;
	}

	@Override
	public void setEmailAddressesForWLM(String emailAddress) {
		// Stored unchanged, like the other address setters; this string holds the ACM recipients.
		this.emailAddressesForWLM = emailAddress;

	}

	@Override
	public void setIsEmailForWLMEnabled(boolean enableWLMEmailNotification) {
		this.isEmailForWLMEnabled = enableWLMEmailNotification;
	}

	@Override
	public void setIsWLMConfigInconsistent(boolean enableWLMConfigInconsistent) {
		this.isWLMConfigInconsistent = enableWLMConfigInconsistent;

	}

	@Override
	public void setIsWLMProposalFailed(boolean enableWLMProposalFailed) {
		this.isWLMProposalFailed = enableWLMProposalFailed;

	}

	@Override
	public void setIsWLMProposalPending(boolean enableWLMProposalPending) {
		this.isWLMProposalPending = enableWLMProposalPending;
	}

	@Override
	public void setIsWLMProposalSucceeded(boolean enableWLMProposalSucceeded) {
		// Writes the field isWLMProposaSucceeded, whose name differs from this accessor pair;
		// getIsWLMProposalSucceeded reads the same field.
		this.isWLMProposaSucceeded = enableWLMProposalSucceeded;
	}

	@Override
	public void setIsWLMStandbyResourceNeeded(boolean enableWLMStandbyResourceNeeded) {
		this.isWLMStandbyResourceNeeded = enableWLMStandbyResourceNeeded;
	}

	@Override
	public String getEmailAddressesForWLM() {
		return this.emailAddressesForWLM;
	}

	@Override
	public boolean getIsEmailForWLMEnabled() {
		return this.isEmailForWLMEnabled;
	}

	@Override
	public boolean getIsWLMConfigInconsistent() {
		return this.isWLMConfigInconsistent;
	}

	@Override
	public boolean getIsWLMProposalFailed() {
		return this.isWLMProposalFailed;
	}

	@Override
	public boolean getIsWLMProposalPending() {
		return this.isWLMProposalPending;
	}

	@Override
	public boolean getIsWLMProposalSucceeded() {
		return this.isWLMProposaSucceeded;
	}

	@Override
	public boolean getIsWLMStandbyResourceNeeded() {
		return this.isWLMStandbyResourceNeeded;
	}

}
