package com.sap.nw.lm.aci.engine.base.security.authorization;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationFailureDetail;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityAuthorizationSummary;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityReference;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityReference.EntityType;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions.EntityPermissions;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPrincipal;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPrincipal.PrincipalType;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationException;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationRuntimeException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.security.api.IGroup;
import com.sap.security.api.IUser;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.security.api.acl.IAcl;
import com.sap.security.api.acl.IAclEntry;
import com.sap.security.api.acl.IAclManager;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class provides operations for setting and retrieving SAP user-group entity level authorization data using SAP UME ACL (Access Control List) framework.
 * 
 * The authentication is based on SAP UME users and the authorization is based on the SAP UME Access Control List <b>(UME-ACL)</b> mechanism.
 * 
 * The purpose of this class is to provide a thin layer of abstraction upon the UME-ACL infrastructure. This is to provide a more understandable API for working with the ACLs
 * related to virtualization systems, hides the low-level details of working with UME-ACLs. Specifically methods are offered that allow working with ACLs in terms of a virtualization entity
 * (resource pool) and mapping them to permissions. 
 * 
 * In this adapter, the permissions from the {@link EntityPermissions} as defined in the {@link IPermissions} interface are included in the ACLs. 
 * 
 * The IDs of ACLs are the serialized entity references. To obtain the entity reference from an ACL ID refer {@link EntityReference#deserialise(String)}.
 * 
 */
final class ACLAuthorizationAdapter {

	/**
	 * J2ee category
	 */
	private static final Category CATEGORY = IJ2eeLog.CATEGORY_DEFAULT;
	/**
	 * J2ee Location
	 */
	private static final Location LOCATION = Location.getLocation(ACLAuthorizationAdapter.class);
	/**
	 * J2ee Logger
	 */
	private static final IJ2eeLog J2EE_LOG = J2eeLogFactory.getInstance(CATEGORY, LOCATION);
	
	/**
	 * ACL (Access control list) manager of UME framework
	 */
	private IAclManager aclManager;

	/**
	 * Cache for optimizing getPermissions();
	 */
	private final ACLCache cache;
	
	/**
	 * Name of the dummy permission.
	 */
	private String NONE = "NONE";

	/**
	 * Default constructor. Creates a new authorization adapter. Also clears up existing permissions and populates the ACL store with the current permission set.
	 * 
	 * @throws AuthorizationRuntimeException
	 *             Authorization runtime exception. May be due to errors encountered while refreshing the permission set.
	 * 
	 */
	ACLAuthorizationAdapter() {
		// All ACLs and permissions handled by this adapter live under the manager obtained for
		// this fixed application name.
		aclManager = UMFactory.getAclManager("VirtualizationCloudManager");

		// Clearing up the existing permissions
		try {
			// Every registered permission is removed first, so the store ends up holding exactly
			// the current EntityPermissions names plus NONE and owner. UME may refuse a removal
			// because the permission is predefined or still used by an ACL entry; those refusals
			// are tolerated.
			List existingPermissions = aclManager.getAllPermissions();
			for (Object permission : existingPermissions) {
				try {
					aclManager.removePermission((String) permission);
				} catch (UMException ux) {
					Throwable cause = ux;
					boolean expectedEx = false;
					// Walking the cause chain and ignoring predefined or still used permissions.
					while (cause.getCause() != null) {
						cause = cause.getCause();
						// Detected by class name to avoid a dependency on the implementing jars.
						if (("com.sap.security.core.acl.imp.wcm.PredefinedPermissionException").equalsIgnoreCase(cause.getClass().getCanonicalName())
								|| ("com.sap.security.core.acl.imp.wcm.PermissionUsedException").equalsIgnoreCase(cause.getClass().getCanonicalName())) {
							expectedEx = true;
							break;
						}
					}
					// Any other failure aborts construction, and permissions removed before it
					// stay removed.
					if (!expectedEx) {
						throw new AuthorizationRuntimeException("Could not clear the existing entity authorization permissions ", ux);
					}
				}
			}

			// Adding type specific permission for the ACLs
			for (EntityPermissions entityPerm : EntityPermissions.values()) {
				// The enum's toString value is the stored permission name. The readers map it back
				// through EntityPermissions.getPermission, so both directions must keep using the
				// same names.
				aclManager.addPermission(entityPerm.toString(), null);
			}
			// Adding the NONE and the owner permissions
			aclManager.addPermission(NONE, null);
			aclManager.addPermission("owner", null);
		} catch (UMException umex) {
			throw new AuthorizationRuntimeException("Initialization of the ACL permission store failed", umex);
		}
		// The cache starts empty, so no permission read before the store was rebuilt can be served
		// from it.
		cache = new ACLCache();
	}

	/**
	 * Retrieves security authorization data for the specified entities from the existing permission store. Entities without a configured ACL are not included in the result.
	 * 
	 * @param entities
	 *            specifies the entities for which authorization information is needed
	 * @return Map<IEntityReference, Collection <IEntityAuthorizationSummary>> map of authorization for the specified entities. The map will be empty if no authorizations are configured
	 * @throws AuthorizationException
	 *             Authorization exception
	 */
	Map<IEntityReference, Collection<IEntityAuthorizationSummary>> getAllAuthorization(Collection<IEntityReference> entities) throws AuthorizationException {
		// Entities without an ACL get no key at all rather than an empty list. This lets callers
		// tell unconfigured entities apart from entities configured with nothing.
		Map<IEntityReference, Collection<IEntityAuthorizationSummary>> authorizations = new HashMap<IEntityReference, Collection<IEntityAuthorizationSummary>>();
		ArrayList<IEntityAuthorizationSummary> tokens = null;
		HashMap<IPrincipal, ArrayList<EntityPermissions>> tempMap = null;
		ArrayList<EntityPermissions> tempList = null;
		IPrincipal principal = null;
		IAcl acl = null;
		List aclEntries = null;
		IAclEntry aclEntry = null;
		EntityPermissions entityPerm = null;
		EnumSet<EntityPermissions> authorizedOps = null;
		for (IEntityReference entity : entities) {
			tokens = new ArrayList<IEntityAuthorizationSummary>();
			tempMap = new HashMap<IPrincipal, ArrayList<EntityPermissions>>();
			tempList = null;
			principal = null;
			try {
				// The ACL ID is the serialized entity reference, the same key that
				// setAuthorization writes.
				acl = aclManager.getAcl(entity.toString());

				if (acl != null) {
					aclEntries = acl.getAclEntries();
					for (Object entry : aclEntries) {
						if (entry instanceof IAclEntry) {
							aclEntry = (IAclEntry) entry;
							// Bypass over the special owner permission
							if (aclEntry.getPermission().equals("owner")) {
								continue;
							}
							// Entries are merged per principal only when convertPrincipal returns
							// equal IPrincipal keys.
							principal = AuthorizationUtility.convertPrincipal(aclEntry.getPrincipal());

							// Several ACL entries (with differing permissions) might correspond to the same principal for the same entity.
							tempList = tempMap.get(principal);
							if (tempList == null) {
								tempList = new ArrayList<EntityPermissions>();
							}

							// Adding this permission to the existing datastructure
							if (!aclEntry.getPermission().equals(NONE)) {
								entityPerm = EntityPermissions.getPermission(aclEntry.getPermission());
								tempList.add(entityPerm);
							// If a NONE permission was encountered while the principal also had other permissions
							// then the ACL is inconsistent. Cleaning the list of permissions and continuing.
							} else if (!tempList.isEmpty()) {
								J2EE_LOG.trace(IJ2eeLog.SEVERITY_ERROR, "getAllAuthorization(Collection)", "Inconsistent ACL adata. Has NONE permission along with other permisions " + tempList, null);
								tempList.clear();
							}

							// Associating the data back to the map to account for multiple entries of the same enitity+principal
							tempMap.put(principal, tempList);
						}
					}

					// Now creating summary objects for each principal and its permissions for the current entity
					// NOTE: Additional post-processing of the output (e.g excluding or restricting NONE entries, if needed) should be done by the invoking methods
					for (Map.Entry<IPrincipal, ArrayList<EntityPermissions>> entry : tempMap.entrySet()) {
						// EnumSet.copyOf on an empty non-EnumSet collection throws
						// IllegalArgumentException, so the empty case needs its own branch.
						if (entry.getValue().isEmpty()) {
							// This can also happen for the NONE(zero permissions) situation
							authorizedOps = EnumSet.noneOf(EntityPermissions.class);
							tokens.add(AuthorizationSummaryFactory.createEntityAuthorizationSummary(entry.getKey(), entity, authorizedOps));
						} else {
							authorizedOps = EnumSet.copyOf(entry.getValue());
							tokens.add(AuthorizationSummaryFactory.createEntityAuthorizationSummary(entry.getKey(), entity, authorizedOps));
						}
					}
					// This runs even when tokens is empty, for example when only owner entries
					// exist.
					authorizations.put(entity, tokens);
				}
			} catch (UMException ux) {
				// The first UME failure aborts the whole call, and no partial map is returned.
				throw new AuthorizationException(ux);
			}
		}
		return authorizations;
	}

	/**
	 * Retrieves security authorization data for all the entities from the permission store
	 * 
	 * @return Collection<IEntityAuthorizationSummary> collection of authorizations for all the configured entities
	 * @throws AuthorizationException
	 *             Authorization exception
	 */
	Collection<IEntityAuthorizationSummary> getAllAuthorization() throws AuthorizationException {
		Collection<IEntityAuthorizationSummary> authorizations = new ArrayList<IEntityAuthorizationSummary>();
		HashMap<IPrincipal, ArrayList<EntityPermissions>> tempMap = null;
		ArrayList<EntityPermissions> tempList = null;
		IPrincipal principal = null;
		IAcl acl = null;
		IEntityReference entity = null;
		List aclEntries = null;
		IAclEntry aclEntry = null;
		EntityPermissions entityPerm = null;
		EnumSet<EntityPermissions> authorizedOps = null;
		try {
			// Every ACL ID under this manager must deserialise as an entity reference, which holds
			// as long as IDs are written as entity.toString().
			List aclIds = aclManager.getAllAcls();
			for (Object aclId : aclIds) {
				String aclIdStr = (String) aclId;
				tempMap = new HashMap<IPrincipal, ArrayList<EntityPermissions>>();
				tempList = null;
				principal = null;

				acl = aclManager.getAcl(aclIdStr);
				if (acl != null) {
					entity = EntityReference.deserialise(aclIdStr);
					aclEntries = acl.getAclEntries();
					for (Object entry : aclEntries) {
						if (entry instanceof IAclEntry) {
							aclEntry = (IAclEntry) entry;
							// Bypass over the special owner permission
							if (aclEntry.getPermission().equals("owner")) {
								continue;
							}
							principal = AuthorizationUtility.convertPrincipal(aclEntry.getPrincipal());

							// Several ACL entries (with differing permissions) might correspond to the same principal for the same entity.
							tempList = tempMap.get(principal);
							if (tempList == null) {
								tempList = new ArrayList<EntityPermissions>();
							}

							// Adding this permission to the existing datastructure
							if (!aclEntry.getPermission().equals(NONE)) {
								entityPerm = EntityPermissions.getPermission(aclEntry.getPermission());
								tempList.add(entityPerm);
							// If a NONE permission was encountered while the principal also had other permissions
							// then the ACL is inconsistent. Cleaning the list of permissions and continuing.
							} else if (!tempList.isEmpty()) {
								J2EE_LOG.trace(IJ2eeLog.SEVERITY_ERROR, "getAllAuthorization()", "Inconsistent ACL adata. Has NONE permission along with other permisions " + tempList, null);
								tempList.clear();
							}

							// Associating the data back to the map to account for multiple entries of the same enitity+principal
							tempMap.put(principal, tempList);
						}
					}

					// Now creating summary objects for each principal and its permissions for the current entity
					// NOTE: Additional post-processing of the output (e.g excluding or restricting NONE entries, if needed) should be done by the invoking methods
					for (Map.Entry<IPrincipal, ArrayList<EntityPermissions>> entry : tempMap.entrySet()) {
						if (entry.getValue().isEmpty()) {
							// This can also happen for the NONE(zero permissions) situation
							authorizedOps = EnumSet.noneOf(EntityPermissions.class);
							authorizations.add(AuthorizationSummaryFactory.createEntityAuthorizationSummary(entry.getKey(), entity, authorizedOps));
						} else {
							authorizedOps = EnumSet.copyOf(entry.getValue());
							authorizations.add(AuthorizationSummaryFactory.createEntityAuthorizationSummary(entry.getKey(), entity, authorizedOps));
						}
					}
				}
			}
			// The result is flat across entities. ACLs holding only owner entries contribute
			// nothing.
			return authorizations;
		} catch (UMException ux) {
			throw new AuthorizationException(ux);
		}
	}

	/**
	 * Retrieves the security authorization data for the specified user on the specified virtualization entity from the permission store.
	 * 
	 * @param user
	 *            the user whose permissions are being asked for
	 * @param entity
	 *            virtualization entity for which the user's permissions are being asked for
	 * @return IEntityAuthorizationSummary user's permissions on the virtualization entity
	 * 
	 * 
	 * @throws AuthorizationException
	 *             Authorization exception
	 */
	IEntityAuthorizationSummary getUserAuthorization(IUser user, IEntityReference entity) throws AuthorizationException {
		try {

			// The permissions come through the cache and may be up to 30 seconds old.
			EnumSet<EntityPermissions> grantedPermissions = getUserPermissions(user, entity);

			IPrincipal principal = AuthorizationUtility.convertPrincipal(user);
			return AuthorizationSummaryFactory.createEntityAuthorizationSummary(principal, entity, grantedPermissions);
		} catch (UMException ex) {
			throw new AuthorizationException(ex);
		}
	}

	/**
	 * Retrieves all entity references which have authorizations configured.
	 * 
	 * @return Collection <IEntityReference> collection of all entities that have a authorization configuration.
	 * 
	 * @throws AuthorizationException
	 *             Authorization exception
	 */
	Collection<IEntityReference> getAllConfiguredEntities() throws AuthorizationException {
		try {
			List aclIds = aclManager.getAllAcls();
			Collection<IEntityReference> rval = new ArrayList<IEntityReference>();
			for (Object aclId : aclIds) {
				String aclIdStr = (String) aclId;
				rval.add(EntityReference.deserialise(aclIdStr));
			}
			return rval;
		} catch (UMException ex) {
			throw new AuthorizationException(ex);
		}
	}

	/**
	 * Checks if authorizations are configured to an entity.
	 * 
	 * @param entity
	 * @return a boolean indicating if valid authorizations (including none) are configured to the entity
	 * 
	 * @throws AuthorizationException
	 *             Authorization exception
	 */
	boolean isAuthorizationConfigured(IEntityReference entity) throws AuthorizationException {
		try {
			IAcl acl = aclManager.getAcl(entity.toString());
			// An ACL counts as configured even if it holds only owner or NONE entries.
			return acl != null;
		} catch (UMException ex) {
			throw new AuthorizationException(ex);
		}
	}

	/**
	 * Checks if authorizations are configured to a group on an entity.
	 * 
	 * @param entity
	 * @param group
	 * @return a boolean indicating if valid authorizations (including none) are configured to the group on the entity
	 * 
	 * @throws AuthorizationException
	 */
	boolean isAuthorizationConfigured(IEntityReference entity, IGroup group) throws AuthorizationException {
		try {
			IAcl acl = aclManager.getAcl(entity.toString());
			if (acl == null) {
				return false;
			}
			// Checking if any group specific entry is existing.
			List entries = acl.getAclEntries(group);
			// A null list and an empty list both mean the group has no entries.
			return entries != null && !entries.isEmpty();
		} catch (UMException ex) {
			throw new AuthorizationException(ex);
		}
	}

	/**
	 * Defines the security authorization data for the specified principals on the specified virtualization entities in the permission store. It can also be used for updating existing
	 * authorization data or creating new authorization data.
	 * 
	 * NOTE: No downstream authorization checks are done.
	 * 
	 * @param actor
	 *            the current actor for this operation
	 * @param entity
	 *            virtualization entity for which the operation is performed
	 * @param permissionsMap
	 *            the permissions to be granted for the specified list of principals
	 * @param overwrite
	 *            if true, the existing entity authorizations are first removed and only the new ones are added. Otherwise, already existing entity authorizations are retained and the
	 *            new ones are added to them.
	 * 
	 * @throws AuthorizationException
	 *             Authorization exception
	 */
	void setAuthorization(IUser actor, IEntityReference entity, Map<IPrincipal, Collection<EntityPermissions>> permissionsMap, boolean overwrite) throws AuthorizationException {
		IAcl acl = null;
		IGroup group = null;

		try {
			// Overwrite deletes the whole ACL, including entries of groups that are not in
			// permissionsMap, and then creates a new one.
			if (overwrite) {
				// Removing the existing ACLs for that entity, if existing
				removeEntityAuthorization(actor, entity);
				acl = aclManager.createAcl(actor, entity.toString());

			} else {
				acl = aclManager.getAcl(entity.toString());
				if (acl == null) {
					acl = aclManager.createAcl(actor, entity.toString());
				}
			}

		} catch (UMException ux) {
			throw new AuthorizationException(ux);
		}

		// Each group is committed on its own. An exception for a later principal leaves earlier
		// groups, and the ACL created or removed above, as they are.
		for (IPrincipal principal : permissionsMap.keySet()) {
			// Only principals of type group are supported.
			switch (principal.getType()) {
				case GROUP: {
					group = AuthorizationUtility.getUmeGroup(principal.getUniqueId());

					try {
						// When adding to existing authorizations, the group must not be configured already.
						if (!overwrite && acl.getAclEntries(group) != null && !acl.getAclEntries(group).isEmpty()) {
							throw new AuthorizationRuntimeException("Authorization already configured for " + entity.toString() + " for the group " + principal.getName());
						}
						
						Collection<EntityPermissions> permissions = permissionsMap.get(principal);
						try {
							// Without permissions the group gets the NONE permission
							if (permissions != null && !permissions.isEmpty()) {
								for (EntityPermissions permission : permissions) {
									acl.createAclEntry(actor, group, permission.toString(), false);
								}				
							} else {
								acl.createAclEntry(actor, group, NONE, false);
							}
						} catch (UMException ex) {
							throw new AuthorizationException(ex);
						}
						acl.commit();
					} catch (UMException ex) {
						throw new AuthorizationException(ex);
					}
					break;
				}
				default: {
					throw new AuthorizationRuntimeException("Unsupported Principal type \"" + principal.getType() + "\"" + " Only Principals of type \"" + PrincipalType.GROUP
							+ "\" are supported.");
				}
			}
		}
	}

	/**
	 * A utility method provided for associating a group with a number of entities having the same permissions. Can be used for associated a group and permissions with only one entity also.
	 * 
	 * @param actor
	 * @param entities
	 * @param group
	 * @param permissions
	 * @throws AuthorizationException
	 */
	void setAuthorization(IUser actor, Collection<IEntityReference> entities, IGroup group, Collection<EntityPermissions> permissions) throws AuthorizationException {
		IAcl acl = null;
		// Each entity is committed on its own, so a failure leaves earlier entities already
		// updated.
		for (IEntityReference entity : entities) {
			try {
				acl = aclManager.getAcl(entity.toString());

				// If no ACL exists, creating a new one.
				// Else removing the existing entries of the group.
				if (acl == null) {
					acl = aclManager.createAcl(actor, entity.toString());
				} else {
					// external is false, so the ACL is kept even if only the owner entry remains
					// after the group is removed.
					removeEntityAuthorization(actor, entity, group, false);
				}

				// Without permissions the group gets the NONE permission
				if (permissions.isEmpty()) {
					acl.createAclEntry(actor, group, NONE, false);
				} else {
					for (EntityPermissions permission : permissions) {
						acl.createAclEntry(actor, group, permission.toString(), false);
					}
				}
				acl.commit();
			} catch (UMException ex) {
				// The cause text is built for the trace message only. The thrown exception wraps
				// ex unchanged.
				String cause = "Cause: " + (ex.getCause() != null ? ex.getCause().getMessage() : " ");
				J2EE_LOG.trace(IJ2eeLog.SEVERITY_ERROR, "setAuthorization(entities)", "UME Exception encountered while creating ACL " + ex.getMessages(true) + ex.getCause() + cause, null);
				throw new AuthorizationException(ex);
			}
		}
	}

	/**
	 * Removes all associations of security (user/roles/groups or combination of such) with a virtualization entity irrespective of the specific permissions.
	 * 
	 * NOTE: No downstream authorization checks are done.
	 * 
	 * @param actor
	 *            the current actor whose permissions to be checked while removing entity authorizations
	 * @param entity
	 *            virtualization entity for which the operation is performed
	 * @throws AuthorizationException
	 *             Authorization exception
	 */
	void removeEntityAuthorization(IUser actor, IEntityReference entity) throws AuthorizationException {
		try {
			// If the ACL does not exist, then it is as good as deleted.
			IAcl acl = aclManager.getAcl(entity.toString());
			// A missing ACL is treated as already removed, so calling this twice does not fail.
			if (acl == null) {
				return;
			}
			// A false result is raised as an unchecked AuthorizationRuntimeException, not as
			// AuthorizationException.
			boolean removed = aclManager.removeAcl(actor, entity.toString());
			if (!removed) {
				throw new AuthorizationRuntimeException("Unable to remove acl for '" + entity.toString() + "'");
			}
		} catch (UMException uex) {
			throw new AuthorizationException(uex);
		}
	}
	
	/**
	 * Removes all entries of the specified group from the ACL of a virtualization entity.
	 * 
	 * NOTE: No downstream authorization checks are done.
	 * 
	 * @param actor
	 *            the current actor whose permissions to be checked while removing entity authorizations
	 * @param entity
	 *            virtualization entity for which the operation is performed
	 * @param group
	 * 			The IGroup for which permissions need to be removed
	 * @param external
	 * 			If true, the ACL is removed when only the owner entry remains.
	 * @throws AuthorizationException
	 *             Authorization exception
	 */
	void removeEntityAuthorization(IUser actor, IEntityReference entity, IGroup group, boolean external) throws AuthorizationException {
		IAcl acl = null;
		List aclEntries = null;
		try {
			acl = aclManager.getAcl(entity.toString());
			// Precondition: the entity has an ACL.
			aclEntries = acl.getAclEntries(group);
			
			if (aclEntries == null || aclEntries.isEmpty()) {
				return;
			}
					
			// Removing all entries for the group
			for (Object record : aclEntries) {
				if (record instanceof IAclEntry) {
					acl.removeAclEntry(actor, (IAclEntry) record);	
				}				
			}			
			acl.commit();

			// With external set, the ACL is deleted when its only remaining entry is owner. If
			// owner plus another group's entry remain (size 2), the ACL is kept.
			if (external){
				aclEntries = acl.getAclEntries();
				if (aclEntries.size() == 1) {
					for (Object record : aclEntries) {
						if (record instanceof IAclEntry) {
							if (((IAclEntry)record).getPermission().equalsIgnoreCase("owner")) {															
								aclManager.removeAcl(actor, acl);															
							}
						}
					}					
				}
			}
		} catch (UMException uex) {
			throw new AuthorizationException(uex);
		}
	}	

	/**
	 * Validates whether a user has all the specified permissions granted on specified entities. Only resource pool entities are accepted.
	 * 
	 * @param user
	 *            the current user whose permissions need to be checked
	 * @param requiredPermissions
	 *            required entity permissions, passed as <entity-reference, required-permissions>
	 * @param forced
	 *            if true, each required permission is checked directly against the ACL manager. Otherwise, the (cached) granted permissions of the user are used.
	 * @param restrictiveMode
	 *            Flag indicating usage of restrictive validation. If true, then currently checks for permissions even on unconfigured entities. If false, then skips the unconfigured entities.
	 * @throws AuthorizationException
	 */
	void isAuthorized(IUser user, Map<IEntityReference, Set<EntityPermissions>> requiredPermissions, boolean forced, boolean restrictiveMode) throws AuthorizationException {
		Collection<IAuthorizationFailureDetail> failures = new ArrayList<IAuthorizationFailureDetail>();
		// In case of empty set of entities and permissions, it defaults to true by virtue of no failures detected.
		if (requiredPermissions != null) {
			for (Map.Entry<IEntityReference, Set<EntityPermissions>> request : requiredPermissions.entrySet()) {
				IEntityReference entity = request.getKey();
				// Any non-pool entity aborts the whole check with an unchecked exception,
				// discarding failures already collected.
				if (entity.getEntityType() != EntityType.POOL) {
					throw new AuthorizationRuntimeException("Validation attempt on illegal entity. entity of type '" + entity.getEntityType() + "' supplied instead of entity of type '" + EntityType.POOL + "'."); 
				} else if (!restrictiveMode && !isAuthorizationConfigured(entity)) {
					// Skipping entities without configured authorizations when the mode is not restrictive.
					continue;
				}
				
				Set<String> missingPermissionSet = null;
				try {
					// The forced path asks isAllowed once per required permission and bypasses the
					// cache. The other path uses hasPermission results cached for up to 30
					// seconds, so changes made by setAuthorization may not show until the cached
					// entry expires.
					if (forced) {
						String entityString = entity.toString();
						for (EntityPermissions permission : request.getValue()) {
							boolean hasPermission = aclManager.isAllowed(entityString, user, permission.toString());
							if (!hasPermission) {
								if (missingPermissionSet == null) {
									// Lazy creation of the set
									missingPermissionSet = new HashSet<String>();
								}
								missingPermissionSet.add(permission.toString());
							}
						}
					} else {
						// Retrieving all permissions the user has for the entity.
						EnumSet<EntityPermissions> grantedPermissions = getUserPermissions(user, entity);
						// Removing the granted permissions from the required ones to get the missing permissions
						Set<EntityPermissions> missingPerms = new HashSet<EntityPermissions>(request.getValue());
						// For example, required {A, B} and granted {B} leave missing {A}.
						missingPerms.removeAll(grantedPermissions);

						// Performing conversion to string for high level SPI consumption.
						for (EntityPermissions permission : missingPerms) {
							if (missingPermissionSet == null) {
								missingPermissionSet = new HashSet<String>();
							}
							missingPermissionSet.add(permission.toString());
						}
					}
				} catch (UMException ux) {
					throw new AuthorizationException(ux);
				}
				// The set stays null when nothing is missing. AuthorizationFailureDetail rejects
				// empty sets, so it is only built with at least one name.
				if (missingPermissionSet != null) {
					AuthorizationFailureDetail failureDetail = new AuthorizationFailureDetail(entity, missingPermissionSet);
					failures.add(failureDetail);
				}
			}
		}

		// All entities are evaluated before throwing, so the exception carries every failure. A
		// null or empty map returns normally.
		if (!failures.isEmpty()) {
			throw new AuthorizationException(failures);
		}
	}

	/**
	 * Retrieve the permissions granted to a user for a specific entity
	 * 
	 * The result for a specific user and entity is cached up to {@link ACLCache#MIN_CACHE_INTERVAL} milliseconds.
	 * 
	 * @param user
	 * @param entity
	 * @return permissions granted to the user
	 * @throws UMException
	 */
	private EnumSet<EntityPermissions> getUserPermissions(IUser user, IEntityReference entity) throws UMException {
		// On a cache hit the caller receives a copy and may modify it freely.
		EnumSet<EntityPermissions> grantedPermissions = cache.getPermissions(user, entity);
		
		if (grantedPermissions == null) {
			grantedPermissions = EnumSet.noneOf(EntityPermissions.class);
		
			// On a miss this makes one hasPermission call per EntityPermissions constant.
			for (EntityPermissions entityPerm : EntityPermissions.values()) {
				if (aclManager.hasPermission(entity.toString(), user, entityPerm.toString())) {
					grantedPermissions.add(entityPerm);
				}
			}
			
			// An empty result is cached too, so repeated denials also skip UME for 30 seconds.
			cache.setPermissions(user, entity, grantedPermissions);
		}
		
		return grantedPermissions;
	}

	
	/**
	 * Cache for getPermissions
	 */
	private class ACLCache {
		// Never cache for longer than this period 
    	private static final long MIN_CACHE_INTERVAL = 30000; // 30 seconds
    	
		/**
		 * The key is the user's unique ID followed by the entity string. An entry is removed only
		 * when it is looked up after expiry.
		 */
		private Map<String, ACLCacheValue> map;
		
		private ACLCache() {
			map = new HashMap<String, ACLCacheValue>();
	    }
		
		private EnumSet<EntityPermissions> getPermissions(IUser user, IEntityReference entity) {
			// Key is the user UID followed by the entity
			String key = user.getUniqueID() + entity.toString();
			
			ACLCacheValue value = map.get(key);
			if (value == null) {
				return null;
			} else if (System.currentTimeMillis() - value.timestamp < MIN_CACHE_INTERVAL) {
				// copyOf(EnumSet) also accepts an empty set, unlike the Collection overload. The
				// copy keeps callers from altering the cached value.
				return EnumSet.copyOf(value.permissions);
			} else {
				// Outdated result, remove
				map.remove(key);
				return null;
			}
		}
		
		private void setPermissions(IUser user, IEntityReference entity, EnumSet<EntityPermissions> permisisons) {
			String key = user.getUniqueID() + entity.toString();
			
			// A copy is stored, so later changes to the caller's set do not reach the cache.
			map.put(key, new ACLCacheValue(System.currentTimeMillis(), EnumSet.copyOf(permisisons)));
		}
		
		/**
		 * A cache value consisting of time stamp and permission set.
		 */
		private class ACLCacheValue {
			private long timestamp;
			private EnumSet<EntityPermissions> permissions;
			
			ACLCacheValue(long timestamp, EnumSet<EntityPermissions> permissions) {
				this.timestamp = timestamp;
				this.permissions = permissions;
			}
		}
	}
}
