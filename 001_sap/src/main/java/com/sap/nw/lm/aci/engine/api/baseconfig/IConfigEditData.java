package com.sap.nw.lm.aci.engine.api.baseconfig;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

/**
 * Adds writes by key to IConfigData. setConfigValue rejects a value that is not of the key's type
 * with EngineBaseException.
 */
public interface IConfigEditData
    extends IConfigData
{
  /**
   * set a key/value pair
   * @param id       - key
   * @param newVal   - new value
   * @exception EngineBaseException - if the specified value is not an instance of the 
   *            returned type
   */
  public void setConfigValue(String id, Object newVal) throws EngineBaseException;

  /**
   * Return the valid values for the specified configuration parameter 
   */
  public String getValidValues(String id) throws EngineBaseException;

  /**
   * Returns true, if the specified value object is valid for the specified key
   */
  public boolean isValidValue(String key, Object value) throws EngineBaseException;
  
  /**
   * Text counterpart of setConfigValue, matching getConfigValueAsString. getValidValues describes
   * which values are accepted.
   */
  public void setConfigValueAsString(String id, String newVal) throws EngineBaseException;

}
