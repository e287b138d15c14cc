package com.sap.nw.lm.aci.engine.base.dbpersistence;

import java.util.Set;

/**
 * Transport object containing working set information
 *
 */
public class WorkingSetConfig {
	/**
	 * Name of the all working set
	 */
	public final static String INTERNAL_WORKING_SET_ALL = "INTERNAL_WORKING_SET_ALL"; //$NON-NLS-1$

	/**
	 * Name of the default working set
	 */
	public final static String INTERNAL_WORKING_SET_DEFAULT = "<Default>"; //$NON-NLS-1$

	/**
	 * The user
	 */
	public String user;
	
	/**
	 * Working set name
	 */
	public String name;

	/**
	 * Collection of pool ids contained in this working set
	 */
	public Set<String> poolIds;


	/**
	 * The color
	 */
	public String color;

	/**
	 * Constructor
	 * @param user the user
	 * @param name the working set name
	 * @param poolIds the pool IDs
	 * @param color color information
	 */
	public WorkingSetConfig(String user, String name, Set<String> poolIds, String color) {
		// No argument is checked, so any field may be null.
		this.user = user;
		this.name = name;

		// The caller's set is stored without copying, so later changes by the caller show up here.
		this.poolIds = poolIds;

		this.color = color;
	}

}
