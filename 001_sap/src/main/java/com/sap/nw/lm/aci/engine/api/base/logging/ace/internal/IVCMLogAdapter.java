package com.sap.nw.lm.aci.engine.api.base.logging.ace.internal;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;

import java.util.Collection;

/**
 * Writes ACE log records directly into the VCM logging. Headers are taken as read-only ILogHeader,
 * so any header view can be passed, while details must be the mutable types. Every method reports
 * a failure as AceLogException.
 */
public interface IVCMLogAdapter {

	/**
	 * Interface fields are implicitly public, static and final, so these keys are constants
	 * visible to every implementor and caller even without the modifiers.
	 */
	static final String GLOBAL_INSTANCE_ID = "GlobalInstanceId";
	/**
	 * A compile-time constant, so its value is inlined into callers and a change needs them
	 * rebuilt.
	 */
	static final String CREATION_TIME = "CreationTime";

	/**
	 * Adapter method to insert a log header directly in the VCM logging.
	 *
	 * @param logHeader
	 *            The log header object
	 * @throws AceLogException
	 *             if there is a problem during insertion
	 */
	void insertLogHeader(ILogHeader logHeader) throws AceLogException;

	/**
	 * Adapter method to update a log header directly in the VCM logging.
	 *
	 * @param logHeader
	 *            The log header object
	 * @throws AceLogException
	 *             if there is a problem during the update
	 */
	void updateLogHeader(ILogHeader logHeader) throws AceLogException;

	/**
	 * Adapter method to insert a General Log Detail directly in the VCM logging.
	 *
	 * @param logDetail
	 *            The log detail object.
	 * @throws AceLogException
	 *             If there is a problem during insertion.
	 */
	void insertGeneralLogDetail(IMutableGeneralLogDetail logDetail) throws AceLogException;

	/**
	 * Adapter method to insert a General Log Details directly in the VCM logging.
	 *
	 * @param logDetails
	 *            The log detail objects.
	 * @throws AceLogException
	 *             If there is a problem during insertion.
	 */
	void insertGeneralLogDetails(Collection<IMutableGeneralLogDetail> logDetails) throws AceLogException;

	/**
	 * Adapter method to insert a Change Log Detail directly in the VCM logging.
	 *
	 * @param logDetail
	 *            The log detail object.
	 * @throws AceLogException
	 *             If there is a problem during insertion.
	 */
	void insertChangeLogDetail(IMutableChangeLogDetail logDetail) throws AceLogException;

	/**
	 * Adapter method to insert a Change Log Details directly in the VCM logging.
	 *
	 * @param logDetails
	 *            The log detail objects.
	 * @throws AceLogException
	 *             If there is a problem during insertion.
	 */
	void insertChangeLogDetails(Collection<IMutableChangeLogDetail> logDetails) throws AceLogException;

}
