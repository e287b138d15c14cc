/*
 * Wraps a list of ChangeHostnameLookup entries so it can be marshalled as XML through JAXB field
 * access and handed to a custom operation as named string parameters. getParameters flattens the
 * whole list into one HN_CHANGES value and publishes the separator it used under a second key.
 * equals, hashCode and toString depend only on that list, so two collections holding equal lists
 * are interchangeable.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning.lookup;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ChangeHostnameLookupCollection implements ICustomOperationParameterWrapper {

  /**
   * Key under which the flattened list is published; the matching separator key is the literal
   * HN_CHANGES_SEP in getParameters.
   */
  private static final String   HN_CHANGES = "HN_CHANGES";

  /**
   * The type string must name the same concrete element type as the declared field, or
   * serialization of the list will not match its contents.
   */
  @SerializedParameter(type = "java.util.ArrayList<com.sap.nw.lm.aci.engine.base.types.provisioning.lookup.ChangeHostnameLookup>")
  private List<ChangeHostnameLookup>  hostnameLookups;

  public ChangeHostnameLookupCollection() {

  }

  public List<ChangeHostnameLookup> getHostnameLookups() {
    return hostnameLookups;
  }

  public void setHostnameLookups(List<ChangeHostnameLookup> hostnameLookups) {
    this.hostnameLookups = hostnameLookups;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Worked example: a null list gives 31 * 1 + 0 = 31, while an empty list gives 31 * 1 + 1 =
    // 32, so null and empty hash differently.
    result = prime * result + ((hostnameLookups == null) ? 0 : hostnameLookups.hashCode());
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
    // Comparing exact classes rather than using instanceof means a subclass instance is never
    // equal to this class.
    if (getClass() != obj.getClass()) {
      return false;
    }
    ChangeHostnameLookupCollection other = (ChangeHostnameLookupCollection) obj;
    if (hostnameLookups == null) {
      if (other.hostnameLookups != null) {
        return false;
      }
    } else if (!hostnameLookups.equals(other.hostnameLookups)) {
      return false;
    }
    return true;
  }

  @Override
  public Map<String, Parameter> getParameters() {
    // Sized for exactly the two keys put below.
    Map<String, Parameter> params = new HashMap<String, ICustomOperationParameterWrapper.Parameter>(2);
    // The ';' passed to join and the ';' published as HN_CHANGES_SEP must stay identical, since
    // the consumer splits HN_CHANGES with the published separator.
    params.put(HN_CHANGES, new Parameter(MiscUtil.join(hostnameLookups, ';')));
    params.put("HN_CHANGES_SEP", new Parameter(";"));
    return params;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ChangeHostnameLookupCollection [");
    // A null list is left out of the text, so the result is then just
    // "ChangeHostnameLookupCollection []".
    if (hostnameLookups != null) {
      builder.append("hostnameLookups=");
      builder.append(hostnameLookups);
    }
    builder.append("]");
    return builder.toString();
  }

}
