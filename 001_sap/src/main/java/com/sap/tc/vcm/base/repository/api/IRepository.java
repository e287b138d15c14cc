/*
 * Bean-style view of a repository: its id, name, host, type and mount data, plus the discoverer
 * that finds its items. The nested enum fixes the allowed repository types.
 */
package com.sap.tc.vcm.base.repository.api;

import com.sap.nw.lm.aci.engine.base.types.IMountDataBaseMutable;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

public interface IRepository {
  public String getId();
  public void setId(String id);
  
  public String getName();
  public void setName(String name);
  
  public String getHostName();
  public void setHostName(String hostName);
  
  public RepositoryTypes getType();
  public void setType(RepositoryTypes type);
  
  public IMountDataBaseMutable getMountData();
  public void setMountData(IMountDataBaseMutable mountData);
  
  public IDiscoverer<? extends IDiscoverable> getDiscoverer();
  
  /**
   * JAXB maps each constant to an XML string identical to its name, so serialized values match the
   * Java constants exactly.
   */
  @XmlEnum
  @XmlType(name = "RepositoryTypes")
  public static enum RepositoryTypes {

    @XmlEnumValue("DI")
    DI,
    @XmlEnumValue("SC")
    SC,
    @XmlEnumValue("DA")
    DA,
    @XmlEnumValue("APPLIANCE")
    APPLIANCE,
    @XmlEnumValue("RKS")
    RKS;
  }

}
