package com.sap.nw.lm.aci.engine.base.security.authorization;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.security.api.IRole;
import com.sap.security.api.IUser;
import com.sap.security.api.IUserFactory;
import com.sap.security.api.NoSuchUserException;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.security.PrivilegedAction;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;

public class RunAsAdminUtil
{
  private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;

  private final static Location location = Location.getLocation(RunAsAdminUtil.class);

  private final static IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

  /**
   * wrapper class to make a runnable action a privileged action
   * 
   * 
   * @param <T>
   */
  private static final class UMEAction<T> implements PrivilegedAction
  {
    private RunAsAdminAction<T> action;

    public UMEAction(RunAsAdminAction<T> action)
    {
      this.action = action;
    }

    @Override
    public T run()
    {
      return action.runAs();
    }
  }

  /**
   * encapsulate the UME action that is wished to be run as admin.
   * 
   * 
   * @param <T>
   */
  public static interface RunAsAdminAction<T>
  {
    /**
     * the method that will be run with the privileged access of an administrator user
     * 
     * @return
     */
    public T runAs();
  }

  /**
   * Run an UME interaction as an administrator user.
   * 
   * @param action
   * @return the result of the action
   * @throws EngineBaseException
   *           if an error occurred
   * @throws IllegalStateException
   *           if acquiring an user factory failed
   */
  public static <T> T runAsAdministrator(RunAsAdminAction<T> action) throws EngineBaseException
  {
    final String subLocation="runAsAdministrator(action)";
    j2eeLog.traceEntering(subLocation, action);
    // This may be null when the caller has no UME user. isAdministratorUser then returns false and
    // the search for another admin runs.
    IUser runAsUser = AuthorizationUtility.getCurrentUser();
    if (AuthorizationUtility.isAdministratorUser(runAsUser))
    {
      j2eeLog.log(IJ2eeLog.SEVERITY_INFO, subLocation, "current user '{0}' is admin user, no user switch necessary", runAsUser);
      // A caller already in the admin group runs the action directly, without a Subject switch.
      return action.runAs();
    }

    j2eeLog.log(IJ2eeLog.SEVERITY_INFO, subLocation, "current user '{0}' is not an administrator User, user switch necessary", runAsUser);
    boolean adminFound = false;
    try
    {
      IUserFactory userFactory = UMFactory.getUserFactory();
      // Members come from the Administrator role, but each member must also pass the admin group
      // check before it is used.
      IRole administratorRole = AuthorizationUtility.getUmeRoleByName(AuthorizationUtility.ROLE_NAME_ADMINISTRATOR);
      // will also get indirect group members
      for (Iterator members = administratorRole.getUserMembers(true); members.hasNext();)
      {
        String userId = members.next().toString();
        IUser user;
        try
        {
          user = userFactory.getUser(userId);
          // Only users whose existence is confirmed are considered. The first one that is in the
          // admin group is taken.
          if (user.isExistenceChecked())
          {
            if (AuthorizationUtility.isAdministratorUser(user))
            {
              j2eeLog.log(IJ2eeLog.SEVERITY_INFO, subLocation, "Using user {0} to do action {1}", user, action);
              runAsUser = user;
              adminFound = true;
              break;
            }
            else
            {
              j2eeLog.log(IJ2eeLog.SEVERITY_INFO, subLocation, "User {0} is not in the administrator group", user);
            }
          }
        }
        catch (NoSuchUserException nsue)
        {
          // A role member that cannot be found is logged and skipped, and the loop continues.
          j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subLocation, " could not find user {0} Cause: " + nsue.getMessage(), new Object[] { userId }, nsue);
        }
      }
    }
    catch (UMException umEe)
    {
      // UME failures during the member search become IllegalStateException. A role lookup failure
      // becomes EngineBaseException.
      throw new IllegalStateException(umEe);
    }
    catch (AuthorizationException aex)
    {
      throw new EngineBaseException("Error finding role '" + AuthorizationUtility.ROLE_NAME_ADMINISTRATOR + "'", aex);
    }
    // If no suitable member was found, the action is not run.
    if (!adminFound)
    {
      throw new EngineBaseException("No administrator user found in role '" + AuthorizationUtility.ROLE_NAME_ADMINISTRATOR + "'");
    }
    // The action runs under a Subject holding only the found administrator user.
    UMEAction<T> runAsAction = new UMEAction<T>(action);
    Subject runAsSubject = new Subject();
    ((Set) runAsSubject.getPrincipals()).add(runAsUser);
    // The raw PrivilegedAction result is cast back to T, which is the value runAs returned.
    T result = (T) Subject.doAs(runAsSubject, runAsAction);
    j2eeLog.traceExiting(subLocation, result);
    return result;
  }

}
