/*
 * Holds one SLA record for a SAP system: its id, system id, maximum user count, response time,
 * status, description and creation and update dates. Every instance gets a new GUID string as
 * slaId from one static generator. The copy constructor then overwrites that id, so a copy carries
 * the same slaId as its source. toString lists all fields on one line.
 */
package com.sap.tc.vcm.persistence.entity;

import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.IGUIDGenerator;
import com.sap.tc.vcm.persistence.types.WLMSLAStatus;

import java.util.Date;

public class WLMSapSystemSLADo {
    private String slaId;
    private String sapSystemId;
    private int maxNumberOfUsers;
    private long responseTimeMS;
    private WLMSLAStatus status;
    private String description;
    private Date createdAt;
    private Date updatedAt;
    
    /**
     * Created once at class load and shared by all instances for generating slaId values.
     */
    private static IGUIDGenerator gen = GUIDGeneratorFactory.getInstance().createGUIDGenerator();
    
    public WLMSapSystemSLADo()
    {
        // Every object built this way, including through the copy constructor, starts with a fresh
        // GUID string as its id.
        slaId = gen.createGUID().toString();
    }
    
    public WLMSapSystemSLADo(WLMSapSystemSLADo sapSystemSLA)
    {
        // this() draws a GUID that the next line replaces with the source's id; a null argument
        // throws NullPointerException at that line.
        this();
        this.slaId = sapSystemSLA.getSlaId();
        this.sapSystemId = sapSystemSLA.getSapSystemId();
        this.maxNumberOfUsers = sapSystemSLA.getMaxNumberOfUsers();
        this.responseTimeMS = sapSystemSLA.getResponseTimeMS();
        this.status = sapSystemSLA.getStatus();
        this.description = sapSystemSLA.getDescription();
        // The Date references are shared with the source, so mutating one Date object changes both
        // records.
        this.createdAt = sapSystemSLA.getCreatedAt();
        this.updatedAt = sapSystemSLA.getUpdatedAt();
    }

    /**
     * @return the slaId
     */
    public String getSlaId() {
        return slaId;
    }
    /**
     * @param slaId the slaId to set
     */
    public void setSlaId(String slaId) {
        this.slaId = slaId;
    }
    /**
     * @return the sapSystemId
     */
    public String getSapSystemId() {
        return sapSystemId;
    }
    /**
     * @param sapSystemId the sapSystemId to set
     */
    public void setSapSystemId(String sapSystemId) {
        this.sapSystemId = sapSystemId;
    }
    /**
     * @return the maxNumberOfUsers
     */
    public int getMaxNumberOfUsers() {
        return maxNumberOfUsers;
    }
    /**
     * @param maxNumberOfUsers the maxNumberOfUsers to set
     */
    public void setMaxNumberOfUsers(int maxNumberOfUsers) {
        this.maxNumberOfUsers = maxNumberOfUsers;
    }
    /**
     * @return the responseTimeMS
     */
    public long getResponseTimeMS() {
        return responseTimeMS;
    }
    /**
     * @param responseTimeMS the responseTimeMS to set
     */
    public void setResponseTimeMS(long responseTimeMS) {
        this.responseTimeMS = responseTimeMS;
    }

    /**
     * @return the status
     */
    public WLMSLAStatus getStatus() {
        return status;
    }
    /**
     * @param status the status to set
     */
    public void setStatus(WLMSLAStatus status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
    
    @Override
    public String toString() {
        // Status is printed by name, or as "null" when it is unset.
        return (new StringBuilder("WLMSapSystemSLADOo: ")).append("slaId = ").append(slaId).append(", ")
                .append("sapSystemId = ").append(sapSystemId).append(", ")
                .append("status = ").append(status!=null?status.name():status).append(", ")
                .append("maxNumberOfUsers = ").append(maxNumberOfUsers).append(", ")
                .append("responseTimeMS = ").append(responseTimeMS).append(", ")
                .append("description = ").append(description).append(", ")
                .append("createdAt = ").append(createdAt).append(", ")
                .append("updatedAt = ").append(updatedAt).toString();
    }
}
