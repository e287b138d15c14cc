package com.sap.nw.lm.aci.engine.api.baseconfig.data;

/**
 * Values convert within a category by the factor. With a factor of 1000, a value of 3 becomes 3000
 * in the base unit.
 */
public interface IMetricsUnit {

	/**
	 * Returns the unique symbol of the metrics unit.
	 * 
	 * @return the unique symbol of the metrics unit
	 */
	String getSymbol();

	/**
	 * Returns the category of the metrics unit.
	 * 
	 * @return the category of the metrics unit, null, if not defined
	 */
	String getCategory();

	/**
	 * Returns the factor to bring a value to the base unit of the category.
	 * 
	 * @return the factor to bring a value to the base unit of the category
	 */
	double getFactor();

}
