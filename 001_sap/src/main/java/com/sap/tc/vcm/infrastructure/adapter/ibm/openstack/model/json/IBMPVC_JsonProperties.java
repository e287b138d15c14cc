/*
 * Holds the JSON key strings that the OpenStack model classes look up in parsed property maps,
 * covering volumes, servers, hosts, hypervisors, networks, tokens, placement policies and images.
 * Every member is a public static final constant and there is no behaviour, so a key changes in
 * one place for every parser that uses it. Most constants are String. A group of hypervisor keys
 * is typed Object; these still work with HashMap.containsKey and get, which take Object, but they
 * cannot be passed where a String is required.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json;

/**
 * Used here by IBMPVC_Image and IBMPVC_Network through keys such as ID, NAME, STATUS, METADATA,
 * IMAGE, IMAGES, NETWORKS, SUBNETS and SEGMENTATION_ID; all members are static, so no instance is
 * needed.
 */
public class IBMPVC_JsonProperties {
    /**
     * Read by both parsers shown: the image constructor stores its value in internalId and id, the
     * network constructor in internalId.
     */
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String INTERNAL_ID = "internal_id";
    public static final String STATUS = "status";
    public static final String DESCRIPTION = "description";
    public static final String VOLUME_TYPE = "volume_type";
    public static final String SOURCE_VOL_ID = "source_volid";
    public static final String SNAPSHOT_ID = "snapshot_id";
    public static final String SIZE = "size";
    /**
     * Keys may contain colons and hyphens; a map lookup compares the whole string, so the full
     * text including the prefix must equal the JSON key.
     */
    public static final String OS_VOL_HOST_ATTR_HOST = "os-vol-host-attr:host";
    public static final String SERVER_ID = "server_id";
    public static final String METADATA = "metadata";
    public static final String VOLUME_WWN = "volume_wwn";
    public static final String ATTACHMENTS = "attachments";
    public static final String VOLUME = "volume";
    public static final String VOLUMES = "volumes";
    public static final String VOLUME_TYPES = "volume_types";
    public static final String EXTRA_SPECS = "extra_specs";
    public static final String DRIVERS_DISPLAY_NAME = "drivers:display_name";
    public static final String DRIVERS_PROTOCOL = "drivers:protocol";
    public static final String DRIVERS_STORAGE_POOL = "drivers:storage_pool";
    public static final String CAPABILITIES_VOLUME_BACKEND_NAME = "capabilities:volume_backend_name";
    public static final String SERVERS = "servers";
    public static final String OPTIONAL_STATE_MESSAGE = "optionalStateMessage";
    public static final String STATE = "state";
    /**
     * OS_EXT_STS, OS_EXT_SRV_ATTR and POWERVM end in a colon with no attribute name after it,
     * unlike the complete keys around them.
     */
    public static final String OS_EXT_STS = "OS-EXT-STS:";
    public static final String TASK_STATE = "task_state";
    public static final String OS_EXT_SRV_ATTR = "OS-EXT-SRV-ATTR:";
    public static final String HEALTH_VALUE = "health_value";
    public static final String HEALTH_STATUS = "health_status";
    /**
     * Looked up inside the nested metadata object of an image rather than at the top level,
     * together with OS_DISTRO, PROCESSOR_COMPABILITY and MEMORY_MB.
     */
    public static final String CPUS = "cpus";
    public static final String MEMORY_MB = "memory_mb";
    public static final String VCPUS = "vcpus";
    /**
     * The constant name differs from its value: IP_ADDRESS looks up the key addr.
     */
    public static final String IP_ADDRESS = "addr";
    public static final String ADDRESSES = "addresses";
    public static final String CPU_UTILIZATION = "cpu_utilization";
    public static final String DEDICATED_SHARING_MODE = "dedicated_sharing_mode";
    public static final String UNCAPPED = "uncapped";
    public static final String CURRENT_COMPABILITY_MODE = "current_compatibility_mode";
    public static final String SHARED_WEIGHT = "shared_weight";
    public static final String VCPU_MODE = "vcpu_mode";
    public static final String MEMORY_MODE = "memory_mode";
    public static final String SERVER = "server";
    public static final String VDISK_NAME = "vdisk_name";
    public static final String VDISK_UID = "vdisk_uid";
    public static final String HOSTS = "hosts";
    public static final String SERVICE = "service";
    public static final String SERVICE_STATE = "service-state";
    public static final String SERVICE_STATUS = "service-status";
    public static final String HOST = "host";
    public static final String REGISTRATION = "registration";
    public static final String ACCESS_IP = "access_ip";
    public static final String ACCESS_STATE = "access_state";
    public static final String HOST_DISPLAY_NAME = "host_display_name";
    public static final String HOST_NAME = "host_name";
    public static final String HOST_TYPE = "host_type";
    public static final String VOLUME_POOL_NAME = "volume_pool_name";
    public static final String RESOURCE = "resource";
    public static final String AVAILABLE_CAPACITY_GB = "available_capacity_gb";
    public static final String FREE_CAPACITY_GB = "free_capacity_gb";
    public static final String PROJECT = "project";
    public static final String SNAPSHOT_COUNT = "snapshot_count";
    public static final String TOTAL_CAPACITY_GB = "total_capacity_gb";
    public static final String TOTAL_VOLUME_GB = "total_volume_gb";
    public static final String TOTAL_SANPSHOT_GB = "total_snapshot_gb";
    public static final String VOLUME_COUNT = "volume_count";
    public static final String OPERATING_SYSTEM = "operating_system";
    public static final String FLAVORS = "flavors";
    public static final String RAM = "ram";
    public static final String OS_FLAVOR_ACCESS_IS_PUBLIC = "os-flavor-access:is_public";
    public static final String POWERVM = "powervm:";
    public static final String DEDICATED_PROC = "dedicated_proc";
    public static final String PROCESSOR_COMPABILITY = "processor_compatibility";
    public static final String HYPERVISOR_STATISTICS = "hypervisor_statistics";
    public static final String VCPUS_USED = "vcpus_used";
    public static final String FREE_RAM_MB = "free_ram_mb";
    public static final String FREE_VCPUS = "free_vcpus";
    public static final String HYPERVISOR = "hypervisor";
    public static final String HYPERVISORS = "hypervisors";
    public static final String HYPERVISOR_HOSTNAME = "hypervisor_hostname";
    /**
     * From here to COMPABILITY_MODES the constants are declared as Object; in HashMap lookups they
     * behave like the String keys, but code needing a String would have to cast.
     */
    public static final Object HYPERVISOR_TYPE = "hypervisor_type";
    public static final Object MEMORY_MB_USED = "memory_mb_used";
    public static final Object HYPERVISOR_VERSION = "hypervisor_version";
    public static final Object HYPERVISOR_STATE = "hypervisor_state";
    public static final Object PROC_UNITS_RESERVED = "proc_units_reserved";
    public static final Object PROC_UNITS_USED = "proc_units_used";
    public static final Object ACTIVE_LPAR_MOBILITIY_CAPABLE = "active_lpar_mobility_capable";
    public static final Object MEMORY_MB_RESERVED = "memory_mb_reseved";
    public static final Object PROC_UNITS = "proc_units";
    public static final Object COMPABILITY_MODES = "compatibility_modes";

    public static final String NETWORKS = "networks";
    /**
     * SUBNET_ID holds the same text as SUBNETS, so either name finds the same entry.
     */
    public static final String SUBNET_ID = "subnets";
    /**
     * IBMPVC_Network stores the value found under this key in vlanId.
     */
    public static final String SEGMENTATION_ID = "provider:segmentation_id";
    public static final String SUBNETS = "subnets";
    public static final String DNS_NAMESERVERS = "dns_nameservers";
    public static final String GATEWAY_IP = "gateway_ip";
    public static final String CIDR = "cidr";
    public static final String NETWORK_ID = "network_id";

    public static final String TOKEN = "token";
    public static final String EXPIRES_AT = "expires_at";

    public static final String PLACEMENT_POLICIES = "placement_policies";
    public static final String GOAL = "goal";

    /**
     * parseImage looks for IMAGE at the root and parseImages for IMAGES.
     */
    public static final String IMAGE = "image";
    public static final String OS_DISTRO = "os_distro";
    public static final String IMAGES = "images";
}
