package com.sap.tc.vcm.base.eventing.api;

import com.sap.tc.vcm.base.eventing.VCMBaseEventException;

import java.util.Collection;

/**
 * <p>Stores VCM base events in a persistence.</p>
 * 
 *
 */
public interface IVCMBaseEventLogger {
	
	/**
	 * <p>Inserts a new root event into the persistence.</p>
	 * @param newEvent
	 * @throws VCMBaseEventException
	 */
	public void insertEvent(IVCMBaseEvent newEvent) throws VCMBaseEventException;
	
	/**
	 * <p>Inserts several new root events into the persistence.</p>
	 * @param events
	 * @throws VCMBaseEventException
	 */
	public void insertEvents(Collection<IVCMBaseEvent> events) throws VCMBaseEventException;
	
}
