/*
 * Holds one provisioning history record in memory: process id, optional parent process id, source
 * and destination system ids, operation type, status, user, start and end timestamps, retry and OS
 * provisioning flags, provisioning base and snapshot name. The constructors set the process id
 * and, where passed, the source and destination ids, which have no setters; the parent id and all
 * other fields can change later through setters. getOpType reports UNDEFINED for an unset type.
 * equals and hashCode compare all thirteen fields, so changing any field of a record held in a
 * hash-based collection changes its hash code.
 */
package com.sap.nw.lm.aci.engine.api.base.provisioning.history;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;

import java.sql.Timestamp;

public class ProvisioningHistory implements IProvisioningHistory {

  private String sourceId;
  private String destId;
  private String processId;
  /**
   * Stays null when built with the three-argument constructor until setParentProcessId is called;
   * hasParent reads it.
   */
  private String parentProcessId = null;
  private Timestamp opStart;
  private Timestamp opEnd;
  /**
   * May stay null: getOpType then answers UNDEFINED, yet equals and hashCode use this raw field,
   * so a record with a null type and one with UNDEFINED set explicitly are not equal.
   */
  private ProvisioningOpType opType;
  private boolean isRetry = false;
  private String userId;
  private String opStatus;
  /**
   * Unlike opType, returned as stored, so it can be null; the converter turns null into an empty
   * string.
   */
  private ProvisioningBase provisioningBase;
  private String snapshotName;
  private boolean osProvisioningUsed;

  /**
   * Leaves sourceId and destId null, and since neither has a setter they remain null for this
   * record.
   */
  public ProvisioningHistory(String procId, String parentProcId) {
    this.processId = procId;
    this.parentProcessId = parentProcId;
  }

  /**
   * Leaves parentProcessId null, so hasParent depends on a later setParentProcessId call.
   */
  public ProvisioningHistory(String procId, String sourceId, String destId) {
    this.processId = procId;
    this.sourceId = sourceId;
    this.destId = destId;
  }

  public ProvisioningHistory(String procId, String parentProcId, String sourceId, String destId) {
    this.processId = procId;
    this.parentProcessId = parentProcId;
    this.sourceId = sourceId;
    this.destId = destId;
  }

  @Override
  public String getProcessId() {
    return processId;
  }
  
  @Override
  public String getParentProcessId() {
	  return parentProcessId;
  }
  
  @Override
  public void setParentProcessId(String parentProcessId) {
	  this.parentProcessId = parentProcessId;
  }

  @Override
  public String getSourceId() {
    return sourceId;
  }

  @Override
  public String getDestId() {
    return destId;
  }

  @Override
  public Timestamp getOpStart() {
    return opStart;
  }

  @Override
  public void setOpEnd(Timestamp ts) {
    this.opEnd = ts;
  }

  @Override
  public Timestamp getOpEnd() {
    return opEnd;
  }

  @Override
  public boolean getIsRetry() {
    return isRetry;
  }

  @Override
  public ProvisioningOpType getOpType() {
    // Lets toString and the converter call toString on the result without a null check: a record
    // whose type was never set shows opType=undefined.
    if (opType == null) {
      return ProvisioningOpType.UNDEFINED;
    } else {
      return opType;
    }
  }

  @Override
  public void setOpType(ProvisioningOpType opType) {
    this.opType = opType;
  }

  @Override
  public void setUserId(String userId) {
    this.userId = userId;
  }

  @Override
  public String getUserId() {
    return userId;
  }

  @Override
  public String getOpStatus() {
    return opStatus;
  }

  @Override
  public ProvisioningBase getProvisioningBase() {
    return this.provisioningBase;
  }

  @Override
  public String getSnapshotName() {
    return this.snapshotName;
  }

  @Override
  public void setOpStatus(String status) {
    this.opStatus = status;
  }

  @Override
  public void setProvisioningBase(ProvisioningBase base) {
    this.provisioningBase = base;
  }

  @Override
  public void setIsRetry(boolean retry) {
    this.isRetry = retry;
  }

  @Override
  public void setSnapshotName(String name) {
    this.snapshotName = name;
  }

  @Override
  public void setOpStart() {
    // Takes the current system time in milliseconds; a later call overwrites the earlier start.
    this.opStart = new Timestamp(System.currentTimeMillis());
  }

  @Override
  public void setOpStart(Timestamp ts) {
    this.opStart = ts;
  }

  @Override
  public boolean getOsProvisioningUsed() {
    return this.osProvisioningUsed;
  }

  @Override
  public void setOsProvisioningUsed(boolean osProvUsed) {
    this.osProvisioningUsed = osProvUsed;
  }
  
  @Override
  public boolean hasParent(){
	  // Delegates to MiscUtil.notNullAndEmpty on the parent id read through the getter.
	  return MiscUtil.notNullAndEmpty(this.getParentProcessId());
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Lists every field except provisioningBase and snapshotName; null fields append as the text
    // null.
    sb.append("ProvisioningHistory: ").append("processId=").append(this.getProcessId()).append(" parentProcessId=").append(this.getParentProcessId())
        .append(" sourceSystem=").append(this.getSourceId()).append(" targetSystem=").append(this.getDestId()).append(" opType=").append(this.getOpType().toString())
        .append(" opStatus=").append(this.getOpStatus()).append(" User=").append(this.getUserId()).append(" opStart=").append(this.getOpStart()).append(" opEnd=")
        .append(this.getOpEnd()).append(" isRetry=").append(this.getIsRetry()).append(" osProvisioning used=").append(this.getOsProvisioningUsed());
    return sb.toString();
  }

  @Override
  public int hashCode() {
    // Uses a 31-multiplier hash over the same thirteen fields that equals compares, with 1231 and
    // 1237 for true and false as Boolean.hashCode does. Keeping both field sets identical keeps
    // equal records at equal hash codes.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((destId == null) ? 0 : destId.hashCode());
    result = prime * result + (isRetry ? 1231 : 1237);
    result = prime * result + ((opEnd == null) ? 0 : opEnd.hashCode());
    result = prime * result + ((opStart == null) ? 0 : opStart.hashCode());
    result = prime * result + ((opStatus == null) ? 0 : opStatus.hashCode());
    result = prime * result + ((opType == null) ? 0 : opType.hashCode());
    result = prime * result + (osProvisioningUsed ? 1231 : 1237);
    result = prime * result + ((parentProcessId == null) ? 0 : parentProcessId.hashCode());
    result = prime * result + ((processId == null) ? 0 : processId.hashCode());
    result = prime * result + ((provisioningBase == null) ? 0 : provisioningBase.hashCode());
    result = prime * result + ((snapshotName == null) ? 0 : snapshotName.hashCode());
    result = prime * result + ((sourceId == null) ? 0 : sourceId.hashCode());
    result = prime * result + ((userId == null) ? 0 : userId.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Requires an exact class match, so an instance of a subclass never equals a
    // ProvisioningHistory even with identical fields.
    if (getClass() != obj.getClass())
      return false;
    ProvisioningHistory other = (ProvisioningHistory) obj;
    // Each reference field below follows the same pattern: two nulls count as equal, otherwise the
    // field's own equals decides.
    if (destId == null) {
      if (other.destId != null)
        return false;
    } else if (!destId.equals(other.destId))
      return false;
    if (isRetry != other.isRetry)
      return false;
    if (opEnd == null) {
      if (other.opEnd != null)
        return false;
    } else if (!opEnd.equals(other.opEnd))
      return false;
    if (opStart == null) {
      if (other.opStart != null)
        return false;
    } else if (!opStart.equals(other.opStart))
      return false;
    if (opStatus == null) {
      if (other.opStatus != null)
        return false;
    } else if (!opStatus.equals(other.opStatus))
      return false;
    if (opType == null) {
      if (other.opType != null)
        return false;
    } else if (!opType.equals(other.opType))
      return false;
    if (osProvisioningUsed != other.osProvisioningUsed)
      return false;
    if (this.parentProcessId == null) {
      if (other.parentProcessId != null)
        return false;
    } else if (!this.parentProcessId.equals(other.parentProcessId))
      return false;
    if (processId == null) {
      if (other.processId != null)
        return false;
    } else if (!processId.equals(other.processId))
      return false;
    if (provisioningBase == null) {
      if (other.provisioningBase != null)
        return false;
    } else if (!provisioningBase.equals(other.provisioningBase))
      return false;
    if (snapshotName == null) {
      if (other.snapshotName != null)
        return false;
    } else if (!snapshotName.equals(other.snapshotName))
      return false;
    if (sourceId == null) {
      if (other.sourceId != null)
        return false;
    } else if (!sourceId.equals(other.sourceId))
      return false;
    if (userId == null) {
      if (other.userId != null) {
        return false;
      }
    } else if (!userId.equals(other.userId)) {
      return false;
    }
    return true;
  }

}
