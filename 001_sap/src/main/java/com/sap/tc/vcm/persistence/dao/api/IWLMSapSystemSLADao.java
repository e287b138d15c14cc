/*
 * Declares storage of SLA records per SAP system: listing all of them, the active ones or those of
 * one system, saving, fetching or switching the active one, and fetching or deleting by record id
 * or system id. Through BaseDao it also carries the session and id calls; DaoManager backs it with
 * OsqlWLMSLADao.
 */
package com.sap.tc.vcm.persistence.dao.api;

import com.sap.tc.vcm.persistence.dao.DataAccessException;
import com.sap.tc.vcm.persistence.entity.WLMSapSystemSLADo;

import java.util.List;

public interface IWLMSapSystemSLADao extends BaseDao{

	// registry ID
	public static final String CLASS_ID = "IWLMSapSystemSLADao";
	
	List<WLMSapSystemSLADo> fetchAll() throws DataAccessException;

	List<WLMSapSystemSLADo> fetchAllActive() throws DataAccessException;
	
	List<WLMSapSystemSLADo> fetchAllBySystemId(final String systemId) throws DataAccessException;
	
	void saveSapSystemSLA(final WLMSapSystemSLADo conf) throws DataAccessException;
	
	WLMSapSystemSLADo getActiveSapSystemSLABySystemId(final String systemId) throws DataAccessException;
	
	void switchActiveSapSystemSLAToId(final String systemId) throws DataAccessException;

	WLMSapSystemSLADo getSapSystemSLAById(final String id) throws DataAccessException;
	
	void deleteSapSystemSLAById(final String id) throws DataAccessException;

	void deleteSapSystemSLABySystemId(final String systemId) throws DataAccessException;

}
