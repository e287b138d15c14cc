/*
 * Holds the UI settings as public annotated fields that the base class reads, writes and checks by
 * reflection, keyed by field name. The class annotation names by string the fields that carry the
 * last-update timestamp and the initial flag, so renaming those fields means changing the
 * annotation too. The constructor passes USE_SHEET, so the base constructor checks that the sheet
 * annotation is present. The editable key list is built once when the class loads and is shared by
 * all instances. The typed getters and setters touch the same fields that the reflective path
 * uses.
 */
package com.sap.nw.lm.aci.engine.baseconfig.data;

import com.sap.nw.lm.aci.engine.api.baseconfig.IAppsEditConfigData;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;

import java.util.Collection;

/**
 * Config object for UI settings.
 */
@ConfigDataSheet(path = "AppsConfiguration", sheetName = "UISettings", label = "UI Settings",
		timestampField = "lastUpdateTimestamp", initialField = "isInital")
public final class AppsConfigData extends ConfigData implements IAppsEditConfigData {

	/**
	 * Built during static initialization from the public instance fields. Read-only and CTC-only
	 * fields are left out, so the fields shown yield 15 keys: the 16 annotated settings above,
	 * minus dashboardDebugConsoleEnabled. Adding a public instance field without ConfigDataValue
	 * or ConfigDataList makes class loading fail.
	 */
	private final static Collection<String> CONFIG_VALUE_KEYS = initConfigValueKeys(AppsConfigData.class);

	/**
	 * The bounds feed getValidValues, which for this field renders "-1, 5 - 3600": the special
	 * value comes first, then the range.
	 */
	@ConfigDataValue(position = 0, label = "UI Refresh Rate [seconds]", min = 5, max = 3600, allowedSpecialValues = -1)
	public int uiRefreshRate = DEFAULT_UIREFRESHRATE;

	/**
	 * Reported as "5 - 100" by getValidValues; there are no special values.
	 */
	@ConfigDataValue(position = 1, label = "UI Tables Default Size [lines]", min = 5, max = 100)
	public int uiTableDefaultSize = DEFAULT_UI_TABLE_DEFAULT_SIZE;

	/**
	 * The range text and the range check in getValidValues and isValidValue only apply to int and
	 * float fields, so getValidValues returns null for this boolean field.
	 */
	@ConfigDataValue(position = 2, label = "Entering a note required for each operation")
	public boolean isNoteRequiredForEachOp = false;

	@ConfigDataValue(position = 3, label = "Number of affected systems triggering an operation confirmation", min = 0, max = 1000)
	public int numSystemsForMassOpWarning = DEFAULT_NUM_SYSTEMS_FOR_MASSOP_WARNING;

	@ConfigDataValue(position = 4, label = "Threshold for displaying diagnostic message for controller logs [log count]", min = 1000, max = 10000000)
	public int logCountForDiagnosticMsgWarning = DEFAULT_LOG_COUNT_FOR_DIAGNOSTIC_MSG_WARNING;

	@ConfigDataValue(position = 5, label = "Threshold for displaying diagnostic message for activities [activity count]", min = 1000, max = 10000000)
	public int activityCountForDiagnosticMsgWarning = DEFAULT_ACTIVITY_COUNT_FOR_DIAGNOSTIC_MSG_WARNING;

	@ConfigDataValue(position = 6, label = "Use single operations (Prepare/Start/Stop) as default", help = "By default LVM would suggest combined ops (Prepare&Start/Stop&Unprepare) for mass operations, with this switch the single operations are suggested.")
	public boolean useSingleOperationsAsDefaults = false;

	/**
	 * The String settings have no bounds, so getValidValues returns null for them.
	 */
	@ConfigDataValue(position = 7, label = "Help Path for Standard Edition")
	public String helpPathStd = "http://help.sap.com/saphelp_lvmstd21/helpdata";

	@ConfigDataValue(position = 8, label = "Help Path for Enterprise Edition")
	public String helpPathEnt = "http://help.sap.com/saphelp_lvment21/helpdata";

	@ConfigDataValue(position=9, label="In case of insufficient permissions user might request authorization with this link")
	public String notAuthorizedLink = "http://";

	@ConfigDataValue(position = 10, label = "Online Help Language")
	public String helpLanguage = "en";

	@ConfigDataValue(position = 11, label = "Online Help Position")
	public boolean isHelpSplitVertical = true;

	/**
	 * Marked ctcOnly, so it is left out of CONFIG_VALUE_KEYS and isCTCOnly reports true, yet
	 * getConfigValue can still read it by name.
	 */
	@ConfigDataValue(position = 12, label = "Enable Dashboard Debug Console", ctcOnly=true)
	public boolean dashboardDebugConsoleEnabled = false;

	@ConfigDataValue(position = 13, label = "Limit default number of LVM logs displayed to 7 days")
	public boolean limitDefaultNumberOfLogsDisplayed = false;

	/**
	 * Together with the other int fields, the min and max here only take effect where the caller
	 * asks isValidValue.
	 */
	@ConfigDataValue(position = 14, label = "The maximum number of log details to be exported", min = 1000, max = 100000)
	public int maxNumberOfExportLogDetails = DEFAULT_MAX_NUM_EXPORT_LOG_DETAILS;

	@ConfigDataValue(position = 16, label = "Force users to define & use working sets")
	public boolean forceWorkingSetUsage = false;


	// Initial status -------------------------------------------------------

	@ConfigDataValue(position = 30, group="General", label = "Is Initial", readOnly = true)
	public boolean isInital = true;

	// Timestamp value
	@ConfigDataValue(position = 31, label = "General", readOnly = true, format=ConfigDataValue.RenderFormat.TIMESTAMP)
	public long lastUpdateTimestamp = 0;


	// Methods -------------------------------------------------------------

	/**
	 * Constructor.
	 */
	public AppsConfigData() {
		// If the ConfigDataSheet annotation were removed, this call would throw
		// IllegalArgumentException on every construction.
		super(USE_SHEET);
	}

	@Override
	public Collection<String> getAllConfigValueKeys() {
		// Returns the shared static collection, not a copy, so changes a caller makes to it affect
		// every instance.
		return CONFIG_VALUE_KEYS;
	}

	@Override
	public boolean isDashboardDebugConsoleEnabled() {
		// This has a getter only; the flag is CTC-only and is not in the editable key list.
		return dashboardDebugConsoleEnabled;
	}

	@Override
	public int getUIRefreshRate() {
		return uiRefreshRate;
	}

	@Override
	public void setUIRefreshRate(int refreshRate) {
		// Typed setters do no range check: a value of 2 is stored even though the annotation's
		// minimum is 5. Callers that need the bounds must call isValidValue first.
		uiRefreshRate = refreshRate;
	}

	@Override
	public int getUiTableDefaultSize() {
		return uiTableDefaultSize;
	}

	@Override
	public void setUiTableDefaultSize(int uiTableDefaultSize) {
		this.uiTableDefaultSize = uiTableDefaultSize;
	}

	@Override
	public boolean isNoteRequiredForEachOperations() {
		return isNoteRequiredForEachOp;
	}

	@Override
	public void setNoteRequiredForEachOperations(boolean noteRequired) {
		this.isNoteRequiredForEachOp = noteRequired;
	}

	@Override
	public int getNumberOfSystemsForMassOpWarning() {
		return numSystemsForMassOpWarning;
	}

	@Override
	public void setNumberOfSystemsForMassOpWarning(int numSystems) {
		this.numSystemsForMassOpWarning = numSystems;
	}

	@Override
	public int getLogCountForDiagnosticMsgWarning() {
		return logCountForDiagnosticMsgWarning;
	}

	@Override
	public void setLogCountForDiagnosticMsgWarning(int logCount) {
		this.logCountForDiagnosticMsgWarning = logCount;
	}

	@Override
	public int getActivityCountForDiagnosticMsgWarning() {
		return activityCountForDiagnosticMsgWarning;
	}

	@Override
	public void setActivityCountForDiagnosticMsgWarning(int activityCount) {
		this.activityCountForDiagnosticMsgWarning = activityCount;
	}

	@Override
	public boolean getUseSingleOperationsAsDefaults() {
		return useSingleOperationsAsDefaults;
	}

	@Override
	public void setUseSingleOperationsAsDefaults(boolean useSingleOps) {
		this.useSingleOperationsAsDefaults = useSingleOps;
	}

	@Override
	public long getBaseConfigUpdateTimestamp() {
		// There is no setter for the timestamp here. Being read-only, it is not in the key list,
		// and it changes only through reflective access by name.
		return lastUpdateTimestamp;
	}

	@Override
	public boolean isInitial() {
		// Reads the field named in the class annotation's initialField. The field's spelling must
		// match that string.
		return isInital;
	}

	@Override
	public String getHelpPathStd() {
		return helpPathStd;
	}

	@Override
	public void setHelpPathStd(String helpPathStd) {
		this.helpPathStd = helpPathStd;
	}

	@Override
	public String getHelpPathEnt() {
		return helpPathEnt;
	}

	@Override
	public void setHelpPathEnt(String helpPathEnt) {
		this.helpPathEnt = helpPathEnt;
	}

	@Override
	public String getHelpLanguage() {
		return helpLanguage;
	}

	@Override
	public void setHelpLanguage(String helpLanguage) {
		this.helpLanguage = helpLanguage;
	}

	@Override
	public boolean isHelpSplitVertical() {
		return isHelpSplitVertical;
	}

	@Override
	public void setHelpSplitVertical(boolean isHelpSplitVertical) {
		this.isHelpSplitVertical = isHelpSplitVertical;
	}

	@Override
	public void setNotAuthorizedLink(String newLink) {
		notAuthorizedLink = newLink;
	}

	@Override
	public String getNotAuthorizedLink() {
		return notAuthorizedLink;
	}

	@Override
	public boolean getLimitDefaultNumberOfLogsDisplayed() {
		return limitDefaultNumberOfLogsDisplayed;
	}

	@Override
	public void setLimitDefaultNumberOfLogsDisplayed(boolean limitDefaultNumberOfLogsDisplayed) {
		this.limitDefaultNumberOfLogsDisplayed = limitDefaultNumberOfLogsDisplayed;
	}

	@Override
	public boolean getForceWorkingSetUsage() {
		return forceWorkingSetUsage;
	}

	@Override
	public void setForceWorkingSetUsage(boolean forceWorkingSetUsage) {
		this.forceWorkingSetUsage = forceWorkingSetUsage;
	}

	@Override
	public int getMaxNumberOfExportLogDetails() {
		return maxNumberOfExportLogDetails;
	}

	@Override
	public void setMaxNumberOfExportLogDetails(int maxNumberOfLogDetails) {
		this.maxNumberOfExportLogDetails = maxNumberOfLogDetails;
	}
}
