/*
 * Singleton front for the base configuration. Every getter for a configuration block fetches a
 * configurator through getBaseConfigurator() and forwards the call. A static switch set through
 * setIsMocked picks the configurator: the BaseConfigurator singleton, or a new
 * MockBaseConfigurator. The switch is read on every call, so changing it affects all later calls,
 * including through references to the manager already handed out.
 */
package com.sap.nw.lm.aci.engine.baseconfig;

import com.sap.nw.lm.aci.engine.api.baseconfig.IAppsConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IBaseConfigurationManager;
import com.sap.nw.lm.aci.engine.api.baseconfig.IBaseConfigurator;
import com.sap.nw.lm.aci.engine.api.baseconfig.ICustomOpNotificationConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IEmailNotificationConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IEngineConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.ILvmSyncConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IMonitoringConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.ISystemProvisioningConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IWLMConfigData;

public final class BaseConfigurationManager implements IBaseConfigurationManager {

	/**
	 * Created eagerly when the class loads; getInstance always returns this same object.
	 */
	private static final BaseConfigurationManager MANAGER = new BaseConfigurationManager();

	public static IBaseConfigurationManager getInstance() {
		return MANAGER;
	}

	/**
	 * False by default, so the real BaseConfigurator is used unless setIsMocked(true) is called.
	 */
	private static boolean isMock = false;

	private BaseConfigurationManager() {
		//To avoid instance creation
	}

	@Override
	public IBaseConfigurator getBaseConfigurator() {
		if (!isMock) {
			return BaseConfigurator.getInstance();
		}
		// In mock mode each call builds a new configurator, so data objects from two getter calls
		// are never the same instance.
		return new MockBaseConfigurator();
	}

	@Override
	public IAppsConfigData getAppsConfigData() {
		return getBaseConfigurator().getAppsConfigData();
	}

	@Override
	public IEngineConfigData getEngineConfigData() {
		return getBaseConfigurator().getEngineConfigData();
	}

	@Override
	public IMonitoringConfigData getMonitoringConfigData() {
		return getBaseConfigurator().getMonitoringConfigData();
	}

	@Override
	public IWLMConfigData getWlmConfigData() {
		return getBaseConfigurator().getWlmConfigData();
	}

	@Override
	public IEmailNotificationConfigData getEmailNotificationConfigData() {
		return getBaseConfigurator().getEmailNotificationConfigData();
	}

	@Override
	public ICustomOpNotificationConfigData getCustomOpNotificationConfigData() {
		return getBaseConfigurator().getCustomOpNotificationConfigData();
	}

	@Override
	public ISystemProvisioningConfigData getSystemProvisioningConfigData() {
		return getBaseConfigurator().getSystemProvisioningConfigData();
	}

	@Override
	public ILvmSyncConfigData getLvmSyncConfigData() {
		return getBaseConfigurator().getLvmSyncConfigData();
	}

	/**
	 * Changes the static switch for every user of this class, not just the caller's instance.
	 */
	public static void setIsMocked(boolean isMock) {
		BaseConfigurationManager.isMock = isMock;
	}

}
