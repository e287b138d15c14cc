/*
 * Declares fetching an AutoDipDo by system id and use type, saving one while returning a
 * Connection, and a commit taking a connection and an exception.
 */
package com.sap.tc.vcm.persistence.dao.api;

import com.sap.tc.vcm.persistence.dao.DataAccessException;
import com.sap.tc.vcm.persistence.entity.AutoDipDo;

import java.sql.Connection;
import java.sql.SQLException;

public interface IAutoDipDao {

	public AutoDipDo getConfig(final String sapSystemId, final AutoDipDo.UseTypes useType) throws DataAccessException, SQLException;

	public Connection safeConfig(final AutoDipDo dipdata) throws DataAccessException, SQLException;

	public void commit(Connection conn, Exception e) throws DataAccessException;

}
