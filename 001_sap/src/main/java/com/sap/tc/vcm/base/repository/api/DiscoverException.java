/*
 * Exception for a failed repository discovery, carrying a message and, through the second
 * constructor, the underlying cause.
 */
package com.sap.tc.vcm.base.repository.api;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

/**
 * Failure to discover the items of a repository.
 */
public class DiscoverException extends EngineBaseException {

	private static final long serialVersionUID = 1L;

	public DiscoverException(String message) {
		super(message);
	}

	public DiscoverException(String message, Throwable cause) {
		super(message, cause);
	}
}
