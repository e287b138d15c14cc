package com.sap.nw.lm.aci.engine.base.api.util;

public class CloneUtil {

	/**
	 * Simple Cloneable interface with a clone method, which could be used in a co- or contravariant way.
	 */
	public interface CloneableWithCloneMethod extends Cloneable {
		 public Object clone();
	}
	
	/**
	* Call clone on Cloneable object
	*
	* @param objectToBeCloned Object to be cloned
	* @return clone the cloned object
	*/
	public static Object clone( Cloneable objectToBeCloned ) throws CloneNotSupportedException{
		
		try
		{
			// Cloneable declares no public clone(), so it is looked up by reflection. Any failure,
			// including one thrown inside clone(), becomes CloneNotSupportedException with the
			// cause attached.
			return objectToBeCloned.getClass().getMethod("clone", (Class[])null).invoke(objectToBeCloned, (Object[])null);
		}
		catch( Exception e )
		{
			CloneNotSupportedException cnse = new CloneNotSupportedException();
			cnse.initCause( e );
			throw cnse;
		}
	  
	}
	
}
