/*
 * Replication states with lower-case text forms, parsed from text by getState and compared against
 * strings through that parsing.
 */
package com.sap.nw.lm.aci.engine.base.types.replication;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;

public enum DBReplicationState {
    ERROR("error"),
    UNKNOWN("unknown"),
    SYNCING("syncing"),
    ACTIVE("active"),
    INITIALIZING("initializing");
    
    public final String name;
  
    DBReplicationState(String name) {
        this.name = name;
    }
    
    /**
     * Unlike the mode enums, this returns null for unmatched text as well as for null or empty
     * input, so callers must check the result; "active" and "ACTIVE" both match.
     */
    public static DBReplicationState getState(String name) {
        if (MiscUtil.nullOrEmpty(name)) {
            return null;
        }
        DBReplicationState[] values = DBReplicationState.values();
        for (DBReplicationState replState : values) {          
            if (replState != null
                    && (MiscUtil.equalsIgnoreCase(name, replState.name) || MiscUtil
                            .equalsIgnoreCase(name, replState.name())))
            {
                return replState;
            }
        }
        return null;
    }

    /**
     * Empty or unrecognised text gives false, since it never resolves to a constant.
     */
    public boolean equals(String o) {
        if (MiscUtil.nullOrEmpty(o)) {
            return false;
        }
        return DBReplicationState.this.equals(getState(o));
    }

    public String toString() {
        return name;
    }

}
