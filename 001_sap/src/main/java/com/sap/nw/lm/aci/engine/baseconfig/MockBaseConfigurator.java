/*
 * Implements IBaseConfigurator without keeping state or touching storage. BaseConfigurationManager
 * uses it after setIsMocked(true). Getters either build a new data object on each call or return
 * null. Every update and create method returns without doing anything, so nothing written through
 * it can be read back. Code that runs against it must tolerate null for the generic lookup, the
 * config class list, custom operation notification, custom tab, the metrics defaults, the default
 * monitoring data and both WLM getters.
 */
package com.sap.nw.lm.aci.engine.baseconfig;

import com.sap.nw.lm.aci.engine.api.baseconfig.IAppsConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IAppsEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IBaseConfigurator;
import com.sap.nw.lm.aci.engine.api.baseconfig.ICustomOpNotificationConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.ICustomOpNotificationEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.ICustomTabConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.ICustomTabEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IEmailNotificationConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IEmailNotificationEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IEngineConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IEngineEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.ILvmSyncConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.ILvmSyncEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IMonitoringConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IMonitoringEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.ISystemProvisioningConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.ISystemProvisioningEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IWLMConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IWLMEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorEditConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingEditConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsSpecEditConfig;
import com.sap.nw.lm.aci.engine.baseconfig.data.AppsConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.data.CustomOpNotificationConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.data.EmailNotificationConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.data.EngineConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.data.LvmSyncConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.data.MonitoringConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.data.SystemProvisioningConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.exception.BaseConfigurationException;

/**
 * Package-private, so only classes in this package, such as BaseConfigurationManager, can create
 * it.
 */
class MockBaseConfigurator implements IBaseConfigurator {

	MockBaseConfigurator() {
		//Do nothing
	}

	/**
	 * Returns normally and never throws, despite the declared exception.
	 */
	public void createDefaultCustomLinks() throws BaseConfigurationException {
		//Do nothing
		
	}

	public IAppsConfigData getAppsConfigData() {
		// A new object on each call. The same AppsConfigData class also serves the edit and
		// default getters below.
		return new AppsConfigData();
	}

	public IAppsEditConfigData getAppsEditConfigData() {
		return new AppsConfigData();
	}

	/**
	 * Returns null for any requested class. The class list below is null too, not an empty array,
	 * so callers must null-check before iterating.
	 */
	public <T> T getConfigData(Class<T> cl) throws BaseConfigurationException {
		return null;
	}

	public Class<?>[] getConfigDataClasses() {
		return null;
	}

	/**
	 * Read and edit access to custom operation notification data both give null, while the default
	 * getter further down returns a new object.
	 * BaseConfigurationManager.getCustomOpNotificationConfigData therefore yields null in mock
	 * mode.
	 */
	public ICustomOpNotificationConfigData getCustomOpNotificationConfigData() {
		return null;
	}

	public ICustomOpNotificationEditConfigData getCustomOpNotificationEditConfigData() {
		return null;
	}

	public ICustomTabConfigData getCustomTabConfigData() {
		return null;
	}
	public ICustomTabEditConfigData getCustomTabEditConfigData() {
		return null;
	}
	public IAppsEditConfigData getDefaultAppsConfigData() {
		return new AppsConfigData();
	}
	
	public ICustomOpNotificationEditConfigData getDefaultCustomOpNotificationConfigData() {
		return new CustomOpNotificationConfigData();
	}

	public IEmailNotificationEditConfigData getDefaultEmailNotificationConfigData() {
		return new EmailNotificationConfigData();
	}

	public IEngineEditConfigData getDefaultEngineConfigData() {
		
		return new EngineConfigData();
	}

	/**
	 * The three metrics default getters return null rather than empty arrays.
	 */
	public IMetricsCollectorEditConfig[] getDefaultMetricsCollectorConfigData() {
		return null;
	}

	public IMetricsMappingEditConfig[] getDefaultMetricsMappingConfigData() {
		return null;
	}

	public IMetricsSpecEditConfig[] getDefaultMetricsSpecConfigData() {
		return null;
	}

	/**
	 * Null here, although the regular monitoring getters return new MonitoringConfigData objects.
	 */
	public IMonitoringEditConfigData getDefaultMonitoringConfigData() {
		return null;
	}

	/**
	 * No WLM data at all: this and both WLM getters below return null, so
	 * BaseConfigurationManager.getWlmConfigData yields null in mock mode.
	 */
	public IWLMEditConfigData getDefaultWlmConfigData() {
		return null;
	}

	public IEmailNotificationConfigData getEmailNotificationConfigData() {
		return new EmailNotificationConfigData();
	}

	public IEmailNotificationEditConfigData getEmailNotificationEditConfigData() {
		return new EmailNotificationConfigData();
	}

	public IEngineConfigData getEngineConfigData() {
		EngineConfigData engineConfigData = new EngineConfigData();
		// The only getter that changes a field before returning: isInital is cleared on the read
		// view. The edit and default engine getters return EngineConfigData exactly as
		// constructed.
		engineConfigData.isInital = false;
		return engineConfigData;
	}

	public IEngineEditConfigData getEngineEditConfigData() {
		return new EngineConfigData();
	}

	public IMonitoringConfigData getMonitoringConfigData() {
		return new MonitoringConfigData();
	}

	public IMonitoringEditConfigData getMonitoringEditConfigData() {
		return new MonitoringConfigData();
	}

	public ISystemProvisioningConfigData getSystemProvisioningConfigData() {
		return new SystemProvisioningConfigData();
	}

	public ISystemProvisioningEditConfigData getSystemProvisioningEditConfigData() {
		return new SystemProvisioningConfigData();
	}


	public IWLMConfigData getWlmConfigData() {
		return null;
	}

	public IWLMEditConfigData getWlmEditConfigData() {
		return null;
	}


	/**
	 * The arguments are discarded. A later getter call still returns a freshly built object with
	 * constructor values, not the data passed here.
	 */
	public void updateAppsConfigData(IAppsEditConfigData appsCfg, String changeId) throws BaseConfigurationException {
		//Do Nothing
	}

	public void updateConfigData(Object cfgObj, String changeId) throws BaseConfigurationException {
		//Do Nothing
		
	}

	public void updateCustomOpNotificationConfigData(ICustomOpNotificationEditConfigData custCfg, String changeId) throws BaseConfigurationException {
		//Do Nothing
	}

	public void updateCustomTabConfigData(ICustomTabEditConfigData custTabCfg, String changeId) throws BaseConfigurationException {
		//Do Nothing
		
	}

	public void updateEmailNotificationConfigData(IEmailNotificationEditConfigData emailCfg, String changeId) throws BaseConfigurationException {
		//Do Nothing
		
	}

	public void updateEngineConfigData(IEngineEditConfigData engCfg, String changeId) throws BaseConfigurationException {
		//Do Nothing
		
	}

	public void updateMonitoringConfigData(IMonitoringEditConfigData monCfg, String changeId) throws BaseConfigurationException {
		//Do Nothing
		
	}

	public void updateSystemProvisioningConfigData(ISystemProvisioningEditConfigData sysProvCfgObj, String changeId) throws BaseConfigurationException {
		//do Nothing
	}

	public void updateWlmConfigData(IWLMEditConfigData wlmCfg, String changeId) throws BaseConfigurationException {
		//Do Nothing
		
	}

	/**
	 * All three LVM sync getters build a new LvmSyncConfigData per call; the matching update below
	 * discards its input.
	 */
	public ILvmSyncEditConfigData getDefaultLvmSyncConfigData() {
		return new LvmSyncConfigData();
	}

	public ILvmSyncConfigData getLvmSyncConfigData() {
		return new LvmSyncConfigData();
	}

	public ILvmSyncEditConfigData getLvmSyncEditConfigData() {
		return new LvmSyncConfigData();
	}

	public void updateLvmSyncConfigData(ILvmSyncEditConfigData lvmSyncCfg,
			String changeId) throws BaseConfigurationException {
		//do nothing
	}
}
