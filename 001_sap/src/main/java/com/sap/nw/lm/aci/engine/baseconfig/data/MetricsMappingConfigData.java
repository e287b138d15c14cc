/*
 * Holds one metrics mapping: a row that ties a collector id and a specification id to a source
 * string, with an optional Float multiplier and two flags, active and persisted. A static table of
 * 55 defaults, with ids 1 through 55, seeds the configuration. Its collector ids 1 to 10 match the
 * ids of the default collectors in MetricsCollectorConfig. Getters and setters read and write the
 * public annotated fields without checks, and the key list, timestamp and initial flag are
 * constant for every instance.
 */
package com.sap.nw.lm.aci.engine.baseconfig.data;

import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingEditConfig;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;

import java.util.Collection;

/**
 * Base configuration for a metrics mapping.
 */
public class MetricsMappingConfigData extends ConfigData implements IMetricsMappingEditConfig {

	/**
	 * Built once at class initialization from this class object and handed to every caller of
	 * getAllConfigValueKeys. It is declared ahead of the 55-entry default table, so it is already
	 * set before those rows are constructed.
	 */
	private static final Collection<String> CONFIG_VALUE_KEYS = initConfigValueKeys(MetricsMappingConfigData.class);

	/**
	 * Default metrics mapping definitions
	 */
	public static final MetricsMappingConfigData[] DEFAULT_METRICS_MAPPING =
			{
				new MetricsMappingConfigData(1,
						new Integer(1).shortValue(),
						1,
						"cpu_utilization",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(2,
						new Integer(1).shortValue(),
						2,
						"ram_utilization",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(3,
						new Integer(1).shortValue(),
						3,
						"physical_ram_capacity",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(4,
						new Integer(1).shortValue(),
						4,
						"physical_ram_available",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(5,
						new Integer(2).shortValue(),
						9,
						"<SID>\\<HOSTNAME>_<SID>_<INSTNR>\\R3Services\\Dialog\\ResponseTime",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(6,
						new Integer(2).shortValue(),
						10,
						"<SID>\\<HOSTNAME>_<SID>_<INSTNR>\\R3Services\\Dialog\\FrontendResponseTime",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(7,
						new Integer(2).shortValue(),
						11,
						"<SID>\\<HOSTNAME>_<SID>_<INSTNR>\\R3Services\\Dialog\\QueueTime",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(8,
						new Integer(2).shortValue(),
						12,
						"<SID>\\<HOSTNAME>_<SID>_<INSTNR>\\R3Services\\Dialog\\UsersLoggedIn",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(9,
						new Integer(2).shortValue(),
						13,
						"<SID>\\<HOSTNAME>_<SID>_<INSTNR>\\R3Services\\Dialog\\DialogSteps",
						null,
						false,
						false
					),
				new MetricsMappingConfigData(10,
						new Integer(2).shortValue(),
						14,
						"<SID>\\<HOSTNAME>_<SID>_<INSTNR>\\R3Services\\Background\\NumberOfWpBTC",
						null,
						false,
						false
					),
				new MetricsMappingConfigData(11,
						new Integer(2).shortValue(),
						15,
						"<SID>\\<HOSTNAME>_<SID>_<INSTNR>\\R3Services\\Dialog\\DBRequestTime",
						null,
						false,
						false
					),
				new MetricsMappingConfigData(12,
						new Integer(2).shortValue(),
						16,
						"<SID>\\<HOSTNAME>_<SID>_<INSTNR>\\OperatingSystem\\Paging\\Page_In",
						null,
						false,
						false
					),
				new MetricsMappingConfigData(13,
						new Integer(2).shortValue(),
						17,
						"<SID>\\<HOSTNAME>_<SID>_<INSTNR>\\OperatingSystem\\Paging\\Page_Out",
						null,
						false,
						false
					),
				new MetricsMappingConfigData(14,
						new Integer(2).shortValue(),
						18,
						"<SID>\\<HOSTNAME>_<SID>_<INSTNR>\\R3Services\\Dialog\\Utilisation",
						null,
						false,
						false
					),
				new MetricsMappingConfigData(15,
						new Integer(2).shortValue(),
						19,
						"<SID>\\<HOSTNAME>_<SID>_<INSTNR>\\R3Services\\Dialog\\NumberOfWpDIA",
						null,
						false,
						false
					),
				new MetricsMappingConfigData(16,
						new Integer(2).shortValue(),
						20,
						"<SID>\\<HOSTNAME>_<SID>_<INSTNR>\\R3Services\\Dialog\\LogonLoadQuality",
						null,
						false,
						false
					),
				new MetricsMappingConfigData(17,
						new Integer(2).shortValue(),
						21,
						"<SID>\\<HOSTNAME>_<SID>_<INSTNR>\\R3Services\\Background\\Utilisation",
						null,
						false,
						false
					),
				new MetricsMappingConfigData(18,
						new Integer(2).shortValue(),
						22,
						"<SID>\\<HOSTNAME>_<SID>_<INSTNR>\\R3Services\\VM Container\\General\\Overview\\NoOfVms",
						null,
						false,
						false
					),
				new MetricsMappingConfigData(19,
						new Integer(2).shortValue(),
						23,
						"<SID>\\<HOSTNAME>_<SID>_<INSTNR>\\R3Services\\VM Container\\General\\Overview\\NoOfPooledVms",
						null,
						false,
						false
					),
				new MetricsMappingConfigData(20,
						new Integer(2).shortValue(),
						24,
						"<SID>\\<HOSTNAME>_<SID>_<INSTNR>\\R3Services\\VM Container\\General\\VmcMemory\\EgUsage",
						null,
						false,
						false
					),
				new MetricsMappingConfigData(21,
						new Integer(2).shortValue(),
						25,
						"<SID>\\<HOSTNAME>_<SID>_<INSTNR>\\R3Services\\VM Container\\General\\VmcMemory\\MemConsumptionOfPooledVms",
						null,
						false,
						false
					),
				new MetricsMappingConfigData(22,
						new Integer(2).shortValue(),
						26,
						"<SID>\\<HOSTNAME>_<SID>_<INSTNR>\\R3BasisSystem\\Buffers\\Program\\SpaceUsed",
						null,
						false,
						false
					),
				new MetricsMappingConfigData(23,
						new Integer(2).shortValue(),
						27,
						"<SID>\\<HOSTNAME>_<SID>_<INSTNR>\\R3BasisSystem\\Buffers\\GenericKey\\SpaceUsed",
						null,
						false,
						false
					),
				new MetricsMappingConfigData(24,
						new Integer(2).shortValue(),
						9,
						"<SID>\\Java Instance: <HOSTNAME>_<SID>_<INSTNR>\\Web Container\\AverageProcessingTime",
						null,
						false,
						false
					),
				new MetricsMappingConfigData(25,
						new Integer(2).shortValue(),
						28,
						"<SID>\\Java Instance: <HOSTNAME>_<SID>_<INSTNR>\\Sessions AS Java\\Web Sessions",
						null,
						false,
						false
					),
				new MetricsMappingConfigData(26,
						new Integer(2).shortValue(),
						29,
						"<SID>\\Java Instance: <HOSTNAME>_<SID>_<INSTNR>\\Sessions AS Java\\Browser Sessions",
						null,
						false,
						false
					),
				new MetricsMappingConfigData(27,
						new Integer(2).shortValue(),
						30,
						"<SID>\\Java Instance: <HOSTNAME>_<SID>_<INSTNR>\\Sessions AS Java\\EJB Sessions",
						null,
						false,
						false
					),
				new MetricsMappingConfigData(28,
						new Integer(3).shortValue(),
						3,
						"stat/host.memory.capacity",
						new Float(1024.0f),
						true,
						true
					),
				new MetricsMappingConfigData(29,
						new Integer(3).shortValue(),
						5,
						"dyn/host.cpu.usage",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(30,
						new Integer(3).shortValue(),
						6,
						"dyn/host.memory.usage",
						new Float(1024.0f),
						true,
						true
					),
				new MetricsMappingConfigData(31,
						new Integer(4).shortValue(),
						1,
						"dyn/runtime.cpu.overallUsage",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(32,
						new Integer(4).shortValue(),
						2,
						"dyn/runtime.memory.overallUsage",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(33,
						new Integer(5).shortValue(),
						7,
						"dyn/datastore.capacity",
						new Float(1024.0f),
						true,
						true
					),
				new MetricsMappingConfigData(34,
						new Integer(5).shortValue(),
						8,
						"dyn/datastore.freespace",
						new Float(1024.0f),
						true,
						true
					),
				new MetricsMappingConfigData(35,
						new Integer(6).shortValue(),
						1,
						"stat/host.systems.cpu.usage",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(36,
						new Integer(6).shortValue(),
						2,
						"stat/host.systems.memory.usage",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(37,
						new Integer(6).shortValue(),
						3,
						"stat/host.memory.capacity",
						new Float(1024.0f),
						true,
						true
					),
				new MetricsMappingConfigData(38,
						new Integer(7).shortValue(),
						31,
						"state",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(39,
						new Integer(8).shortValue(),
						32,
						"service",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(40,
						new Integer(8).shortValue(),
						33,
						"instance.status.running",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(41,
						new Integer(8).shortValue(),
						34,
						"instance.status.stopped",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(42,
						new Integer(8).shortValue(),
						35,
						"instance.status.intermediate",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(43,
						new Integer(8).shortValue(),
						36,
						"instance.status.error",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(44,
						new Integer(8).shortValue(),
						37,
						"instance.status.unknown",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(45,
						new Integer(8).shortValue(),
						38,
						"instance.status.not_installed",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(46,
						new Integer(8).shortValue(),
						39,
						"instance.status.host_unreachable",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(47,
						new Integer(8).shortValue(),
						40,
						"system",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(48,
						new Integer(8).shortValue(),
						41,
						"resource",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(49,
						new Integer(8).shortValue(),
						42,
						"host.status.unreachable",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(50,
						new Integer(8).shortValue(),
						43,
						"host.status.available",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(51,
						new Integer(8).shortValue(),
						44,
						"host.status.error",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(52,
						new Integer(8).shortValue(),
						45,
						"virtual_system",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(53,
						new Integer(8).shortValue(),
						46,
						"virtual_host",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(54,
						new Integer(9).shortValue(),
						47,
						"FreeSpaceCheck,HACredCheck,HAVersCheck,ResProvOp,HADomainCheck,HAOldIP,HNMissmatch,HNResolveACC,HostIPLocal,ResHostname,ResStatErrConn,ResStatErrOsCol,ResStatUnreach",
						null,
						true,
						true
					),
				new MetricsMappingConfigData(55,
						new Integer(10).shortValue(),
						48,
						"DepServiceStatus,InstAgVerChk,InstAgVers,InstBinChck,InstKrnVersUpdate,InstProcChck,InstRetrieveVers,InstCheckProf,InstConfProf,InstHostFQDN,InstNoSAPHost,InstNotExists,FreeSpaceCheck,MntOptMissmatch,MntPntMissing",
						null,
						true,
						true
					),
			};

	/**
	 * The metrics mapping ID.
	 */
	@ConfigDataValue(position=0, label="Mapping ID", length=8)
	public int id;

	/**
	 * The metrics collector ID.
	 */
	@ConfigDataValue(position=1, label="Collector ID", length=8)
	public short collectorId;

	/**
	 * The specification ID.
	 */
	@ConfigDataValue(position=2, label="Specification ID", length=8)
	public int specId;

	/**
	 * The data's source for harvesting metrics data.
	 */
	@ConfigDataValue(position=3, label="Source", length=40)
	public String source;

	/**
	 * The multiplier
	 */
	@ConfigDataValue(position=4, label="Multiplier", nullable=true, length=10)
	public Float multiplier;

	/**
	 * Is this mapping used for translating data to metrics?
	 */
	@ConfigDataValue(position=5, label="Active", nullable=false, length=3)
	public boolean active;

	/**
	 * Is this mapping persisted?
	 */
	@ConfigDataValue(position=6, label="Persisted", nullable=false, length=3)
	public boolean persisted;


	/**
	 * Constructor
	 */
    public MetricsMappingConfigData() {

    	// The no-argument constructor also passes NO_SHEET, leaving id, collectorId and specId at
    	// 0 and source and multiplier null.
    	super(NO_SHEET);
		// Both flags start true, so a mapping filled in field by field is active and persisted
		// unless a caller clears them. This differs from MetricsCollectorConfig, whose no-argument
		// constructor leaves active false.
		this.active = true;
		this.persisted = true;
	}
	
	
    /**
     * Constructor
     */
    public MetricsMappingConfigData(int id, 
    		   						short collectorId, 
    		   						int specId, 
    		   						String source, 
    		   						Float multiplier,
    		   						boolean active,
    		   						boolean persisted
    		   						) {

    	// The default table is built through this constructor. In it, multiplier is null except in
    	// rows 28, 30, 33, 34 and 37, which hold 1024.0f. Active and persisted are always passed
    	// as an equal pair: true for rows 1 to 8 and 28 to 55, false for rows 9 to 27.
    	super(NO_SHEET);
    	// Boxing id into an Integer and unboxing it back into the int field leaves the value
    	// unchanged; for example, 55 is stored as 55.
    	this.id = new Integer(id);
		// The short is widened to int, boxed, then narrowed back with shortValue, which returns
		// the same short. collectorId therefore equals the argument for every possible value,
		// negatives included.
		this.collectorId = new Integer(collectorId).shortValue();
		this.specId = specId;
		this.source = source;
		// Stored as given and may be null, as it is in 50 of the 55 default rows.
		this.multiplier = multiplier;
		this.active = active;
		this.persisted = persisted;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingEditConfig#getId()
	 */
	@Override
	public int getId() {

		return this.id;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingEditConfig#setId(int)
	 */
	@Override
	public void setId(int id) {

		// Any int is accepted; nothing here checks that mapping ids stay unique.
		this.id = id;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingEditConfig#getSpecId()
	 */
	@Override
	public int getSpecId() {

		// A specification id can recur across mappings. In the defaults, 3 appears under
		// collectors 1, 3 and 6, and 9 appears twice under collector 2 (rows 5 and 24).
		return this.specId;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingEditConfig#setSpecId(int)
	 */
	@Override
	public void setSpecId(int id) {

		// The parameter is named id, but it writes specId, not the mapping id held in the id
		// field.
		this.specId = id;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingEditConfig#getCollectorId()
	 */
	@Override
	public short getCollectorId() {

		// Returns the short as stored; the default rows use only the values 1 through 10.
		return this.collectorId;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingEditConfig#setCollectorId(short)
	 */
	@Override
	public void setCollectorId(short id) {

		// Writes collectorId only, and nothing checks that a collector with this id exists.
		this.collectorId = id;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingEditConfig#getSource()
	 */
	@Override
	public String getSource() {

		// Returned exactly as stored. In the defaults this can be a backslash-separated path with
		// angle-bracket placeholders such as <SID> and <HOSTNAME> left in place, a dotted name,
		// or, for collectors 9 and 10, a comma-separated list of names.
		return this.source;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingEditConfig#setSource(java.lang.String)
	 */
	@Override
	public void setSource(String source) {

		// No length or format check is made; a source of any length, or null, is stored as given.
		this.source = source;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingEditConfig#getMultiplier()
	 */
	@Override
	public Float getMultiplier() {

		// May return null, because the field is marked nullable and most defaults hold null.
		// Unboxing the result to float without a check throws NullPointerException.
		return this.multiplier;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingEditConfig#setMultiplier(java.lang.Float)
	 */
	@Override
	public void setMultiplier(Float multiplier) {

		// Accepts null, which clears the multiplier for this mapping.
		this.multiplier = multiplier;
	}

	@Override
	public Collection<String> getAllConfigValueKeys() {

		// Returns the single static collection shared by all instances, not a copy made here.
		return CONFIG_VALUE_KEYS;
	}


	/**
	 * Every instance reports the same 0, whatever its fields hold.
	 */
	@Override
	public long getBaseConfigUpdateTimestamp() {

		// no update timestamp is kept for this data
		return 0;
	}

	
	@Override
	public boolean isInitial() {

		// Constant false for every instance, including one made by the no-argument constructor.
		return false;
	}


	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingEditConfig#isActive()
	 */
	@Override
	public boolean isActive() {

		// In the defaults this always equals persisted, but the two are independent fields, and
		// setActive changes only this one.
		return this.active;
	}


	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingEditConfig#setActive(boolean)
	 */
	@Override
	public void setActive(boolean active) {

		// Changes only active. A mapping can therefore end up active but not persisted, a pairing
		// that no default row uses.
		this.active = active;
	}
	

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingEditConfig#isPersisted()
	 */
	@Override
	public boolean isPersisted() {
		// Returns the field as last set by a constructor, setPersisted or a direct write to the
		// public field.
		return this.persisted;
	}


	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingEditConfig#setPersisted(boolean)
	 */
	@Override
	public void setPersisted(boolean persisted) {

		// Changes only persisted, and active keeps its value, so the pair can diverge from the
		// matching values seen in the defaults.
		this.persisted = persisted;
	}
}
