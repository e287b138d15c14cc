package com.sap.tc.vcm.base.repository;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;

/**
 * Failure to read or write repositories in the database.
 */
public class RepositoryException extends EngineException {

	private static final long serialVersionUID = 1L;

	public RepositoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
