package com.sap.nw.lm.aci.engine.base.types;

/**
 * Read access to the data of a mount: paths, options, file system type, vendor, storage type and
 * usage.
 */
public interface IMountDataBase {

    /**
     * What a mount is used for, stored in the database as an int.
     */
    public enum MountUsage {
        DEFAULT(0);

        private final int dbValue;

        private MountUsage(int dbValue) {
            this.dbValue = dbValue;
        }

        public int getDbValue() {
            return dbValue;
        }

        /**
         * @return the usage stored as the given value; DEFAULT for an unknown value (SQL NULL
         *         reads as 0)
         */
        public static MountUsage getMountUsage(int dbValue) {
            for (MountUsage usage : values()) {
                if (usage.dbValue == dbValue) {
                    return usage;
                }
            }
            return DEFAULT;
        }
    }

    String getFirstMountOptions();

    String getFsType();

    String getLocalPath();

    String getMountOptions();

    int getMountOrderNumber();

    MountUsage getMountUsage();

    String getRemotePath();

    String getStorageType();

    String getVendor();
}
