package com.sap.nw.lm.aci.engine.api.baseconfig.data;

/**
 * Binds one collector, referenced by its short id, to one metrics specification, referenced by its
 * int id, reading the given collector-specific source. A null multiplier means 1.0, so a source
 * value of 500 stays 500 when capacity thresholds are evaluated.
 */
public interface IMetricsMappingConfig {

	/**
	 * Returns the unique identifier of the metrics mapping.
	 * 
	 * @return the unique identifier of the metrics mapping
	 */
	int getId();

	/**
	 * Returns the identifier of the collector to be used.
	 * 
	 * @return the identifier of the collector to be used
	 */
	short getCollectorId();

	/**
	 * Returns the identifier of the metrics specification to be used.
	 * 
	 * @return the identifier of the metrics specification to be used
	 */
	int getSpecId();

	/**
	 * Returns the collector-specific source of the metrics data.
	 * 
	 * @return the collector-specific source of the metrics data
	 */
	String getSource();

	/**
	 * Returns the multiplier to be applied to values of specified source (when
	 * evaluating capacity thresholds).
	 * 
	 * @return the multiplier to be applied to values of specified source (when
	 * 		evaluating capacity thresholds), null, if the
	 * 		multiplier should be set to 1.0
	 */
	Float getMultiplier();
	
	/**
	 * Returns whether the mapping is active, or not.
	 * 
	 * @return whether the mapping is active, or not
	 */
	boolean isActive();

	/**
	 * Returns whether the mapping is persisted in central metrics database, or
	 * not.
	 * 
	 * @return whether the mapping is persisted in central metrics database, or
	 * 		not
	 */
	boolean isPersisted();

}
