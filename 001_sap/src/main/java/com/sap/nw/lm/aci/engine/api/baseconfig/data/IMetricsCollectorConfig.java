package com.sap.nw.lm.aci.engine.api.baseconfig.data;

/**
 * Read view of a metrics collector. The name is unique, while description, implName and targets
 * may be null when not defined.
 */
public interface IMetricsCollectorConfig {

	/**
	 * The identifier is a short, limited to -32768..32767. Metrics mappings refer to a collector
	 * by the same short type.
	 */
	short getId();

	/**
	 * Returns the unique name of the collector.
	 * 
	 * @return the unique name of the collector
	 */
	String getName();

	/**
	 * Returns the description of the collector.
	 * 
	 * @return the description of the collector, null, if not defined
	 */
	String getDescription();

	/**
	 * Returns the reference to the Spring classes of the collector implementation.
	 * 
	 * @return the reference to the Spring classes of the collector, null, if not
	 *         defined
	 */
	String getImplName();

	/**
	 * Returns the list of names of the supported targets as comma-separated
	 * string.
	 * 
	 * @return the list of names of the supported targets, null, if not defined.
	 */
	String getTargets();

	/**
	 * Returns whether the collector is active (to be started during Engine
	 * startup), or not.
	 * 
	 * @return whether the collector is active, or not
	 */
	boolean isActive();

}
