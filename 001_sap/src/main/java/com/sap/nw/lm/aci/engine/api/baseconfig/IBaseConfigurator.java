package com.sap.nw.lm.aci.engine.api.baseconfig;

import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorEditConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingEditConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsSpecEditConfig;
import com.sap.nw.lm.aci.engine.baseconfig.exception.BaseConfigurationException;

/**
 * Most configuration areas follow one pattern here. getDefault... returns the defaults in editable
 * form, get...ConfigData is read only, and get...EditConfigData is editable. update... stores a
 * changed edit object with a short change description and throws BaseConfigurationException when
 * that fails.
 */
public interface IBaseConfigurator {

	/**
	 * Returns the apps defaults as an editable instance, the same type that updateAppsConfigData
	 * accepts.
	 */
	IAppsEditConfigData getDefaultAppsConfigData();
	
	/**
	 * @return the config data (read only) for not modeled config data
	 */
	IAppsConfigData getAppsConfigData();

	/**
	 * @return the extended config data (read/write) for not modeled config data
	 */
	IAppsEditConfigData getAppsEditConfigData();

	/**
	 * Update the not modelled config data
	 * @param modConfig - new modeled config data
	 * @param changeDescription - short description what was changed
	 */
	void updateAppsConfigData(IAppsEditConfigData modConfig, String changeDescription) throws BaseConfigurationException;

	/**
	 * Returns the engine defaults in editable form, following the same pattern as the apps data.
	 */
	IEngineEditConfigData getDefaultEngineConfigData();

	/**
	 * @return the engine config data (read only)
	 */
    IEngineConfigData getEngineConfigData();
    
    /**
     * Returns editable engine settings. A changed instance is handed to updateEngineConfigData.
     */
    IEngineEditConfigData getEngineEditConfigData();
    
	/**
	 * Update the engine config data
	 * @param engConfig - new engine config data
	 * @param changeDescription - short description what was changed
	 */
	void updateEngineConfigData(IEngineEditConfigData engConfig, String changeDescription) throws BaseConfigurationException;

	/**
	 * @return the default email notification config data (Read / Write)
	 */
	public IEmailNotificationEditConfigData getDefaultEmailNotificationConfigData();
	/**
	 * @return the email notification config data (read only) 
	 */
	public IEmailNotificationConfigData getEmailNotificationConfigData();

	/**
	 * @return the email notification config data (read/write)
	 */
	public IEmailNotificationEditConfigData getEmailNotificationEditConfigData();
	/**
	 * Update the email notification config data
	 * @param modConfig - new modeled config data
	 * @param changeDescription - short description what was changed
	 */
	public void updateEmailNotificationConfigData(IEmailNotificationEditConfigData modConfig, String changeDescription)
			throws BaseConfigurationException;

	/**
	 * @return the default custom Operation notification config data (read/write)
	 */
	public ICustomOpNotificationEditConfigData getDefaultCustomOpNotificationConfigData();

	/**
	 * @return the custom Operation notification config data (read only)
	 */
	public ICustomOpNotificationConfigData getCustomOpNotificationConfigData();

	/**
	 * @return the customOp notification config data (read/write)
	 */
	public ICustomOpNotificationEditConfigData getCustomOpNotificationEditConfigData();
	/**
	 * Update the customOp notification config data
	 * @param modConfig - new modeled config data
	 * @param changeDescription - short description what was changed
	 */
	public void updateCustomOpNotificationConfigData(ICustomOpNotificationEditConfigData modConfig, String changeDescription)
			throws BaseConfigurationException;

	/**
	 * @return custom tab config data (read only)
	 */
    public ICustomTabConfigData getCustomTabConfigData();
    
    /**
	 * @return custom tab config data (read / write)
	 */
    public ICustomTabEditConfigData getCustomTabEditConfigData();
    
	/**
	 * Update the custom tab data
	 * @param customTabConfig - new modeled config data
	 * @param changeDescription - short description what was changed
	 */
	public void updateCustomTabConfigData(ICustomTabEditConfigData customTabConfig, String changeDescription) throws BaseConfigurationException;

	/**
	 * @return the default monitoring config data (read/write)
	 */
	public IMonitoringEditConfigData getDefaultMonitoringConfigData();

	/**
	 * The metrics spec, collector and mapping settings appear in this interface only as arrays of
	 * defaults. There is no read-only getter and no update method for them here.
	 */
	public IMetricsSpecEditConfig[] getDefaultMetricsSpecConfigData();

	/**
	 * Returns an array of default collector entries, in editable form.
	 */
	public IMetricsCollectorEditConfig[] getDefaultMetricsCollectorConfigData();
	
	/**
	 * Returns an array of default mapping entries, in editable form.
	 */
	public IMetricsMappingEditConfig[] getDefaultMetricsMappingConfigData();
	
	/**
	 * @return the monitoring config data (read only)
	 */
    public IMonitoringConfigData getMonitoringConfigData();
    
    /**
	 * @return the monitoring config data (read/write)
	 */
    public IMonitoringEditConfigData getMonitoringEditConfigData();
    
    /**
	 * Update the monitoring config data
	 * @param modConfig - new modeled config data
	 * @param changeDescription - short description what was changed
	 */
	public void updateMonitoringConfigData(IMonitoringEditConfigData modConfig, String changeDescription)
			throws BaseConfigurationException;

	/**
	 * @return default wlm config data (read/write)
	 */
	public IWLMEditConfigData getDefaultWlmConfigData();
	/**
	 * @return wlm config data (read only)
	 */
    public IWLMConfigData getWlmConfigData();

    /**
	 * @return wlm config data (read/write)
	 */
    public IWLMEditConfigData getWlmEditConfigData();
    
    /**
	 * Update Workload Management config data
	 * @param wlmConfig - new modeled config data
	 * @param changeDescription - short description what was changed
	 */
	public void updateWlmConfigData(IWLMEditConfigData wlmConfig, String changeDescription)
			throws BaseConfigurationException;
	
	/**
	 * @return support systems config data (read/write)
	 */
    public ISystemProvisioningEditConfigData getSystemProvisioningEditConfigData();
    
    /**
	 * @return support systems config data (read only)
	 */
    public ISystemProvisioningConfigData getSystemProvisioningConfigData();
    
    /**
	 * Update support systems config data
	 * @param modConfig - new modeled config data
	 * @param changeDescription - short description what was changed
	 */
	public void updateSystemProvisioningConfigData(ISystemProvisioningEditConfigData modConfig, String changeDescription)
			throws BaseConfigurationException;

	/**
	 * @return all config data classes
	 */
	public Class<?>[] getConfigDataClasses();
	
	/**
	 * Update config data specified by changed config data
	 * @param changedConfigData - new modeled config data
	 * @param changeDescription - short description what was changed
	 */
	public void updateConfigData(Object changedConfigData, String changeDescription) throws BaseConfigurationException;
	
	/**
	 * @return config data specified by config data class
	 */
	public <T> T getConfigData(Class<T> configDataClass) throws BaseConfigurationException;

	/**
	 * This method will create all the Custom link records and entries,
	 * if they are not coming from the engine
	 * @throws BaseConfigurationException
	 */
	public void createDefaultCustomLinks() throws BaseConfigurationException;

	/**
	 * The LvmSync area follows the same pattern: default, read only, editable, then update.
	 */
	public ILvmSyncEditConfigData getDefaultLvmSyncConfigData();

	/**
	 * Returns the same read-only type as IBaseConfigurationManager.getLvmSyncConfigData.
	 */
	public ILvmSyncConfigData getLvmSyncConfigData();
	
	/**
	 * Returns the editable form. Pass it to updateLvmSyncConfigData once it has been changed.
	 */
	public ILvmSyncEditConfigData getLvmSyncEditConfigData();
    
	/**
	 * Throws BaseConfigurationException if storing fails, like the other update methods.
	 */
	public void updateLvmSyncConfigData(ILvmSyncEditConfigData lvmSyncConfigData, String changeDescription) 
			throws BaseConfigurationException;
}
