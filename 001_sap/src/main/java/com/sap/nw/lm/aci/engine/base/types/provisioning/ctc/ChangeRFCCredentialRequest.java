/*
 * Holds a master password and a system service id as one request value, with equality and hashing
 * based on both fields.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning.ctc;

import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;

public class ChangeRFCCredentialRequest
{
  /**
   * Flagged with isSecure = true for the serializer, unlike systemServiceId, which uses the
   * annotation's defaults.
   */
  @SerializedParameter(isSecure = true)
  private String masterPassword;

  @SerializedParameter()
  private String systemServiceId;

  public String getMasterPassword()
  {
    return this.masterPassword;
  }

  public void setMasterPassword(String masterPassword)
  {
    this.masterPassword = masterPassword;
  }

  public String getSystemServiceId()
  {
    return this.systemServiceId;
  }

  public void setSystemServiceId(String systemServiceId)
  {
    this.systemServiceId = systemServiceId;
  }

  /**
   * Combines both strings with multiplier 31, a null field adding 0, matching the fields compared
   * in equals.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((masterPassword == null) ? 0 : masterPassword.hashCode());
    result = prime * result + ((systemServiceId == null) ? 0 : systemServiceId.hashCode());
    return result;
  }

  /**
   * Requires the identical runtime class and compares both fields with null-aware String.equals,
   * the password included.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    ChangeRFCCredentialRequest other = (ChangeRFCCredentialRequest) obj;
    if (masterPassword == null)
    {
      if (other.masterPassword != null)
        return false;
    }
    else if (!masterPassword.equals(other.masterPassword))
      return false;
    if (systemServiceId == null)
    {
      if (other.systemServiceId != null)
        return false;
    }
    else if (!systemServiceId.equals(other.systemServiceId))
      return false;
    return true;
  }
}
