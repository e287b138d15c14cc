package com.sap.tc.vcm.infrastructure.adapter.config;

import com.sap.nw.lm.aci.engine.api.base.datastructure.Tuple;
import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;
import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigurationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.config.IConfigurationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ConnectionDataImpl;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.LogicalPortUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.infrastructure.api.adapter.InfrastructAdapterException;
import com.sap.tc.vcm.infrastructure.api.adapter.InfrastructAdapterInstanceId;
import com.sap.tc.vcm.infrastructure.api.adapter.config.IInfrastructAdapterConfig;
import com.sap.tc.vcm.infrastructure.api.adapter.config.IInfrastructAdapterConfigurator;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

/**
 * Abstract base class which relies on the JAVA config store
 */
public abstract class InfrastructAdapterConfigurator<C extends IInfrastructAdapterConfig> implements
    IInfrastructAdapterConfigurator<C> {

  private static final Category CATEGORY = IJ2eeLog.CATEGORY_DEFAULT;
  private static final Location LOCATION = Location.getLocation(InfrastructAdapterConfigurator.class);
  private static final IJ2eeLog J2EELOG = J2eeLogFactory.getInstance(CATEGORY, LOCATION);

  private String adapterConfigPath;
  private String rootPath;
  private String generalConfigPropSheet;
  private String configPropUpdateTs;
  private IConfigurationUtil configUtil;

  /**
   * Constructor
   * 
   * @param configUtil
   *          configuration access utility (basically the java config store access API)
   * @param rootPath
   *          the root path in the java config store for the adapter which implements this
   *          interface
   * @param generalPropSheet
   *          general config property sheet containing the property which holds the last config
   *          change timestamp
   * @param adapterRelativePath
   *          the relative sub-path directly under rootPath
   * @param configPropUpdateTimestamp
   *          the name of the property holding the last config change timestamp
   */
  protected InfrastructAdapterConfigurator(IConfigurationUtil configUtil, String rootPath,
      String generalPropSheet, String adapterRelativePath, String configPropUpdateTimestamp) {
    this.configUtil = configUtil;
    this.rootPath = rootPath;
    this.generalConfigPropSheet = generalPropSheet;
    // Combines the root path with the relative path, e.g. "root" and "Adapter" give
    // "root/Adapter". Instance configs live under this path, while the timestamp sheet stays
    // directly under rootPath.
    this.adapterConfigPath = rootPath + "/" + adapterRelativePath;
    this.configPropUpdateTs = configPropUpdateTimestamp;
  }

  /**
   * Constructor
   * 
   * @param configUtil
   *          configuration access utility (basically the java config store access API)
   * @param rootPath
   *          the root path in the java config store for the adapter which implements this
   *          interface
   */
  protected InfrastructAdapterConfigurator(IConfigurationUtil configUtil, String rootPath) {
    // relative path names are set to defaults:
    // generalPropSheet: "General"
    // adapterRelativePath: "Adapter"
    // configPropUpdateTimestamp: "ConfigLastUpdated"
    final String CONFIGURATION_GENERAL_PROPSHEET = "General";
    final String CONFIGURATION_ADAPTER_PATH = "Adapter";
    final String CONFIGURATION_PROP_UPDATE_TIMESTAMP = "ConfigLastUpdated";
    this.configUtil = configUtil;
    this.generalConfigPropSheet = CONFIGURATION_GENERAL_PROPSHEET;
    // Same layout as the full constructor: "root" becomes "root/Adapter", and the "General" sheet
    // sits directly under "root".
    this.adapterConfigPath = rootPath + "/" + CONFIGURATION_ADAPTER_PATH;
    this.rootPath = rootPath;
    this.configPropUpdateTs = CONFIGURATION_PROP_UPDATE_TIMESTAMP;
  }

  @Override
  public Collection<C> getAllAdapterInstanceConfigs() throws InfrastructAdapterException {
    // read
    Collection<ConfigurationUtil.NamedProperties> allProps = getAllNamedPropsFromConfigUtil();
    // convert
    Collection<C> allConfigs = convertNamedPropsToConfigs(allProps);
    return allConfigs;
  }

  /**
   * convert a collection of NamedProperties objects which represent adapter instance configuration
   * data to full config instances
   * 
   * @param allProps
   *          a collection of NamedProperties instances
   * @return collection of adapter instance configs
   */
  private Collection<C> convertNamedPropsToConfigs(Collection<ConfigurationUtil.NamedProperties> allProps) {
    // convert
    Collection<C> allConfigs = new ArrayList<C>();
    // A null result from the config store yields an empty collection rather than null.
    if (allProps != null) {
      for (ConfigurationUtil.NamedProperties props : allProps) {
        // The cast is unchecked because of erasure, so a stored object of another type fails only
        // where the caller uses it as C.
        C config = (C) configUtil.createObjectForPropsNonStatic(props);
        allConfigs.add(config);
      }
    }
    return allConfigs;
  }

  private Collection<ConfigurationUtil.NamedProperties> getAllNamedPropsFromConfigUtil()
      throws InfrastructAdapterException {
    // collect the properties
    Collection<ConfigurationUtil.NamedProperties> allProps = null;
    try {
      allProps = configUtil.getAllNamedPropertiesNonStatic(adapterConfigPath);
    } catch (EngineBaseException e) {
      String message = "Infrastructure configuration could not be retrieved from the config store. In most cases this occurs because no infrastructure is configured. However if a platform has been configured then it indicates that data from the config store has been deleted.";
      throw new InfrastructAdapterException(message, e);
    }
    return allProps;
  }

  @Override
  public C getAdapterInstanceConfig(InfrastructAdapterInstanceId id)
      throws InfrastructAdapterException {
    // collect properties
    Properties props = getPropertiesFromConfigUtil(id);
    // convert to class instance
    C config = (C) configUtil.createObjectForPropsNonStatic(props);
    return config;
  }

  private Properties getPropertiesFromConfigUtil(InfrastructAdapterInstanceId id)
      throws InfrastructAdapterException {
    Properties props = null;
    try {
      // Each adapter instance is one property sheet under adapterConfigPath, named by its instance
      // id.
      props = configUtil.getPropertiesNonStatic(adapterConfigPath, id.getId());
    } catch (EngineBaseException e) {
      throw new InfrastructAdapterException(
          "Couldn't read virtualization configuration from java config store", e);
    }
    return props;
  }

  @Override
  public void addAdapterInstanceConfig(C config, String changeId)
      throws InfrastructAdapterException {
    try {
      // The logical port is written before the config store. An exception from either step skips
      // the timestamp update.
      addOrUpdateLogicalPort(config);
      persitToConfigStore(config);
      // update timestamp because configuration was modified by adding this instance configuration
      setLastConfigUpdateTimestamp(System.currentTimeMillis());
    } catch (Exception e) {
      // Every exception, including MalformedURLException from a bad URL, becomes one
      // InfrastructAdapterException.
      throw new InfrastructAdapterException("Error occured when trying to persist configuration", e);
    }
  }

  private void addOrUpdateLogicalPort(C config) throws MalformedURLException, EngineBaseException {
    // Only configs flagged to be stored as a logical port get one. Its connection entry is keyed
    // by the instance id, the same key as the config store sheet.
    if (config.getStoreAsLogicalPort()) {
      String logicalPortIfDefName = config.getLogicalPortIfDefName();
      Collection<ConnectionDataImpl> cDatas = new ArrayList<ConnectionDataImpl>();
      // Throws MalformedURLException if the config's URL string cannot be parsed.
      ConnectionDataImpl cData = new ConnectionDataImpl(config.getInstanceId().getId(), new URL(
          config.getUrl()), config.getUser(), config.getPassword(), null, null);
      cDatas.add(cData);
      LogicalPortUtil.createOrUpdateLogicalPorts(logicalPortIfDefName, cDatas);
    }
  }

  @Override
  public void deleteAdapterInstanceConfig(C config, String changeId)
      throws InfrastructAdapterException {
    if (config == null)
      throw new IllegalArgumentException("Argument is null.");
    try {
      // Removes the port that addOrUpdateLogicalPort created (named "CSM_" + instance id), before
      // the property sheet is removed.
      if (config.getStoreAsLogicalPort()) {
        LogicalPortUtil.removeLogicalPorts(config.getLogicalPortIfDefName(),
            new String[] { LogicalPortUtil.getLogicalPortNameForCSM(config.getInstanceId().getId()) });
      }
      configUtil.removeAllPropertiesNonStatic(adapterConfigPath, config.getInstanceId().getId());
      // update timestamp because configuration was modified by deleting this instance
      // configuration
      setLastConfigUpdateTimestamp(System.currentTimeMillis());
    } catch (Exception e) {
      throw new InfrastructAdapterException(
          "Error occured when trying to delete configuration", e);
    }
  }

  @Override
  public void updateAdapterInstanceConfig(C config, String changeId)
      throws InfrastructAdapterException {
    if (config == null)
      throw new IllegalArgumentException("Argument is null.");
    try {
      addOrUpdateLogicalPort(config);
      persitToConfigStore(config);
      // update timestamp because configuration was modified by updating this instance
      // configuration
      setLastConfigUpdateTimestamp(System.currentTimeMillis());
    } catch (Exception e) {
      throw new InfrastructAdapterException(
          "Error occured when trying to update configuration", e);
    }
  }

  private void persitToConfigStore(C config) throws EngineBaseException,
      InfrastructAdapterException {
    // Serialization splits the config into plain properties (A) and secure properties (B).
    Tuple<Properties, SecureProperties> serializeAdapterInstanceConfig = configUtil
        .serializeObjectNonStatic(config);
    Properties props = serializeAdapterInstanceConfig.getA();
    Properties secureProps = serializeAdapterInstanceConfig.getB();
    // The secure properties come before the plain ones in the argument order.
    configUtil.setPropertiesNonStatic(adapterConfigPath, config.getInstanceId().getId(),
        secureProps, props);
  }

  @Override
  public long getLastConfigUpdateTimestamp() {
    final String subloc = "getLastConfigUpdateTimestamp()";
    // Stays 0 when the sheet cannot be read, the property is absent or the value is not a number.
    // Read errors are logged, not thrown.
    long rval = 0;
    Properties props = null;
    try {
      props = configUtil.getPropertiesNonStatic(rootPath, generalConfigPropSheet);
    } catch (EngineBaseException e) {
      J2EELOG.logThrowable(IJ2eeLog.SEVERITY_WARNING, subloc,
          "Error occured when trying to read java config properties", null, e);
    }
    if (props != null) {
      Object propValueObj = props.get(configPropUpdateTs);
      String propValue = propValueObj != null ? (String) propValueObj : null;
      try {
        // A stored value "42" gives 42. The value must be a plain decimal long.
        rval = propValue != null ? Long.parseLong(propValue) : 0;
      } catch (NumberFormatException e) {
        // ignore number format exception and give default value
      }
    }
    return rval;
  }

  private void setLastConfigUpdateTimestamp(long timestamp) throws EngineBaseException {
    Properties props = new Properties();
    // Stored as a decimal string of milliseconds, the same form getLastConfigUpdateTimestamp
    // parses.
    props.setProperty(configPropUpdateTs, Long.toString(timestamp));
    // No secure properties are passed; only the plain timestamp property is written.
    configUtil.setPropertiesNonStatic(rootPath, generalConfigPropSheet, null, props);
  }

}
