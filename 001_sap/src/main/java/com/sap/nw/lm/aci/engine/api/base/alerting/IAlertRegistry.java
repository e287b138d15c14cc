/*
 * Stores notes and alerts per entity id, with lookup, removal and counting of each kind. Every
 * method can throw EngineException.
 */
package com.sap.nw.lm.aci.engine.api.base.alerting;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;

/**
 * Manage entity related alerts in the database. 
 */
public interface IAlertRegistry {
	
	/**
	 * Returns the stored note; the log header id is kept and later read back through
	 * INote.getLogHeaderId.
	 */
	INote setNote(String entityId, String alertText, int logHeaderId) throws EngineException;

	INote getNote(String entityId) throws EngineException;

	boolean removeNote(String entityId) throws EngineException;

	void setAlert(String entityId, int severity, String text) throws EngineException;

  /**
   * Same as the three-argument overload but also records a log header id.
   */
  void setAlert(String entityId, int severity, String text, int logHeaderId) throws EngineException;
	
	/**
	 * The boolean return reports whether a removal took place.
	 */
	boolean removeAlert(String entityId) throws EngineException;

	IAlert getAlert(String entityId) throws EngineException;

	int getAlertCount() throws EngineException;

	int getNoteCount() throws EngineException;

	Collection<IAlert> getAllAlerts() throws EngineException;
	Collection<INote> getAllNotes() throws EngineException;
}
