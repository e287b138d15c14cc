package com.sap.nw.lm.aci.engine.api.base.provisioning.history;

import java.sql.Timestamp;

/**
 * Interface for the history of provisioning operations.
 */
public interface IProvisioningHistory {

  /**
   * All the possible provisioning operation types.
   */
  public enum ProvisioningOpType {

    /**
     * Each constant's string is what toString returns and what getByType matches. Renaming one
     * changes both the written and the parsed form.
     */
    UNDEFINED("undefined"), COPY("systemCopy"), CLONE("systemClone"), REFRESH("systemRefresh"), REFRESH_DB_ONLY("systemRefreshDbOnly"), RENAME("systemRename"),
    PCA("standalonePCA"), APPL("applianceInitialProviosing"), CLONE_SYSTEM_REPLICATION("cloneSystemReplication"), COPY_TENANT("tenantCopy");

    private String type;

    private ProvisioningOpType(String type) {
      this.type = type;
    }

    @Override
    public String toString() {
      return type;
    }

    /**
     * Will return the corresponding {@link ProvisioningOpType} depending on the
     * given String.<br>
     * The string must exactly match the type string of one of the enum
     * values.<br>
     * If no given type matches {@link ProvisioningOpType#UNDEFINED} will be
     * returned.
     * 
     * @param type
     * @return
     */
    public static ProvisioningOpType getByType(String type) {
      ProvisioningOpType[] types = ProvisioningOpType.values();
      if (types != null) {
        for (ProvisioningOpType optype : types) {
          // The match is case-sensitive, and a null type never matches, so getByType(null) gives
          // UNDEFINED.
          if (optype != null && optype.type.equals(type)) {
            return optype;
          }
        }
      }
      // Unknown strings fall back to UNDEFINED instead of throwing, unlike valueOf.
      return UNDEFINED;
    }

  }

  /**
   * Contains all provisioning base types.
   */
  public enum ProvisioningBase {
    /**
     * As with the operation types, these strings are the form that toString returns and getByType
     * reads back.
     */
    UNDEFINED("undefined"), STORAGE("storage"), SNAPSHOT("snapshot"), VM("vm"), MIXED("mixed");

    private String type;

    private ProvisioningBase(String type) {
      this.type = type;
    }

    @Override
    public String toString() {
      return type;
    }

    /**
     * Returns the corresponding provisioning base depending on the String in the
     * given param.<br>
     * The String has to be in the exact format that is returned by
     * {@link #toString()} of the enum values.<br>
     * As an example is given that <i>storage</i> has to be passed if the
     * provisioning base <i>storage</i> shall be returned.<br>
     * If no given type matches {@link ProvisioningBase#UNDEFINED} will be
     * returned.
     * 
     * @param type
     * @return
     */
    public static ProvisioningBase getByType(String type) {
      ProvisioningBase[] types = ProvisioningBase.values();
      if (types != null) {
        for (ProvisioningBase base : ProvisioningBase.values()) {
          if (base != null && base.type.equals(type)) {
            return base;
          }
        }
      }
      return UNDEFINED;
    }
  }

  public String getSourceId();

  public String getDestId();

  public String getProcessId();

  public ProvisioningOpType getOpType();

  public void setOpType(ProvisioningOpType opType);

  public void setOpStart(Timestamp ts);

  /**
   * Sets the start to the current time instead of taking one.
   */
  public void setOpStart();

  public Timestamp getOpStart();

  public void setOpEnd(Timestamp ts);

  public Timestamp getOpEnd();

  public void setOpStatus(String status);

  public String getOpStatus();

  public String getUserId();

  public void setUserId(String userId);

  public void setIsRetry(boolean retry);

  public boolean getIsRetry();

  /**
   * Sets the provisioning base.
   * 
   * @param base
   */
  public void setProvisioningBase(ProvisioningBase base);

  /**
   * Returns the provisioning base.
   * 
   * @return
   */
  public ProvisioningBase getProvisioningBase();
  
  public void setSnapshotName(String name);
  
  public String getSnapshotName();
  
  public void setOsProvisioningUsed(boolean osProvisioningUsed);
  
  public boolean getOsProvisioningUsed();
  
  public String getParentProcessId();
  
  public void setParentProcessId(String parentProcessId);
  
  /**
   * Tells whether a parent process ID is set on this entry.
   */
  public boolean hasParent();

}
