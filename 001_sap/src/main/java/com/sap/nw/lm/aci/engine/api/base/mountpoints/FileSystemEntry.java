package com.sap.nw.lm.aci.engine.api.base.mountpoints;

import com.sap.nw.lm.aci.engine.base.types.IMountDataBase;
import com.sap.nw.lm.aci.engine.base.types.IMountDataBaseMutable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

public class FileSystemEntry implements Serializable, IMountDataBaseMutable {

    /**
     * Sentinel for an unknown or unparsable size. It is zero, so getUsagePercent returns 0 for an
     * entry whose size still holds it.
     */
    public static final BigInteger NULL_VAL = new BigInteger("0");

    /**
     * Changing this value stops previously serialized instances from deserializing into this
     * class.
     */
    private static final long serialVersionUID = 9185569801523192400L;

    public String fsLocalPath;
    public String fsRemotePath;
    public String fsOptions;
    public String fsStorageType;
    public String fsType;
    public String fsVendor;
    /**
     * The constructor never leaves either size null, and getUsagePercent depends on that.
     */
    public BigInteger fsSize = NULL_VAL;
    public BigInteger fsAvailableSpace = NULL_VAL;

    private IMountDataBase.MountUsage mountUsage;

    /**
     * Creates new fs entry
     * 
     * @param pLocalPath
     *            the local path to be mounted
     * @param pRemotePath
     *            the remote path to mount to the local path
     * @param pFsOptions
     *            the mount options for the specific fs
     * @param pFsSize
     *            the size of the file system
     * @param pFsAvailableSpace
     *            the available space left in file system
     * @param pFsType
     *            the mount type for the specific fs
     */
    public FileSystemEntry(final String pLocalPath, final String pRemotePath, final String pFsOptions,
      final String pFsSize, final String pFsAvailableSpace, final String pFsType) {
        this.fsLocalPath = pLocalPath;
        this.fsRemotePath = pRemotePath;
        this.fsOptions = pFsOptions;
        this.fsType = pFsType;

        // A null or empty string keeps NULL_VAL. A parse failure in either value resets both. For
        // example, size "100" with available "abc" ends with both at zero. Input like "1.5" or "
        // 100" does not parse.
        try {
            if (pFsSize != null && pFsSize.length() > 0) {
                this.fsSize = new BigInteger(pFsSize);
            }
            if (pFsAvailableSpace != null && pFsAvailableSpace.length() > 0) {
                this.fsAvailableSpace = new BigInteger(pFsAvailableSpace);
            }
        } catch (NumberFormatException nfe) {
            this.fsSize = NULL_VAL;
            this.fsAvailableSpace = NULL_VAL;
        }
    }

    /**
     * Returns 100 * (fsSize - fsAvailableSpace) / fsSize, truncated toward zero. Returns 0 when
     * fsSize is zero or negative. For example, 1 free of 4 gives 0.75 and so 75.
     */
    public int getUsagePercent() {
        int retVal = 0;
        if (fsSize.compareTo(NULL_VAL) > 0) {

            BigDecimal usedSpace = new BigDecimal(fsSize.subtract(fsAvailableSpace));
            BigDecimal total = new BigDecimal(fsSize);

            try {
                // divide without a MathContext throws ArithmeticException for non-terminating
                // quotients. For example, 1 free of 3 falls back to double arithmetic and gives 66.
                BigDecimal used = usedSpace.divide(total);
                retVal = (int) (100.0 * used.doubleValue());
            } catch (ArithmeticException ae) {
                // non-terminating decimal expansion, fall back to double arithmetic
                retVal = (int) (100.0 * usedSpace.doubleValue() / fsSize.doubleValue());
            }

        }
        return retVal;
    }

    /**
     * Gets the mount type
     * 
     * @return the mount type
     */
    public String getFsType() {
        return fsType;
    }

    /**
     * Gets the local mount.
     * 
     * @return the local mount
     */
    public String getLocalPath() {
        return fsLocalPath;
    }

    /**
     * gets the mount options
     * 
     * @return the mount options
     */
    public String getMountOptions() {
        return fsOptions;
    }

    /**
     * Always 0; this class holds no order number.
     */
    public int getMountOrderNumber() {
        return 0;
    }

    /**
     * gets the remote path
     * 
     * @return the remote path
     */
    public String getRemotePath() {
        return fsRemotePath;
    }

    /**
     * returns the storage type
     * 
     * @return the storage type, NETFS if none is set
     */
    public String getStorageType() {
        // Only null falls back to "NETFS"; an empty string is returned unchanged.
        if (this.fsStorageType == null) {
            return "NETFS";
        }
        return fsStorageType;
    }

    public String getVendor() {
        return fsVendor;
    }

    public void setFsType(String fsType) {
    }

    public void setLocalPath(String localPath) {
        this.fsLocalPath = localPath;
    }

    public void setMountOptions(String mountOptions) {
        this.fsOptions = mountOptions;
    }

    public void setMountOrderNumber(int mountOrderNumber) {
    }

    public void setRemotePath(String remotePath) {
        this.fsRemotePath = remotePath;
    }

    /**
     * sets the storage type
     * 
     * @param storageType
     *            the storage type to set
     */
    public void setStorageType(String storageType) {
        this.fsStorageType = storageType;
    }

    public void setVendor(String vendor) {
        this.fsVendor = vendor;
    }

    public IMountDataBase.MountUsage getMountUsage() {
        // Setting null brings back the DEFAULT usage.
        if (this.mountUsage != null) {
            return this.mountUsage;
        }
        return IMountDataBase.MountUsage.DEFAULT;
    }

    public void setMountUsage(final IMountDataBase.MountUsage mountUsage) {
        this.mountUsage = mountUsage;
    }

    /**
     * Lists only the non-null local path, options and remote path, each followed by ", ". With all
     * three null the result is an empty string.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();

        if (fsLocalPath != null) {
            builder.append("Mount: ");
            builder.append(fsLocalPath);
            builder.append(", ");
        }

        if (fsOptions != null) {
            builder.append("Options: ");
            builder.append(fsOptions);
            builder.append(", ");
        }

        if (fsRemotePath != null) {
            builder.append("RemotePath: ");
            builder.append(fsRemotePath);
            builder.append(", ");
        }

        return builder.toString();
    }

    public void setFirstMountOptions(String firstMountOptions) {
    }

    public String getFirstMountOptions() {
        return null;
    }
}
