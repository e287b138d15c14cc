package com.sap.nw.lm.aci.engine.base.types;

public enum VHostType {
    // no vhost
    DEFAULT(0),
    // virtual host inactive, cluster not active
    VHOST_CLUSTER_INACTIVE(1),
    // virtual host and cluster active
    VHOST_CLUSTER_ACTIVE(3);
    
    private final int value;

    VHostType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Lookup is by the declared numeric value, not the ordinal. Value 2 has no constant and throws
     * IllegalArgumentException.
     */
    public static VHostType fromValue(int v) {
        for (VHostType c : VHostType.values()) {
            if (c.value == v) {
                return c;
            }
        }
        throw new IllegalArgumentException(v+"is a unknown VHostType");
    }
}
