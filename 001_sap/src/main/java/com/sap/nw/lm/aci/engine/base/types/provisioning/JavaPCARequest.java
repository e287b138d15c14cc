/*
 * Collects the settings of a JPCA request (javaPCAConfig, scenario, variant ids, engine host, port
 * and protocol, logon credentials, export path and a cleanup flag) and turns part of them into a
 * flat map of JPCA_-prefixed parameters through getParameters. Fields are filled through plain
 * setters or through the SerializableField and JAXB field binding, and the map is built from their
 * current values on each call. The credentials and the cleanup flag never reach that map; they
 * count only in equals and hashCode, which compare every field by value, while toString leaves
 * both passwords out.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableClass;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableField;
import com.sap.tc.vcm.infrastructure.spi.jaxb.adapter.ConfigIDtoLabelAdapter;
import com.sap.tc.vcm.infrastructure.spi.jaxb.adapter.XmlCryptAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@SerializableClass
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class JavaPCARequest implements ICustomOperationParameterWrapper
{
  @SerializableField
  @XmlJavaTypeAdapter(ConfigIDtoLabelAdapter.class)
  private String               javaPCAConfig;
  @SerializableField
  private String               scenarioName;
  @SerializableField
  private HashSet<String>      variantIds;
  @SerializableField(isSecure = true)
  @XmlJavaTypeAdapter(XmlCryptAdapter.class)
  private String               masterPassword;
  @SerializableField(isSecure = true)
  @XmlJavaTypeAdapter(XmlCryptAdapter.class)
  private String               j2eeUser;
  @SerializableField(isSecure = true)
  @XmlJavaTypeAdapter(XmlCryptAdapter.class)
  private String               j2eePassword;
  @SerializableField
  private String               protocol;
  @SerializableField
  private int                  port;
  @SerializableField
  private String               hostname;
  @SerializableField
  private String               exportPath;
  /**
   * Carries no SerializableField annotation, but with field access JAXB still binds it; it is left
   * out of the parameter map yet counts in equals and hashCode.
   */
  private boolean              doCleanup;

  /* Prefix of the JPCA parameter names */
  private static final String JPCA    = "JPCA_";

  /**
   * @return the javaPCAConfig
   */
  public String getJavaPCAConfig()
  {
    return javaPCAConfig;
  }

  /**
   * @param javaPCAConfig the javaPCAConfig to set
   */
  public void setJavaPCAConfig(String javaPCAConfig)
  {
    this.javaPCAConfig = javaPCAConfig;
  }

  /**
   * @return the scenarioName
   */
  public String getScenarioName()
  {
    return scenarioName;
  }

  /**
   * @param scenarioName the scenarioName to set
   */
  public void setScenarioName(String scenarioName)
  {
    this.scenarioName = scenarioName;
  }

  /**
   * @return the variantIds
   */
  public HashSet<String> getVariantId()
  {
    return variantIds;
  }

  /**
   * @param variantIds the variantIds to set
   */
  public void setVariantId(HashSet<String> variantIds)
  {
    this.variantIds = variantIds;
  }

  /**
   * @return the masterPassword
   */
  public String getMasterPassword()
  {
    return masterPassword;
  }

  /**
   * @param masterPassword the masterPassword to set
   */
  public void setMasterPassword(String masterPassword)
  {
    this.masterPassword = masterPassword;
  }

  /**
   * Builds a new map on every call, so callers may change the result without touching this
   * request.
   */
  @Override
  public Map<String, Parameter> getParameters()
  {
    Map<String, Parameter> params = new HashMap<String, Parameter>();
    // CONFIG and SCENARIO are always put, even when null, so these keys are present but hold a
    // Parameter built from null.
    params.put(JPCA + "CONFIG", new Parameter(getJavaPCAConfig()));
    params.put(JPCA + "SCENARIO", new Parameter(getScenarioName()));
    // A null set adds no VARIANT_ entries at all.
    if (variantIds != null) {
      int i = 0;
      for (String variantId : variantIds) {
        // Null entries are skipped without advancing i, so indexes stay gap-free: a set holding
        // "a", null and "b" yields VARIANT_0 and VARIANT_1. Which id gets which index follows
        // HashSet iteration order, which is not fixed.
        if (variantId == null) {
          continue;
        }
        params.put(JPCA + "VARIANT_" + i , new Parameter(variantId));
        i++;
      }
    }
    // PORT, PROTOCOL and HOSTNAME are always put, with the int port written as its decimal string.
    params.put(JPCA + "PORT", new Parameter(Integer.toString(getPort())));
    params.put(JPCA + "PROTOCOL", new Parameter(getProtocol()));
    params.put(JPCA + "HOSTNAME", new Parameter(getHostname()));
    // EXPORT_PATH is the only key left out entirely, namely when MiscUtil.notNullAndEmpty rejects
    // the path.
    if (MiscUtil.notNullAndEmpty(getExportPath())) {
      params.put(JPCA + "EXPORT_PATH", new Parameter(getExportPath()));
    }
    return params;
  }

  /**
   * @return the j2eeUser
   */
  public String getJ2eeUser()
  {
    return j2eeUser;
  }

  /**
   * @param j2eeUser the j2eeUser to set
   */
  public void setJ2eeUser(String j2eeUser)
  {
    this.j2eeUser = j2eeUser;
  }

  /**
   * @return the j2eePassword
   */
  public String getJ2eePassword()
  {
    return j2eePassword;
  }

  /**
   * @param j2eePassword the j2eePassword to set
   */
  public void setJ2eePassword(String j2eePassword)
  {
    this.j2eePassword = j2eePassword;
  }

  @Override
  public String toString()
  {
    // Concatenates the fields into one line; null fields print as "null", and j2eeUser is
    // included.
    return "J2ee engine on " + hostname + ":" + port + " using protocol " + protocol + " logon with user "
        + j2eeUser + " send to JavaPCAConfig=" + javaPCAConfig + ", scenarioName=" + scenarioName
        + ", variantIds=" + variantIds
        + " Exportpath=" + exportPath; // returns no password !!!
  }

  /**
   * @return the protocol
   */
  public String getProtocol()
  {
    return protocol;
  }

  /**
   * @param protocol the protocol to set
   */
  public void setProtocol(String protocol)
  {
    this.protocol = protocol;
  }

  /**
   * @return the port
   */
  public int getPort()
  {
    return port;
  }

  /**
   * @param port the port to set
   */
  public void setPort(int port)
  {
    this.port = port;
  }

  /**
   * @return the variantIds
   */
  public HashSet<String> getVariantIds()
  {
    return variantIds;
  }

  /**
   * @param variantIds the variantIds to set
   */
  public void setVariantIds(HashSet<String> variantIds)
  {
    this.variantIds = variantIds;
  }

  /**
   * @return the hostname
   */
  public String getHostname()
  {
    return hostname;
  }

  /**
   * @param hostname the hostname to set
   */
  public void setHostname(String hostname)
  {
    this.hostname = hostname;
  }

  /**
   * @return the exportPath
   */
  public String getExportPath()
  {
    return exportPath;
  }

  /**
   * @param exportPath the exportPath to set
   */
  public void setExportPath(String exportPath)
  {
    this.exportPath = exportPath;
  }

  /**
   * @param doCleanup the doCleanup to set
   */
  public void setDoCleanup(boolean doCleanup)
  {
    this.doCleanup = doCleanup;
  }
  
  /**
   * @return the doCleanup
   */
  public boolean isDoCleanup()
  {
    return doCleanup;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // Each field is folded in as result = 31 * result + part, with null strings and sets counting
    // as 0 and the boolean as 1231 or 1237; all eleven fields that equals compares are covered, so
    // equal requests get equal hash codes.
    result = prime * result + (doCleanup ? 1231 : 1237);
    result = prime * result + ((exportPath == null) ? 0 : exportPath.hashCode());
    result = prime * result + ((hostname == null) ? 0 : hostname.hashCode());
    result = prime * result + ((j2eePassword == null) ? 0 : j2eePassword.hashCode());
    result = prime * result + ((j2eeUser == null) ? 0 : j2eeUser.hashCode());
    result = prime * result + ((javaPCAConfig == null) ? 0 : javaPCAConfig.hashCode());
    result = prime * result + ((masterPassword == null) ? 0 : masterPassword.hashCode());
    result = prime * result + port;
    result = prime * result + ((protocol == null) ? 0 : protocol.hashCode());
    result = prime * result + ((scenarioName == null) ? 0 : scenarioName.hashCode());
    result = prime * result + ((variantIds == null) ? 0 : variantIds.hashCode());
    return result;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Uses getClass instead of instanceof, so a request never equals an instance of a subclass.
    if (getClass() != obj.getClass())
      return false;
    JavaPCARequest other = (JavaPCARequest) obj;
    // From here every field, passwords and doCleanup included, must match; a null field equals
    // only null, and variantIds is compared with Set.equals, so element order does not matter.
    if (doCleanup != other.doCleanup)
      return false;
    if (exportPath == null) {
      if (other.exportPath != null)
        return false;
    } else if (!exportPath.equals(other.exportPath))
      return false;
    if (hostname == null) {
      if (other.hostname != null)
        return false;
    } else if (!hostname.equals(other.hostname))
      return false;
    if (j2eePassword == null) {
      if (other.j2eePassword != null)
        return false;
    } else if (!j2eePassword.equals(other.j2eePassword))
      return false;
    if (j2eeUser == null) {
      if (other.j2eeUser != null)
        return false;
    } else if (!j2eeUser.equals(other.j2eeUser))
      return false;
    if (javaPCAConfig == null) {
      if (other.javaPCAConfig != null)
        return false;
    } else if (!javaPCAConfig.equals(other.javaPCAConfig))
      return false;
    if (masterPassword == null) {
      if (other.masterPassword != null)
        return false;
    } else if (!masterPassword.equals(other.masterPassword))
      return false;
    if (port != other.port)
      return false;
    if (protocol == null) {
      if (other.protocol != null)
        return false;
    } else if (!protocol.equals(other.protocol))
      return false;
    if (scenarioName == null) {
      if (other.scenarioName != null)
        return false;
    } else if (!scenarioName.equals(other.scenarioName))
      return false;
    if (variantIds == null) {
      if (other.variantIds != null)
        return false;
    } else if (!variantIds.equals(other.variantIds))
      return false;
    return true;
  }
}
