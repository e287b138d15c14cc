/*
 * Declares storage of per-system WLM configuration: creating a default config, listing system ids
 * by enabled status or operation mode, fetching all configs or one, saving, and deleting by system
 * id. It extends BaseDao, so the session and id calls come with it, and DaoManager backs it with
 * OsqlWLMSystemConfigDao.
 */
package com.sap.tc.vcm.persistence.dao.api;

import com.sap.tc.vcm.persistence.dao.DataAccessException;
import com.sap.tc.vcm.persistence.entity.WLMSapSystemConfigDo;
import com.sap.tc.vcm.persistence.types.WLMSystemConfigAutoLevel;
import com.sap.tc.vcm.persistence.types.WLMSystemConfigPerSvcTypeEnabled;

import java.util.Collection;
import java.util.List;

public interface IWLMSapSystemConfigDao extends BaseDao {

	// registry ID
	public static final String CLASS_ID = "IWLMSystemConfigDao";

	WLMSapSystemConfigDo newDefaultConfig();

	List<String> fetchAllSystemIdsWithStatus(WLMSystemConfigPerSvcTypeEnabled status) throws DataAccessException;

	Collection<WLMSapSystemConfigDo> fetchAll() throws DataAccessException;

	WLMSapSystemConfigDo fetchBySapSystemId(final String sapSystemId) throws DataAccessException;

	List<String> fetchSystemIdsbyOPMode(WLMSystemConfigAutoLevel sapSystemMode) throws DataAccessException;

	void saveConfig(final WLMSapSystemConfigDo conf) throws DataAccessException;

	void deleteAllBySapSystemId(final String systemId) throws DataAccessException;

}
