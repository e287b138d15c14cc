/*
 * Adapts IProvisioningHistory objects to the generic converter interface, so callers move history
 * data as strings, timestamps and flags. Every getter accepts a null record and returns an empty
 * string, null or false, and every setter ignores a null record. Operation type and provisioning
 * base travel as their string form and are mapped back through the enums' getByType.
 */
package com.sap.nw.lm.aci.engine.api.base.provisioning.history;

import java.sql.Timestamp;

/**
 * Class to convert the provisioning history to a common data type which identifies the provisioning itself.
 * <br>
 * For the start values, that could not be retrieved a empty {@link String} or <i>null</i> is used.
 *
 */
public class ProvisioningHistoryConverter implements IProvisioningHistoryConverter<IProvisioningHistory>{
  
  /**
   * Returned for missing ids, user, operation and base; the timestamps, status, parent id and
   * snapshot name come back as null instead.
   */
  final static String EMPTY = "";
  
  /**
   * Creates a ProvisioningHistory object.
   */
  @Override
  public IProvisioningHistory createProvHistoryObject(String procId, String parentProcId, String srcId, String dstId){
    // The only method that builds a record; it uses the four-argument constructor, so a null
    // parent id is stored as given.
    return new ProvisioningHistory(procId, parentProcId, srcId, dstId);
  }

  @Override
  public String getSourceId(IProvisioningHistory obj) {
    if(obj == null){
      return EMPTY;
    }
    return obj.getSourceId();
  }

  @Override
  public String getDestId(IProvisioningHistory obj) {
    if(obj == null){
      return EMPTY;
    }
    return obj.getDestId();
  }

  @Override
  public String getProcessId(IProvisioningHistory obj) {
    if(obj == null){
      return EMPTY;
    }
    return obj.getProcessId();
  }
  
  @Override
  public String getParentProcessId(IProvisioningHistory obj) {
    if(obj == null){
      return null;
    }
    return obj.getParentProcessId();
  }

  @Override
  public void setOperation(IProvisioningHistory obj, String operationType) {
    // A null type string is skipped, which keeps the existing type. An unknown string such as
    // "copy" becomes UNDEFINED, because getByType needs the exact text "systemCopy".
    if ( obj == null || operationType == null) {
      return;
    }
    obj.setOpType(IProvisioningHistory.ProvisioningOpType.getByType(operationType));
  }

  @Override
  public void setUserId(IProvisioningHistory obj, String userId) {
    // A null userId is ignored and keeps the earlier value, whereas setOpStatus and
    // setSnapshotName hand null on to the record.
    if(obj == null || userId == null){
      return;
    }
    obj.setUserId(userId);
  }

  @Override
  public String getUserId(IProvisioningHistory obj) {
    if(obj == null){
      return EMPTY;
    }
    return obj.getUserId();
  }

  @Override
  public String getOperation(IProvisioningHistory obj) {
    // For a ProvisioningHistory an unset type reads back as "undefined" rather than EMPTY, because
    // its getOpType substitutes UNDEFINED.
    if ( obj == null || obj.getOpType() == null) {
      return EMPTY;
    }
    return obj.getOpType().toString();
  }

  @Override
  public Timestamp getOpEnd(IProvisioningHistory obj) {
    if(obj == null){
      return null;
    }
    return obj.getOpEnd();
  }

  @Override
  public void setOpEnd(IProvisioningHistory obj, Timestamp ts) {
    if(obj == null){
      return;
    }
    obj.setOpEnd(ts);    
  }

  @Override
  public void setOpStart(IProvisioningHistory obj, Timestamp ts) {
    if(obj == null){
      return;
    }
    obj.setOpStart(ts);
  }

  @Override
  public Timestamp getOpStart(IProvisioningHistory obj) {
    if(obj == null){
      return null;
    }
    return obj.getOpStart();
  }

  @Override
  public void setOpStatus(IProvisioningHistory obj, String status) {
    if(obj == null){
      return;
    }
    obj.setOpStatus(status);
  }

  @Override
  public String getOpStatus(IProvisioningHistory obj) {
    if(obj == null){
      return null;
    }
    return obj.getOpStatus();
  }

  @Override
  public void setProvisioningBase(IProvisioningHistory obj, String base) {
    if(obj == null){
      return;
    }
    // There is no null check on base: getByType compares each enum's text with it, so null or text
    // in the wrong case such as "Storage" yields UNDEFINED.
    obj.setProvisioningBase(IProvisioningHistory.ProvisioningBase.getByType(base));
  }

  @Override
  public String getProvisioningBase(IProvisioningHistory obj) {
    // Only a base that was never set gives EMPTY; a base stored through setProvisioningBase reads
    // back as its text, for example "undefined".
    if ( obj == null || obj.getProvisioningBase() == null) {
      return EMPTY;
    }
    return obj.getProvisioningBase().toString();
  }

  @Override
  public void setIsRetry(IProvisioningHistory obj, boolean retry) {
    if(obj == null){
      return;
    }
    obj.setIsRetry(retry);
  }

  @Override
  public boolean getIsRetry(IProvisioningHistory obj) {
    if(obj == null){
      return false;
    }
    return obj.getIsRetry();
  }

  @Override
  public void setSnapshotName(IProvisioningHistory obj, String name) {
    if(obj == null){
      return;
    }
    obj.setSnapshotName(name);
  }

  @Override
  public String getSnapshotName(IProvisioningHistory obj) {
    if(obj == null){
      return null;
    }
    return obj.getSnapshotName();
  }

  @Override
  public boolean getOsProvisioningUsed(IProvisioningHistory obj) {
    if(obj == null){
      return false;
    }
    return obj.getOsProvisioningUsed();
  }

  @Override
  public void setOsProvisioningUsed(IProvisioningHistory obj, boolean osProvUsed) {
    if(obj == null){
      return;
    }
    obj.setOsProvisioningUsed(osProvUsed);    
  }

}
