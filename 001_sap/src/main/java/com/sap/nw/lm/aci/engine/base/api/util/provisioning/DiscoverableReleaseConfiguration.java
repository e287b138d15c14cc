package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.tc.vcm.base.repository.RepositoryManager;
import com.sap.tc.vcm.base.repository.api.DiscoverException;
import com.sap.tc.vcm.base.repository.api.IDiscoverable;
import com.sap.tc.vcm.base.repository.api.IRepository;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Represents a discoverable release configuration<BR>
 *
 */
public abstract class DiscoverableReleaseConfiguration extends ReleaseConfiguration implements IDiscoverable {

  
  /**
   * The same keys are used in toProperties and in both read paths, so they must stay in step.
   */
  static final String PROP_DISCOVERABLE_PATH = "fDiscoverablePath";
  static final String PROP_REPOSITORY_ID = "fRepositoryID";
  
  /**
   * Returns the mapping between an rel conf type and a repository type
   */
  public static Map<IRepository.RepositoryTypes, String> mapReleaseConfigurationTypeToRepositoryType =  new HashMap<IRepository.RepositoryTypes, String>();

  
  private String fDiscoverablePath;
  private String fRepositoryID;
  
  
  /**
   * Constructor
   */
  public DiscoverableReleaseConfiguration() {
    super();
  }
  
  /**
   * Constructor with properties
   * 
   * @param pProps Properties
   */
  public DiscoverableReleaseConfiguration(Properties pProps) {
    super(pProps);
    // Missing keys leave the fields null.
    fDiscoverablePath = pProps.getProperty(PROP_DISCOVERABLE_PATH);
    fRepositoryID = pProps.getProperty(PROP_REPOSITORY_ID);
  }
  
  @Override
  public String getPath() {
    return fDiscoverablePath;  
  }

  @Override
  public void setPath(String pDiscoverablePath) {
    fDiscoverablePath = pDiscoverablePath;
  }
  
   
  @Override
  public String getRepositoryId() {
    return fRepositoryID;
  }

  @Override
  public void setRepositoryId(String repository) {
    fRepositoryID = repository;
  }

 
  @Override
  void fromProperties(Properties pPops) {
    super.fromProperties(pPops);
    fRepositoryID = pPops.getProperty(PROP_REPOSITORY_ID);
    fDiscoverablePath = pPops.getProperty(PROP_DISCOVERABLE_PATH);
  }
  
  @Override
  public Properties toProperties() {
    Properties result = super.toProperties();
    // Properties rejects null values, so nulls are passed through MiscUtil.getNotNull before put.
    result.put(PROP_DISCOVERABLE_PATH, MiscUtil.getNotNull(fDiscoverablePath));
    result.put(PROP_REPOSITORY_ID, MiscUtil.getNotNull(fRepositoryID));
    return result;
  }
  
  protected abstract void generateName();
  
  /**
   * Called once you feel the need to revalidate the container to make sure that it still matches the repository
   * 
   * @return true iff the container is still valid
   * @throws DiscoverException
   *           if the check with the repository fails
   */
  @Override
  public boolean checkWithRepository() throws DiscoverException {
    try {
      // Callers see only DiscoverException. Repository access failures are wrapped with their
      // cause.
      return RepositoryManager.getInstance().checkWithRepository(this);
    } catch (EngineBaseException e) {
        
      throw new DiscoverException("Failed to check with repository!", e);
    }
  }
  
}
