/*
 * Replication tiers whose text forms are display labels such as "Primary (Tier 1)"; getTier maps
 * either that label or the constant identifier back to a constant.
 */
package com.sap.nw.lm.aci.engine.base.types.replication;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;

public enum DBReplicationTier {
    PRIMARY("Primary (Tier 1)"),
    SECONDARY("Secondary (Tier 2)"),
    TERTIARY("Secondary (Tier 3)");

    public final String name;
  
    DBReplicationTier(String name) {
        this.name = name;
    }
    
    /**
     * The lookup ignores case, but a label must match in full, including the part in parentheses;
     * null, empty or unmatched text returns null.
     */
    public static DBReplicationTier getTier(String name) {
        if (MiscUtil.nullOrEmpty(name)) {
            return null;
        }
        DBReplicationTier[] values = DBReplicationTier.values();
        for (DBReplicationTier dbRole : values) {          
            if (dbRole != null
                    && (MiscUtil.equalsIgnoreCase(name, dbRole.name) || MiscUtil
                            .equalsIgnoreCase(name, dbRole.name())))
            {
                return dbRole;
            }
        }
        return null;
    }

    /**
     * False for empty or unmatched text.
     */
    public boolean equals(String other) {
        if (MiscUtil.nullOrEmpty(other)) {
            return false;
        }
        return DBReplicationTier.this.equals(getTier(other));
    }

    public String toString() {
        return name;
    }

}
