/*
 * Maps replication operation-mode text to one of two constants, each carrying a lower-case text
 * form and the lowest database version that supports it. getMode parses text, isSupported checks a
 * version against the stored minimum, and equals(String) resolves its argument through getMode
 * before comparing.
 */
package com.sap.nw.lm.aci.engine.base.types.replication;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.VersionValidationUtil;

public enum DBOperationMode {
    DELTA_DATASHIPPING("delta_datashipping", "1.00.081"),
    LOG_REPLAY("logreplay", "1.00.110");

    /**
     * Lower-case text form returned by toString; the enum's own identifier is still reachable
     * through name().
     */
    public final String name;

    private final String minVersion;

    DBOperationMode(String name, String minVersion) {
        this.name = name;
        this.minVersion = minVersion;

    }

    /**
     * Matching ignores case and accepts either form, so "LOGREPLAY" and "log_replay" both give
     * LOG_REPLAY; null or empty input gives null, and any other unmatched text falls back to
     * DELTA_DATASHIPPING.
     */
    public static DBOperationMode getMode(String name) {
        if (MiscUtil.nullOrEmpty(name)) {
            return null;
        }
        DBOperationMode[] values = DBOperationMode.values();
        for (DBOperationMode dbOpMode : values) {
            if (dbOpMode != null
                    && (MiscUtil.equalsIgnoreCase(name, dbOpMode.name) || MiscUtil
                            .equalsIgnoreCase(name, dbOpMode.name())))
                {
                return dbOpMode;
            }
        }
        return DBOperationMode.DELTA_DATASHIPPING;  //default for unknown names
    }

    /**
     * Checks that the provided version supports this mode
     *
     * @param version  the version string to check
     * @return true if the mode is supported in the given version
     */
    public boolean isSupported(String version) {
        return VersionValidationUtil.compareVersions(version, minVersion) >= 0;
    }

    public boolean equals(String o) {
        if (MiscUtil.nullOrEmpty(o)) {
            return false;
        }
        return DBOperationMode.this.equals(getMode(o));
    }

    public String toString() {
        return name;
    }
    
    public String getMinimalSupportedVersion() {
    	return minVersion;
    }
}
