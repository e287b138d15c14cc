package com.sap.nw.lm.aci.engine.api.base.security.authorization;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationRequestType.DependentRequestType;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationRequestType.RequestType;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions.EntityPermissions;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions.GroupPermissions;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationException;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationRuntimeException;
import com.sap.nw.lm.aci.engine.base.exception.LicenseMissingException;
import com.sap.nw.lm.aci.engine.base.security.authorization.AuthorizationFailureDetail;
import com.sap.nw.lm.aci.engine.base.security.authorization.AuthorizationManager;
import com.sap.nw.lm.aci.engine.base.security.authorization.AuthorizationUtility;
import com.sap.nw.lm.aci.engine.base.security.authorization.UMEAuthorizationAdapter;
import com.sap.nw.lm.aci.engine.base.thread.ThreadUtil;
import com.sap.security.api.IUser;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Wrapper facade for Authorization Validation. 
 *  This class separates its functionality from the revealing interfaces: <br>
 * <li>  
 *  {@code IAuthorizationCalculator}:   for purposes of determination and fixation of permissions for an auth. request.<br>
 * <li> 
 *  {@code IAuthorizationManager}: for validation of permissions for an auth. request. <br>
 * 
 * 
 *
 * @apiviz.owns com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationManager
 * @apiviz.uses com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationCalculator
 */
public class AuthorizationValidationFacade {
	/**
	 * This method validates the service operations for entity permissions.  
	 * 
	 * @param entityReference  The {@link IEntityReference} for which the operations are to be validated
	 * @param serviceOps  The service operations requested for the target entity and sub-entities 
	 * 
	 * @return Map of <String,AuthorizationFailureDetail>. For operations that do not have sufficient privileges, 
	 *   authorization failure specifics are provided.
	 * @throws {@link AuthorizationException} if validation fails/unsuccessful.
	 */
	public static final Map<String, IAuthorizationFailureDetail> getRevokedOperations( final IEntityReference entityReference, final Set<String> serviceOps) throws AuthorizationException {
		// Checks the operations for the user of the current request.
		return getRevokedOperations(entityReference, serviceOps, AuthorizationUtility.getCurrentUsername());
	}
	/**
	 * This method validates the service operations for entity permissions.  
	 * 
	 * @param entityReference  The {@link IEntityReference} for which the operations are to be validated
	 * @param serviceOps  The service operations requested for the target entity and sub-entities 
	 * @param userName The user for whom privilege checks are run.
	 * 
	 * @return Map of <String,AuthorizationFailureDetail>. For operations that do not have sufficient privileges, 
	 *   authorization failure specifics are provided.
	 * @throws {@link AuthorizationException} if validation fails/unsuccessful.
	 */
	public static final Map<String, IAuthorizationFailureDetail> getRevokedOperations( final IEntityReference entityReference, final Set<String> serviceOps,
			String userName) throws AuthorizationException {

		if (entityReference == null) {
			throw new AuthorizationRuntimeException(
					"Invalid Input: Null entity reference supplied");
		}

		// Only POOL entities are accepted; any other type fails fast before the user is resolved.
		if (entityReference.getEntityType() != IEntityReference.EntityType.POOL) {
			throw new AuthorizationRuntimeException(
					"Validation attempt on illegal entity. entity of type '"
							+ entityReference.getEntityType()
							+ "' supplied instead of entity of type '"
							+ IEntityReference.EntityType.POOL + "'.");
		}

		final IUser user = AuthorizationUtility.getUmeUser(userName);
		Map<String, IAuthorizationFailureDetail> nonPermittedOperations = new HashMap<String, IAuthorizationFailureDetail>();

		IAuthorizationManager manager = AuthorizationManager.getInstance();
		// A null serviceOps set, or a user for whom authorization is ignored, yields an empty map,
		// meaning nothing is revoked.
		if (serviceOps != null) {
			Set<EntityPermissions> requiredEntityPermissions = null;
			Set<GroupPermissions> requiredGroupPermissions = null;

			// determine if ACC authorization is enabled
			if (!manager.ignoreAuthorization(user)) {
				IAuthorizationCalculator calc = manager
						.getAuthorizationCalculator();
				final boolean accAuthorizationEnabled = calc.isAccAuthorizationEnabled();
				final boolean restricitveAuthorization = calc
						.isRestrictiveModeEnabled();

				IEntityAuthorizationSummary summary = null;
				// An entity without its own authorization configuration gets entity checks only in
				// restrictive mode. In non-restrictive mode its operations skip the entity check.
				boolean checkEntityPerm = (restricitveAuthorization || manager
						.isAuthorizationConfigured(entityReference)); // for non-configured entity, come into this block only when in restrictive mode. In non-restrictive mode allow all operations
				
				for (String operation : serviceOps) {
					try {
						if (accAuthorizationEnabled && checkEntityPerm) {

							// The summary is computed lazily and at most once per call, and only
							// if some operation needs the entity check.
							if (summary == null){ // calculate authorization summary only once.
								summary = manager.getUserAuthorization(user,
										entityReference);
							}
							// fetch assigned permissions
							Set<EntityPermissions> permissions = summary.getEntityPermissions();

							// calculate fresh
							requiredEntityPermissions = calc
									.calculateEntityPermissionsForOperation(operation);
							Set<String> missingEntityPermission = new HashSet<String>();

							// for each permission check existence in list of assigned ones
							for (EntityPermissions perm : requiredEntityPermissions) {
								if (!permissions.contains(perm)) {
									missingEntityPermission.add(perm.toString());
								}
							}
							
							// An operation that fails here still runs the group check. If that
							// check throws, its detail replaces this entry for the same operation.
							if (!missingEntityPermission.isEmpty()){	 // add to list of failing operations.
								AuthorizationFailureDetail failureDetail = new AuthorizationFailureDetail(entityReference,
										missingEntityPermission); 
								nonPermittedOperations.put(operation, failureDetail);
							}
							
						}
							// calculate required group permissions
							// Note: in ACC case only add group specific permissions if entity has no specific permission defined - to optimize check, drill down here.
							requiredGroupPermissions = calc
									.calculateGroupPermissionsForOperation(operation, accAuthorizationEnabled?(!checkEntityPerm):true); // optimizing). For pre-ACC permissions add params anyway.

							if (!requiredGroupPermissions.isEmpty()) {
								// Failure is signalled by an exception. It is caught below and
								// recorded for this operation, so the remaining operations are
								// still checked.
								manager.validateGroupAuthorization(user,
										requiredGroupPermissions);

						}
					} catch (AuthorizationException ae) { // expect that is due to authorization failure. TODO not to miss other exceptions as well.
						Collection<IAuthorizationFailureDetail> details = ae
								.getAuthorizationFailureDetails();
						// An exception carrying no failure details is rethrown and aborts the
						// whole call.
						if (details == null)
							throw ae;

						// Only the first failure detail is kept per operation.
						IAuthorizationFailureDetail detail = details.iterator()
								.next();
						nonPermittedOperations.put(operation, detail);
					}
				}
			}
		}

		return nonPermittedOperations;
	}


	/**
	 * This method validates a given method with respect to accessibility.
	 * 
	 * @param requestType The method
	 * @throws AuthorizationException If authorization fails
	 * @throws AuthorizationRuntimeException If the request type does not map to
	 *             a known request type.
	 *             
	 * @apiviz.uses com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationRequestType.DependentRequestType
	 */
	public static final void validateAuthorization(
			DependentRequestType requestType) throws AuthorizationException,
			AuthorizationRuntimeException {
		// The two-argument overload rejects null input, so a fixed non-null value is passed.
		validateAuthorization(requestType, "-999");
	}
	
	
	/**
	 * This method validates a given method and arguments with respect to
	 * accessibility.
	 * 
	 * @param requestType
	 *            The method
	 * @param input
	 *            The arguments for the method
	 * @throws AuthorizationException
	 *             If authorization fails
	 * @throws AuthorizationRuntimeException
	 *             If the request type does not map to a known request type or
	 *             may be other that is within.
	 *             
	 * @apiviz.uses com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationRequestType.DependentRequestType           
	 * 
	 */
	@SuppressWarnings("null")
	public static final void validateAuthorization(
			DependentRequestType requestType, Object input)
			throws AuthorizationException, AuthorizationRuntimeException {
		if (requestType == null || input == null) {
			throw new AuthorizationRuntimeException(
					"Both the dependent request type and input object are required to validate the request."
							+ (requestType == null ? "Null dependent request type supplied"
							: "Null input object supplied"));
		}

		// proceed if thread is marked as privileged.
		if (ThreadUtil.isThreadPrivileged()) {
			// A privileged thread skips every check, including the license check.
			return;
		}

		// Retrieve the current user.
		IUser user = AuthorizationUtility.getCurrentUser();

		Set<GroupPermissions> groupPermissions = null;
		Map<IEntityReference, Set<EntityPermissions>> entityPermissions = null;

		// Validate the existence of the required permissions.
		IAuthorizationManager manager = AuthorizationManager.getInstance();
		IAuthorizationCalculator calc = manager.getAuthorizationCalculator();
		// If authorization is not ignored for the user, check entity and group permissions.
		if (!manager.ignoreAuthorization(user)) {
			// Check if acc authorization mode is enabled
			final boolean accAuthorizationEnabled = calc
					.isAccAuthorizationEnabled();
			final boolean restricitveAuthorization = calc
					.isRestrictiveModeEnabled();

			// Calculate the entity permissions only if needed. (entityPermisison only if acc)
			if(accAuthorizationEnabled)  { 
				 // Entity permissions are computed only in ACC mode. Otherwise the map stays null
				 // and the entity validation below is skipped.
				 entityPermissions = calc
				.calculateEntityPermissions(requestType, input);
			}
			
			// Perform group permission validation if non-restrictive mode or entity permission is not configured for any of the entity. Otherwise follow entity based check only(in accAuthorizationEnabled mode)	
			boolean notConfigured = false;
			// notConfigured becomes true only in ACC non-restrictive mode, when at least one
			// entity in the request lacks its own configuration. In restrictive mode it stays
			// false and the entity check alone decides.
			if(accAuthorizationEnabled // acc authorization required only for acc case
					&& !restricitveAuthorization  // non-restrictive mode
					&& entityPermissions != null
					&& !entityPermissions.isEmpty() ) {
				
				// determine need for group based check
				for (IEntityReference pool : entityPermissions.keySet()) {
					if (!manager.isAuthorizationConfigured(pool)) {
						// an entity is found which has no entity authorization assignment 
						// hence group privilege check required.
						notConfigured = true; // set flag and break 
						break;
					} 
					// else - privilege check could be skipped. Check next entity
				} // for all entities in request.			
			}
			// Validate group and entity authorization
			groupPermissions = calc.calculateGroupPermissions(requestType,
					input, accAuthorizationEnabled?notConfigured:true); // Pre-ACC
			// add group permissions with flag true anyway.
			
			if (entityPermissions != null && !entityPermissions.isEmpty() ) {
				manager.validateEntityAuthorization(user, entityPermissions, true,
						restricitveAuthorization);
			}
			if (groupPermissions != null && !groupPermissions.isEmpty()) {
				manager.validateGroupAuthorization(user, groupPermissions);
			}

		} else { 
			// Even when authorization is ignored for the user, group permissions are still
			// computed so a license check can run.
			groupPermissions = calc.calculateGroupPermissions(requestType,
				input, true);
			/** Call validation in either case to allow for license based check.
			 */ 
			if (groupPermissions != null && !groupPermissions.isEmpty()) { // dont attempt check if no permissions retrieved from params. 
			try {
				// In this branch only LicenseMissingException propagates; any other group failure
				// is dropped.
				manager.validateGroupAuthorization(user, groupPermissions);
			} catch (AuthorizationException aex) {
				// Authorization failure could be due to missing license, hence throw for handling on UI.
				if (aex instanceof LicenseMissingException) {
					throw aex;
				}
			}
		}
	}

	}

	/**
	 * This method validates the validation to a given request type.
	 * 
	 * @param requestType
	 *            The request type
	 * @throws AuthorizationException
	 *             If authorization fails
	 * @throws AuthorizationRuntimeException
	 *             If the request type does not map to a known request type.
	 *             
	 * @apiviz.uses com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationRequestType.RequestType                 
	 */
	public static final void validateAuthorization(RequestType requestType)
			throws AuthorizationException, AuthorizationRuntimeException {

		if (requestType == null) {
			throw new AuthorizationRuntimeException(
					"Invalid Input: Null RequestType supplied");
		}

		// proceed if thread is marked as privileged.
		if (ThreadUtil.isThreadPrivileged()) {
			return;
		}

		// Each RequestType maps to a fixed set of group permissions.
		Set<GroupPermissions> groups = new HashSet<GroupPermissions>();

		// Map the request type to the required group permissions.
		switch (requestType) {
		case ARCHIVE:
			groups.add(GroupPermissions.ARCHIVE);
			break;
		case SUPPRESS_VALIDATION_WARNINGS:
			groups.add(GroupPermissions.HANDLE_VALIDATION_WARNING);
			break;

		case VIRTUAL_SYSTEM_EXCEPTION_HANDLING_OPERATION:
			groups.add(GroupPermissions.HANDLE_ALERTS);
			break;

		case CREATE_TASK:
		case DELETE_TASK:
			groups.add(GroupPermissions.TRADITIONAL_SERVICE_OPS);
			groups.add(GroupPermissions.ADAPTIVE_SERVICE_OPS);
			groups.add(GroupPermissions.SCHEDULE_TASK);
			break;

		case EDIT_TASK:
			groups.add(GroupPermissions.TRADITIONAL_SERVICE_OPS);
			groups.add(GroupPermissions.ADAPTIVE_SERVICE_OPS);
			groups.add(GroupPermissions.EDIT_TASK);
			break;

		case EDIT_ACTIVITY:
			groups.add(GroupPermissions.ACTIVITY_OPS);
			break;

		case EDIT_CLASSIFICATION:
			groups.add(GroupPermissions.CONFIGURE_OTHERS);
			break;

		case EDIT_INFRASTRUCTURE:
			groups.add(GroupPermissions.CONFIGURE_OTHERS);
			groups.add(GroupPermissions.CONFIGURE_VCM);
			break;

		case EDIT_RESOURCE:
			groups.add(GroupPermissions.CONFIGURE_RESOURCES);
			break;

		case EDIT_SERVICE:
			groups.add(GroupPermissions.CONFIGURE_SERVICES);
			break;

		case AUTHORIZATION_CONFIGURATION:
			groups.add(GroupPermissions.CONFIGURE_AUTHORIZATION);
			break;

		case RESET_ACCCONFIGURATIONS:
			groups.add(GroupPermissions.CONFIGURE_SERVICES);
			groups.add(GroupPermissions.CONFIGURE_RESOURCES);
			groups.add(GroupPermissions.CONFIGURE_OTHERS);
			groups.add(GroupPermissions.CONFIGURE_VCM);
			groups.add(GroupPermissions.CONFIGURE_AUTHORIZATION);
			break;

		case BASICSETTINGS_CONFIGURE:
		case CONFIGURE_VALIDATIONS:
		case CONFIGURE_CUSTOM_OPERATION:
			groups.add(GroupPermissions.CONFIGURE_VCM);
			break;

		case CONFIGURE_ASPROV:
			groups.add(GroupPermissions.PROVISION_LANDSCAPE);
			break;

		case VIRTUALIZATION_CONFIGURATION:
			groups.add(GroupPermissions.CONFIGURE_OTHERS);
			break;

		case VIRTUAL_SYSTEM_OPERATION:
			groups.add(GroupPermissions.VIRTUAL_RESOURCE_OPS);
			break;

		case VIRTUAL_SYSTEM_FORCED_OPERATION:
			groups.add(GroupPermissions.FORCED_VIRTUAL_RESOURCE_OPS);
			break;

		case VIRTUAL_SYSTEM_PROVISIONING:
			groups.add(GroupPermissions.PROVISION_LANDSCAPE);
			break;

		case OBSERVE:
			groups.add(GroupPermissions.OBSERVE_ENTITIES);
			break;

		case IGNORE_ISD:
			groups.add(GroupPermissions.IGNORE_ISD_IN_OPERATIONS);
			groups.add(GroupPermissions.FORCED_OPS);
			break;

		case WLM_OBSERVE:
			groups.add(GroupPermissions.WLM_OBSERVE);
			break;

		case WLM_ADMIN:
			groups.add(GroupPermissions.TRADITIONAL_SERVICE_OPS);
			groups.add(GroupPermissions.ADAPTIVE_SERVICE_OPS);
			groups.add(GroupPermissions.HANDLE_NOTES);
			groups.add(GroupPermissions.NORMAL_CUSTOM_OPS);
			groups.add(GroupPermissions.OBSERVE_ENTITIES);
			groups.add(GroupPermissions.WLM_ADMIN);
			break;

		case SETTINGS_ENTERPRISE_LVM:
			groups.add(GroupPermissions.CONFIGURE_VCM);
			groups.add(GroupPermissions.SETTINGS_ENTERPRISE_LVM);
			break;

		case SOFTWARE_APPLIANCE_CONFIGURATION:
			groups.add(GroupPermissions.SOFTWARE_APPLIANCE_CONFIGURATION);
			break;

		case SOFTWARE_APPLIANCE_PROVISION:
			groups.add(GroupPermissions.SOFTWARE_APPLIANCE_PROVISIONING);
			break;

		case TEMPLATE_CONFIGURATION:
			groups.add(GroupPermissions.TEMPLATE_CONFIGURATION);
			break;
			
		case TEMPLATE_EXECUTION:
			groups.add(GroupPermissions.TEMPLATE_EXECUTE);
			break;
            
        // A RequestType constant without a case above fails here at runtime.
        default:
            throw new AuthorizationRuntimeException("Unrecognized RequestType");
        }

		// Retrieve the current user.
		IUser user = AuthorizationUtility.getCurrentUser();

		// Validate the existence of the required permission.
		try {
			IAuthorizationManager manager = AuthorizationManager.getInstance();
			try {
				// A missing license always propagates. Other group failures propagate only if
				// authorization is not ignored for the user.
				manager.validateGroupAuthorization(user, groups);
			} catch (AuthorizationException aex) {
				// Authorization failure could be due to missing license,
				// hence throw for handling on UI.
				if (aex instanceof LicenseMissingException) {
					throw aex;
				}
				// Else handle user authorization exceptions
				if (!manager.ignoreAuthorization(user)) {
					throw aex;
				}
			}
		} catch (AuthorizationRuntimeException are) {
			// For BASICSETTINGS_CONFIGURE case, use UMEAuthorization Adapter for
			// verify.
			if (requestType == RequestType.BASICSETTINGS_CONFIGURE) {
				UMEAuthorizationAdapter umeAdapter = UMEAuthorizationAdapter
						.getInstance();
				if (!umeAdapter.ignoreAuthorization(user)) {
					umeAdapter.isAuthorized(user, groups);
				}
			} else {
				throw are;
			}
		}
	}
}
