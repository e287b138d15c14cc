package com.sap.nw.lm.aci.engine.api.base.logging.ace.internal;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.IAceLogArchiver;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.IAceLogDeletion;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.IAceLogViewer;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;
import com.sap.tc.vcm.base.eventing.api.IComponentIdentification;
import com.sap.tc.vcm.base.eventing.api.ISituation;

import java.util.Collection;

/**
 * Write side of the ACE log. It adds header and detail creation, key allocation and change log
 * entries to the viewing, archiving and deletion contracts it extends, so one implementation
 * serves all of them. Every write method declares AceLogException, so callers must deal with
 * persistence failures.
 */
public interface IAceLogger extends IAceLogViewer, IAceLogArchiver, IAceLogDeletion {

	/**
	 * The ClogAffectedObjectType constants name the types of objects affected by a change log entry.
	 */
	public static enum ClogAffectedObjectType {
		/**
		 * Each constant carries the same text as its own name. The text is stored explicitly
		 * rather than taken from name(), so renaming a constant leaves the text unchanged. Any new
		 * constant must be given its text explicitly.
		 */
		SERVICE("SERVICE"),
		RESOURCE("RESOURCE"),
		POOL("POOL"),
		SETUP("SETUP"),
		AUTH("AUTH"),
		ENTITY_RELATION("ENTITY_RELATION"),
		ENTITY_RELATION_TYPE("ENTITY_RELATION_TYPE");

		/**
		 * Final and set once in the constructor, so a constant's text cannot change at run time.
		 */
		private final String string;

		private ClogAffectedObjectType(String string) {
			this.string = string;
		}

		/**
		 * toString() is not overridden, so today string(), name() and toString() all return the
		 * same text. Only string() stays fixed if a constant is renamed.
		 */
		public String string() {
			return this.string;
		}
	}

	/**
	 * Method to retrieve the Factory that creates instances of the mutable
	 * entities.
	 *
	 * @return The factory that creates instances of mutables.
	 */
	public IAceLogFactory getAceLogFactory() throws AceLogException;

	/**
	 * If a mutable log header object is passed, a new "log header" record is inserted into the persistence.
	 *
	 * @param logHeader
	 *            The mutable details of the header have to be filled before
	 *            insertion.
	 */
	public void insertLogHeader(IMutableLogHeader logHeader) throws AceLogException;

	/**
	 * If a mutable log header object is passed, a new "log header" record is updated into the persistence.
	 *
	 * @param logHeader
	 *            The mutable details of the header have to be filled before
	 *            insertion.
	 */
	public void updateLogHeader(IMutableLogHeader logHeader) throws AceLogException;

	/**
	 * If a mutable log detail object is passed, a new "general log detail" record is inserted for the given log header.
	 *
	 * @param generalLogDetail
	 *            The mutable details have to be set before.
	 */
	public void insertGeneralLogDetail(IMutableGeneralLogDetail generalLogDetail) throws AceLogException;

	/**
	 * If a big amount of mutable details has to be stored, this method has to
	 * be used due to performance aspects.
	 *
	 * @param logDetails
	 *            The collection of IMutableGeneralLogDetail objects to insert.
	 */
	void insertGeneralLogDetails(Collection<IMutableGeneralLogDetail> logDetails) throws AceLogException;

	/**
	 * If a mutable log detail object is passed, a new "change log detail" record is inserted for the given log header.
	 *
	 * @param changeLogDetail
	 *            The mutable details have to be set before.
	 */
	public void insertChangeLogDetail(IMutableChangeLogDetail changeLogDetail) throws AceLogException;

	/**
	 * If a big amount of mutable details has to be stored, this method has to be used due to performance aspects.
	 *
	 * @param logDetails
	 *            The collection of IMutableChangeLogDetail objects to insert.
	 */
	void insertChangeLogDetails(Collection<IMutableChangeLogDetail> logDetails) throws AceLogException;

	/**
	 * This method retrieves the next free <code>HeaderKey</code>.
	 *
	 * @return Next free <code>HeaderKey</code>
	 */
	int getNextHeaderKey() throws AceLogException;

	/**
	 * This method retrieves the next free <code>activityId</code>.
	 *
	 * @return Next free <code>activityId</code>
	 */
	int getNextActivityId() throws AceLogException;

	/**
	 * This method inserts a change log entry for a single affected object
	 *
	 * @param componentType
	 *            The name of the involved ACE component in the eventing scenario.
	 *
	 * @param computerSystemId
	 *            The name of the involved computer instance.
	 *
	 * @param situationName
	 *            The situation name (which in fact identifies the business event).
	 *
	 * @param affectedObjectType
	 *            The type of the affected object, e.g. ENTITY_RELATION, AUTH, etc.
	 *
	 * @param affectedObjectId
	 *            The identification key of the affected object. Be aware that this is not the Service ID but e.g. the Entity Relation ID, Auth
	 *            ID, etc.
	 *
	 * @param description
	 *            information string to provide specific information about the event.
	 */
	public void insertSingleChangeLog(IComponentIdentification.ComponentType componentType, String computerSystemId, ISituation.SituationName situationName,
			ClogAffectedObjectType affectedObjectType, String affectedObjectId, String description) throws AceLogException;

	/**
	 * This method inserts one change log entry per affected object
	 *
	 * @param componentType
	 *            The name of the involved ACE component in the eventing scenario.
	 *
	 * @param computerSystemId
	 *            The name of the involved computer instance.
	 *
	 * @param situationName
	 *            The situation name (which in fact identifies the business event).
	 *
	 * @param affectedObjectType
	 *            The type of the affected object, e.g. ENTITY_RELATION, AUTH, etc.
	 *
	 * @param affectedObjectIds
	 *            An array of identification keys of the affected object. Be aware that this is not the Service ID but e.g. the Entity Relation
	 *            ID, Auth ID, etc.
	 *
	 * @param description
	 *            information string to provide specific information about the event.
	 */
	public void insertMultiChangeLog(IComponentIdentification.ComponentType componentType, String computerSystemId, ISituation.SituationName situationName,
			ClogAffectedObjectType affectedObjectType, String[] affectedObjectIds, String description) throws AceLogException;

}
