/*
 * Carries the parameters of a snapshot request: a name, a description, a system service id, the
 * dbOnline flag and a log configuration directory. The fields are public and annotated for both
 * the serialization framework and JAXB, which binds them directly because the access type is
 * FIELD. The string constants are configuration key names.
 */
package com.sap.nw.lm.aci.engine.base.types.snapshot;

import com.sap.tc.vcm.base.util.serialization.serializable.SerializableClass;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableField;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Data bean for a take snapshot request
 */
@SerializableClass
@XmlRootElement
@XmlAccessorType(value = XmlAccessType.FIELD)
public class TakeSnapshotRequestData {
    public static final String CONFIG_SYSTEM_COPY_PATH = "SystemCopy";
    public static final String CONFIG_SNAPSHOT_PREFIX = "Snapshot_";
    /**
     * Each key is the shared prefix plus a suffix, so this one is "Snapshot_Description" and the
     * host key is "Snapshot_Host".
     */
    public static final String CONFIG_SNAPSHOT_DESC_KEY = CONFIG_SNAPSHOT_PREFIX + "Description";
    public static final String CONFIG_SNAPSHOT_HOST_KEY = CONFIG_SNAPSHOT_PREFIX + "Host";
    public static final String CONFIG_SNAPSHOT_DBONLINE_KEY = CONFIG_SNAPSHOT_PREFIX + "DBOnline";
    public static final String CONFIG_SNAPSHOT_REDO_LOG_KEY = CONFIG_SNAPSHOT_PREFIX + "RedoLogMountData";
    public static final String CONFIG_SNAPSHOT_REDO_LOG_DIR_KEY = CONFIG_SNAPSHOT_PREFIX + "RedoLogConfDir";

    @SerializableField
    public String snapshotName;
    @SerializableField
    public String description;
    @SerializableField
    public String systemServiceId;
    @SerializableField
    public boolean dbOnline;
    @SerializableField
    public String dbBackupLogConfDir;

    /**
     * Empty Constructor for serialization
     */
    public TakeSnapshotRequestData() {}

    /**
     * Convenience Constructor
     */
    public TakeSnapshotRequestData(String snapshotName, String description, String systemServiceId, boolean dbOnline, String dbBackupLogConfDir) {
        // Stores the arguments as given, with no checks, so null strings stay null.
        this.snapshotName = snapshotName;
        this.description = description;
        this.systemServiceId = systemServiceId;
        this.dbOnline = dbOnline;
        this.dbBackupLogConfDir = dbBackupLogConfDir;
    }
}
