package com.sap.nw.lm.aci.engine.api.base.security.authorization;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions.GroupPermissions;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationException;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationRuntimeException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Turns a request type, or a single operation name, into the permission sets the caller must hold.
 * The return types match the inputs of IAuthorizationManager: group sets fit
 * validateGroupAuthorization and entity maps fit validateEntityAuthorization. Denial or a
 * technical failure comes back as the checked AuthorizationException. An invalid custom operation
 * configuration comes back as the unchecked AuthorizationRuntimeException, which the compiler does
 * not force callers to catch.
 */
public interface IAuthorizationCalculator {
  
  /**
   * Calculates required Group permissions for a particular request type
   *
   * @param dependentRequestType type of dependent request
   * @param customResourceOrService object the request is made on
   * @param isAdaptive whether the request is adaptive
   * @return Set of required group permissions.
   * @throws com.sap.nw.lm.aci.engine.base.exception.AuthorizationException
   * @throws AuthorizationRuntimeException In case the mapping table doesn't have the persmission (invalid custom operation) 
   **/
  public Set<IPermissions.GroupPermissions> calculateGroupPermissions(
      IAuthorizationRequestType.DependentRequestType dependentRequestType, Object customResourceOrService, boolean isAdaptive) 
      throws AuthorizationException, AuthorizationRuntimeException;
  
  /**
   * Calculates entity level permission required for each entity which is involved in a request
   * 
   * @param dependentRequestType
   * 	Request type
   * @param customResourceOrService
   * 	object the request is made on
   * @throws AuthorizationRuntimeException 
   */
  public Map<IEntityReference, Set<IPermissions.EntityPermissions>> calculateEntityPermissions(
      IAuthorizationRequestType.DependentRequestType dependentRequestType, Object customResourceOrService)
      throws AuthorizationException, AuthorizationRuntimeException;

  /**
   * Calculates the required entity permission for an operation on an entity
   * 
   * @param operation 
   * 	Operation Id
   */
  public Set<IPermissions.EntityPermissions> calculateEntityPermissionsForOperation(final String operation);

  /**
   * Calculates group level permission for operation 
   * 
   * @param operation
   * 	Operation for which group permission mapping is needed
   * @param isCustomOperation
   * True if operation is a custom operation
   */
  public Set<GroupPermissions> calculateGroupPermissionsForOperation(final String operation, boolean isCustomOperation);
  
  /**
   * For an operation on an entity determines the required permission from ACM
   * @param customResourceOrService
   * 	Object the operation is performed on
   * @param customOperation
   * 	Name of the custom operation.
   */
  public HashMap<IEntityReference, Set<IPermissions.EntityPermissions>> createPermittedEntityOperationRequest(final 
      Object customResourceOrService, final String customOperation) throws AuthorizationException, AuthorizationRuntimeException;
  
  /**
   * Parameter to indicate VCM triggered ACM operations
   */
  public boolean isAccAuthorizationEnabled();

  /**
   * Parameter to indicate the state of restrictive mode setting - to indicate if ACM should be used or not.
   */
  public boolean isRestrictiveModeEnabled();
  
}
