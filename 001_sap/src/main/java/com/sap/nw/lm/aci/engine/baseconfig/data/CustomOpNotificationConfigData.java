/*
 * Holds the settings for custom-operation notifications as one configuration sheet. For each of
 * activities, tasks, validation and the WLM group it keeps a master switch, per-status or
 * per-severity flags and an operation string, plus a root URL and per-group operation names. Each
 * field carries a ConfigDataValue annotation giving its group, label and position. The class-level
 * ConfigDataSheet annotation ties the sheet to the isInital and lastUpdateTimestamp fields. The
 * ICustomOpNotificationEditConfigData accessors read and write the public fields directly, except
 * the root URL, which passes through URLHelper.removePathFromURL both when it is written and when
 * it is read.
 */
package com.sap.nw.lm.aci.engine.baseconfig.data;

import com.sap.nw.lm.aci.engine.api.baseconfig.ICustomOpNotificationEditConfigData;
import com.sap.nw.lm.aci.engine.base.api.util.URLHelper;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;

import java.util.Collection;

/**
 * The initialField and timestampField strings match the field names isInital and
 * lastUpdateTimestamp exactly as spelled, so renaming either field means changing the string here
 * too.
 */
@ConfigDataSheet(path = "CustomOpNotificationConfiguration", sheetName = "CustomOpNotificationSettings", label = "CustomOp Notification Settings", initialField = "isInital", timestampField = "lastUpdateTimestamp")
public final class CustomOpNotificationConfigData extends ConfigData implements ICustomOpNotificationEditConfigData {

	/**
	 * Computed once, when the class loads, from this class's annotated fields, and shared by every
	 * instance; getAllConfigValueKeys hands out this same collection on each call.
	 */
	private static final Collection<String> CONFIG_VALUE_KEYS = initConfigValueKeys(CustomOpNotificationConfigData.class);

	/**
	 * Read-only general values
	 */
	@ConfigDataValue(position = 51, group = "General", label = "Time Stamp", readOnly = true, format = ConfigDataValue.RenderFormat.TIMESTAMP)
	public long lastUpdateTimestamp = 0L;

	/**
	 * Starts as true and is readOnly, like the timestamp at position 51; isInitial() returns it
	 * unchanged.
	 */
	@ConfigDataValue(position = 50, group = "General", label = "Is Initial", readOnly = true)
	public boolean isInital = true;

	/* Customop notification for WLM */
	@ConfigDataValue(position = 25, group = "CustomOp Notification Settings", label = "URL to LVM without path, e.g. http://lvm:50000")
	public String accRootURL = "";
	/**
	 * The WLM block runs from position 8 to 14: the switch at 8, five flags at 9 to 13 and the
	 * operation string at 14. Its labels say ACM, while the fields and accessors say WLM.
	 */
	@ConfigDataValue(position = 8, group = "CustomOp Notification Settings", label = "Enable 'CustomOp Notification' for ACM")
	public boolean isCustomOpForWLMEnabled;
	@ConfigDataValue(position = 9, group = "CustomOp Notification Settings", label = "For ACM Proposal - Failed")
	public boolean isWLMProposalFailed;
	@ConfigDataValue(position = 10, group = "CustomOp Notification Settings", label = "For ACM Proposal - Pending")
	public boolean isWLMProposalPending;
	@ConfigDataValue(position = 11, group = "CustomOp Notification Settings", label = "For ACM Proposal - Succeeded")
	public boolean isWLMProposalSucceeded;
	@ConfigDataValue(position = 12, group = "CustomOp Notification Settings", label = "For ACM Configuration - Consistency Violation")
	public boolean isWLMConfigInconsistent;
	@ConfigDataValue(position = 13, group = "CustomOp Notification Settings", label = "For ACM Standby Hosts Needed")
	public boolean isWLMStandbyResourceNeeded;
	/**
	 * This and the other operation strings start as null, unlike accRootURL, which starts as the
	 * empty string.
	 */
	@ConfigDataValue(position = 14, group = "CustomOp Notification Settings", label = "Enter CustomOp for 'CustomOp Notification' for ACM")
	public String customOpForWLM;

	/* Customop notification Activity */
	@ConfigDataValue(position = 0, group = "CustomOp Notification Settings", label = "Enable 'CustomOp Notification' for activities")
	public boolean isCustomOpForActivitiesEnabled;
	/**
	 * The activity flags are declared out of position order: Canceled has position 3, while
	 * Completed has 1 and Failed has 2. So it is the position value, not field order, that ranks
	 * these entries.
	 */
	@ConfigDataValue(position = 3, group = "CustomOp Notification Settings", label = "For Activity Status - Canceled")
	public boolean isActivityStatusCanceled;
	@ConfigDataValue(position = 1, group = "CustomOp Notification Settings", label = "For Activity Status - Completed")
	public boolean isActivityStatusCompleted;
	@ConfigDataValue(position = 2, group = "CustomOp Notification Settings", label = "For Activity Status - Failed")
	public boolean isActivityStatusFailed;
	@ConfigDataValue(position = 4, group = "CustomOp Notification Settings", label = "For Activity Status - Partially Failed")
	public boolean isActivityStatusPartiallyFailed;
	@ConfigDataValue(position = 5, group = "CustomOp Notification Settings", label = "For Activity Status - Suspended")
	public boolean isActivityStatusSuspended;
	@ConfigDataValue(position = 6, group = "CustomOp Notification Settings", label = "For Activity Status - Waiting")
	public boolean isActivityStatusWaiting;
	@ConfigDataValue(position = 7, group = "CustomOp Notification Settings", label = "Enter CustomOp for 'CustomOp Notification' for activities")
	public String customOpForActivities;

	/*CustomOp notification Task*/
	@ConfigDataValue(position = 15, group = "CustomOp Notification Settings", label = "Enable 'CustomOp Notification' for tasks")
	public boolean isCustomOpForTasksEnabled;
	/**
	 * The task block takes positions 15 to 19: the switch at 15, three status flags and the
	 * operation string at 19.
	 */
	@ConfigDataValue(position = 16, group = "CustomOp Notification Settings", label = "For Task Status - Successful")
	public boolean isCustomTaskStatusSuccessful;
	@ConfigDataValue(position = 17, group = "CustomOp Notification Settings", label = "For Task Status - Failed")
	public boolean isCustomTaskStatusFailed;
	@ConfigDataValue(position = 18, group = "CustomOp Notification Settings", label = "For Task Status - Warning")
	public boolean isCustomTaskStatusWarning;
	@ConfigDataValue(position = 19, group = "CustomOp Notification Settings", label = "Enter CustomOp for 'CustomOp Notification' for tasks")
	public String customOpForTasks;

	/*CustomOp notification Activity Validation*/
	@ConfigDataValue(position = 20, group = "CustomOp Notification Settings", label = "Enable 'CustomOp Notification' for validation")
	public boolean isCustomOpForValidationEnabled;
	/**
	 * The validation block takes positions 20 to 24. Its accessors are spelled setIsValSeverity
	 * and getIsValSeverity, while the fields are spelled isValidSeverity, so searching by one
	 * spelling misses the other.
	 */
	@ConfigDataValue(position = 21, group = "CustomOp Notification Settings", label = "For Validation Severity - Error")
	public boolean isValidSeverityError;
	@ConfigDataValue(position = 22, group = "CustomOp Notification Settings", label = "For Validation Severity - Warning")
	public boolean isValidSeverityWarning;
	@ConfigDataValue(position = 23, group = "CustomOp Notification Settings", label = "For Validation Severity - Info")
	public boolean isValidSeverityInfo;
	@ConfigDataValue(position = 24, group = "CustomOp Notification Settings", label = "Enter CustomOp for 'CustomOp Notification' for validation")
	public String customOpForValidation;
	
	/**
	 * The name fields sit at positions 28, 26 and 27, which puts the activities name after the
	 * tasks and validation names, and all three after accRootURL at 25.
	 */
	@ConfigDataValue(position = 28, group = "CustomOp Notification Settings", label = "Enter CustomOpName for 'CustomOp Notification' for activities")
	public String customOpNameForActivities;
	@ConfigDataValue(position = 26, group = "CustomOp Notification Settings", label = "Enter CustomOpName for 'CustomOp Notification' for Tasks")
	public String customOpNameForTasks;
	@ConfigDataValue(position = 27, group = "CustomOp Notification Settings", label = "Enter CustomOpName for 'CustomOp Notification' for Validation ")
	public String customOpNameForValidation;
	
	/**
	 * This getter and setter, like the two pairs below, pass the name through unchanged, including
	 * null.
	 */
	@Override
	public String getCustomOpNameForActivities() {
		return customOpNameForActivities;
	}

	@Override
	public void setCustomOpNameForActivities(String customOpNameForActivities) {
		this.customOpNameForActivities = customOpNameForActivities;
	}

	@Override
	public String getCustomOpNameForTasks() {
		return customOpNameForTasks;
	}

	@Override
	public void setCustomOpNameForTasks(String customOpNameForTasks) {
		this.customOpNameForTasks = customOpNameForTasks;
	}

	@Override
	public String getCustomOpNameForValidation() {
		return customOpNameForValidation;
	}

	@Override
	public void setCustomOpNameForValidation(String customOpNameForValidation) {
		this.customOpNameForValidation = customOpNameForValidation;
	}

	/**
	 * Constructor to create an empty object
	 */
	public CustomOpNotificationConfigData() {
		// No field is assigned here, so the field initializers alone give the starting state:
		// isInital true, timestamp 0, accRootURL the empty string, every other flag false and
		// every other string null.
		super(ConfigData.USE_SHEET);
	}
	
	@Override
	public void setAccRootURL(String accURL) {
		// A null URL skips the helper and clears the field to null. A non-null URL is stored only
		// after removePathFromURL has been applied to it.
		if (accURL != null) {
			accURL = URLHelper.removePathFromURL(accURL);
		}
		this.accRootURL = accURL;
	}

	/**
	 * Stored as given, with no null check or trimming; the same holds for the other three
	 * operation setters.
	 */
	@Override
	public void setCustomOpForWLM(String customOp) {
		this.customOpForWLM = customOp;

	}


	/**
	 * Each boolean setter writes exactly one flag. None of them touches the group's enable switch,
	 * so turning a status flag on does not enable the group.
	 */
	@Override
	public void setIsActivityStatusCanceled(boolean isActivityStatusCanceled) {
		this.isActivityStatusCanceled = isActivityStatusCanceled;
	}

	@Override
	public void setIsActivityStatusCompleted(boolean isActivityStatusCompleted) {
		this.isActivityStatusCompleted = isActivityStatusCompleted;
	}

	@Override
	public void setIsActivityStatusFailed(boolean isActivityStatusFailed) {
		this.isActivityStatusFailed = isActivityStatusFailed;
	}

	@Override
	public void setIsActivityStatusPartiallyFailed(boolean isActivityStatusPartiallyFailed) {
		this.isActivityStatusPartiallyFailed = isActivityStatusPartiallyFailed;
	}

	@Override
	public void setIsActivityStatusSuspended(boolean isActivityStatusSuspended) {
		this.isActivityStatusSuspended = isActivityStatusSuspended;
	}

	@Override
	public void setIsActivityStatusWaiting(boolean isActivityStatusWaiting) {
		this.isActivityStatusWaiting = isActivityStatusWaiting;
	}

	@Override
	public void setIsCustomOpForActivitiesEnabled(boolean isCustomOpForActivitiesEnabled) {
		this.isCustomOpForActivitiesEnabled = isCustomOpForActivitiesEnabled;
	}

	@Override
	public void setIsCustomOpForWLMEnabled(boolean enableWLMCustomOpNotification) {
		this.isCustomOpForWLMEnabled = enableWLMCustomOpNotification;

	}

	@Override
	public void setIsCustomOpForTasksEnabled(boolean customOpForTasksEnabled) {
		this.isCustomOpForTasksEnabled = customOpForTasksEnabled;
	}

	@Override
	public void setIsCustomTaskStatusFailed(boolean isCustomTaskStatusFailed) {
		this.isCustomTaskStatusFailed = isCustomTaskStatusFailed;
	}

	@Override
	public void setIsCustomTaskStatusSuccessful(boolean isCustomTaskStatusSuccessful) {
		this.isCustomTaskStatusSuccessful = isCustomTaskStatusSuccessful;
	}

	@Override
	public void setIsCustomTaskStatusWarning(boolean isCustomTaskStatusWarning) {
		this.isCustomTaskStatusWarning = isCustomTaskStatusWarning;

	}

	/**
	 * This writes the field isValidSeverityError, despite the shorter Val in the method name.
	 */
	@Override
	public void setIsValSeverityError(boolean isValSeverityError) {
		this.isValidSeverityError = isValSeverityError;
	}

	@Override
	public void setIsValSeverityInfo(boolean isValSeverityInfo) {

		this.isValidSeverityInfo = isValSeverityInfo;
	}

	@Override
	public void setIsValSeverityWarning(boolean isValSeverityWarning) {
		this.isValidSeverityWarning = isValSeverityWarning;

	}

	/**
	 * The WLM setters take parameters named enable, but each one only stores the given value into
	 * its flag.
	 */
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

		this.isWLMProposalSucceeded = enableWLMProposalSucceeded;

	}

	@Override
	public void setIsWLMStandbyResourceNeeded(boolean enableWLMStandbyResourceNeeded) {
		this.isWLMStandbyResourceNeeded = enableWLMStandbyResourceNeeded;

	}

	@Override
	public void setIsCustomOpForValidationEnabled(boolean customOpForValidationEnabled) {
		this.isCustomOpForValidationEnabled = customOpForValidationEnabled;
	}

	@Override
	public void setCustomOpForActivities(String customOpForActivities) {
		this.customOpForActivities = customOpForActivities;

	}

	@Override
	public void setCustomOpForTasks(String customOpForTasks) {
		this.customOpForTasks = customOpForTasks;
	}

	@Override
	public void setCustomOpForValidation(String customOpForValidation) {
		this.customOpForValidation = customOpForValidation;
	}

	/**
	 * The helper runs again on read, so a value written straight into the public field, which
	 * bypasses setAccRootURL, still comes out through removePathFromURL, and so does the initial
	 * empty string.
	 */
	@Override
	public String getAccRootURL() {
		return URLHelper.removePathFromURL(accRootURL);
	}

	@Override
	public String getCustomOpForActivities() {

		return customOpForActivities;
	}

	@Override
	public String getCustomOpForTasks() {

		return customOpForTasks;
	}

	@Override
	public String getCustomOpForValidation() {
		return customOpForValidation;
	}

	@Override
	public String getCustomOpForWLM() {
		return customOpForWLM;
	}

	/**
	 * No boolean getter checks its group's enable switch. For example, getIsActivityStatusFailed
	 * returns true when that flag is set, even if isCustomOpForActivitiesEnabled is false.
	 */
	@Override
	public boolean getIsActivityStatusCanceled() {

		return isActivityStatusCanceled;
	}

	@Override
	public boolean getIsActivityStatusCompleted() {
		return isActivityStatusCompleted;
	}

	@Override
	public boolean getIsActivityStatusFailed() {

		return isActivityStatusFailed;
	}

	@Override
	public boolean getIsActivityStatusPartiallyFailed() {
		return isActivityStatusPartiallyFailed;
	}

	@Override
	public boolean getIsActivityStatusSuspended() {
		return isActivityStatusSuspended;
	}

	@Override
	public boolean getIsActivityStatusWaiting() {
		return isActivityStatusWaiting;
	}

	@Override
	public boolean getIsCustomOpForActivitiesEnabled() {
		return isCustomOpForActivitiesEnabled;
	}

	@Override
	public boolean getIsCustomOpForTasksEnabled() {
		return isCustomOpForTasksEnabled;
	}

	@Override
	public boolean getIsCustomOpForValidationEnabled() {
		return isCustomOpForValidationEnabled;
	}

	@Override
	public boolean getIsCustomOpForWLMEnabled() {
		return isCustomOpForWLMEnabled;
	}

	@Override
	public boolean getIsCustomTaskStatusFailed() {
		return isCustomTaskStatusFailed;
	}

	@Override
	public boolean getIsCustomTaskStatusSuccessful() {
		return isCustomTaskStatusSuccessful;
	}

	@Override
	public boolean getIsCustomTaskStatusWarning() {
		return isCustomTaskStatusWarning;
	}

	@Override
	public boolean getIsValSeverityError() {
		return isValidSeverityError;
	}

	@Override
	public boolean getIsValSeverityInfo() {
		return isValidSeverityInfo;
	}

	@Override
	public boolean getIsValSeverityWarning() {
		return isValidSeverityWarning;
	}

	@Override
	public boolean getIsWLMConfigInconsistent() {
		return isWLMConfigInconsistent;
	}

	@Override
	public boolean getIsWLMProposalFailed() {
		return isWLMProposalFailed;
	}

	@Override
	public boolean getIsWLMProposalPending() {
		return isWLMProposalPending;
	}

	@Override
	public boolean getIsWLMProposalSucceeded() {
		return isWLMProposalSucceeded;
	}

	@Override
	public boolean getIsWLMStandbyResourceNeeded() {
		return isWLMStandbyResourceNeeded;
	}

	/**
	 * Returns the shared static collection itself, not a copy.
	 */
	@Override
	public Collection<String> getAllConfigValueKeys() {
		return CONFIG_VALUE_KEYS;
	}

	/**
	 * Reports the annotated timestamp field, which stays 0 until something assigns it.
	 */
	@Override
	public long getBaseConfigUpdateTimestamp() {
		return lastUpdateTimestamp;
	}

	/**
	 * Reports the isInital field, which is true after construction.
	 */
	@Override
	public boolean isInitial() {
		return isInital;
	}

}
