/*
 * Pairs a manager id with a resource id and a last-update timestamp, with value equality over all
 * three fields. Two null ids count as equal. hashCode uses the same three fields, so equal pairs
 * hash alike.
 */
package com.sap.tc.vcm.persistence.entity;

/**
 * Data object pairing a virtual manager with a resource
 */
public class VirtualManagerResourcePairDo {

    private String managerId;
    private String resourceId;
    private long lastUpdate;

    public VirtualManagerResourcePairDo(String managerId, String resourceId, long lastUpdate) {
        this.managerId = managerId;
        this.resourceId = resourceId;
        this.lastUpdate = lastUpdate;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
    
    /**
     * Sums the id hashes (0 for a null id) and the timestamp modulo Integer.MAX_VALUE; for
     * example, lastUpdate 2147483648 contributes 1. An overflowing sum wraps but stays consistent.
     */
    public int hashCode() {
        return 
            (managerId != null ? managerId.hashCode(): 0)
            + (resourceId != null ? resourceId.hashCode(): 0)
            + (int)(lastUpdate % Integer.MAX_VALUE);
    }
    
    /**
     * Requires the same timestamp and, for each id, either both null or equal strings. null or any
     * other type gives false.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof VirtualManagerResourcePairDo) {
            // compare timestamps
            return lastUpdate == ((VirtualManagerResourcePairDo) obj).lastUpdate
                // compare identifiers
                && (managerId == null && ((VirtualManagerResourcePairDo) obj).managerId == null 
                    || (managerId != null && managerId.equals(((VirtualManagerResourcePairDo) obj).managerId))
                    )
                && (resourceId == null && ((VirtualManagerResourcePairDo) obj).resourceId == null 
                        || (resourceId != null && resourceId.equals(((VirtualManagerResourcePairDo) obj).resourceId))
                        )
                ;
        }
        return false;
    }
}
