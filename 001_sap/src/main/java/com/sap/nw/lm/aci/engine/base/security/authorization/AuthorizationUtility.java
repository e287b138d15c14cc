package com.sap.nw.lm.aci.engine.base.security.authorization;

import com.sap.engine.interfaces.security.SecurityThreadContext;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPrincipal;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.security.api.DuplicateKeyException;
import com.sap.security.api.IGroup;
import com.sap.security.api.IGroupFactory;
import com.sap.security.api.IGroupSearchFilter;
import com.sap.security.api.IRole;
import com.sap.security.api.IRoleFactory;
import com.sap.security.api.IRoleSearchFilter;
import com.sap.security.api.ISearchResult;
import com.sap.security.api.IUser;
import com.sap.security.api.IUserFactory;
import com.sap.security.api.NoSuchGroupException;
import com.sap.security.api.NoSuchRoleException;
import com.sap.security.api.NoSuchUserException;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * -------------------------------------------------------------------------<br>
 * Utility methods for Authorization and UME principal based work.
 * 
 */
@SuppressWarnings("rawtypes")
public class AuthorizationUtility
{

  private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;

  private final static Location location = Location.getLocation(AuthorizationUtility.class);

  private final static IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

  /**
   * Get the name of the a current NW Java security context user.
   * 
   * @return String name of the call principal
   */
  public static String getCurrentUsername()
  {
    // The name comes from the caller principal of the current security context. getCurrentUser
    // looks the UME user up by this name.
    return SecurityThreadContext.getCallerPrincipal().getName();
  }

  /**
   * Get the user logged on to the security context
   * 
   * @return the current logged on user if exists
   * 
   * @exception AuthorizationException
   */
  public static IUser getCurrentUser() throws AuthorizationException
  {
    // This returns null instead of throwing when the caller's name has no UME user, so callers
    // must handle null.
    return getUmeUser(getCurrentUsername());
  }

  /**
   * Helper method to create an IPrincipal reference from an existing group name in UME.
   * 
   * @param groupName
   *          the name of the group
   * @return IPrincipal convenience wrapper around group to hide the large amount of UME API methods
   * @throws AuthorizationException
   * @exception IllegalArgumentException
   *              if the group name parameter is <code>null<code> or no group with that name exists; incorrect data
   *              within group will cause this, since a given group name was supposed to exist and is illegal state
   *              otherwise
   */
  public static IPrincipal createPrincipalFromGroupName(String groupName) throws AuthorizationException
  {
    // A null name is rejected here with IllegalArgumentException before any UME lookup is made.
    if (groupName == null)
    {
      throw new IllegalArgumentException("Group name should not be null");
    }
    IGroup g = getUmeGroupByName(groupName);
    // A missing group is a caller error here, whereas getUmeGroupByName itself returns null for
    // it.
    if (g == null)
    {
      throw new IllegalArgumentException("Group with name '" + groupName + "' does not exists in the UME");
    }
    return convertPrincipal(g);
  }

  /**
   * Helper method to wrap a UME group or user into an IPrincipal reference
   * 
   * @param umePrincipal
   * @return
   * @exception IllegalArgumentException
   *              if the umePrincipal is not of type IUser or IGroup
   */
  static IPrincipal convertPrincipal(com.sap.security.api.IPrincipal umePrincipal) throws IllegalArgumentException
  {
    // Only groups and users can be wrapped. Any other UME principal, such as a role, is rejected
    // below.
    if (umePrincipal instanceof IGroup)
    {
      return new Principal((IGroup) umePrincipal);
    }
    else if (umePrincipal instanceof IUser)
    {
      return new Principal((IUser) umePrincipal);
    }
    throw new IllegalArgumentException(
        "Only principals of type IGroup or IUser are permitted. The supplied principal is of type - "
            + umePrincipal.getClass());
  }

  /**
   * Obtain UME Groups in the UME by providing the groupId
   * 
   * @param groupId
   * @return IGroup object if the groupId is found or <code>null</code> otherwise.
   * @throws AuthorizationException
   */
  static IGroup getUmeGroup(String groupId) throws AuthorizationException
  {
    IGroupFactory groupFactory = UMFactory.getGroupFactory();
    try
    {
      // This looks the group up by unique ID, not by name. An unknown ID gives null, and other UME
      // errors become AuthorizationException.
      return groupFactory.getGroup(groupId);
    }
    catch (NoSuchGroupException nge)
    {
      return null;
    }
    catch (UMException ux)
    {
      throw new AuthorizationException(ux);
    }
  }

  /**
   * Obtain a UME Group by name from the UME
   * 
   * @param groupName
   *          name to search for
   * @return group that was found or null if not found
   * @throws AuthorizationException
   *           occurred while fetching the group by name
   */
  public static IGroup getUmeGroupByName(String groupName) throws AuthorizationException
  {
    IGroupFactory groupFactory = UMFactory.getGroupFactory();
    try
    {
      return groupFactory.getGroupByUniqueName(groupName);
    }
    catch (DuplicateKeyException dke)
    {
      // More than one group matched the name. Search again and return only the group whose unique
      // name equals groupName exactly, using case-sensitive String.equals.
      try
      {
        IGroupSearchFilter query = groupFactory.getGroupSearchFilter();
        query.setUniqueName(groupName, 0, false);
        ISearchResult result = groupFactory.searchGroups(query);
        // Results are scanned only when the search state is 0. Any other state falls through to
        // the AuthorizationException below.
        if (result.getState() == 0)
        {
          while (result.hasNext())
          {
            String uniqueid = (String) result.next();
            IGroup group = groupFactory.getGroup(uniqueid);
            if (groupName.equals(group.getUniqueName()))
            {
              return group;
            }
          }
        }
      }
      catch (Exception e)
      {
        // Failures of the fallback search are only logged. The caller sees the original
        // DuplicateKeyException.
        j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING, "getUmeGroupByName", "Could not get ume group {0} Cause: " + e.getMessage(),
            new Object[] { groupName }, e);
      }
      // This is reached when no result matches exactly or the fallback search failed.
      throw new AuthorizationException(dke);
    }
    catch (NoSuchGroupException nge)
    {
      // An unknown group name is not an error here and yields null.
      return null;
    }
    catch (UMException ux)
    {
      throw new AuthorizationException(ux);
    }
  }

  /**
   * Name of the administrator role.
   */
  public static final String ROLE_NAME_ADMINISTRATOR = "Administrator";

  /**
   * 
   * @param roleName
   *          name of the UME role
   * @return it will return a UME role object if found, <code>null</code> otherwise
   * @throws AuthorizationException
   *           on error
   */
  public static IRole getUmeRoleByName(String roleName) throws AuthorizationException
  {
    IRoleFactory roleFactory = UMFactory.getRoleFactory();
    try
    {
      return roleFactory.getRoleByUniqueName(roleName);
    }
    catch (DuplicateKeyException dke)
    {
      // This uses the same exact-match fallback as getUmeGroupByName, applied to roles.
      try
      {
        IRoleSearchFilter query = roleFactory.getRoleSearchFilter();
        query.setUniqueName(roleName, 0, false);
        ISearchResult result = roleFactory.searchRoles(query);
        if (result.getState() == 0)
        {
          while (result.hasNext())
          {
            String uniqueid = (String) result.next();
            IRole role = roleFactory.getRole(uniqueid);
            if (roleName.equals(role.getUniqueName()))
            {
              return role;
            }
          }
        }
      }
      catch (Exception e)
      {
        j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getUmeRoleByName", "Could not get UME role {0} Cause: " + e.getMessage(),
            new Object[] { roleName }, e);
      }
      // This is reached when no role matches exactly or the fallback search failed.
      throw new AuthorizationException(dke);
    }
    catch (NoSuchRoleException nre)
    {
      return null;
    }
    catch (UMException ux)
    {
      throw new AuthorizationException(ux);
    }
  }

  /**
   * 
   * @param userName
   *          name of the user
   * @return IUser if found
   * @throws AuthorizationException
   */
  public static IUser getUmeUser(String userName) throws AuthorizationException
  {
    IUserFactory userFactory = UMFactory.getUserFactory();
    try
    {
      return userFactory.getUserByUniqueName(userName);
    }
    catch (NoSuchUserException nue)
    {
      // its possible to run into this scenario if the login user has been deleted from the UME
      j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getUmeUser()", "Couldn't find an existing UME user for username {0}",
          new Object[] { userName }, nue);
      // A missing user is logged and mapped to null, which getCurrentUser passes on unchanged.
      return null;
    }
    catch (UMException ux)
    {
      throw new AuthorizationException(ux);
    }
  }

  /**
   * Check if the current logged on user is member of role with uniqueRoleName
   * 
   * @param uniqueRoleName
   *          name of the UME role
   * @return true if the user is a member of the role else false.
   * @throws AuthorizationException
   *           if something is wrong
   */
  public static boolean isUserMemberOfRole(String uniqueRoleName) throws AuthorizationException
  {
    // An unknown role is reported as IllegalArgumentException, not as a false result.
    IRole role = getUmeRoleByName(uniqueRoleName);
    if (role == null)
    {
      throw new IllegalArgumentException("Cannot find role for the given role name");
    }
    IUser currentUser = getCurrentUser();
    return currentUser != null && currentUser.isMemberOfRole(role.getUniqueID(), true);
  }

  /**
   * This is the unique ID, not the name, of the group that isAdministratorUser checks membership
   * in.
   */
  public static final String UNIQ_ID_ADMIN_GROUP = "GRUP.PRIVATE_DATASOURCE.un:Administrators";

  public static boolean isAdministratorUser(IUser currentUser)
  {
    // A missing user is simply treated as not being an administrator.
    if (currentUser == null)
    {
      return false;
    }
    return currentUser.isMemberOfGroup(UNIQ_ID_ADMIN_GROUP, true);
  }

  /**
   * Check if the current user is in the administrators group.
   * 
   * @return
   */
  public static boolean isAdministratorUser()
  {
    try
    {
      IUser currentUser = getCurrentUser();
      return isAdministratorUser(currentUser);
    }
    catch (AuthorizationException e)
    {
      // Any lookup failure counts as not administrator, so errors deny instead of grant.
      j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "isAdministratorUser", "Error happened while trying to determine if the current user has an administrator role", null, e);
      return false;
    }
  }

  /**
   * Joins UME group names together to form a unique group key ID. Same set of groups will always produce same group ID.
   * 
   * @param userGroups
   *          group names
   * @return composite group key ID which is the sorted group names joined with '#' and with spaces removed. String
   *         will be empty if the input collection is empty or <code>null</code>.
   */
  public static String joinGroupNamesForKey(HashSet<String> userGroups)
  {
    // Both null and an empty set give an empty key.
    if (MiscUtil.nullOrEmpty(userGroups))
    {
      return "";
    }

    // A sorted copy makes the key independent of HashSet iteration order. For example, {"b c",
    // "a"} gives "a#bc".
    List<String> sortedList = new ArrayList<String>(userGroups);
    // sort groups so that groups are always added in the same order
    Collections.sort(sortedList);
    // Spaces are removed only after joining, so the sets {"a b"} and {"ab"} produce the same key
    // "ab".
    String groupId = MiscUtil.join(sortedList, '#');
    // remove " " just in case there is a space e.g. from CSV file
    return groupId.replace(" ", "");
  }
}
