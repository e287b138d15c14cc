/*
 * Declares session calls (begin, commit, rollback) and int and long id generators, some taking a
 * table name and an int divisor; the three WLM DAO interfaces extend it.
 */
package com.sap.tc.vcm.persistence.dao.api;

import com.sap.tc.vcm.persistence.dao.DataAccessException;

public interface BaseDao {
	
    void beginSession() throws DataAccessException;

	void commit() throws DataAccessException;

	void rollback() throws DataAccessException;
	
	public int nextIntId(String tablename) throws DataAccessException;
	
	public int nextIntId(String tablename, int div) throws DataAccessException;	

	public long nextLongId() throws DataAccessException;
	
	public long nextLongId(String tablename) throws DataAccessException;	

	public long nextLongId(String tablename, int div) throws DataAccessException;
}
