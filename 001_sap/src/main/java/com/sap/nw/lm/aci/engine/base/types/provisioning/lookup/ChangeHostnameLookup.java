/*
 * Extends HostnameLookup with one more serialized string, the source hostname. JAXB reads it
 * straight from the field, and it is added to the equality and hash code that the base class
 * computes.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning.lookup;

import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A hostname lookup that also names the source hostname the new hostname replaces.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ChangeHostnameLookup extends HostnameLookup {

  @SerializedParameter
  private String srcHostname;

  public ChangeHostnameLookup() {
  }

  public String getSrcHostname() {
    return srcHostname;
  }

  public void setSrcHostname(String srcHostname) {
    this.srcHostname = srcHostname;
  }

  @Override
  public int hashCode() {
    // Folds the source hostname into the base hash with the factor 31; a null source adds 0.
    return 31 * super.hashCode() + ((srcHostname == null) ? 0 : srcHostname.hashCode());
  }

  @Override
  public boolean equals(Object obj) {
    if (!super.equals(obj)) {
      return false;
    }
    // Reached only after super.equals has accepted obj. Two null source hostnames count as equal.
    ChangeHostnameLookup other = (ChangeHostnameLookup) obj;
    return srcHostname == null ? other.srcHostname == null : srcHostname.equals(other.srcHostname);
  }
}
