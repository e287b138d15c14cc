/*
 * Plain mutable mount description with the same interface as MountDataBase, but every setter
 * stores its value exactly as given, with no trimming. It adds a device and a real storage type
 * beside the shared mount fields. First mount options are not held at all, and mount usage falls
 * back to MountUsage.DEFAULT when unset.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning;

import com.sap.nw.lm.aci.engine.base.types.IMountDataBaseMutable;

public class AttachedFileSystem implements IMountDataBaseMutable {
    /**
     * Type of fs
     */

    private String fsType;

    private String localPath;

    private String mountOptions;

    private int mountOrderNumber;

    private String remotePath;

    private String storageType;

    private String vendor;

    // additional information:
    private String device;

    private String realStorageType;

    /**
     * Null until setMountUsage is called, and the getter then answers MountUsage.DEFAULT.
     */
    private MountUsage mountUsage;

    public String getFsType() {
        return fsType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMountOptions() {
        return mountOptions;
    }

    public int getMountOrderNumber() {
        return mountOrderNumber;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public String getStorageType() {
        return storageType;
    }

    public String getVendor() {
        return vendor;
    }

    public void setFsType(String fsType) {
        // Stored untrimmed, so " nfs " keeps its spaces here, whereas MountDataBase would store
        // "nfs".
        this.fsType = fsType;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMountOptions(String mountOptions) {
        this.mountOptions = mountOptions;
    }

    public void setMountOrderNumber(int mountOrderNumber) {
        this.mountOrderNumber = mountOrderNumber;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getRealStorageType() {
        return realStorageType;
    }

    public void setRealStorageType(String realStorageType) {
        this.realStorageType = realStorageType;
    }

    public MountUsage getMountUsage() {
        if (mountUsage != null) {
            return mountUsage;
        }
        return MountUsage.DEFAULT;
    }

    public void setMountUsage(MountUsage mountUsage) {
        this.mountUsage = mountUsage;
    }

    /**
     * The value is dropped, so a round trip through this class always reads back null from
     * getFirstMountOptions.
     */
    public void setFirstMountOptions(String firstMountOptions) {
        // first mount options are not kept here
    }

    public String getFirstMountOptions() {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // String concatenation prints any unset field as "null" rather than omitting it.
        return "mountpoint=" + localPath + ", mountOptions=" + mountOptions + ", remotePath=" + remotePath
                + ", storageType=" + storageType + "fsType=" + fsType + ", vendor=" + vendor;
    }

}
