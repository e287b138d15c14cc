/*
 * Holds one metrics collector definition as a mutable bean of six public fields: id, name,
 * description, implementation name, targets and an active flag, each placed and labelled by
 * @ConfigDataValue. A static table of ten defaults, with ids 1 through 10 and all active, seeds
 * the configuration. Several defaults share an implementation name: ids 3 to 6 use one, and ids 9
 * and 10 use another and also share the name "validation", so only their id and targets tell them
 * apart. Getters and setters read and write the fields without checks, and because the fields are
 * public the same state can also be changed directly. The key list, timestamp and initial flag are
 * constant for every instance.
 */
package com.sap.nw.lm.aci.engine.baseconfig.data;

import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorEditConfig;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;

import java.util.Collection;

/**
 * Base configuration for a collection of metrics.
 */
public class MetricsCollectorConfig extends ConfigData implements IMetricsCollectorEditConfig {

	/**
	 * Computed once, when the class initializes, from this class object, and shared by every
	 * instance through getAllConfigValueKeys. It is declared before the default table, so in
	 * textual static-init order it is already set when those ten instances are built.
	 */
	private static final Collection<String> CONFIG_VALUE_KEYS = initConfigValueKeys(MetricsCollectorConfig.class);

	/**
	 * Default metrics collector definitions
	 */
	public static final MetricsCollectorConfig[] DEFAULT_METRICS_COLLECTOR_CONFIG =
			{
				new MetricsCollectorConfig(
						new Integer(1).shortValue(),
						"resource_util_cache", 
						"Host utilization runtime cache collector", 
						"RESOURCE_UTIL_CACHE_METRICS_COLLECTOR", 
						"ComputerSystem", 
						true),
				new MetricsCollectorConfig(
						new Integer(2).shortValue(),
						"sap_ccms", 
						"SAP CCMS collector", 
						"SAP_CCMS_METRICS_COLLECTOR", 
						"Instance", 
						true),
				new MetricsCollectorConfig(
						new Integer(3).shortValue(),
						"virt_host_cache", 
						"Virtualization Host System cache collector", 
						"VIRT_LANDSCAPE_CACHE_COLLECTOR", 
						"HostSystem", 
						true),
				new MetricsCollectorConfig(
						new Integer(4).shortValue(),
						"virt_resource_pool_cache", 
						"Virtualization Host Pool cache collector", 
						"VIRT_LANDSCAPE_CACHE_COLLECTOR", 
						"ResourcePool", 
						true),
				new MetricsCollectorConfig(
						new Integer(5).shortValue(),
						"virt_datastore_cache", 
						"Virtualization Datastore cache collector", 
						"VIRT_LANDSCAPE_CACHE_COLLECTOR", 
						"Datastore", 
						true),
				new MetricsCollectorConfig(
						new Integer(6).shortValue(),
						"virt_cluster_cache", 
						"Virtualization Cluster cache collector", 
						"VIRT_LANDSCAPE_CACHE_COLLECTOR", 
						"ComputeCluster", 
						true),
				new MetricsCollectorConfig(
						new Integer(7).shortValue(),
						"service_health", 
						"Instance Health collector", 
						"SERVICE_HEALTH_COLLECTOR", 
						"System,Instance,Database", 
						true),
				new MetricsCollectorConfig(
						new Integer(8).shortValue(),
						"inventory", 
						"Inventory collector", 
						"INVENTORY_COLLECTOR", 
						"Characteristic:Pool,Characteristic:Entity Usage", 
						true),
				new MetricsCollectorConfig(
						new Integer(9).shortValue(),
						"validation", 
						"Host Validation collector", 
						"VALIDATION_COLLECTOR", 
						"ComputerSystem", 
						true),
				new MetricsCollectorConfig(
						new Integer(10).shortValue(),
						"validation", 
						"Instance Validation collector", 
						"VALIDATION_COLLECTOR", 
						"System,Instance,Database", 
						true),
			};

	/**
	 * The metrics collector ID.
	 */
	@ConfigDataValue(position= 0, label="Collector ID", length=8)
	public short id;

	/**
	 * The metrics collector name.
	 */
	@ConfigDataValue(position=1, label="Name", length=25)
	public String name;

	/**
	 * The metrics collector description.
	 */
	@ConfigDataValue(position=2, label="Description", length=25)
	public String description;

	/**
	 * The metrics collector implementation name.
	 */
	@ConfigDataValue(position=3, label="Implementation Name", length=30)
	public String implName;

	/**
	 * The targets value(s) of entities.
	 */
	@ConfigDataValue(position=4, label="Targets", length=25)
	public String targets;

	/**
	 * Is this collector used for harvesting metrics data?
	 */
	@ConfigDataValue(position=5, label="Active", length=5)
	public boolean active;


	/**
	 * Constructor
	 */
    public MetricsCollectorConfig(short id, 
            					  String name, 
            					  String description, 
            					  String implName, 
            					  String targets,
            					  boolean active
            					  ) {

    	// Every constructor hands NO_SHEET to ConfigData. The six values are then stored as given,
    	// with no null, range or uniqueness checks, so a null name or a duplicate id is accepted.
    	super(NO_SHEET);
    	this.id = id;
		this.name = name;
		this.description = description;
		this.implName = implName;
		this.targets = targets;
		this.active = active;
	}


    /**
     * Default constructor
     */
    public MetricsCollectorConfig() {

    	// Leaves every field at its Java default: id 0, the four strings null and active false. An
    	// instance built this way stays inactive until setActive(true) or a direct write to the
    	// field.
    	super(NO_SHEET);
    }
	
	
	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorEditConfig#getId()
	 */
	@Override
	public short getId() {

		return this.id;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorEditConfig#setId(short)
	 */
	@Override
	public void setId(short id) {

		// Stores any short, including 0 or a negative value; nothing here keeps ids unique across
		// collectors.
		this.id = id;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorEditConfig#getName()
	 */
	@Override
	public String getName() {

		return this.name;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorEditConfig#setName(java.lang.String)
	 */
	@Override
	public void setName(String name) {

		this.name = name;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorEditConfig#getDescription()
	 */
	@Override
	public String getDescription() {

		return this.description;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorEditConfig#setDescription(java.lang.String)
	 */
	@Override
	public void setDescription(String description) {

		this.description = description;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorEditConfig#getImplName()
	 */
	@Override
	public String getImplName() {

		// The value is not unique among the defaults; ids 3 to 6 all carry the same implementation
		// name.
		return this.implName;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorEditConfig#setImplName(java.lang.String)
	 */
	@Override
	public void setImplName(String implName) {

		this.implName = implName;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorEditConfig#getTargets()
	 */
	@Override
	public String getTargets() {

		// May hold several entries separated by commas, as in the default
		// "System,Instance,Database"; the string is returned unsplit.
		return this.targets;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorEditConfig#setTargets(java.lang.String)
	 */
	@Override
	public void setTargets(String targets) {

		this.targets = targets;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorEditConfig#isActive()
	 */
	@Override
	public boolean isActive() {

		return this.active;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorEditConfig#setActive(boolean)
	 */
	@Override
	public void setActive(boolean active) {

		this.active = active;
	}


	/**
	 * The same 0 comes back for every instance, whatever setters have been called.
	 */
	@Override
	public long getBaseConfigUpdateTimestamp() {

		// no update timestamp is kept for this data
		return 0;
	}

	
	/**
	 * Answers false for every instance, even one from the no-argument constructor with all fields
	 * at their defaults.
	 */
	@Override
	public boolean isInitial() {

		return false;
	}


	/**
	 * Returns the shared static collection itself rather than one per instance, so every instance
	 * and caller sees the same object.
	 */
	@Override
	public Collection<String> getAllConfigValueKeys() {

		return CONFIG_VALUE_KEYS;
	}
}
