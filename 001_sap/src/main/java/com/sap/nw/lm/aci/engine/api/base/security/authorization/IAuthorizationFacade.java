package com.sap.nw.lm.aci.engine.api.base.security.authorization;

import com.sap.nw.lm.aci.engine.base.exception.AuthorizationException;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationRuntimeException;

/**
 * validateAuthorization has no result value. Returning normally means the request is allowed, and
 * denial is signalled only by throwing. A caller that catches and ignores the exception lets the
 * request through.
 */
public interface IAuthorizationFacade {
  /**
   * User specific validation call. It validates the user against all the affected entities and groups.
   * Type of validation is based on the type of the 'request' parsed as a parameter.
   *
   * @param object request object (may be a task, operation or some other on which authorization validation
   * has be done on)
   * @param requestType a dependent request or the direct request that is to be validated
   * @throws com.sap.nw.lm.aci.engine.base.exception.AuthorizationException
   * @throws AuthorizationRuntimeException
   */
  public void validateAuthorization(IAuthorizationRequestType.DependentRequestType requestType, Object object)
    throws AuthorizationException, AuthorizationRuntimeException;

  /**
   * Get the current user.
   *
   * @return String String current user
   */
  public String getCurrentUsername();
}
