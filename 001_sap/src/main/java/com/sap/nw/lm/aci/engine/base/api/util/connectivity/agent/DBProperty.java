package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Enum of database properties.
 * 
 */
public enum DBProperty {
    // System Properties
    /** True if this is a relocation target system */
    IS_RELOCATION_TARGET("IsRelocationTarget"),
    /** True if the database supports relocation **/
    IS_RELOCATABLE("IsRelocatable"),
    /** True if it's a shared instance (shared-everything) */
    IS_SHARED_INSTANCE("IsSharedInstance"),
    /** True if it's a shared NetServices (shared disk) */
    IS_SHARED_NETSERVICE("IsSharedNetService"),
    /** Path of the configuration files **/
    CONFIGURATION_PATH("ConfigurationDirectory"),
    /** Default path of the configuration files **/
    DEFAULT_CONFIGURATION_PATH("ConfigurationDirectory/Default"),
    /** Max Physical Memory Size */
    MAX_PHYSMEM_SIZE("MaxPhysMemSize"),
    /** CPU Count */
    CPU_COUNT("CPUCount"),
    
    /** Database release e.g. 7.3, 7.5, ...  */
    DBRELEASE("DBRelease"),
    /** no of BITS for the version of the Database e.g. 32bit, 64bit */
    SYSBITS("DBSysBits"),
    /** Distribution type e.g. shared, local ..  */
    DISTRIBUTION("Distribution"),
    
    
    // Connect Address components
    /** Device connect address */
    CONNECT_ADDRESS("ConnectAddress"),
    
    // Capabilities
    /** is Method check is supported by data agent? */
    M_CHECK("Check"),
    /** is Method prepare is supported by data agent */
    M_PREPARE("Prepare"),
    /** is Method undo is supported by data agent */
    M_UNDO("Undo"),
	/** is Method execute is supported by data agent */
    M_EXECUTE("Execute"),
    /** is Method cleanup is supported by data agent */
    M_CLEANUP("Cleanup"),
    /** path to the instance HOME directory of the source host agent */
    O_SOURCEPATH("SourcePath"),
    /** path to the instance HOME directory of the target host agent */
    O_TARGETPATH("TargetPath"),
    /** software type of the instance */
    O_SOFTWARETYPE("SoftwareType"),
    /** some methods may not support undo of write operations */
    O_UNDO_POSSIBLE("UndoPossible"),
    /** client user name of the software instance */
    O_CLIENTNAME("ClientName"),
    /** path to the private data directory of the host agent */
    O_PRIVATEDATAPATH("PrivateDataPath"),
    /** path to the installation directory of the ABAP instance */
    O_INSTALLPATH("InstallPath"),
    /**
     * Existing map to the installation directories of the SAP ABAP instances installed on the server.<br>
     * The map keys are the instance names and the values are the install paths of the single SAP instances.
     */
    O_SAP_DB_INSTANCE_LIST("InstanceList"),  
    /**
     * Specifies the copy/copy-like methods supported by an AgentConnector.<br>
     * The property value is a comma separated list of the identifier used for the copy methods when calling
     * the copy method of an agent connector.
     */
    O_COPYMETHOD("Capability/CopyMethods");
    private String propertyName;


    /**
     * Values of the DISTRIBUTION property, matching the types its comment lists: shared, local and
     * shared-nothing.
     */
    public static String DISTRIBUTION_LOCAL = "local";
    public static String DISTRIBUTION_SHARED = "shared";
    public static String DISTRIBUTION_SHARED_NOTHING = "shared-nothing";


    private static Map<String, DBProperty> lookupMap = new HashMap<String, DBProperty>();

    /**
     * Every property name gets the "Database/" prefix, so O_COPYMETHOD becomes
     * "Database/Capability/CopyMethods". Lookups by name must use the prefixed form.
     */
    DBProperty(String propertyName) {
        this.propertyName = "Database/" + propertyName;
    }

    /**
     * Gets the name of the property that can be used in addProperty
     * 
     * @return the name of property
     */
    public String getPropertyName() {
        return this.propertyName;
    }

    /**
     * Getter for the enum by property name
     * @param propertyName name of the property
     * @return the enum or null if not found
     */
    public static synchronized DBProperty getDBPropertyByName(String propertyName) {
        // The map is filled on the first call and reused afterwards. Keys are the prefixed names,
        // so "DBRelease" finds nothing while "Database/DBRelease" returns DBRELEASE. An unknown
        // name returns null.
        if (lookupMap.isEmpty()) {
            for (DBProperty property : values()) {
                lookupMap.put(property.getPropertyName(), property);
            }
        }
        return lookupMap.get(propertyName);
    }

    /**
     * A database instance as parsed from an instance list.
     *
     */
    public static class DBInstance {
        private String name;
        private String host;
        private Map<String, String> additionalInfos;
        private String instanceName;

        private String ddfLocation;

        /**
         * Returns null, not an empty list, for null or empty input. Each instance record starts
         * with "Name=", so the text is cut at every "Name=" and the marker is put back in front of
         * each piece.
         */
        public static List<DBInstance> parseInstances(String listInstancesString) {
            if (MiscUtil.nullOrEmpty(listInstancesString)) return null;

            // For "Name=A;Host=h;Name=B" the split gives "", "A;Host=h;" and "B". The leading
            // empty piece is skipped below, which leaves two instances.
            String[] parts = listInstancesString.split("Name=");
            List<DBInstance> instances = new ArrayList<DBInstance>(parts.length);
            for (String part : parts) {
                if (MiscUtil.nullOrEmpty(part)) {
                    continue;
                }
                part = "Name=" + part; // Readd 'Name' to be able to use MiscUtil.splitToMap
                DBInstance instance = new DBInstance();
                // The whole key/value map is kept as additionalInfos, so "Name", "Host" and
                // "DDFLocation" also appear there next to the fields copied out of it.
                Map<String, String> map = MiscUtil.splitToMap(part, '=', ';');
                instance.ddfLocation = map.get("DDFLocation");
                instance.instanceName = map.get("Name");
                instance.host = map.get("Host");
                instance.additionalInfos = map;
                instances.add(instance);
            }
            return instances;
        }


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHost() {
            return host;
        }

        /**
         * A null host throws NullPointerException on trim. For "DBHOST\INST1" the part after the
         * first backslash becomes instanceName "INST1", and the host becomes "dbhost".
         */
        public void setHost(String host) {
            host = host.trim();
            int idx = -1;
            if ((idx = host.indexOf('\\')) != -1) {
                //user InstanceName only
                this.instanceName = host.substring(idx + 1);
                host = host.substring(0, idx);
            }
            // convert to lower case
            host = host.toLowerCase(Locale.ENGLISH);

            this.host = host;
        }

        public Map<String, String> getAdditionalInfos() {
            return additionalInfos;
        }

        public String getInstanceName() {
            return instanceName;
        }

        public void setInstanceName(String instanceName) {
            this.instanceName = instanceName;
        }

        public String toString() {
            StringBuilder builder = new StringBuilder();


            if (this.host != null) {
                builder.append("host=").append(this.host).append(", ");
            }
            if (this.name != null) {
                builder.append("name=").append(this.name).append(", ");            
            }
            if (this.instanceName != null) {
                builder.append("instanceName=").append(this.instanceName).append(", ");            
            }
            if (this.additionalInfos != null) {
                builder.append("additionalInfos=").append(this.additionalInfos);            
            }
            if (this.getDDFLocation() != null) {
                builder.append("DDFLocation=").append(this.getDDFLocation());
            }
            return builder.toString();
        }

        /**
         * hashCode and equals use the same four fields: additionalInfos, host, instanceName and
         * name. If a field is added to one, it has to be added to the other as well.
         */
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((additionalInfos == null) ? 0 : additionalInfos.hashCode());
            result = prime * result + ((host == null) ? 0 : host.hashCode());
            result = prime * result + ((instanceName == null) ? 0 : instanceName.hashCode());
            result = prime * result + ((name == null) ? 0 : name.hashCode());
            return result;
        }

        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            if (getClass() != obj.getClass()) return false;

            DBInstance other = (DBInstance) obj;

            if (this.additionalInfos == null) {
                if (other.additionalInfos != null) return false;
            } else if (!this.additionalInfos.equals(other.additionalInfos)) return false;

            if (this.host == null) {
                if (other.host != null) return false;
            } else if (!this.host.equals(other.host)) return false;

            if (this.instanceName == null) {
                if (other.instanceName != null) return false;
            } else if (!this.instanceName.equals(other.instanceName)) return false;

            if (this.name == null) {
                if (other.name != null) return false;
            } else if (!this.name.equals(other.name)) return false;
            
            return true;
        }


        public String getDDFLocation() {
            return this.ddfLocation;
        }


	}

    /**
     * Encapsulates the different address parts e.g. protocol, host, port, ..
     * 
     */
    public static class ConnectAddress {
        private String protocol;
        private String hostname;
        private String port;
        private String schema;
        private List<String> serviceNames;

        /**
         * A null address throws NullPointerException on split. Each ';' part goes to the first key
         * it contains, tested in this order: protocol, host, port, schema, servicenames. The key
         * match ignores case, but the value after the first '=' keeps its case. Parts that match
         * no key are ignored.
         */
        public static ConnectAddress parseConnectAddress(String connectAddress) {
            String[] parts = connectAddress.split(";");
            ConnectAddress address = new ConnectAddress();
            for (String part : parts) {
                String lpart = part.toLowerCase(Locale.ENGLISH);

                int idx = -1;
                if ((idx = lpart.indexOf("protocol=")) >= 0) {
                    address.setProtocol(part.substring(part.indexOf('=') + 1));
                } else if ((idx = lpart.indexOf("host=")) >= 0) {
                    address.setHostname(part.substring(part.indexOf('=') + 1));
                } else if ((idx = lpart.indexOf("port=")) >= 0) {
                    // The port stays a string and is not checked to be a number. "Port=3600"
                    // stores "3600".
                    address.setPort(part.substring(part.indexOf('=') + 1));
                }
                 else if ((idx = lpart.indexOf("schema=")) >= 0) {
                    address.setSchema(part.substring(part.indexOf('=') + 1));
                }
                else if ((idx = lpart.indexOf("servicenames=")) >= 0) {
                    // split servicenames only to have them in a list
                    String serviceNames = part.substring(part.indexOf('=') + 1);
                    address.setServiceNames(MiscUtil.split(serviceNames,','));
                }
            }
            return address;
        }

        /**
         * Getter of 'protocol' e.g. TCP_IP
         * @return protocol
         */
        public String getProtocol() {
            return this.protocol;
        }

        /**
         * Setter of protocol e.g. TCP_IP
         * @param protocol
         */
        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        /**
         * Getter of hostname e.g. hostname
         * @return hostname
         */
        public String getHostname() {
            return this.hostname;
        }

        /**
         * Setter of hostname e.g. hostname
         * @param host hostname
         */
        public void setHostname(String host) {
            this.hostname = host;
        }

        /**
         * Getter of port e.g. 3600
         * @return port
         */
        public String getPort() {
            return this.port;
        }

        /**
         * Setter for port e.g. 3600
         * @param port port string
         */
        public void setPort(String port) {
            this.port = port;
        }

        /**
         * Getter of schema e.g. SYS
         * @return schema
         */
        public String getSchema() {
            return this.schema;
        }

        /**
         * Setter of schema e.g. SYS
         * @param schema schema
         */
        public void setSchema(String schema) {
            this.schema = schema;
        }

        public String toString() {
            // Service names are appended comma-joined after the last ';' with no key of their own.
            return "Protocol=" + this.protocol + ";Host=" + this.hostname + ";Port=" + this.port + ";Schema=" + this.schema+';'+MiscUtil.join(this.serviceNames, ',');
        }

        /**
         * Setter for the connect address service names
         * @param serviceNames list of service names
         */
        public void setServiceNames(List<String> serviceNames) {
            this.serviceNames=serviceNames;
        }
        /**
         * Getter for the connect address service names
         * @return list of service names
         */
        public List<String> getServiceNames() {
            return this.serviceNames;
        }
}
    
}
