package com.sap.nw.lm.aci.engine.api.baseconfig.data;

/**
 * Describes one metric: its key, its unit symbol, and how values are combined over a period given
 * in seconds. For example, a frequency of 300 with MAX aggregates every five minutes.
 */
public interface IMetricsSpecConfig {

	/**
	 * Enumeration of aggregation methods.
	 */
	public enum Aggregation {
		/**
		 * ordinal() follows the declaration order, so reordering these constants changes the
		 * ordinals.
		 */
		AVERAGE, MAX, MIN, SUM
	};

	/**
	 * Returns the unique identifier of the metrics specification.
	 * 
	 * @return the unique identifier of the metrics specification
	 */
	int getId();

	/**
	 * Returns the key of the metrics specification.
	 * 
	 * @return the key of the metrics specification, null, if not defined
	 */
	String getKey();

	/**
	 * Returns the description of the metrics specification.
	 * 
	 * @return the description of the metrics specification, null, if not
	 * 		defined
	 */
	String getDescription();

	/**
	 * Returns the unit symbol from IMetricsUnits of the metrics specification.
	 * 
	 * @return the unit of the metrics specification, null, if not defined
	 */
	String getUnit();

	/**
	 * Returns the aggregation method of the metrics specification.
	 * 
	 * @return the aggregation method of the metrics specification
	 */
	Aggregation getAggregation();

	/**
	 * Returns the aggregation frequency (in seconds) of the metrics
	 * specification.
	 * 
	 * @return the aggregation frequency of the metrics specification
	 */
	long getFrequency();

	/**
	 * Returns whether the metrics data is discrete, or not.
	 * 
	 * @return whether the metrics data is discrete, or not
	 */
	boolean isDiscrete();

}
