/*
 * Adds a setter for each value that IMountDataBase reads, so one object can be filled here and
 * passed on through the read-only interface.
 */
package com.sap.nw.lm.aci.engine.base.types;

/**
 * Mount data that can be changed.
 */
public interface IMountDataBaseMutable extends IMountDataBase {

    void setFirstMountOptions(String firstMountOptions);

    void setFsType(String fsType);

    void setLocalPath(String localPath);

    void setMountOptions(String mountOptions);

    void setMountOrderNumber(int mountOrderNumber);

    /**
     * MountUsage.getMountUsage maps a stored int back to this enum.
     */
    void setMountUsage(MountUsage mountUsage);

    void setRemotePath(String remotePath);

    void setStorageType(String storageType);

    void setVendor(String vendor);
}
