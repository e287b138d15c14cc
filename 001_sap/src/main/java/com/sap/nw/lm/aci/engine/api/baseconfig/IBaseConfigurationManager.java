package com.sap.nw.lm.aci.engine.api.baseconfig;

/**
 * Gives read-only access to each configuration area. Writes go through the IBaseConfigurator
 * returned by getBaseConfigurator.
 */
public interface IBaseConfigurationManager {

  IBaseConfigurator getBaseConfigurator();
  
  /**
   * @return the config data (read only) for not modeled config data
   */
  IAppsConfigData getAppsConfigData();

  /**
   * @return the basic engine config data (read only)
   */
  IEngineConfigData getEngineConfigData();
  
  /**
   * @return the config data for the monitoring (read only) 
   */
  IMonitoringConfigData getMonitoringConfigData();
  
  /**
   * @return the wlm config data (read only)
   */
  IWLMConfigData getWlmConfigData();

  /**
   * @return the email notification config data (read only) 
   */
  public IEmailNotificationConfigData getEmailNotificationConfigData();

  /**
   * @return the customOp notification config data (read only) 
   */
  public ICustomOpNotificationConfigData getCustomOpNotificationConfigData();

  /**
   * @return the Support systems config data (read only) 
   */
  public ISystemProvisioningConfigData getSystemProvisioningConfigData();
  
  /**
   * Read-only LvmSync settings. IBaseConfigurator.getLvmSyncEditConfigData returns the editable
   * form.
   */
  public ILvmSyncConfigData getLvmSyncConfigData();
}
