/*
 * Settings for running sapinst: an identifying name, source path, product ID, platform, the
 * effective user and password, a domain, an execution host, a release version and a log deletion
 * delay. Unlike the other configurations here, it implements its interface directly without
 * extending ConfigData. So it has no key collection, timestamp or initial flag of its own. Each
 * accessor reads or writes one field with no validation.
 */
package com.sap.nw.lm.aci.engine.baseconfig.provisioning;

import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ISAPInstUserEditConfig;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;

/**
 * Configuration options requires by the sapinst service
 */
public class SAPInstConfigData implements ISAPInstUserEditConfig {

  @ConfigDataValue(position = 0, group = "General", label = "Identifying Name")
  public String name = "";

  @ConfigDataValue(position = 1, group = "SAPInst", label = "SAPInst Path")
  public String SAPinstsourcepath = "";

  @ConfigDataValue(position = 2, group = "SAPInst", label = "SAPInst Product ID")
  public String ProdID = "NW_Users";

  /**
   * Shares position 2 with ProdID above; the platform is free text, and the label lists the
   * expected names.
   */
  @ConfigDataValue(position = 2, group = "SAPInst", label = "Plattform (Windows NT| Linux | sun | hp-ux| AIX)")
  public String Plattform = "Windows NT";

  /**
   * The doubled backslash is a Java escape, so the stored default holds a single backslash between
   * the domain and the user name.
   */
  @ConfigDataValue(position = 3, group = "SAPInst", label = "SAPInst User  (Domain Administrator)")
  public String instEffectiveUser = "VCM\\Administrator";

  @ConfigDataValue(position = 4, group = "SAPInst", label = "Password for SAPInst User (only needed on windows)", secure = true)
  public String instEffectivePwd = "";

  @ConfigDataValue(position = 5, group = "SAPInst", label = "Domain Name (if empty, the domain of the source users will be used)")
  public String domain = "";

  @ConfigDataValue(position = 6, group = "SAPInst", label = "Host where to execute sapinst (only feasible for domain users)")
  public String hostname = "";

  /**
   * Unlike the other fields, this field and delay are private, so code outside the class reaches
   * them only through the getters and setters at the end.
   */
  @ConfigDataValue(position = 7, group = "SAPInst", label = "Release version of this SAP Inst (do not change!)")
  private String releaseVersion = "7.00";

  @ConfigDataValue(position = 8, group = "SAPInst", label = "Delay to delete the log files")
  private String delay = "";

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getSAPinstsourcepath() {
    return SAPinstsourcepath;
  }

  @Override
  public void setSAPinstsourcepath(String sAPinstsourcepath) {
    this.SAPinstsourcepath = sAPinstsourcepath;
  }

  @Override
  public String getProdID() {
    return ProdID;
  }

  @Override
  public void setProdID(String prodID) {
    // No this. prefix is needed here, because the parameter prodID and the field ProdID differ in
    // case.
    ProdID = prodID;
  }

  @Override
  public String getPlattform() {
    return Plattform;
  }

  @Override
  public void setPlattform(String plattform) {
    Plattform = plattform;
  }

  @Override
  public String getInstEffectiveUser() {
    return instEffectiveUser;
  }

  @Override
  public void setInstEffectiveUser(String instEffectiveUser) {
    this.instEffectiveUser = instEffectiveUser;
  }

  @Override
  public String getInstEffectivePwd() {
    return instEffectivePwd;
  }

  @Override
  public void setInstEffectivePwd(String instEffectivePwd) {
    this.instEffectivePwd = instEffectivePwd;
  }

  @Override
  public String getDomain() {
    return domain;
  }

  @Override
  public void setDomain(String domain) {
    this.domain = domain;
  }

  @Override
  public String getHostname() {
    return hostname;
  }

  @Override
  public void setHostname(String hostname) {
    this.hostname = hostname;
  }

  @Override
  public String getReleaseVersion() {
    return releaseVersion;
  }

  @Override
  public void setReleaseVersion(String releaseVersion) {
    this.releaseVersion = releaseVersion;
  }

  @Override
  public String getDelay() {
    return delay;
  }

  @Override
  public void setDelay(String delay) {
    // The delay is kept as text; the default is an empty string and nothing here parses it.
    this.delay = delay;
  }

}
