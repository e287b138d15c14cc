/*
 * String constants naming the AND and OR container constraint types.
 */
package com.sap.nw.lm.aci.engine.base.constraint;

public interface IConstraintTypeNames {
	
	public final static String  AND_CONTAINER = "ANDCont";
	public final static String  OR_CONTAINER = "ORCont";

}
