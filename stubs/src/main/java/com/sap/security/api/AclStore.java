/*
 * Stand-in for the application server's ACL store: the registered permission names and the access
 * control lists of one application, held in memory. "owner" is predefined: createAcl gives it to
 * the creator. A user holds a permission on an object when an entry of the object's ACL gives it to
 * the user or to a group of the user and no negative entry for either denies it. Each change is
 * stored as it is made.
 */
package com.sap.security.api;

import com.sap.security.api.acl.IAcl;
import com.sap.security.api.acl.IAclEntry;
import com.sap.security.api.acl.IAclManager;
import com.sap.security.core.acl.imp.wcm.PermissionUsedException;
import com.sap.security.core.acl.imp.wcm.PredefinedPermissionException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AclStore implements IAclManager {

	private static final String OWNER = "owner";

	private final Set<String> permissions = new LinkedHashSet<String>();
	private final Map<String, Acl> acls = new LinkedHashMap<String, Acl>();

	AclStore() {
		permissions.add(OWNER);
	}

	@Override
	public synchronized List getAllPermissions() {
		return new ArrayList<String>(permissions);
	}

	@Override
	public synchronized void addPermission(String permission, String description) {
		permissions.add(permission);
	}

	@Override
	public synchronized void removePermission(String permission) throws UMException {
		if (OWNER.equals(permission)) {
			throw new UMException(new PredefinedPermissionException(permission), "Permission " + permission + " is predefined");
		}
		for (Acl acl : acls.values()) {
			for (Entry e : acl.entries) {
				if (e.permission.equals(permission)) {
					throw new UMException(new PermissionUsedException(permission), "Permission " + permission + " is used by ACL " + acl.objectId);
				}
			}
		}
		permissions.remove(permission);
	}

	@Override
	public synchronized IAcl getAcl(String objectId) {
		return acls.get(objectId);
	}

	@Override
	public synchronized List getAllAcls() {
		return new ArrayList<String>(acls.keySet());
	}

	@Override
	public synchronized IAcl createAcl(IUser owner, String objectId) throws UMException {
		if (acls.containsKey(objectId)) {
			throw new UMException("ACL " + objectId + " exists already");
		}
		Acl acl = new Acl(objectId);
		acl.entries.add(new Entry(owner, OWNER, false));
		acls.put(objectId, acl);
		return acl;
	}

	@Override
	public synchronized boolean removeAcl(IUser caller, String objectId) {
		return acls.remove(objectId) != null;
	}

	@Override
	public synchronized boolean removeAcl(IUser caller, IAcl acl) {
		return acls.remove(((Acl) acl).objectId, acl);
	}

	@Override
	public synchronized boolean isAllowed(String objectId, IUser user, String permission) {
		Acl acl = acls.get(objectId);
		if (acl == null) {
			return false;
		}
		boolean granted = false;
		for (Entry e : acl.entries) {
			if (e.permission.equals(permission) && names(e.principal, user)) {
				if (e.negative) {
					return false;
				}
				granted = true;
			}
		}
		return granted;
	}

	@Override
	public boolean hasPermission(String objectId, IUser user, String permission) {
		return isAllowed(objectId, user, permission);
	}

	private static boolean names(IPrincipal principal, IUser user) {
		if (principal instanceof IGroup) {
			return user.isMemberOfGroup(principal.getUniqueID(), true);
		}
		return principal.getUniqueID().equals(user.getUniqueID());
	}

	private final class Acl implements IAcl {
		final String objectId;
		final List<Entry> entries = new ArrayList<Entry>();

		Acl(String objectId) {
			this.objectId = objectId;
		}

		@Override
		public List getAclEntries() {
			synchronized (AclStore.this) {
				return new ArrayList<Entry>(entries);
			}
		}

		@Override
		public List getAclEntries(IPrincipal principal) {
			synchronized (AclStore.this) {
				List<Entry> found = new ArrayList<Entry>();
				for (Entry e : entries) {
					if (e.principal.getUniqueID().equals(principal.getUniqueID())) {
						found.add(e);
					}
				}
				return found;
			}
		}

		@Override
		public IAclEntry createAclEntry(IUser caller, IPrincipal principal, String permission, boolean negative) throws UMException {
			synchronized (AclStore.this) {
				if (!permissions.contains(permission)) {
					throw new UMException("Permission " + permission + " is not registered");
				}
				for (Entry e : entries) {
					if (e.principal.getUniqueID().equals(principal.getUniqueID()) && e.permission.equals(permission) && e.negative == negative) {
						return e;
					}
				}
				Entry e = new Entry(principal, permission, negative);
				entries.add(e);
				return e;
			}
		}

		@Override
		public boolean removeAclEntry(IUser caller, IAclEntry entry) {
			synchronized (AclStore.this) {
				return entries.remove(entry);
			}
		}

		@Override
		public void commit() throws UMException {
			synchronized (AclStore.this) {
				if (acls.get(objectId) != this) {
					throw new UMException("ACL " + objectId + " has been removed");
				}
			}
		}
	}

	private static final class Entry implements IAclEntry {
		final IPrincipal principal;
		final String permission;
		final boolean negative;

		Entry(IPrincipal principal, String permission, boolean negative) {
			this.principal = principal;
			this.permission = permission;
			this.negative = negative;
		}

		@Override
		public IPrincipal getPrincipal() {
			return principal;
		}

		@Override
		public String getPermission() {
			return permission;
		}

		@Override
		public boolean isNegative() {
			return negative;
		}

		@Override
		public String toString() {
			return (negative ? "-" : "+") + permission + "@" + principal.getUniqueName();
		}
	}
}
