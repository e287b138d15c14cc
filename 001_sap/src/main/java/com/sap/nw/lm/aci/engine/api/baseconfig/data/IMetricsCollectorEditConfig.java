package com.sap.nw.lm.aci.engine.api.baseconfig.data;

/**
 * Writable counterpart of IMetricsCollectorConfig. Description, implName and targets turn null
 * into an empty string, so after a set their getters may return "" where they returned null
 * before.
 */
public interface IMetricsCollectorEditConfig extends IMetricsCollectorConfig {

	/**
	 * An int id must be narrowed to short first, and values outside -32768..32767 wrap around,
	 * e.g. 40000 becomes -25536.
	 */
	void setId(short id);

	/**
	 * Sets the name of the collector.
	 * 
	 * @param name
	 *            the name of the collector
	 */
	void setName(String name);

	/**
	 * Sets the description of the collector.
	 * 
	 * @param description
	 *            the description of the collector, null will be stored as empty
	 *            string
	 */
	void setDescription(String description);

	/**
	 * Sets the reference to the Spring classes of the collector
	 * implementation.
	 * 
	 * @param implName
	 *            the reference to the Spring classes of the collector
	 *            implementation, null will be stored as empty string
	 */
	void setImplName(String implName);

	/**
	 * Sets the list of names of the supported targets as comma-separated
	 * string.
	 * 
	 * @param targets
	 *            the list of names of the supported targets as comma-separated
	 *            string, null will be stored as empty string.
	 */
	void setTargets(String targets);

	/**
	 * Sets whether the collector is active (to be started during Engine
	 * startup).
	 * 
	 * @param active
	 *            whether the collector should be active, or not
	 */
	void setActive(boolean active);

}
