package com.sap.nw.lm.aci.engine.base.types.provisioning.clone;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;

import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A data wrapper for needed pre/post input data to perform a prepare/unprepare of the
 * provisioned system. Carries all needed information to properly prepare / unprepare the clone on
 * the target host system.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class PrepareRequest
{
    /**
     * With FIELD access, JAXB binds every field and ignores getter/setter pairs unless they are
     * annotated. The XML element names therefore come from the field names, such as
     * bindDataCollection, not from accessor names like getBindDataCol. Renaming a public field
     * changes the serialized form.
     */
    @SerializedParameter
    public Collection<BindData> bindDataCollection;

    @SerializedParameter
    public Collection<MountData> mountDataCollection;

    /**
     * Independent of deleteMountPoints. Both default to false, and nothing here stops both from
     * being true at once.
     */
    @SerializedParameter
    public boolean createMountPoints;

    @SerializedParameter
    public boolean deleteMountPoints;

    @SerializedParameter
    public String physicalHostname;

    @SerializedParameter
    public boolean userExit;

    @SerializedParameter
    public boolean forced;

    /**
     * Holds one network binding. Strings start null and flags start false until set. Bind entries
     * carry a shared flag just as mount entries do.
     */
    public static class BindData
    {
        private String virtualNetworkAddress = null;
        private String nicName = null;
        private String networkId = null;
        private String netMask = null;
        private String broadcastAddress = null;
        private boolean primary = false;
        private boolean shared = false;

        /**
         * Each key string equals the name of the field it labels. Keep the two in step when a
         * field is renamed.
         */
        private static final String SERIAL_NET_ADDRESS = "virtualNetworkAddress";
        private static final String SERIAL_NIC_NAME = "nicName";
        private static final String SERIAL_NET_MASK = "netMask";
        private static final String SERIAL_BROADCAST_ADDRESS = "broadcastAddress";
        private static final String SERIAL_PRIMARY = "primary";
        private static final String SERIAL_SHARED = "shared";

        /**
         * @return the virtualNetworkAddress
         */
        public String getVirtualNetworkAddress()
        {
            return virtualNetworkAddress;
        }

        /**
         * @param virtualNetworkAddress the virtualNetworkAddress to set
         */
        public void setVirtualNetworkAddress(String virtualNetworkAddress)
        {
            this.virtualNetworkAddress = virtualNetworkAddress;
        }

        /**
         * @return the nicName
         */
        public String getNicName()
        {
            return nicName;
        }

        /**
         * @param nicName the nicName to set
         */
        public void setNicName(String nicName)
        {
            this.nicName = nicName;
        }

        /**
         * @return the netMask
         */
        public String getNetMask()
        {
            return netMask;
        }

        /**
         * @param netMask the netMask to set
         */
        public void setNetMask(String netMask)
        {
            this.netMask = netMask;
        }

        /**
         * @return the broadcastAddress
         */
        public String getBroadcastAddress()
        {
            return broadcastAddress;
        }

        /**
         * @param broadcastAddress the broadcastAddress to set
         */
        public void setBroadcastAddress(String broadcastAddress)
        {
            this.broadcastAddress = broadcastAddress;
        }

        /**
         * @return the primary
         */
        public boolean isPrimary()
        {
            return primary;
        }

        /**
         * @param primary the primary to set
         */
        public void setPrimary(boolean primary)
        {
            this.primary = primary;
        }

        /**
         * @return the shared
         */
        public boolean isShared()
        {
            return shared;
        }

        /**
         * @param shared the shared to set
         */
        public void setShared(boolean shared)
        {
            this.shared = shared;
        }

        /**
         * @return the networkId
         */
        public String getNetworkId()
        {
            return networkId;
        }

        /**
         * @param networkId the networkId to set
         */
        public void setNetworkId(String networkId)
        {
            this.networkId = networkId;
        }

    }

    /**
     * Holds one mount entry. Every field starts at -1, null or false until a setter runs.
     */
    public static class MountData
    {
        /**
         * Stays -1 until setMountOrderNumber is called, so an entry that was never given an order
         * differs from one given order 0.
         */
        private int mountOrderNumber = -1;
        private String storageType = null;
        private String remotePath = null;
        private String localPath = null;
        private String mountOptions = null;
        private String fsType = null;
        private String vendor = null;
        private boolean shared = false;

        /**
         * Each key string equals the name of the field it labels. Keep the two in step when a
         * field is renamed.
         */
        private static final String SERIAL_MOUNT_ORDER_NO = "mountOrderNumber";
        private static final String SERIAL_STORAGE_TYPE = "storageType";
        private static final String SERIAL_REMOTE_PATH = "remotePath";
        private static final String SERIAL_LOCAL_PATH = "localPath";
        private static final String SERIAL_MOUNT_OPTIONS = "mountOptions";
        private static final String SERIAL_FS_TYPE = "fsType";
        private static final String SERIAL_VENDOR = "vendor";
        private static final String SERIAL_SHARED = "shared";
        private static final String SERIAL_FIELD_SEPARATOR_OLD = "---";

        /**
         * @return the mountOrderNumber
         */
        public int getMountOrderNumber()
        {
            return mountOrderNumber;
        }

        /**
         * @param mountOrderNumber the mountOrderNumber to set
         */
        public void setMountOrderNumber(int mountOrderNumber)
        {
            this.mountOrderNumber = mountOrderNumber;
        }

        /**
         * @return the storageType
         */
        public String getStorageType()
        {
            return storageType;
        }

        /**
         * @param storageType the storageType to set
         */
        public void setStorageType(String storageType)
        {
            this.storageType = storageType;
        }

        /**
         * @return the remotePath
         */
        public String getRemotePath()
        {
            // Trimming happens only on read. The field keeps exactly what setRemotePath stored, so
            // direct field access sees untrimmed text.
            return MiscUtil.trim(remotePath);
        }

        /**
         * @param remotePath the remotePath to set
         */
        public void setRemotePath(String remotePath)
        {
            this.remotePath = remotePath;
        }

        /**
         * @return the localPath
         */
        public String getLocalPath()
        {
            // Trimmed on read only, like getRemotePath. The localPath field still holds the raw
            // setter value.
            return MiscUtil.trim(localPath);
        }

        /**
         * @param localPath the localPath to set
         */
        public void setLocalPath(String localPath)
        {
            this.localPath = localPath;
        }

        /**
         * @return the mountOptions
         */
        public String getMountOptions()
        {
            return mountOptions;
        }

        /**
         * @param mountOptions the mountOptions to set
         */
        public void setMountOptions(String mountOptions)
        {
            this.mountOptions = mountOptions;
        }

        /**
         * @return the fsType
         */
        public String getFsType()
        {
            return fsType;
        }

        /**
         * @param fsType the fsType to set
         */
        public void setFsType(String fsType)
        {
            this.fsType = fsType;
        }

        /**
         * @return the vendor
         */
        public String getVendor()
        {
            return vendor;
        }

        /**
         * @param vendor the vendor to set
         */
        public void setVendor(String vendor)
        {
            this.vendor = vendor;
        }

        /**
         * @return the shared
         */
        public boolean isShared()
        {
            return shared;
        }

        /**
         * @param shared the shared to set
         */
        public void setShared(boolean shared)
        {
            this.shared = shared;
        }

    }

    /**
     * Returns the request's own collection, not a copy, so changes made through it change this
     * request. May be null if never set.
     */
    public Collection<BindData> getBindDataCol()
    {
        return bindDataCollection;
    }

    /**
     * Stores the given reference as is. Later changes to the caller's collection show up in this
     * request.
     */
    public void setBindDataCol(Collection<BindData> bindDataCol)
    {
        this.bindDataCollection = bindDataCol;
    }

    public Collection<MountData> getMountDataCol()
    {
        return mountDataCollection;
    }

    public void setMountDataCol(Collection<MountData> mountDataCol)
    {
        this.mountDataCollection = mountDataCol;
    }

    public boolean isCreateMountPoints()
    {
        return createMountPoints;
    }

    public void setCreateMountPoints(boolean createMountPoints)
    {
        this.createMountPoints = createMountPoints;
    }

    public boolean isDeleteMountPoints()
    {
        return deleteMountPoints;
    }

    public void setDeleteMountPoints(boolean deleteMountPoints)
    {
        this.deleteMountPoints = deleteMountPoints;
    }

    /**
     * @return the physicalHostname
     */
    public String getPhysicalHostname()
    {
        return physicalHostname;
    }

    /**
     * @param physicalHostname the physicalHostname to set
     */
    public void setPhysicalHostname(String physicalHostname)
    {
        this.physicalHostname = physicalHostname;
    }

    /**
     * @return the userExit
     */
    public boolean isUserExit()
    {
        return userExit;
    }

    /**
     * @param userExit the userExit to set
     */
    public void setUserExit(boolean userExit)
    {
        this.userExit = userExit;
    }

    /**
     * @return the forced
     */
    public boolean isForced()
    {
        return forced;
    }

    /**
     * @param forced the forced to set
     */
    public void setForced(boolean forced)
    {
        this.forced = forced;
    }

}
