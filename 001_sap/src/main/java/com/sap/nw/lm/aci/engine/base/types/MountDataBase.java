/*
 * Mutable, serializable description of one file system mount: remote and local path, mount and
 * first-mount options, file system type, order number, usage, storage type and vendor. The setters
 * for fsType, mountOptions, remotePath, storageType and vendor trim surrounding whitespace and
 * keep null as null, localPath goes through MiscUtil.trim, and the other setters store values as
 * given. getMountUsage never returns null, and toString builds a one-line summary that leaves out
 * unset path, option, vendor and storage fields.
 */
package com.sap.nw.lm.aci.engine.base.types;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableClass;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableField;

/**
 * Data class containing mount information
 * 
 */
@SerializableClass 
public class MountDataBase implements IMountDataBaseMutable {

    @SerializableField
    private String firstMountOptions;

    @SerializableField
    private String fsType;

    @SerializableField
    private String localPath;

    @SerializableField
    private String mountOptions;

    @SerializableField
    private int mountOrderNumber;

    @SerializableField
    private MountUsage mountUsage;

    @SerializableField
    private String remotePath;

    @SerializableField
    private String storageType;

    @SerializableField
    private String vendor;

    /**
     * Creates a clone of this instance.
     */
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies field by field, so the copy shares its String references with this
        // instance, which is harmless because strings are immutable.
        return super.clone();
    }

    @Override
    public String getFirstMountOptions() {
        return firstMountOptions;
    }

    @Override
    public String getFsType() {
        return fsType;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    @Override
    public String getMountOptions() {
        return mountOptions;
    }

    @Override
    public int getMountOrderNumber() {
        return mountOrderNumber;
    }

    @Override
    public MountUsage getMountUsage() {
        // An unset or explicitly nulled usage reads as MountUsage.DEFAULT, so callers never have
        // to handle null here.
        if (mountUsage == null) {
            return MountUsage.DEFAULT;
        }
        return mountUsage;
    }

    @Override
    public String getRemotePath() {
        return remotePath;
    }

    @Override
    public String getStorageType() {
        return storageType;
    }

    @Override
    public String getVendor() {
        return vendor;
    }

    @Override
    public void setFirstMountOptions(String firstMountOptions) {
        // Unlike the other string setters this one does not trim, so leading and trailing
        // whitespace in first mount options is kept.
        this.firstMountOptions = firstMountOptions;
    }

    @Override
    public void setFsType(String fsType) {
        // Trimming turns " nfs " into "nfs", while null is stored as null instead of throwing.
        this.fsType = fsType != null ? fsType.trim() : null;
    }

    @Override
    public void setLocalPath(String localPath) {
        this.localPath = MiscUtil.trim(localPath);
    }

    @Override
    public void setMountOptions(String mountOptions) {
        this.mountOptions = mountOptions != null ? mountOptions.trim() : null;
    }

    @Override
    public void setMountOrderNumber(int mountOrderNumber) {
        this.mountOrderNumber = mountOrderNumber;
    }

    @Override
    public void setMountUsage(MountUsage mountUsage) {
        this.mountUsage = mountUsage;
    }

    @Override
    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath != null ? remotePath.trim() : null;
    }

    @Override
    public void setStorageType(String storageType) {
        this.storageType = storageType != null ? storageType.trim() : null;
    }

    @Override
    public void setVendor(String vendor) {
        this.vendor = vendor != null ? vendor.trim() : null;
    }

    /**
     * Returns a string representation of this instance.
     * 
     * @return a string representation
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The order number is always printed, including the default 0 of a never-set instance.
        builder.append("OrderNo: ").append(getMountOrderNumber()).append(" ");
        if (getRemotePath() != null) {
            builder.append("Remote Path: '").append(getRemotePath()).append("' ");
        }
        if (getLocalPath() != null) {
            builder.append("Local Path: '").append(getLocalPath()).append("' ");
        }
        if (getMountOptions() != null) {
            builder.append("Options: '").append(getMountOptions()).append("' ");
        }
        // append only if its not null
        if (getVendor() != null) {
            builder.append("Vendor: '").append(getVendor()).append("' ");
        }
        // append only if its not null
        if (getStorageType() != null) {
            // Storage type is printed without the quotes used for the fields above.
            builder.append("Storage Type: ").append(getStorageType()).append(" ");
        }
        // The trailing newline puts each mount on its own line when several summaries are
        // appended.
        builder.append('\n');
        return builder.toString();
    }

}
