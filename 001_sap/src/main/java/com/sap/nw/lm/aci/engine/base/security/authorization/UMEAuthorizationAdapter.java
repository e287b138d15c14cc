package com.sap.nw.lm.aci.engine.base.security.authorization;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationFailureDetail;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPrincipal;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationException;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationRuntimeException;
import com.sap.security.api.GroupAlreadyExistsException;
import com.sap.security.api.IGroup;
import com.sap.security.api.IGroupFactory;
import com.sap.security.api.IGroupSearchFilter;
import com.sap.security.api.IRoleFactory;
import com.sap.security.api.ISearchResult;
import com.sap.security.api.IUser;
import com.sap.security.api.IUserAccount;
import com.sap.security.api.IUserAccountFactory;
import com.sap.security.api.IUserFactory;
import com.sap.security.api.IUserMaint;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.security.api.UserAlreadyExistsException;
import com.sap.tc.vcm.engine.base.security.authorization.VCMPermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * -------------------------------------------------------------------------<br>
 * Adapter class to the UM Enterprise capabilities.
 * 
 */
public final class UMEAuthorizationAdapter {

	/**
	 * volatile is required by the double-checked locking in getInstance.
	 */
	private static volatile UMEAuthorizationAdapter UMEAUTHORIZATION_ADAPTER = null;

	/**
	 * @return the singleton of the UME authorization adapter.
	 */
	public static UMEAuthorizationAdapter getInstance() {
		if (UMEAUTHORIZATION_ADAPTER == null) {
			synchronized (UMEAuthorizationAdapter.class) {
				if (UMEAUTHORIZATION_ADAPTER == null) {
					UMEAUTHORIZATION_ADAPTER = new UMEAuthorizationAdapter();
				}
			}
		}
		return UMEAUTHORIZATION_ADAPTER;
	}

	private UMEAuthorizationAdapter() {
	}

	/**
	 * This returns true exactly when the user holds CONFIGURE_AUTHORIZATION. The exception serves
	 * only as a yes/no signal.
	 */
	public boolean ignoreAuthorization(IUser user) {
		try {
			canConfigureEntityAuthorization(user);
			return true;
		} catch (AuthorizationException ex) {
			return false;
		}
	}

	void canConfigureEntityAuthorization(IUser user) throws AuthorizationException {
		// The permission is checked by its enum string form wrapped in a VCMPermission.
		if (!user.hasPermission(new VCMPermission(IPermissions.GroupPermissions.CONFIGURE_AUTHORIZATION.toString()))) {
			AuthorizationFailureDetail detail = new AuthorizationFailureDetail(
					IPermissions.GroupPermissions.CONFIGURE_AUTHORIZATION.toString());
			throw new AuthorizationException(detail);
		}
	}

	/**
	 * Get the groups from the user management.
	 * 
	 * Wildcards are allowed!
	 * 
	 * @param searchCriteria
	 *            search UME Groups with this pattern
	 * @return ArrayList of IPrincipal that could be found
	 * @throws AuthorizationException
	 *             happened during the search for the groups
	 * @throws AuthorizationRuntimeException
	 *             if the search did not complete successfully
	 */
	public Collection<IPrincipal> getGroups(
			String searchCriteria) throws AuthorizationException, AuthorizationRuntimeException {
		Collection<IPrincipal> rval = new ArrayList<IPrincipal>();
		try {
			IGroupFactory groupFactory = UMFactory.getGroupFactory();
			IGroupSearchFilter query = groupFactory.getGroupSearchFilter();
			// searchCriteria is passed on unchanged, so any wildcard handling is up to UME.
			query.setUniqueName(searchCriteria, 1, false);
			ISearchResult result = groupFactory.searchGroups(query);
			// A state other than 0 is an AuthorizationRuntimeException, never an empty result.
			if (result.getState() == 0) {
				while (result.hasNext()) {
					String uniqueid = (String) result.next();
					IGroup group = groupFactory.getGroup(uniqueid);
					// A group with a missing id or name makes Principal throw
					// IllegalArgumentException, which aborts the whole search.
					rval.add(new Principal(group));
				}
			} else {
				throw new AuthorizationRuntimeException("Search for UME Groups with string '" + searchCriteria + "'"
						+ " did not complete successfully.");
			}
			// The collection is empty when nothing matches.
			return rval;
		} catch (UMException umex) {
			throw new AuthorizationException(
					"Unexpected error occured while searching for UME Groups with string '" + searchCriteria + "'",
					umex);
		}
	}

	/**
	 * Create a duplicate group.
	 * 
	 * Takes all of the Roles from that Group and adds them to the new Group
	 * 
	 * @param parentGroup
	 *            group to copy and create a duplicate of
	 * @param newGroup
	 *            the name of the new group
	 * 
	 * @throws AuthorizationException
	 *             if one of the group already exists, or there is something wrong
	 */
	public void createDuplicateGroup(String parentGroup, String newGroup) throws AuthorizationException {
		// create a new group
		try {
			IGroupFactory groupFactory = UMFactory.getGroupFactory();
			// The new group is committed before any roles are copied. If copying fails, the group
			// remains with only some of the roles.
			IGroup group = groupFactory.newGroup(newGroup);
			group.setDescription(newGroup + " Group");
			group.commit();
			// add it to the existing roles from the "parent group"
			IRoleFactory roleFactory = UMFactory.getRoleFactory();
			IGroup copyFrom = groupFactory.getGroupByUniqueName(parentGroup);
			// The new group is added to each role of the parent group. Users of the parent are not
			// copied.
			for (Iterator roles = copyFrom.getRoles(true); roles.hasNext();) {
				roleFactory.addGroupToRole(group.getUniqueID(), roles.next().toString());
			}
		} catch (GroupAlreadyExistsException geex) {
			throw new AuthorizationException("Group " + newGroup + " already exists.", geex);
		} catch (UMException umex) {
			throw new AuthorizationException("Unexpected error occured while creating a new group " + newGroup, umex);
		}
	}

	/**
	 * Create a user with the user name and password in the UM Enterprise
	 * 
	 * 
	 * @param loginid
	 *            the user id
	 * @param password
	 *            the password use for that user
	 * 
	 * @throws AuthorizationException
	 *             if one of the user already exists
	 */
	public void createUser(String loginid, String password) throws AuthorizationException {
		try {
			IUserFactory userFactory = UMFactory.getUserFactory();
			IUserAccountFactory userAccFactory = UMFactory.getUserAccountFactory();
			IUserMaint user = userFactory.newUser(loginid);
			// The account is tied to the new user through its unique ID before either one is
			// committed.
			IUserAccount userAcct = userAccFactory.newUserAccount(loginid, user.getUniqueID());
			userAcct.setPassword(password);
			userAcct.setPasswordChangeRequired(false);
			user.setLastName(loginid);
			// User and account are stored together here, and nothing is saved before this call.
			userFactory.commitUser(user, userAcct);
		} catch (UserAlreadyExistsException ueex) {
			throw new AuthorizationException("User " + loginid + " already exists.", ueex);
		} catch (UMException umex) {
			throw new AuthorizationException("Unexpected error occured while creating a new user " + loginid, umex);
		}
	}

	/**
	 * throws an authorization exception if the given user has not all the specified permissions. There could be more
	 * than one of them.
	 * 
	 * @param user
	 * @param permissions
	 */
	public void isAuthorized(IUser user, Set<IPermissions.GroupPermissions> permissions) throws AuthorizationException {
		VCMPermission umePermission = null;
		Set<String> missingPermissions = new HashSet<String>();
		// Every permission is checked before throwing, so the failure lists all missing
		// permissions, not only the first.
		for (IPermissions.GroupPermissions permission : permissions) {
			umePermission = new VCMPermission(permission.toString());
			if (!user.hasPermission(umePermission)) {
				missingPermissions.add(permission.toString());
			}
		}
		// An empty permission set always passes.
		if (!missingPermissions.isEmpty()) {
			AuthorizationFailureDetail failureDetail = new AuthorizationFailureDetail(missingPermissions);
			// All missing permissions are reported in a single failure detail.
			Collection<IAuthorizationFailureDetail> failures = new ArrayList<IAuthorizationFailureDetail>(1);
			failures.add(failureDetail);
			throw new AuthorizationException(failures);
		}
	}
}
