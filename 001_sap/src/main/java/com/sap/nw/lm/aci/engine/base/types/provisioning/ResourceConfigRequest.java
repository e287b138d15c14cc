/*
 * Describes how to reach one resource host through its host agent (hostname, pool id, sapadm
 * credentials, HTTPS flag, port, default-password flag, client certificate alias and HTTP proxy
 * id) and turns part of it into RES_-prefixed entries of a parameter map through getParameters.
 * Values arrive through the seven-argument constructor, the setters, the two public boolean fields
 * or JAXB field binding. equals and hashCode compare all nine fields, the password included.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;
import com.sap.nw.lm.aci.engine.base.api.util.StringInternal;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper;
import com.sap.tc.vcm.infrastructure.spi.jaxb.adapter.XmlCryptAdapter;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A ResourceConfigRequest describes the configuration of a specific resource for provisioning.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ResourceConfigRequest implements ICustomOperationParameterWrapper
{
  @SerializedParameter
  private String   hostname;
  @SerializedParameter
  private String   poolId;

  /**
   * Both sapadm credentials are flagged isSecure and pass through XmlCryptAdapter when written as
   * XML.
   */
  @SerializedParameter(isSecure = true)
  @XmlJavaTypeAdapter(XmlCryptAdapter.class)
  private String   sapadmUser;
  @SerializedParameter(isSecure = true)
  @XmlJavaTypeAdapter(XmlCryptAdapter.class)
  private String   sapadmPasswd;

  /**
   * Public, like isDefaultHostAgentPasswordUsed, so callers can set it directly and skip setHttps;
   * it starts as false.
   */
  @SerializedParameter
  public boolean      isHttps                       = false;
  @SerializedParameter
  private int         hostagentPort                = HostAgentConnector.HOST_AGENT_HTTP_PORT;
  
  @SerializedParameter
  public boolean    isDefaultHostAgentPasswordUsed = false;  
  
  // Client certificate alias and HTTP proxy id for the HostAgent connection.
  @SerializedParameter
  private String clientCertAlias;
  /**
   * getParameters emits neither this field nor clientCertAlias nor hostname; they are reachable
   * only through their getters.
   */
  @SerializedParameter
  private String httpProxyId;
  
  /**
   * @return the hostname
   */
  public String getHostname()
  {
    return hostname;
  }

  /* ************* Standard Methods ************* */
  public ResourceConfigRequest()
  {
  }

  /**
   * Sets every field except clientCertAlias and httpProxyId, which stay null until their setters
   * are called.
   */
  public ResourceConfigRequest(
      String hostname, String poolId, String sapadmUser, String sapadmPasswd,
      boolean isHttps, int hostagentPort, boolean isDefaultHostAgentPasswordUsed)
  {
    this.hostname = hostname;
    this.poolId = poolId;
    this.sapadmUser = sapadmUser;
    this.sapadmPasswd = sapadmPasswd;
    this.isHttps = isHttps;
    this.hostagentPort = hostagentPort;
    this.isDefaultHostAgentPasswordUsed = isDefaultHostAgentPasswordUsed;
  }



  public void setHostname(String hostname)
  {
    this.hostname = hostname;
  }

  public String getPoolId()
  {
    return poolId;
  }

  public void setPoolId(String poolId)
  {
    this.poolId = poolId;
  }

  public String getSapadmUser()
  {
    return sapadmUser;
  }

  public void setSapadmUser(String sapadmUser)
  {
    this.sapadmUser = sapadmUser;
  }

  public String getSapadmPasswd()
  {
    return sapadmPasswd;
  }

  public void setSapadmPasswd(String sapadmPasswd)
  {
    this.sapadmPasswd = sapadmPasswd;
  }

  public boolean isHttps()
  {
    return isHttps;
  }

  public void setHttps(boolean isHttps)
  {
    this.isHttps = isHttps;
  }

  public int getHostagentPort()
  {
    return hostagentPort;
  }

  public void setHostagentPort(int hostagentPort)
  {
    this.hostagentPort = hostagentPort;
  }

  public String getClientCertAlias()
  {
    return clientCertAlias;
  }

  public void setClientCertAlias(String clientCertAlias)
  {
    this.clientCertAlias = clientCertAlias;
  }

  public String getHttpProxyId()
  {
    return httpProxyId;
  }

  public void setHttpProxyId(String httpProxyId)
  {
    this.httpProxyId = httpProxyId;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // Folds all nine fields that equals compares as result = 31 * result + part; booleans count as
    // 1231 or 1237, null strings as 0, and hostagentPort is added as it is.
    result = prime * result + ((clientCertAlias == null) ? 0 : clientCertAlias.hashCode());
    result = prime * result + hostagentPort;
    result = prime * result + ((hostname == null) ? 0 : hostname.hashCode());
    result = prime * result + ((httpProxyId == null) ? 0 : httpProxyId.hashCode());
    result = prime * result + (isDefaultHostAgentPasswordUsed ? 1231 : 1237);
    result = prime * result + (isHttps ? 1231 : 1237);
    result = prime * result + ((poolId == null) ? 0 : poolId.hashCode());
    result = prime * result + ((sapadmPasswd == null) ? 0 : sapadmPasswd.hashCode());
    result = prime * result + ((sapadmUser == null) ? 0 : sapadmUser.hashCode());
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
    // The getClass check means a subclass instance never equals a plain ResourceConfigRequest.
    if (getClass() != obj.getClass())
      return false;
    ResourceConfigRequest other = (ResourceConfigRequest) obj;
    if (clientCertAlias == null) {
      if (other.clientCertAlias != null)
        return false;
    } else if (!clientCertAlias.equals(other.clientCertAlias))
      return false;
    if (hostagentPort != other.hostagentPort)
      return false;
    if (hostname == null) {
      if (other.hostname != null)
        return false;
    } else if (!hostname.equals(other.hostname))
      return false;
    if (httpProxyId == null) {
      if (other.httpProxyId != null)
        return false;
    } else if (!httpProxyId.equals(other.httpProxyId))
      return false;
    if (isDefaultHostAgentPasswordUsed != other.isDefaultHostAgentPasswordUsed)
      return false;
    if (isHttps != other.isHttps)
      return false;
    if (poolId == null) {
      if (other.poolId != null)
        return false;
    } else if (!poolId.equals(other.poolId))
      return false;
    if (sapadmPasswd == null) {
      if (other.sapadmPasswd != null)
        return false;
    } else if (!sapadmPasswd.equals(other.sapadmPasswd))
      return false;
    if (sapadmUser == null) {
      if (other.sapadmUser != null)
        return false;
    } else if (!sapadmUser.equals(other.sapadmUser))
      return false;
    return true;
  }
  /**
   * @return the isDefaultHostAgentPasswordUsed
   */
  public boolean isDefaultHostAgentPasswordUsed()
  {
    return isDefaultHostAgentPasswordUsed;
  }

  /**
   * @param isDefaultHostAgentPasswordUsed the isDefaultHostAgentPasswordUsed to set
   */
  public void setDefaultHostAgentPasswordUsed(boolean isDefaultHostAgentPasswordUsed)
  {
    this.isDefaultHostAgentPasswordUsed = isDefaultHostAgentPasswordUsed;
  }

  /**
   * Builds a fresh map each call. Pool id, user and password are added only when
   * MiscUtil.notNullAndEmpty accepts them, so those keys may be missing, while the two flags and
   * the port are always put.
   */
  @Override
  public Map<String, Parameter> getParameters()
  {
    Map<String, Parameter> params = new HashMap<String, Parameter>();
    
    if(MiscUtil.notNullAndEmpty(poolId))
      params.put("RES_POOL_ID", new Parameter(poolId));
    if(MiscUtil.notNullAndEmpty(sapadmUser))
      params.put("RES_SAPADM_USER", new Parameter(sapadmUser));
    // Unlike every other entry, the password is wrapped with the two-argument Parameter
    // constructor, passing true first.
    if(MiscUtil.notNullAndEmpty(sapadmPasswd))
      params.put("RES_SAPADM_PWD", new Parameter(true, sapadmPasswd));
    // Both booleans are turned into strings through StringInternal.toConstant, not String.valueOf.
    params.put("RES_DEFAULT_USED", new Parameter(StringInternal.toConstant(isDefaultHostAgentPasswordUsed)));
    params.put("RES_HTTPS", new Parameter(StringInternal.toConstant(isHttps)));
    // The port is sent as its decimal string, so a port of 443 becomes "443".
    params.put("RES_PORT", new Parameter(Integer.toString(hostagentPort)));
    
    return params;
  }

  
  
}
