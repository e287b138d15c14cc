/*
 * Replication modes with lower-case text forms; getMode parses text into a constant,
 * equals(String) compares through that parsing, and toString gives the text form back.
 */
package com.sap.nw.lm.aci.engine.base.types.replication;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;

public enum DBReplicationMode {    
    NONE("none"),
    PRIMARY("primary"),
    SYNCMEM("syncmem"),
    SYNC("sync"),
    ASYNC("async");
    
    public final String name;
  
    DBReplicationMode(String name) {
        this.name = name;
    }
    
    /**
     * Compares case-insensitively with both the text form and the constant identifier, so
     * "SYNCMEM" finds SYNCMEM; null or empty input yields null, and unmatched text yields PRIMARY
     * rather than null.
     */
    public static DBReplicationMode getMode(String name) {
        if (MiscUtil.nullOrEmpty(name)) {
            return null;
        }
        DBReplicationMode[] values = DBReplicationMode.values();
        for (DBReplicationMode dbRole : values) {          
            if (dbRole != null
                    && (MiscUtil.equalsIgnoreCase(name, dbRole.name) || MiscUtil
                            .equalsIgnoreCase(name, dbRole.name())))
            {
                return dbRole;
            }
        }
        return DBReplicationMode.PRIMARY;  //default for unknown names
    }

    public boolean equals(String o) {
        if (MiscUtil.nullOrEmpty(o)) {
            return false;
        }
        return DBReplicationMode.this.equals(getMode(o));
    }

    public String toString() {
        return name;
    }

}
