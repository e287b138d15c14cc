/*
 * Implements IAuthorizationFacade by delegation. Checks go to the static two-argument
 * validateAuthorization of AuthorizationValidationFacade, and the user name comes from
 * AuthorizationUtility.
 */
package com.sap.nw.lm.aci.engine.api.base.security.authorization;

import com.sap.nw.lm.aci.engine.base.exception.AuthorizationException;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationRuntimeException;
import com.sap.nw.lm.aci.engine.base.security.authorization.AuthorizationUtility;

/**
 * Class provides a default implementation for IAuthorizationFacade
 */
public class AuthorizationFacade implements IAuthorizationFacade {

	@Override
	public void validateAuthorization(
			com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationRequestType.DependentRequestType dependentRequestType,
			Object input) throws AuthorizationException,
			AuthorizationRuntimeException {
		// Returns normally when access is allowed or the thread is privileged. A null request type
		// or input raises AuthorizationRuntimeException.
		AuthorizationValidationFacade.validateAuthorization(
				dependentRequestType, input);
	}

	@Override
	public String getCurrentUsername() {
		return AuthorizationUtility.getCurrentUsername();
	}

}
