/*
 * Holds one hostname/IP pair plus a source IP address, and checks the pair against name resolution
 * through NameResolutionUtil. Hostnames go through MiscUtil.toLower on every write path, both the
 * constructor and the setter. lookUpHostname resolves the hostname forward and overwrites
 * ipAddress when resolution succeeds. isBound checks forward and reverse resolution for
 * consistency without changing any field, and throws ResolveException on a contradiction. toString
 * gives the compact "hostname=ip" form, while toStringDisplay also shows the source IP.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning.lookup;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.NameResolutionUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;
import com.sap.nw.lm.aci.engine.base.api.util.exception.ResolveException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class HostnameLookup {

  /**
   * These values equal the declared field names hostname and ipAddress, so renaming either field
   * requires updating them.
   */
  public static final String FIELD_NAME_IP_ADDRESS = "ipAddress";
  public static final String FIELD_NAME_HOSTNAME = "hostname";

  @SerializedParameter
  private String hostname;
  @SerializedParameter
  private String ipAddress;
  /**
   * Set only through its setter and never used by the lookups. It is still part of equals,
   * hashCode and toStringDisplay.
   */
  @SerializedParameter
  private String srcIPAddress;

  public HostnameLookup() {

  }

  /**
   * The hostname passes through MiscUtil.toLower just as in setHostname, so both write paths
   * normalise the same way before the case-sensitive equals.
   */
  public HostnameLookup(final String aHostname, final String anIPAddress) {
    this.hostname = MiscUtil.toLower(aHostname);
    this.ipAddress = anIPAddress;
  }

  public String getHostname() {
    return hostname;
  }

  public void setHostname(String hostname) {
    this.hostname = MiscUtil.toLower(hostname);
  }

  public String getIpAddress() {
    return ipAddress;
  }

  public void setIpAddress(String ipAddress) {
    this.ipAddress = ipAddress;
  }

  /**
   * Returns null and leaves ipAddress untouched when the hostname is null or does not resolve. On
   * success it replaces any IP set earlier with the resolved one.
   */
  public final String lookUpHostname() {
    String result = null;
    if (this.hostname != null) {
      result = NameResolutionUtil.lookupHostname(this.hostname);
      if (result != null) {
        this.ipAddress = result;
      }
    }
    return result;
  }

  /**
   * Verification that HostnameLookup is bound. Hostname and/ or IP Address must be set. If hostname is set, a lookup will be performed to
   * obtain the IP Addresse.
   * 
   * @return boolean
   * @throws ResolveException thrown if IP Address exist but is not equal to new IP Address.
   */
  public boolean isBound() throws ResolveException {
    // Reads through the getters and only resolves names; no field is changed by this check.
    String lHostname = getHostname();
    String lipAddress = null;
    if (lHostname != null) {
      lipAddress = NameResolutionUtil.lookupHostname(lHostname);
    }
    if (lipAddress != null) {
      if (!MiscUtil.nullOrEmpty(getIpAddress()) && !MiscUtil.equalsIgnoreCase(lipAddress, getIpAddress())) {
        throw new ResolveException("Hostname " + lHostname + " already maps to IP Address " + lipAddress 
        		+ " , new ip address should be " + getIpAddress(),
            lipAddress, lHostname);
      }
      return true;
    } else if (getIpAddress() != null) {

      // Reached when the hostname is null or does not resolve; the configured IP is then checked
      // by reverse lookup instead.
      String reverseNSlookup = NameResolutionUtil.reverseNSlookup(getIpAddress());

      if (reverseNSlookup != null && !NameResolutionUtil.isSameHostname(reverseNSlookup, lHostname)) {
        throw new ResolveException("IP: " + getIpAddress() + " and hostname: " + getHostname() + " are not bound together.", 
        		getIpAddress(),	reverseNSlookup != null ? reverseNSlookup : lHostname);
      }      
      
      // True only when the reverse lookup found a name and that name matched the hostname; no
      // reverse entry yields false.
      return reverseNSlookup != null;
    } else {
      // Neither a resolvable hostname nor an IP address is set, so nothing can be bound.
      return false;
    }

  }

  public String getSrcIPAddress() {
    return srcIPAddress;
  }

  public void setSrcIPAddress(String srcIPAddress) {
    this.srcIPAddress = srcIPAddress;
  }

  @Override
  public String toString() {
    // Null fields print as "null", e.g. "host.a=null" before any IP is known.
    return new StringBuilder().append(this.hostname).append("=").append(this.ipAddress).toString();
  }

  public String toStringDisplay() {
    StringBuilder aBuilder = new StringBuilder("HostnameLookup[");
    aBuilder.append(hostname);
    aBuilder.append("=");
    aBuilder.append(ipAddress);
    aBuilder.append("[srcIPAdresse=");
    aBuilder.append(srcIPAddress);
    aBuilder.append("]]");
    return aBuilder.toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // The source IP is hashed too, so two lookups with the same host and IP but different source
    // IPs are distinct in sets and maps.
    result = prime * result + ((hostname == null) ? 0 : hostname.hashCode());
    result = prime * result + ((ipAddress == null) ? 0 : ipAddress.hashCode());
    result = prime * result + ((srcIPAddress == null) ? 0 : srcIPAddress.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    HostnameLookup other = (HostnameLookup) obj;
    if (hostname == null) {
      if (other.hostname != null) {
        return false;
      }
    } else if (!hostname.equals(other.hostname)) {
      return false;
    }
    if (ipAddress == null) {
      if (other.ipAddress != null) {
        return false;
      }
    } else if (!ipAddress.equals(other.ipAddress)) {
      return false;
    }
    if (srcIPAddress == null) {
      if (other.srcIPAddress != null) {
        return false;
      }
    } else if (!srcIPAddress.equals(other.srcIPAddress)) {
      return false;
    }
    return true;
  }

}
