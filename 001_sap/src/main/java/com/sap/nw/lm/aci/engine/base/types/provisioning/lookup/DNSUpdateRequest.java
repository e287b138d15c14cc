/*
 * Carries the settings for one DNS record update: forward and reverse zone, TTL, DNS server, the
 * hostname/IP pairs to change, and whether they are added or removed. getParameters turns these
 * into named string parameters for a custom operation. It always emits the entry list, its
 * separator and the add flag. Zone, reverse zone, server and TTL are emitted only when
 * MiscUtil.notNullAndEmpty accepts them. updateIPRange, broadcast, subnetMask and
 * dnsProviderConfig are stored and take part in equals and hashCode, but getParameters does not
 * emit them.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning.lookup;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;
import com.sap.nw.lm.aci.engine.base.api.util.StringInternal;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DNSUpdateRequest implements ICustomOperationParameterWrapper {
  
  /**
   * All settings, TTL included, are kept as text and passed on unparsed, so no numeric range is
   * checked here.
   */
  @SerializedParameter
  private String zone;
  @SerializedParameter
  private String reverseZone;
  @SerializedParameter
  private String ttl;
  @SerializedParameter
  private String dnsServer;
  @SerializedParameter
  private String updateIPRange;
  @SerializedParameter
  private String broadcast;
  @SerializedParameter
  private String subnetMask;
  /**
   * The type string must match the declared element type HostnameLookup for the list to serialize
   * correctly.
   */
  @SerializedParameter(type = "java.util.ArrayList<com.sap.nw.lm.aci.engine.base.types.provisioning.lookup.HostnameLookup>")
  private List<HostnameLookup> hostnameLookups;
  /**
   * Defaults to true, so a freshly built request adds records unless setAdd(false) is called. It
   * is always emitted as DNS_ADD.
   */
  @SerializedParameter
  private boolean add = true;
  /**
   * Starts null. It is compared and hashed but is not part of getParameters or toString.
   */
  @SerializedParameter
  private String dnsProviderConfig = null;

  public DNSUpdateRequest() {

  }

  public String getZone() {
    return zone;
  }

  public void setZone(String zone) {
    this.zone = zone;
  }

  public String getReverseZone() {
    return reverseZone;
  }

  public void setReverseZone(String reverseZone) {
    this.reverseZone = reverseZone;
  }

  public String getTtl() {
    return ttl;
  }

  public void setTtl(String ttl) {
    this.ttl = ttl;
  }

  public String getDnsServer() {
    return dnsServer;
  }

  public void setDnsServer(String dnsServer) {
    this.dnsServer = dnsServer;
  }

  public List<HostnameLookup> getHostnameLookups() {
    return hostnameLookups;
  }

  public void setHostnameLookups(List<HostnameLookup> hostnameLookups) {
    this.hostnameLookups = hostnameLookups;
  }

  public String getUpdateIPRange() {
    return updateIPRange;
  }

  public void setUpdateIPRange(String updateIPRange) {
    this.updateIPRange = updateIPRange;
  }

  public boolean isAdd() {
    return add;
  }

  public void setAdd(boolean add) {
    this.add = add;
  }
  
  public String getBroadcast() {
    return broadcast;
  }
  
  public void setBroadcast(String broadcast) {
    this.broadcast = broadcast;
  }
  
  public String getSubnetMask() {
    return subnetMask;
  }
  
  public void setSubnetMask(String subnetMask) {
    this.subnetMask = subnetMask;
  }

  @Override
  public Map<String, Parameter> getParameters() {
    // The initial capacity is only a sizing hint; the map grows to hold up to seven keys:
    // DNS_ENTRIES, DNS_ENTRIES_SEP, DNS_ZONE, DNS_REV_ZONE, DNS_ADD, DNS_SERVER and DNS_TTL.
    Map<String, Parameter> params = new HashMap<String, ICustomOperationParameterWrapper.Parameter>(1);
    // The separator given to join must equal the value published as DNS_ENTRIES_SEP, because
    // consumers split the entries with it.
    params.put("DNS_ENTRIES", new Parameter(MiscUtil.join(hostnameLookups, ';')));
    params.put("DNS_ENTRIES_SEP", new Parameter(";"));
    // Optional keys are simply absent when their value is rejected, so a consumer must treat a
    // missing DNS_ZONE, DNS_REV_ZONE, DNS_SERVER or DNS_TTL as unset rather than empty.
    if (MiscUtil.notNullAndEmpty(zone)) {
      params.put("DNS_ZONE", new Parameter(zone));      
    }
    if (MiscUtil.notNullAndEmpty(reverseZone)) {
      params.put("DNS_REV_ZONE", new Parameter(reverseZone));      
    }
    // The boolean is converted through StringInternal.toConstant, so whatever consumes DNS_ADD
    // must accept that method's representation.
    params.put("DNS_ADD", new Parameter(StringInternal.toConstant(add)));
    if (MiscUtil.notNullAndEmpty(dnsServer)) {
      params.put("DNS_SERVER", new Parameter(dnsServer));      
    }
    if (MiscUtil.notNullAndEmpty(ttl)) {
      params.put("DNS_TTL", new Parameter(ttl));      
    }
    return params;
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // 1231 and 1237 are the constants Boolean.hashCode uses for true and false. For example, add =
    // true makes the first step 31 * 1 + 1231 = 1262.
    result = prime * result + (add ? 1231 : 1237);
    // Every one of the ten fields is folded in, including those never emitted as parameters, to
    // stay consistent with equals.
    result = prime * result + ((broadcast == null) ? 0 : broadcast.hashCode());
    result = prime * result + ((dnsProviderConfig == null) ? 0 : dnsProviderConfig.hashCode());
    result = prime * result + ((dnsServer == null) ? 0 : dnsServer.hashCode());
    result = prime * result + ((hostnameLookups == null) ? 0 : hostnameLookups.hashCode());
    result = prime * result + ((reverseZone == null) ? 0 : reverseZone.hashCode());
    result = prime * result + ((subnetMask == null) ? 0 : subnetMask.hashCode());
    result = prime * result + ((ttl == null) ? 0 : ttl.hashCode());
    result = prime * result + ((updateIPRange == null) ? 0 : updateIPRange.hashCode());
    result = prime * result + ((zone == null) ? 0 : zone.hashCode());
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
    DNSUpdateRequest other = (DNSUpdateRequest) obj;
    // The primitive flag is checked first; the remaining fields follow one null-safe pattern, in
    // which two nulls count as equal and a null never equals a non-null value.
    if (add != other.add) {
      return false;
    }
    if (broadcast == null) {
      if (other.broadcast != null) {
        return false;
      }
    } else if (!broadcast.equals(other.broadcast)) {
      return false;
    }
    if (dnsProviderConfig == null) {
      if (other.dnsProviderConfig != null) {
        return false;
      }
    } else if (!dnsProviderConfig.equals(other.dnsProviderConfig)) {
      return false;
    }
    if (dnsServer == null) {
      if (other.dnsServer != null) {
        return false;
      }
    } else if (!dnsServer.equals(other.dnsServer)) {
      return false;
    }
    if (hostnameLookups == null) {
      if (other.hostnameLookups != null) {
        return false;
      }
    } else if (!hostnameLookups.equals(other.hostnameLookups)) {
      return false;
    }
    if (reverseZone == null) {
      if (other.reverseZone != null) {
        return false;
      }
    } else if (!reverseZone.equals(other.reverseZone)) {
      return false;
    }
    if (subnetMask == null) {
      if (other.subnetMask != null) {
        return false;
      }
    } else if (!subnetMask.equals(other.subnetMask)) {
      return false;
    }
    if (ttl == null) {
      if (other.ttl != null) {
        return false;
      }
    } else if (!ttl.equals(other.ttl)) {
      return false;
    }
    if (updateIPRange == null) {
      if (other.updateIPRange != null) {
        return false;
      }
    } else if (!updateIPRange.equals(other.updateIPRange)) {
      return false;
    }
    if (zone == null) {
      if (other.zone != null) {
        return false;
      }
    } else if (!zone.equals(other.zone)) {
      return false;
    }
    return true;
  }
  
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // The output omits the class name and add flag and labels dnsServer as "dnsServerConfig". For
    // example, with only zone set to "a.b", the result is "zone=a.b, ]".
    if (dnsServer != null) {
      builder.append("dnsServerConfig=");
      builder.append(dnsServer);
      builder.append(", ");
    }
    if (hostnameLookups != null) {
      builder.append("hostnameLookups=");
      builder.append(hostnameLookups.toString());
      builder.append(", ");
    }
    if (zone != null) {
      builder.append("zone=");
      builder.append(zone);
      builder.append(", ");
    }
    if (reverseZone != null) {
      builder.append("reverseZone=");
      builder.append(reverseZone);
      builder.append(", ");
    }
    if (ttl != null) {
      builder.append("ttl=");
      builder.append(ttl);
      builder.append(", ");
    }
    if (updateIPRange != null) {
      builder.append("updateIPRange=");
      builder.append(updateIPRange);
      builder.append(", ");
    }
    if (broadcast != null) {
      builder.append("broadcast=");
      builder.append(broadcast);
      builder.append(", ");
    }
    if (subnetMask != null) {
      builder.append("subnetMask=");
      builder.append(subnetMask);
      builder.append(", ");
    }
    builder.append("]");
    return builder.toString();
  }

  /**
   * Kept in line with the field of the same name. The value takes part only in equals and
   * hashCode.
   */
  public void setDnsProviderConfig(String dnsProviderConfig) {
    this.dnsProviderConfig = dnsProviderConfig;
  }

  public String getDnsProviderConfig() {
    return dnsProviderConfig;
  }
}
