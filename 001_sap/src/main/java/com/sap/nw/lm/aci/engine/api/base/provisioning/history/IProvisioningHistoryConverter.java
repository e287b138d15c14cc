package com.sap.nw.lm.aci.engine.api.base.provisioning.history;

import java.sql.Timestamp;

/**
 * An {@code IProvisioningHistoryConverter} allows to translate the access to an
 * {@linkplain IProvisioningHistory} based data structure between different
 * containers, i.e. files and database.
 * 
 * Whenever data is transferred between different containers with
 * {@linkplain IProvisioningHistory} objects as the data structure, an
 * implementation of this interface should be provided that allows access to the
 * fields of the data structures of the target container.<br>
 * <br>
 * This interface works together with object-based access to the given data
 * store (PROV_HISTORY).
 */
public interface IProvisioningHistoryConverter<PROV_HISTORY> {

  /**
   * Returns a new bean object.
   * 
   * @return
   */
  public PROV_HISTORY createProvHistoryObject(String procId, String parentProcId, String srcId, String dstId);

  /**
   * Returns the source system depending on the given bean.
   * 
   * @param obj
   * @return
   */
  public String getSourceId(PROV_HISTORY obj);

  /**
   * Returns the destination system depending on the given bean.
   * 
   * @param obj
   * @return
   */
  public String getDestId(PROV_HISTORY obj);

  /**
   * Returns the processId depending on the given bean.
   * 
   * @param obj
   * @return
   */
  public String getProcessId(PROV_HISTORY obj);
  
  /**
   * Returns the parent process ID of the given bean, or null when it has none. There is no
   * matching setter here, so the parent can only be supplied through the parentProcId argument of
   * createProvHistoryObject.
   */
  public String getParentProcessId(PROV_HISTORY obj);

  /**
   * Sets the operation for the given bean.
   * 
   * @param obj
   * @param operationType
   */
  public void setOperation(PROV_HISTORY obj, String operationType);

  /**
   * Returns the operation for the given bean.
   * 
   * @param obj
   * @return
   */
  public String getOperation(PROV_HISTORY obj);

  /**
   * Sets the operation start time in the given bean.
   * 
   * @param obj
   * @param ts
   */
  public void setOpStart(PROV_HISTORY obj, Timestamp ts);

  /**
   * Returns the operation start time.
   * 
   * @param obj
   * @return
   */
  public Timestamp getOpStart(PROV_HISTORY obj);

  /**
   * Sets the operation end time.
   * 
   * @param obj
   * @param ts
   */
  public void setOpEnd(PROV_HISTORY obj, Timestamp ts);

  /**
   * Returns the operation end time.
   * 
   * @param obj
   * @return
   */
  public Timestamp getOpEnd(PROV_HISTORY obj);

  /**
   * Sets the operation status in the given bean.
   * 
   * @param obj
   * @param status
   */
  public void setOpStatus(PROV_HISTORY obj, String status);

  /**
   * Returns the operation status depending on the given bean.
   * 
   * @param obj
   * @return
   */
  public String getOpStatus(PROV_HISTORY obj);

  /**
   * Sets the provisioning base depending on the given string in the provided
   * ProvisioningHistory bean.
   * 
   * @param obj
   * @param base
   */
  public void setProvisioningBase(PROV_HISTORY obj, String base);

  /**
   * Returns the provisioning base.
   * 
   * @param obj
   * @return
   */
  public String getProvisioningBase(PROV_HISTORY obj);

  /**
   * Sets the isRetry flag in the given bean.
   * 
   * @param obj
   * @param retry
   */
  public void setIsRetry(PROV_HISTORY obj, boolean retry);

  /**
   * Returns the isRetry flag depending on the given bean.
   * 
   * @param obj
   * @return
   */
  public boolean getIsRetry(PROV_HISTORY obj);

  /**
   * Sets the userId in the given bean.
   * 
   * @param obj
   * @param userId
   */
  public void setUserId(PROV_HISTORY obj, String userId);

  /**
   * Returns the userId depending on the given bean.
   * 
   * @param obj
   * @return
   */
  public String getUserId(PROV_HISTORY obj);

  /**
   * Sets the passed snapshot name in the provided ProvisioningHistory bean.
   * 
   * @param obj
   * @param name
   */
  public void setSnapshotName(PROV_HISTORY obj, String name);

  /**
   * Returns the snapshot name depending on the provided ProvisioningHistory
   * bean.
   * 
   * @param obj
   * @return
   */
  public String getSnapshotName(PROV_HISTORY obj);

  /**
   * Returns the value of the flag if OS provisioning was used.
   * 
   * @param obj
   * @return
   */
  public boolean getOsProvisioningUsed(PROV_HISTORY obj);

  /**
   * Sets the value of the flag if OS provisioning is used.
   * 
   * @param obj
   * @param osProvUsed
   */
  public void setOsProvisioningUsed(PROV_HISTORY obj, boolean osProvUsed);

}
