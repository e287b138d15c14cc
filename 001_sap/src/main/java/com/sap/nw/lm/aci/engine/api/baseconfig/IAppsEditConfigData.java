/*
 * Editable form of the application settings: it inherits the read getters and generic key/value
 * editing, and adds typed setters. The configurator hands out instances through
 * getAppsEditConfigData and stores changes through updateAppsConfigData.
 */
package com.sap.nw.lm.aci.engine.api.baseconfig;

public interface IAppsEditConfigData
    extends IAppsConfigData, IConfigEditData
{
    public void setNoteRequiredForEachOperations(
        boolean isNoteRequiredForEachOperations);
    
    /**
     * Default is 2 systems, from DEFAULT_NUM_SYSTEMS_FOR_MASSOP_WARNING.
     */
    public void setNumberOfSystemsForMassOpWarning(int numberOfSystemsForMassOpWarning);
    
    public void setLogCountForDiagnosticMsgWarning(int value);
    
    public void setActivityCountForDiagnosticMsgWarning(int value);
    
    /**
     * Value is in seconds; the default is 60.
     */
    public void setUIRefreshRate(int uiRefreshRate);

    public void setUiTableDefaultSize(int uiTableDefaultSize);
    
    public void setUseSingleOperationsAsDefaults(boolean useSingleOperationsAsDefaults);
    
    public void setHelpPathStd(String helpPathStd);
    
    public void setHelpPathEnt(String helpPathEnt);
    
    public void setNotAuthorizedLink(String notAuthorizedLink);
    
    public void setHelpLanguage(String helpLanguage);
    
    public void setHelpSplitVertical(boolean helpSplitVertical);

	public void setLimitDefaultNumberOfLogsDisplayed(boolean limitLogs);
	
	/**
	 * Default is 10,000 log details.
	 */
	public void setMaxNumberOfExportLogDetails(int maxNumberOfExportLogDetails);
    
    public void setForceWorkingSetUsage(boolean forceWorkingSetUsage);
}
