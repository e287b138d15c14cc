/*
 * Stand-in for the application server's user-management store: users with their accounts and
 * passwords, groups, roles, the memberships between them and the permissions given to roles, all
 * held in memory. One object plays all factories that UMFactory hands out. Unique IDs are
 * "USER.", "GRUP." or "ROLE." + "PRIVATE_DATASOURCE.un:" + the unique name; unique names are
 * looked up ignoring case, and a lookup that matches more than one group or role fails with
 * DuplicateKeyException.
 */
package com.sap.security.api;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

final class UMStore implements IUserFactory, IUserAccountFactory, IGroupFactory, IRoleFactory, IAuthenticator {

	private static final String DATASOURCE = "PRIVATE_DATASOURCE.un:";

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	private final Map<String, Role> roles = new LinkedHashMap<String, Role>();

	// ---- users and accounts

	@Override
	public synchronized IUserMaint newUser(String logonId) throws UMException {
		if (findUser(logonId) != null) {
			throw new UserAlreadyExistsException("User " + logonId + " exists already");
		}
		return new User(logonId);
	}

	@Override
	public synchronized void commitUser(IUserMaint user, IUserAccount account) throws UMException {
		User u = (User) user;
		if (findUser(u.logonId) != null) {
			throw new UserAlreadyExistsException("User " + u.logonId + " exists already");
		}
		Account a = (Account) account;
		if (!u.uniqueId.equals(a.userId)) {
			throw new UMException("Account " + a.logonId + " does not belong to user " + u.logonId);
		}
		users.put(u.uniqueId, u);
		accounts.put(a.logonId.toLowerCase(Locale.ENGLISH), a);
	}

	@Override
	public synchronized IUser getUser(String uniqueId) throws UMException {
		User u = users.get(uniqueId);
		if (u == null) {
			throw new NoSuchUserException("No user with unique ID " + uniqueId);
		}
		return u;
	}

	@Override
	public synchronized IUser getUserByUniqueName(String uniqueName) throws UMException {
		User u = findUser(uniqueName);
		if (u == null) {
			throw new NoSuchUserException("No user " + uniqueName);
		}
		return u;
	}

	private User findUser(String logonId) {
		for (User u : users.values()) {
			if (u.logonId.equalsIgnoreCase(logonId)) {
				return u;
			}
		}
		return null;
	}

	@Override
	public IUserAccount newUserAccount(String logonId, String userUniqueId) throws UMException {
		return new Account(logonId, userUniqueId);
	}

	@Override
	public synchronized IUserAccount getUserAccountByLogonId(String logonId) throws UMException {
		Account a = logonId == null ? null : accounts.get(logonId.toLowerCase(Locale.ENGLISH));
		if (a == null) {
			throw new NoSuchUserException("No account " + logonId);
		}
		return a;
	}

	@Override
	public IUser getLoggedInUser() {
		java.security.Principal caller = com.sap.engine.interfaces.security.SecurityThreadContext.getCallerPrincipal();
		synchronized (this) {
			return caller == null ? null : findUser(caller.getName());
		}
	}

	// ---- groups

	@Override
	public synchronized IGroup newGroup(String uniqueName) throws UMException {
		if (groups.containsKey(Group.idOf(uniqueName))) {
			throw new GroupAlreadyExistsException("Group " + uniqueName + " exists already");
		}
		return new Group(uniqueName);
	}

	@Override
	public synchronized IGroup getGroup(String uniqueId) throws UMException {
		Group g = groups.get(uniqueId);
		if (g == null) {
			throw new NoSuchGroupException("No group with unique ID " + uniqueId);
		}
		return g;
	}

	@Override
	public synchronized IGroup getGroupByUniqueName(String uniqueName) throws UMException {
		List<String> ids = search(groups, new Filter(uniqueName, 0, false));
		if (ids.isEmpty()) {
			throw new NoSuchGroupException("No group " + uniqueName);
		}
		if (ids.size() > 1) {
			throw new DuplicateKeyException("More than one group is named " + uniqueName);
		}
		return groups.get(ids.get(0));
	}

	@Override
	public IGroupSearchFilter getGroupSearchFilter() {
		return new Filter(null, 0, false);
	}

	@Override
	public synchronized ISearchResult searchGroups(IGroupSearchFilter filter) {
		return new Result(search(groups, (Filter) filter));
	}

	@Override
	public synchronized void addUserToGroup(String userUniqueId, String groupUniqueId) throws UMException {
		getUser(userUniqueId);
		((Group) getGroup(groupUniqueId)).users.add(userUniqueId);
	}

	// ---- roles

	@Override
	public synchronized IRole newRole(String uniqueName) throws UMException {
		if (roles.containsKey(Role.idOf(uniqueName))) {
			throw new UMException("Role " + uniqueName + " exists already");
		}
		return new Role(uniqueName);
	}

	@Override
	public synchronized IRole getRole(String uniqueId) throws UMException {
		Role r = roles.get(uniqueId);
		if (r == null) {
			throw new NoSuchRoleException("No role with unique ID " + uniqueId);
		}
		return r;
	}

	@Override
	public synchronized IRole getRoleByUniqueName(String uniqueName) throws UMException {
		List<String> ids = search(roles, new Filter(uniqueName, 0, false));
		if (ids.isEmpty()) {
			throw new NoSuchRoleException("No role " + uniqueName);
		}
		if (ids.size() > 1) {
			throw new DuplicateKeyException("More than one role is named " + uniqueName);
		}
		return roles.get(ids.get(0));
	}

	@Override
	public IRoleSearchFilter getRoleSearchFilter() {
		return new Filter(null, 0, false);
	}

	@Override
	public synchronized ISearchResult searchRoles(IRoleSearchFilter filter) {
		return new Result(search(roles, (Filter) filter));
	}

	@Override
	public synchronized void addGroupToRole(String groupUniqueId, String roleUniqueId) throws UMException {
		getGroup(groupUniqueId);
		((Role) getRole(roleUniqueId)).groups.add(groupUniqueId);
	}

	@Override
	public synchronized void addUserToRole(String userUniqueId, String roleUniqueId) throws UMException {
		getUser(userUniqueId);
		((Role) getRole(roleUniqueId)).users.add(userUniqueId);
	}

	// ---- searches

	private static List<String> search(Map<String, ? extends IPrincipal> principals, Filter filter) {
		List<String> ids = new ArrayList<String>();
		for (IPrincipal p : principals.values()) {
			if (filter.matches(p.getUniqueName())) {
				ids.add(p.getUniqueID());
			}
		}
		return ids;
	}

	private static final class Filter implements IGroupSearchFilter, IRoleSearchFilter {
		private String value;
		private int mode;
		private boolean caseSensitive;

		Filter(String value, int mode, boolean caseSensitive) {
			setUniqueName(value, mode, caseSensitive);
		}

		@Override
		public void setUniqueName(String value, int mode, boolean caseSensitive) {
			this.value = value;
			this.mode = mode;
			this.caseSensitive = caseSensitive;
		}

		boolean matches(String name) {
			if (value == null) {
				return true;
			}
			if (mode != 1) {
				return caseSensitive ? value.equals(name) : value.equalsIgnoreCase(name);
			}
			List<String> parts = new ArrayList<String>();
			for (String part : value.split("\\*", -1)) {
				parts.add(Pattern.quote(part));
			}
			String regex = String.join(".*", parts);
			int flags = caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
			return Pattern.compile(regex, flags).matcher(name).matches();
		}
	}

	private static final class Result implements ISearchResult {
		private final Iterator<String> ids;

		Result(List<String> ids) {
			this.ids = ids.iterator();
		}

		/**
		 * Always SEARCH_RESULT_OK in this stub, unlike UME, where a search can also end with a
		 * state saying a size or time limit was exceeded.
		 */
		@Override
		public int getState() {
			return SEARCH_RESULT_OK;
		}

		@Override
		public boolean hasNext() {
			return ids.hasNext();
		}

		@Override
		public Object next() {
			return ids.next();
		}
	}

	// ---- principals

	private final class User implements IUserMaint {
		final String logonId;
		final String uniqueId;
		private String lastName;

		User(String logonId) {
			this.logonId = logonId;
			this.uniqueId = "USER." + DATASOURCE + logonId;
		}

		@Override
		public String getUniqueID() {
			return uniqueId;
		}

		@Override
		public String getUniqueName() {
			return logonId;
		}

		@Override
		public String getName() {
			return logonId;
		}

		@Override
		public String getDisplayName() {
			return lastName;
		}

		@Override
		public void setLastName(String lastName) {
			this.lastName = lastName;
		}

		@Override
		public boolean hasPermission(Permission permission) {
			synchronized (UMStore.this) {
				for (Role r : roles.values()) {
					if (isMemberOfRole(r.uniqueId, true)) {
						for (Permission p : r.permissions) {
							if (p.implies(permission)) {
								return true;
							}
						}
					}
				}
				return false;
			}
		}

		@Override
		public boolean isMemberOfRole(String roleUniqueId, boolean recursive) {
			synchronized (UMStore.this) {
				Role r = roles.get(roleUniqueId);
				if (r == null) {
					return false;
				}
				if (r.users.contains(uniqueId)) {
					return true;
				}
				for (String g : r.groups) {
					if (recursive && isMemberOfGroup(g, true)) {
						return true;
					}
				}
				return false;
			}
		}

		/**
		 * The recursive flag is ignored in this stub: only users added directly to this group
		 * count. In UME, a recursive check also counts membership through the groups that the
		 * user's groups belong to.
		 */
		@Override
		public boolean isMemberOfGroup(String groupUniqueId, boolean recursive) {
			synchronized (UMStore.this) {
				Group g = groups.get(groupUniqueId);
				return g != null && g.users.contains(uniqueId);
			}
		}

		@Override
		public boolean isExistenceChecked() {
			synchronized (UMStore.this) {
				return users.get(uniqueId) == this;
			}
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof User && ((User) o).uniqueId.equals(uniqueId);
		}

		@Override
		public int hashCode() {
			return uniqueId.hashCode();
		}

		@Override
		public String toString() {
			return logonId;
		}
	}

	private final class Account implements IUserAccount {
		final String logonId;
		final String userId;
		private String password;
		private boolean passwordChangeRequired = true;

		Account(String logonId, String userId) {
			this.logonId = logonId;
			this.userId = userId;
		}

		@Override
		public void setPassword(String password) throws UMException {
			UMFactory.getSecurityPolicy().isPasswordValid(password, logonId);
			this.password = password;
		}

		@Override
		public void setPasswordChangeRequired(boolean required) {
			this.passwordChangeRequired = required;
		}

		@Override
		public boolean checkPassword(String password) {
			return this.password != null && this.password.equals(password);
		}

		@Override
		public String toString() {
			return logonId + (passwordChangeRequired ? " (password change required)" : "");
		}
	}

	private final class Group implements IGroup {
		final String name;
		final String uniqueId;
		final Set<String> users = new LinkedHashSet<String>();
		private String description;

		Group(String name) {
			this.name = name;
			this.uniqueId = idOf(name);
		}

		static String idOf(String name) {
			return "GRUP." + DATASOURCE + name;
		}

		@Override
		public String getUniqueID() {
			return uniqueId;
		}

		@Override
		public String getUniqueName() {
			return name;
		}

		@Override
		public String getDisplayName() {
			return description;
		}

		@Override
		public void setDescription(String description) {
			this.description = description;
		}

		@Override
		public void commit() throws UMException {
			synchronized (UMStore.this) {
				Group stored = groups.get(uniqueId);
				if (stored != null && stored != this) {
					throw new GroupAlreadyExistsException("Group " + name + " exists already");
				}
				groups.put(uniqueId, this);
			}
		}

		/**
		 * The recursive flag is ignored in this stub: only roles this group is assigned to
		 * directly are listed. In UME, a recursive call also lists the roles of the groups this
		 * group belongs to.
		 */
		@Override
		public Iterator getRoles(boolean recursive) {
			synchronized (UMStore.this) {
				List<String> ids = new ArrayList<String>();
				for (Role r : roles.values()) {
					if (r.groups.contains(uniqueId)) {
						ids.add(r.uniqueId);
					}
				}
				return ids.iterator();
			}
		}

		/**
		 * The recursive flag is ignored in this stub: only users added directly to this group
		 * count. In UME, a recursive check also counts the users of groups nested in this one.
		 */
		@Override
		public boolean isUserMember(String userUniqueId, boolean recursive) {
			synchronized (UMStore.this) {
				return users.contains(userUniqueId);
			}
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private final class Role implements IRole {
		final String name;
		final String uniqueId;
		final Set<String> users = new LinkedHashSet<String>();
		final Set<String> groups = new LinkedHashSet<String>();
		final List<Permission> permissions = new ArrayList<Permission>();

		Role(String name) {
			this.name = name;
			this.uniqueId = idOf(name);
		}

		static String idOf(String name) {
			return "ROLE." + DATASOURCE + name;
		}

		@Override
		public String getUniqueID() {
			return uniqueId;
		}

		@Override
		public String getUniqueName() {
			return name;
		}

		@Override
		public String getDisplayName() {
			return null;
		}

		@Override
		public void commit() throws UMException {
			synchronized (UMStore.this) {
				Role stored = roles.get(uniqueId);
				if (stored != null && stored != this) {
					throw new UMException("Role " + name + " exists already");
				}
				roles.put(uniqueId, this);
			}
		}

		@Override
		public void addPermission(Permission permission) {
			synchronized (UMStore.this) {
				permissions.add(permission);
			}
		}

		@Override
		public Iterator getUserMembers(boolean recursive) {
			synchronized (UMStore.this) {
				Set<String> ids = new LinkedHashSet<String>(users);
				for (String g : groups) {
					Group group = UMStore.this.groups.get(g);
					if (recursive && group != null) {
						ids.addAll(group.users);
					}
				}
				return ids.iterator();
			}
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
