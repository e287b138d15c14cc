/*
 * Describes one metric specification (a numeric id, a dotted key, a display text, a unit symbol, a
 * default aggregation, a frequency and a discrete flag) as a config record. Its seven public
 * fields carry @ConfigDataValue positions 0 to 6, labels and column lengths. A static table
 * supplies 48 built-in specifications, and getAllConfigValueKeys hands out a key collection
 * computed once for this class. Values reach an instance either through the seven-argument
 * constructor, or after the no-argument one through the setters or the public fields, and no
 * member validates them. The update timestamp and the initial flag are fixed constants, not stored
 * state.
 */
package com.sap.nw.lm.aci.engine.baseconfig.data;

import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsSpecConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsSpecEditConfig;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;

import java.util.Collection;

/**
 * Every getter reads the matching public field and every setter writes it, so a direct field write
 * and a setter call have the same effect.
 */
public class MetricsSpecConfig extends ConfigData implements IMetricsSpecEditConfig {

    /**
     * Unit symbols shared across the default table. KByte and ms also occur as symbols in
     * MetricsUnit.DEFAULT_METRICS_UNITS while the others here do not, and units such as User, Step
     * or Service are written inline in the table instead.
     */
    private static final String UNIT_SESSION = "Session";
    private static final String UNIT_PG_PER_SEC = "Pg/sec";
    private static final String UNIT_MS = "ms";
    private static final String UNIT_MHZ = "MHz";
    private static final String UNIT_KBYTE = "KByte";
    private static final String UNIT_PERCENTAGE = "Percentage";

    /**
     * Computed once at class initialisation by the inherited initConfigValueKeys for this class
     * object, and shared by every instance through getAllConfigValueKeys.
     */
    private static final Collection<String> CONFIG_VALUE_KEYS = initConfigValueKeys(MetricsSpecConfig.class);

    /**
     * Built-in specifications with ids 1 to 48 in a row. Host, ABAP, Java virtual machine, buffer,
     * AS Java and instance-state entries use frequency 20000, inventory counts use 300000 and
     * validation entries use 900000. Percentage, ms and Pg/sec entries use AVERAGE; ids 31, 47 and
     * 48 use MAX and are the only discrete ones; all the rest use SUM. The array is final but its
     * slots and elements are not, so a setter call on an entry changes that default for every
     * reader.
     */
    public static final MetricsSpecConfig[] DEFAULT_METRICS_SPECS = new MetricsSpecConfig[]{
        // Host metrics
        new MetricsSpecConfig(1, "host.cpu.usage", "CPU Usage",
            UNIT_PERCENTAGE, IMetricsSpecConfig.Aggregation.AVERAGE,
            20000L, false),
        new MetricsSpecConfig(2, "host.mem.usage", "Memory Usage",
            UNIT_PERCENTAGE, IMetricsSpecConfig.Aggregation.AVERAGE,
            20000L, false),
        new MetricsSpecConfig(3, "host.mem.capacity", "Memory Capacity",
            UNIT_KBYTE, IMetricsSpecConfig.Aggregation.SUM,
            20000L, false),
        new MetricsSpecConfig(4, "host.mem.available", "Memory Available",
            UNIT_KBYTE, IMetricsSpecConfig.Aggregation.SUM,
            20000L, false),
        new MetricsSpecConfig(5, "host.cpu.used", "CPU Used",
            UNIT_MHZ, IMetricsSpecConfig.Aggregation.SUM,
            20000L, false),
        new MetricsSpecConfig(6, "host.mem.used", "Memory Used",
            UNIT_KBYTE, IMetricsSpecConfig.Aggregation.SUM,
            20000L, false),
        new MetricsSpecConfig(7, "host.disk.capacity", "Disk Capacity",
            UNIT_KBYTE, IMetricsSpecConfig.Aggregation.SUM,
            20000L, false),
        new MetricsSpecConfig(8, "host.disk.available", "Disk Available",
            UNIT_KBYTE, IMetricsSpecConfig.Aggregation.SUM,
            20000L, false),

        // ABAP
        new MetricsSpecConfig(9, "sap.perf.response_time", "Response Time",
            UNIT_MS, IMetricsSpecConfig.Aggregation.AVERAGE,
            20000L, false),
        new MetricsSpecConfig(10, "sap.perf.frontend_response_time", "Frontend Response Time",
            UNIT_MS, IMetricsSpecConfig.Aggregation.AVERAGE,
            20000L, false),
        new MetricsSpecConfig(11, "sap.perf.queue_time", "Queue Time",
            UNIT_MS, IMetricsSpecConfig.Aggregation.AVERAGE,
            20000L, false),
        new MetricsSpecConfig(12, "sap.load.no_users", "Number of users logged in",
            "User", IMetricsSpecConfig.Aggregation.SUM,
            20000L, false),
        new MetricsSpecConfig(13, "sap.load.no_steps", "Number of dialog steps",
            "Step", IMetricsSpecConfig.Aggregation.SUM,
            20000L, false),
        new MetricsSpecConfig(14, "sap.load.no_bg_processes", "Number of background processes",
            "Process", IMetricsSpecConfig.Aggregation.SUM,
            20000L, false),
        new MetricsSpecConfig(15, "sap.perf.db_request_time", "Database request time",
            UNIT_MS, IMetricsSpecConfig.Aggregation.AVERAGE,
            20000L, false),
        new MetricsSpecConfig(16, "sap.load.os_page_in", "SAP Operating System Page In",
            UNIT_PG_PER_SEC, IMetricsSpecConfig.Aggregation.AVERAGE,
            20000L, false),
        new MetricsSpecConfig(17, "sap.load.os_page_out", "SAP Operating System Page Out",
            UNIT_PG_PER_SEC, IMetricsSpecConfig.Aggregation.AVERAGE,
            20000L, false),
        new MetricsSpecConfig(18, "sap.load.dialog_utilization", "SAP Dialog Utilization",
            UNIT_PERCENTAGE, IMetricsSpecConfig.Aggregation.AVERAGE,
            20000L, false),
        new MetricsSpecConfig(19, "sap.load.no_wp_dialog", "SAP Number of Dialog Work Process ",
            "wp", IMetricsSpecConfig.Aggregation.SUM, 20000L,
            false),
        new MetricsSpecConfig(20, "sap.load.logon_load_quality", "SAP Logon Load Quality",
            "quality", IMetricsSpecConfig.Aggregation.SUM, 20000L,
            false),
        new MetricsSpecConfig(21, "sap.load.background_utilization", "SAP Background Utilization",
            UNIT_PERCENTAGE, IMetricsSpecConfig.Aggregation.AVERAGE,
            20000L, false),

        // Java Virtual Machines
        new MetricsSpecConfig(22, "sap.load.no_java_vms", "SAP Number of Java Virtual Machines",
            "vms", IMetricsSpecConfig.Aggregation.SUM,
            20000L, false),
        new MetricsSpecConfig(23, "sap.load.no_pooled_java_vms", "SAP Number of pooled Java Virtual Machines",
            "vms", IMetricsSpecConfig.Aggregation.SUM,
            20000L, false),
        new MetricsSpecConfig(24, "sap.mem.vmc_eg_usage", "SAP Java Virtual Machine Eg Usage",
            UNIT_PERCENTAGE, IMetricsSpecConfig.Aggregation.AVERAGE,
            20000L, false),
        new MetricsSpecConfig(25, "sap.mem.pooled_vm_usage", "SAP Pooled Java Virtual Machine Usage",
            "vms", IMetricsSpecConfig.Aggregation.SUM,
            20000L, false),

        // Buffer metrics
        new MetricsSpecConfig(26, "sap.buffer.program_space_used", "SAP Buffer - Program Space Used",
            UNIT_PERCENTAGE, IMetricsSpecConfig.Aggregation.AVERAGE,
            20000L, false),
        new MetricsSpecConfig(27, "sap.buffer.gen_key_space_used", "SAP Buffer - Generic Key Space Used",
            UNIT_PERCENTAGE, IMetricsSpecConfig.Aggregation.AVERAGE,
            20000L, false),

        // JAVA
        new MetricsSpecConfig(28, "sap.j2ee.web_sessions", "SAP AS Java - Number of Web Sessions",
            UNIT_SESSION, IMetricsSpecConfig.Aggregation.SUM,
            20000L, false),
        new MetricsSpecConfig(29, "sap.j2ee.browser_sessions", "SAP AS Java - Number of Browser Sessions",
            UNIT_SESSION, IMetricsSpecConfig.Aggregation.SUM,
            20000L, false),
        new MetricsSpecConfig(30, "sap.j2ee.ejb_sessions", "SAP AS Java - Number of EJB Sessions",
            UNIT_SESSION, IMetricsSpecConfig.Aggregation.SUM,
            20000L, false),

        // Instance state
        new MetricsSpecConfig(31, "instance.health.state", "Instance State",
            "State", IMetricsSpecConfig.Aggregation.MAX,
            20000L, true),

        // Inventory metrics
        new MetricsSpecConfig(32, "inventory.instance", "Number of Instances",
            "Service", IMetricsSpecConfig.Aggregation.SUM,
            300000L, false),

        // Status metrics
        new MetricsSpecConfig(33, "inventory.instance.status.running", "Number of Instances with Status Running",
            "Service", IMetricsSpecConfig.Aggregation.SUM,
            300000L, false),
        new MetricsSpecConfig(34, "inventory.instance.status.stopped", "Number of Instances with Status Stopped",
            "Service", IMetricsSpecConfig.Aggregation.SUM,
            300000L, false),
        new MetricsSpecConfig(35, "inventory.instance.status.intermediate",
            "Number of Instances with Status Intermediate", "Service",
            IMetricsSpecConfig.Aggregation.SUM, 300000L, false),
        new MetricsSpecConfig(36, "inventory.instance.status.error", "Number of Instances with Status Error",
            "Service", IMetricsSpecConfig.Aggregation.SUM,
            300000L, false),
        new MetricsSpecConfig(37, "inventory.instance.status.unknown", "Number of Instances with Status Unknown",
            "Service", IMetricsSpecConfig.Aggregation.SUM,
            300000L, false),
        new MetricsSpecConfig(38, "inventory.instance.status.not_installed",
            "Number of Instances with Status Not-Installed", "Service", IMetricsSpecConfig.Aggregation.SUM,
            300000L, false),
        new MetricsSpecConfig(39, "inventory.instance.status.host_unreachable",
            "Number of Instances with Status Host-Unreachable", "Service", IMetricsSpecConfig.Aggregation.SUM,
            300000L, false),

        // Systems and hosts
        new MetricsSpecConfig(40, "inventory.system", "Number of Systems",
            "System", IMetricsSpecConfig.Aggregation.SUM,
            300000L, false),
        new MetricsSpecConfig(41, "inventory.host", "Number of Host",
            "Resource", IMetricsSpecConfig.Aggregation.SUM,
            300000L, false),
        new MetricsSpecConfig(42, "inventory.host.status.unreachable", "Number of Host with Status Unreachable",
            "Resource", IMetricsSpecConfig.Aggregation.SUM,
            300000L, false),
        new MetricsSpecConfig(43, "inventory.host.status.available", "Number of Host with Status Available",
            "Resource", IMetricsSpecConfig.Aggregation.SUM,
            300000L, false),
        new MetricsSpecConfig(44, "inventory.host.status.error", "Number of Host with Status Error",
            "Resource", IMetricsSpecConfig.Aggregation.SUM,
            300000L, false),
        new MetricsSpecConfig(45, "inventory.virtual_system", "Number of Virtual Systems",
            "Virtual System", IMetricsSpecConfig.Aggregation.SUM,
            300000L, false),
        new MetricsSpecConfig(46, "inventory.virtual_host", "Number of Virtual Hosts",
            "Virtual Host", IMetricsSpecConfig.Aggregation.SUM,
            300000L, false),

        // Validation Metrics
        new MetricsSpecConfig(47, "validation.host", "Host Validation",
            "Severity Level", IMetricsSpecConfig.Aggregation.MAX,
            900000L, true),
        new MetricsSpecConfig(48, "validation.instance", "Instance Validation",
            "Severity Level", IMetricsSpecConfig.Aggregation.MAX,
            900000L, true),
    };

    /**
     * The defaults use 1 to 48 without gaps or repeats.
     */
    @ConfigDataValue(position = 0, label = "Specification ID", length = 8)
    public int id;

    /**
     * Dotted metric key such as host.cpu.usage; toString returns it, so it is what a printed
     * instance shows.
     */
    @ConfigDataValue(position = 1, label = "Key", length = 30)
    public String key;

    @ConfigDataValue(position = 2, label = "Desription", length = 30)
    public String description;

    /**
     * A free-text symbol, not a reference to a MetricsUnit object.
     */
    @ConfigDataValue(position = 3, label = "Unit", length = 15)
    public String unit;

    /**
     * The no-argument constructor leaves this null.
     */
    @ConfigDataValue(position = 4, label = "Default Aggregation", length = 15)
    public IMetricsSpecConfig.Aggregation aggregation;

    /**
     * The annotation declares 0 to 86400000 as the allowed range; setFrequency and direct field
     * writes do not check it.
     */
    @ConfigDataValue(position = 5, label = "Frequency", min = 0,
    max = 86400000, length = 10)
    public long frequency;

    @ConfigDataValue(position = 6, label = "Discrete", length = 5)
    public boolean discrete;

    /**
     * Leaves all seven fields at their Java defaults (0, null or false) until they are set through
     * setters or the public fields.
     */
    public MetricsSpecConfig() {
        super(NO_SHEET);
    }

    /**
     * Copies each argument into its field with no null or range checks; every entry in the default
     * table is built here.
     */
    public MetricsSpecConfig(int id, String key, String description, String unit,
        IMetricsSpecConfig.Aggregation aggregation, long frequency, boolean discrete) {
        super(NO_SHEET);
        this.id = id;
        this.key = key;
        this.description = description;
        this.unit = unit;
        this.aggregation = aggregation;
        this.frequency = frequency;
        this.discrete = discrete;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public void setKey(String key) {
        // Changing the key also changes what toString prints.
        this.key = key;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getUnit() {
        return this.unit;
    }

    @Override
    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public IMetricsSpecConfig.Aggregation getAggregation() {
        return this.aggregation;
    }

    @Override
    public void setAggregation(IMetricsSpecConfig.Aggregation aggregation) {
        this.aggregation = aggregation;
    }

    @Override
    public long getFrequency() {
        return this.frequency;
    }

    @Override
    public void setFrequency(long frequency) {
        this.frequency = frequency;
    }

    @Override
    public boolean isDiscrete() {
        return this.discrete;
    }

    @Override
    public void setDiscrete(boolean discrete) {
        this.discrete = discrete;
    }

    @Override
    public String toString() {
        // Returns the key alone, so two specs with the same key print identically, and an instance
        // whose key was never set yields null.
        return getKey();
    }

    @Override
    public long getBaseConfigUpdateTimestamp() {
        // Constant 0 for every instance, whatever its fields hold.
        return 0;
    }

    @Override
    public boolean isInitial() {
        // Always false; no field of this class affects it.
        return false;
    }

    @Override
    public Collection<String> getAllConfigValueKeys() {
        // The same static collection for every instance and every call, not a copy made here.
        return CONFIG_VALUE_KEYS;
    }
}
