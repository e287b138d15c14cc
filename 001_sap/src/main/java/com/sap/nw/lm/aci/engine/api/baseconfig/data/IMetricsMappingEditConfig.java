package com.sap.nw.lm.aci.engine.api.baseconfig.data;

/**
 * Writable counterpart of IMetricsMappingConfig. Setting the multiplier to null is the same as
 * 1.0, while 0.5 halves each source value before threshold evaluation, e.g. 800 becomes 400. A
 * null source is stored as an empty string, so getSource then returns "" rather than null.
 */
public interface IMetricsMappingEditConfig extends IMetricsMappingConfig {

	/**
	 * Sets the unique identifier of the metrics mapping.
	 * 
	 * @param id
	 *            the unique identifier of the metrics mapping
	 */
	void setId(int id);

	/**
	 * Sets the identifier of the collector to be used.
	 * 
	 * @param collectorId
	 *            the identifier of the collector to be used
	 */
	void setCollectorId(short collectorId);

	/**
	 * Sets the identifier of the metrics specification to be used.
	 * 
	 * @param specId
	 *            the identifier of the metrics specification to be used
	 */
	void setSpecId(int specId);

	/**
	 * Sets the collector-specific source of the metrics data.
	 * 
	 * @param source
	 *            the collector-specific source of the metrics data, null will
	 *            be stored as empty string
	 */
	public void setSource(String source);

	/**
	 * Sets the multiplier to be applied to values of specified source (when
	 * evaluating capacity thresholds).
	 * 
	 * @param multiplier
	 *            the multiplier to be applied to values of specified source
	 *            (when evaluating capacity thresholds), 1.0 is used if
	 *            multiplier is set to null
	 */
	void setMultiplier(Float multiplier);

	/**
	 * Sets whether the mapping is active, or not.
	 * 
	 * @param active
	 *            whether the mapping is active, or not
	 */
	void setActive(boolean active);

	/**
	 * Sets whether metrics mapping is persisted in central metrics database, or
	 * not.
	 * 
	 * @param persisted
	 *            whether metrics mapping is persisted in central metrics
	 *            database, or not
	 */
	void setPersisted(boolean persisted);

}
