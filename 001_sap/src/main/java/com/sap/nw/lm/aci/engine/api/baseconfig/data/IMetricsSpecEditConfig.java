package com.sap.nw.lm.aci.engine.api.baseconfig.data;

/**
 * Writable counterpart of IMetricsSpecConfig. Description and unit turn null into an empty string.
 * Frequency is in seconds, so 3600 means hourly aggregation and 60 means once a minute. The unit
 * should be one of the symbols exposed by IMetricsUnit.
 */
public interface IMetricsSpecEditConfig extends IMetricsSpecConfig {

	/**
	 * Sets the unique identifier of the metrics specification.
	 * 
	 * @param id
	 *            the unique identifier of the metrics specification
	 */
	void setId(int id);

	/**
	 * Sets the key of the metrics specification.
	 * 
	 * @param key
	 *            the key for the metrics specification
	 */
	void setKey(String key);

	/**
	 * Sets the description of the metrics specification.
	 * 
	 * @param description
	 *            the description for the metrics specification, null will be
	 *            stored as empty string
	 */
	void setDescription(String description);

	/**
	 * Sets the unit symbol from IMetricsUnits of the metrics specification.
	 * 
	 * @param unit
	 *            the unit of the metrics specification, null will be stored as
	 *            empty string
	 */
	void setUnit(String unit);

	/**
	 * Sets the aggregation method of the metrics specification.
	 * 
	 * @param aggregation
	 *            the aggregation method of the metrics specification
	 */
	void setAggregation(Aggregation aggregation);

	/**
	 * Sets the aggregation frequency (in seconds) of the metrics
	 * specification.
	 * 
	 * @param frequency
	 *            the aggregation frequency of the metrics specification
	 */
	void setFrequency(long frequency);

	/**
	 * Sets whether the metrics data is discrete, or not.
	 * 
	 * @param discrete
	 *            whether the metrics data is discrete, or not
	 */
	void setDiscrete(boolean discrete);

}
