package com.sap.nw.lm.aci.engine.api.base.security.authorization;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityReference.EntityType;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions.EntityPermissions;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions.GroupPermissions;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.security.api.IUser;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Validation methods report insufficient permissions by throwing AuthorizationException, never by
 * returning false. Methods documented as loading from persistence read the datastore on every
 * call. Entity references and principals are used as map keys here, so their equals and hashCode
 * decide identity. A call to removeEntityAuthorization with only entities picks the varargs
 * overload, and zero arguments also compiles. Passing an IPrincipal as the second argument selects
 * the single-entity overload.
 */
public interface IAuthorizationManager {
  /**
   * Validate the user against a set of group permissions.
   * 
   * @param user
   *          The user who is allowed to access
   * @param requestedGroupPermissions
   *          A set of group permissions to be checked for the user.
   * @throws AuthorizationException
   *           {@link AuthorizationException} in case of insufficient permissions.
   */
  public abstract void validateGroupAuthorization(IUser user,
                                                  Set<GroupPermissions> requestedGroupPermissions)
      throws AuthorizationException;

  /**
   * Validates the user against an array of entities and associated permissions on them.
   * 
   * @param user
   *          The current user to be validated.
   * @param entityGroupPermissionsMap
   *          Map of entity and the required group permissions on them to be validated
   * @throws AuthorizationException
   *           {@link AuthorizationException} in case of insufficient permissions.
   */
  public abstract void validateEntityAuthorization(IUser user,
                                                   Map<IEntityReference, Set<EntityPermissions>> entityGroupPermissionsMap,
                                                   boolean isAcmCallerEnabled, boolean isRestrictiveModeEnabled)
      throws AuthorizationException;

  /**
   * Get the list of all groups starting with the prefix groupPrefix .
   * 
   * @param groupPrefix
   *          The group prefix
   * @return Collection of group principals matching the prefix
   * @throws AuthorizationException
   *           {@link AuthorizationException} in case of underlying technical failures.
   */
  public Collection<IPrincipal> getGroups(String groupPrefix) throws AuthorizationException;

  /**
   * Create a new duplicate group.
   * 
   * @param sourceGroupName
   *          Source group name for creating the new group.
   * @param targetGroupName
   *          Target group's name.
   * @throws AuthorizationException
   *           in case of any issues
   */
  public void createDuplicateGroup(String sourceGroupName, String targetGroupName)
      throws AuthorizationException;

  /**
   * Get the list of entities (resources and services, but not pools) for which the authorization should be
   * activated. This method always loads entries from persistence.
   * 
   * @return Collection of entities for which the authorization should be activated. Returns an empty list,
   *         if no entities are available.
   * @throws AuthorizationException
   *           {@link AuthorizationException} in case of underlying technical failures.
   */
  Collection<IEntityReference> getConfiguredEntities() throws AuthorizationException;

  /**
   * Get summary entity permissions for all the specified configured entities. This method always loads
   * entries from persistence.
   * 
   * @param entities
   *          entities to get authorization summary for.
   * @return Map of entity reference to Collection of authorization summary.
   * @throws AuthorizationException
   *           {@link AuthorizationException} in case of underlying technical failures.
   */
  Map<IEntityReference, Collection<IEntityAuthorizationSummary>> getEntityAuthorizations(
                                                                                         Collection<IEntityReference> entities)
      throws AuthorizationException;

  /**
   * Get authorization summary for a user for an entity. This method always loads entries from persistence.
   * 
   * @param user
   *          The user for which the summary is required.
   * @param entity
   *          The entity for which the summary is required.
   * @return Authorization summary for the user for the entity.
   * @throws AuthorizationException
   *           if not found.
   */
  IEntityAuthorizationSummary getUserAuthorization(IUser user, IEntityReference entity)
      throws AuthorizationException;

  /**
   * Check if an entity has any auth configurations. This method always loads entries from persistence.
   * 
   * @param entity
   *          The entity to check the authorization for.
   * @return True if auth entries are available.
   * @throws AuthorizationException
   *           if failed read aclEntries.
   */
  boolean isAuthorizationConfigured(IEntityReference entity) throws AuthorizationException;

  /**
   * Check if an entity is configured for given users. This method always loads entries from persistence.
   * 
   * @param entity
   *          The entity to check the authorization for.
   * @param users
   *          The users to be checked for authorization.
   * @return True if authorization is configured for all the access control entries set for the users on that
   *         entity.
   * @throws AuthorizationException
   *           {@link AuthorizationException} if failed read aclEntries.
   */
  boolean isAuthorizationConfigured(IEntityReference entity, IPrincipal users)
      throws AuthorizationException;

  /**
   * Add new entity authorization configuration.
   * 
   * @param entities
   *          The entities to be configured for authorization.
   * @param user
   *          The user for which the permission should be allowed on the particular entity.
   * @param entityPermissions
   *          The entity permissions to be allowed on the entity.
   * @throws AuthorizationException
   *           {@link AuthorizationException} if there is any technical failures. e.g. read/write datastore.
   */
  void setEntityAuthorization(Collection<IEntityReference> entities, IPrincipal user,
                              Collection<EntityPermissions> entityPermissions)
      throws AuthorizationException;

  /**
   * Add additional access control entry for the given entity.
   * 
   * @param entity
   *          The entity for which the authorization should be added.
   * @param principalPermissionsMap
   *          the map of entities and access control configuration for that entity.
   * @throws AuthorizationException
   *           {@link AuthorizationException} if there is any technical failures. e.g. read/write datastore.
   */
  void addEntityAuthorization(IEntityReference entity,
                              Map<IPrincipal, Collection<EntityPermissions>> principalPermissionsMap)
      throws AuthorizationException;

  /**
   * Setting entity authorization for given entity reference. The map contains the user : list entity
   * permissions to be allowed on that entity.
   * 
   * @param entity
   *          The entity for which the authorization has to be modified.
   * @param principalPermissionsMap
   *          Map of user : (list of) permissions on that entity to be allowed.
   * @throws AuthorizationException
   *           {@link AuthorizationException} if there is any technical failures. e.g. read/write datastore.
   */
  void setEntityAuthorization(IEntityReference entity,
                              Map<IPrincipal, Collection<EntityPermissions>> principalPermissionsMap)
      throws AuthorizationException;

  /**
   * Remove entity authorization for a user on given entity.
   * 
   * @param entity
   *          The entity for which the authorization need to be removed.
   * @param user
   *          The user for which the authorization need to be removed.
   * @throws AuthorizationException
   *           {@link AuthorizationException} if there is any technical failures. e.g. read/write datastore.
   */
  void removeEntityAuthorization(IEntityReference entity, IPrincipal user)
      throws AuthorizationException;

  /**
   * Removing a list of given entities.
   * 
   * @param entities
   *          The entities for which the authorization need to be removed.
   * @see #removeEntityAuthorization
   * @throws AuthorizationException
   *           {@link AuthorizationException} if there is any technical failures. e.g. read/write datastore.
   */
  void removeEntityAuthorization(IEntityReference... entities) throws AuthorizationException;

  /**
   * Get a new entity reference instance for a given entity type and entity id.
   * 
   * @param type
   *          EntityType of entity.
   * @param id
   *          Entity Id.
   * @return Instance of IEntityReference
   */
  IEntityReference getEntityReference(EntityType type, String id);

  /**
   * Clear the cache.
   */
  void clear();
  
  /**
   * Getter for the current Authorization Calculator
   * @return an instance of IAuthorizationCalculator
   */
  IAuthorizationCalculator getAuthorizationCalculator();
  
  /**
   * Checks if ACM authorization should be disabled for the user.
   * 
   * @param user the user to be checked for validation
   * 
   * @return true if authorization needs to be ignored for the user
   */
  boolean ignoreAuthorization(IUser user);
  
  
  /**
   * Get summary entity permissions for the configurations of a pool. 
   * 
   * @param poolId the pool id
   * @return collection of authorization summaries
   * @throws EngineException
   */
  Collection<IEntityAuthorizationSummary> getAllConfigurations(String poolId) throws EngineException;

  /**
   * For admins, hasPermission on the returned ViewResult is true even when a denial was recorded.
   * Working-set membership is reported separately and does not affect hasPermission.
   */
  ViewResult canShowPoolContent(String id);

  /**
   * Checks a given User instead of the current one, so a User that is already built can be reused.
   */
  ViewResult canShowPoolContent(String id, User user);

  User getCurrentUser();
  
  /**
   * A mutable holder with public fields. It has no equals or hashCode, so two User objects for the
   * same account are never equal.
   */
  public static class User {
    public String uniqueID;
    public String uniqueName;
    public String name;
    public boolean isPrivileged;
    public boolean isAdministrator;
    public Set<String> activeWorkingSetPoolIds;
    
    /**
     * user is dereferenced at once, so it must not be null. isPrivileged is always false when
     * built this way; only the boolean constructor can set it.
     */
    public User(IUser user, Set<String> poolIds) {
      uniqueID = user.getUniqueID();
      uniqueName = user.getUniqueName();
      name = user.getName();
      // The administrator flag comes only from membership in this one fixed group. The second
      // argument is passed through to IUser.isMemberOfGroup unchanged.
      isAdministrator = user.isMemberOfGroup("GRUP.PRIVATE_DATASOURCE.un:Administrators", true);
      // The set is stored by reference, not copied, so later changes by the caller show up here. A
      // null argument leaves the field null.
      activeWorkingSetPoolIds = poolIds;
      isPrivileged = false;

    }

    /**
     * Sets only isPrivileged. Ids and names stay null, isAdministrator stays false and
     * activeWorkingSetPoolIds stays null, so readers must handle null.
     */
    public User(boolean privileged) {
      isPrivileged = privileged;
    }

    @Override
    public String toString() {
      // Null fields print as "null". For example, new User(true) prints "User [name=null,
      // uniqueID=null, uniqueName=null, isPrivileged=true, ...".
      return "User [name=" + name + ", uniqueID="
          + uniqueID + ", uniqueName=" + uniqueName
          + ", isPrivileged=" + isPrivileged 
          + ", isAdministrator=" + isAdministrator
          +", activeWorkingSetPoolIds="
          + activeWorkingSetPoolIds + "]";
    }
    
  }
}
