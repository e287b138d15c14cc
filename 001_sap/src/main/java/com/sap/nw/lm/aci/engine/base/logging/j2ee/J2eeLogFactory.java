package com.sap.nw.lm.aci.engine.base.logging.j2ee;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

/**
 * The factory for the corresponding J2EELOG instance that can be used
 * for sending messages to a J2EE Logging infrastructure.
 * 
 * Uses <code>Category</code> and <code>Location</code> classes for executing J2EE logging.
 *
 */
public final class J2eeLogFactory
{
	// Private c'tor, so that the class cannot be instatiated by the clients and just acts as
	// a static factory that yields the IJ2eeLog object instances:

	private J2eeLogFactory()
	{
		super();
	}

	/**
	 * Each call returns a new J2eeLog; all of them share the one static suppression cache in
	 * J2eeLog.
	 */
	public static IJ2eeLog getInstance (final Category category, final Location location)
	{
		if (category == null)
		{
			throw new IllegalArgumentException ("Parameter \"category\" is null");
		}
		else if (location == null)
		{
			throw new IllegalArgumentException ("Parameter \"location\" is null");
		}

		return new J2eeLog (category, location);
	}
	
	/**
	 * Uses CATEGORY_DEFAULT, the "LVM" category under Category.APPLICATIONS.
	 */
	public static IJ2eeLog getInstance (final Location location)
	{
		return getInstance (IJ2eeLog.CATEGORY_DEFAULT, location);
	}
}
