/*
 * Provisions local operating-system users on hosts reached through the host agent connector, for
 * copying users from one SID to another. copySIDUser looks a source user up on the given resources
 * in turn, or builds a default one with the standard SAP groups, then derives a target user by
 * putting the target SID into its name, home directory and groups. It also fills the caller's
 * groupsToAdd map with group entries flagged for creation or not. createUserCollection and
 * createGroupsUsers then create each user on one resource, passing along a group-name-to-GID map.
 * Progress goes to the logger set by initialize and is skipped while that logger is null.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.nw.lm.aci.engine.api.base.provisioning.IUserManager;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.ProvisionHelper;
import com.sap.nw.lm.aci.engine.base.api.util.WSUtil;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvMessages;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.customop.IOperationLogger;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.GroupNotFoundException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.UserNotFoundException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.VCMHAException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.Group;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.User;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * use2Create and the logger are the only per-instance state; equals and hashCode compare the class
 * name and use2Create.
 */
@ConfigDataSheet(path = "UserManagement", label = "NIS Settings")
public class LocalUserManager implements IUserManager {

	/**
	 * ACI logging category
	 */
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;

	/**
	 * ACI logging location
	 */
	private static final Location location = Location
			.getLocation(LocalUserManager.class);

	/**
	 * Interface to the logging framework
	 */
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(
			category, location);

	/**
	 * Set by initialize and null before that, so every write to it below is guarded by a null
	 * check.
	 */
	protected IOperationLogger logger;

	/**
	 * Kept true by the no-argument constructor, returned by canCreateUsers and included in equals
	 * and hashCode.
	 */
	private boolean use2Create = true;
	
	/**
	 * 
	 * creates new instance of LocalUserManager
	 * 
	 * @param use2Create
	 */
	public LocalUserManager(boolean use2Create) {
		this.use2Create = use2Create;
	}
	
	public LocalUserManager() {
		
	}
	
	@Override
	public String getName() {
		// The fully qualified class name, so all instances report the same name and equality is
		// decided by use2Create.
		return LocalUserManager.class.getName();
	}

	/**
	 * Besides returning the target user, this appends the source user to sourceUsers and adds to
	 * groupsToAdd the source groups found on the host, with create false. It also adds the
	 * SID-mapped target groups, looked up or marked for creation.
	 */
	@Override
	public User copySIDUser(String sourceUserId, String sourceSid,
			String targetSid, Map<String, Group> groupsToAdd,
			Collection<User> sourceUsers, boolean isWinUser,
			boolean addSrcUserToNewGroups, String... checkResources) throws EngineBaseException, UserNotFoundException {
		User srcUser = new User();
		Exception userNotFoundEx = null;
		int i = 0;
		SAPHostControlInterface hostCtrl = null;

		// With no resources given, the lookup is skipped, hostCtrl stays null and is passed as is
		// to the group lookups further down.
		if (checkResources != null && checkResources.length > 0) {

			// try the resources in order until the user is found
			do {
				try {
					hostCtrl = HostAgentConnector.getConnector(checkResources[i]);
					srcUser = ProvisionHelper.getUserInfo(hostCtrl, sourceUserId);
					// Clearing the recorded exception is what ends the loop after a successful
					// lookup; for resources [h1, h2] where h1 throws UserNotFoundException, i
					// becomes 1, h2 is tried, and a hit there exits.
					userNotFoundEx = null;

					if (srcUser != null) {
						Collection<String> groups = srcUser.getMemberOfGroups();
						if (groups != null) {
							// Adds the primary group to the collection returned by
							// getMemberOfGroups, so its group info is fetched along with the other
							// memberships.
							if (srcUser.getPrimaryGroup() != null) groups.add(srcUser.getPrimaryGroup());
							for (String groupName : groups) {
								if (groupName != null) {
									// Groups already in the map, including ones put there by
									// earlier calls sharing the map, are not fetched again.
									if (!groupsToAdd.containsKey(groupName)) {
										try {
											Group group = ProvisionHelper.getGroupInfo(hostCtrl, groupName, null);
											// Found on the source host, so the group is registered
											// but not to be created.
											group.setCreate(false);
											groupsToAdd.put(groupName, group);
										}
										catch (GroupNotFoundException gnfe) {
											// missing group is only logged
											j2eeLog
											.logThrowable(IJ2eeLog.SEVERITY_ERROR,
													"copySIDUser",
													"could not find group {0} on {1} Cause: "
															+ gnfe.getMessage(),
													new Object[] { groupName, checkResources[i] },
													gnfe);
										}

									}
								}
							}
						}
					}
				}
				 catch (UserNotFoundException unfe) {
					// Recording the exception keeps the loop condition true; the connector fetched
					// below is replaced when the next iteration fetches one for checkResources[i].
					userNotFoundEx = unfe;
					i++;
					srcUser = null;
					if (checkResources != null && checkResources.length > i) {
						hostCtrl = HostAgentConnector.getConnector(checkResources[i]);
					}
				} catch (Exception ex) {
					// log and continue anyway
					j2eeLog
							.logThrowable(IJ2eeLog.SEVERITY_ERROR, "copySIDUser",
									"Error retrieving " + sourceUserId + " on host " + checkResources[i]
											+ "Cause: " + ex.getMessage(),
									null, ex);
					userNotFoundEx = ex;
					srcUser = null;
					// try next
					i++;
					// The recorded exception keeps the loop going with the next resource.
					if (checkResources != null && checkResources.length > i) {
						hostCtrl = HostAgentConnector.getConnector(checkResources[i]);
					}

				}
			} while (srcUser == null && userNotFoundEx != null
					&& checkResources != null && i < checkResources.length);
		}
		// Reached when no resource had the user or none were given; a default user is built whose
		// groups depend only on the name pattern and isWinUser.
		if (srcUser == null) {
			srcUser = new User();
			Map<String, String> srcAdditionalAttributes = srcUser
					.getAdditionalStringAttributes();
			if (srcAdditionalAttributes == null)
				srcAdditionalAttributes = new HashMap<String, String>(1);

			// User does not exist
			Map<String, String> trAdditionalAttributes = new HashMap<String, String>();
			// A domain prefix found on the user id is kept and, with a backslash appended,
			// qualifies only the GlobalAdmin group; for domain "DOM" and SID "ab1" that group is
			// "DOM\SAP_AB1GlobalAdmin".
			String domain = MiscUtil.getWindowsDomain(sourceUserId);
			if (MiscUtil.notNullAndEmpty(domain)) {
				srcAdditionalAttributes.put("domain",
						domain);
				trAdditionalAttributes.put("domain",
						domain);
				domain += "\\";
			} else {
				domain = "";
			}
			// For sourceSid "ab1", both "SAPServiceAB1" and "ab1adm" count as SAP users, while
			// "ab1user" does not and gets no groups.
			boolean isSAPUser = sourceUserId.endsWith("SAPService"
					+ sourceSid.toUpperCase(Locale.ENGLISH))
					|| sourceUserId.endsWith(sourceSid.toLowerCase(Locale.ENGLISH)
							+ "adm");
			// SAP users on Windows get four groups, SAP users elsewhere get sapsys alone, and all
			// other users get none.
			if (isWinUser) {
				if (isSAPUser) {
					srcUser.addMemberOfGroups(domain + "SAP_"
							+ sourceSid.toUpperCase(Locale.ENGLISH)
							+ "GlobalAdmin");
					srcUser.addMemberOfGroups("SAP_"
							+ sourceSid.toUpperCase(Locale.ENGLISH)
							+ "LocalAdmin");
					srcUser.addMemberOfGroups("SAP_LocalAdmin");
					srcUser.addMemberOfGroups("Users");
				}
			} else {
				if (isSAPUser)
					srcUser.addMemberOfGroups("sapsys");
			}
		}

		// Read again so a user found on a host and a default user take the same path; a null map
		// is replaced by an empty one, and this same map is then passed to both source and target
		// users.
		Map<String, String> srcAdditionalAttributes = srcUser
				.getAdditionalStringAttributes();

		if (srcAdditionalAttributes == null)
			srcAdditionalAttributes = new HashMap<String, String>(1);

		// The id the caller passed overrides whatever name the lookup returned, for both the
		// Windows id and the user name.
		srcUser.setWindowsUserId(sourceUserId);
		srcUser.setUserName(sourceUserId);
		srcUser.setAdditionalStringAttributes(srcAdditionalAttributes);

		sourceUsers.add(srcUser);

		String targetUserId;

		targetUserId = MiscUtil.replaceSidInUsername(sourceUserId, sourceSid,
				targetSid);

		User targetUser = new User();
		targetUser.setUserName(targetUserId);
		targetUser.setNologon(srcUser.isNologon());
		targetUser.setWindowsUserId(targetUserId);
		// Links the target to the source user it was derived from.
		targetUser.setSrcUserId(srcUser.getUserId());
		targetUser.setAdditionalStringAttributes(srcAdditionalAttributes);
		targetUser.setGidNumber(srcUser.getGidNumber());
		targetUser.setLoginShell(srcUser.getLoginShell());
		targetUser.setHomeDirectory(MiscUtil.replaceSidInDirectory(
				srcUser.getHomeDirectory(), sourceSid, targetSid));
		targetUser.setPrimaryGroup(MiscUtil.replaceAdjustingCase(
				srcUser.getPrimaryGroup(), sourceSid, targetSid));
		// When SID replacement leaves the primary group name unchanged, the copied GID is dropped,
		// so a GID is carried over only together with a renamed group.
		if (MiscUtil.equals(targetUser.getPrimaryGroup(),
				srcUser.getPrimaryGroup())) {
			targetUser.setGidNumber(null);
		}

		Collection<String> groups = srcUser.getMemberOfGroups();
		if (groups != null) {
			Group group;
			HashSet<String> newGroups = new HashSet<String>(groups.size());
			for (String srcGroup : groups) {
				if (srcGroup == null)
					continue;

				// The domain is split off before the SID replacement and put back afterwards, so
				// only the bare group name is changed.
				String domain = MiscUtil.getWindowsDomain(srcGroup);
				srcGroup = MiscUtil.getWindowsWithoutDomain(srcGroup);
				String groupName = MiscUtil.replaceAdjustingCase(srcGroup,
						sourceSid, targetSid);

				groupName = MiscUtil.getWindowsDomainUser(groupName, domain);

				newGroups.add(groupName);

				// Entries here are keyed by the mapped target group name, whereas the lookup loop
				// above keyed them by source names.
				group = groupsToAdd.get(groupName);

				if (group == null) {
					try {
						// Looked up through the last connector set during the user search, or null
						// when no resources were given; a missing group and a null result both
						// become a new group flagged for creation.
						group = ProvisionHelper.getGroupInfo(hostCtrl, groupName, null);
					} catch (GroupNotFoundException unfe) {
						group = new Group();
						group.setGroupName(groupName);
						group.setCreate(true);
					}

					if (group == null) {
						group = new Group();
						group.setGroupName(groupName);
						group.setCreate(true);
					}
					groupsToAdd.put(groupName, group);
				}
			}

			// The target's primary group is also listed as a membership; the HashSet drops it if
			// it is already there.
			if (targetUser.getPrimaryGroup() != null) {
				newGroups.add(targetUser.getPrimaryGroup());
			}
			targetUser.setMemberOfGroups(newGroups);
		}

		// The UID number is carried over only when the target id equals sourceUserId, that is when
		// SID replacement changed nothing.
		if (targetUser.getUserId().equals(sourceUserId))
			targetUser.setUidNumber(srcUser.getUidNumber());

		return targetUser;
	}

	@Override
	public IUserMgmtObjectCollection createUserMgmtObjectCollection(
			Collection<User> users, Collection<Group> groups) {
		// The inputs are copied into new lists, so later changes to the caller's collections do
		// not reach the collection; a null argument makes the ArrayList constructor throw.
		LocalUserCollection userMgmtCol = new LocalUserCollection();
		userMgmtCol.setUsers(new ArrayList<User>(users));
		userMgmtCol.setGroups(new ArrayList<Group>(groups));
		return userMgmtCol;
	}

	@Override
	public String createUserCollection(IUserMgmtObjectCollection collection,
			Map<String, Object> tempData) throws EngineBaseException {

		// Users are created on the collection's single resource; the returned string is null in
		// every case.
		this.createGroupsUsers(collection.getUsers(), collection.getGroups(), collection.getResource());

		return null;
	}

	/**
	 * Groups are not created here; their GIDs only go into the mapping handed to each user
	 * creation.
	 */
	public void createGroupsUsers(Collection<? extends User> newUsers,
			Collection<? extends Group> newGroups, String resource) throws EngineBaseException {

		// GID mapping
		Map<String, String> groupGidMapping = new HashMap<String, String>();
		if (newGroups != null) {

			for (Group group : newGroups) {

				if (group != null) {
					// collect groups that have a GID
					if (!MiscUtil.nullOrEmpty(group.getGidNumber())) {
						// Groups with a null or empty GID are left out, and for a repeated group
						// name the later GID replaces the earlier one.
						groupGidMapping.put(group.getGroupName(),
								group.getGidNumber());
					}
				}
			}
		}

		if (newUsers != null) {
			for (User user : newUsers) {
				if (user != null) {
					createUser(user, groupGidMapping, resource);
				}
			}
		}
	}

	@Override
	public List<? extends Group> getAllGroups() throws EngineBaseException {
		// Callers get null rather than an empty list.
		return null;
	}

	@Override
	public void initialize(IOperationLogger logger) throws EngineBaseException {
		this.logger = logger;
	}

	@Override
	public Class<? extends Group> getGroupClass() {
		return Group.class;
	}

	@Override
	public Class<? extends User> getUserClass() {
		return User.class;
	}

	@Override
	public Class<? extends IUserMgmtObjectCollection> getMgmtCollectionClass() {
		return LocalUserCollection.class;
	}

	@Override
	public User getUserById(String resource, String userid)
			throws EngineBaseException {

		// A null or empty id returns null without contacting any host, and a missing user also
		// gives null, whereas getUser lets UserNotFoundException through.
		if (MiscUtil.nullOrEmpty(userid))
			return null;

		try {
			SAPHostControlInterface saphostcontrol = HostAgentConnector
					.getConnector(resource);
			return ProvisionHelper.getUserInfo(saphostcontrol, userid, userid);
		} catch (UserNotFoundException e) {
			return null;
		}
	}

	private void createUser(User newUser, Map<String, String> groupGidMapping, String resource)
			throws EngineBaseException {
		// A connector is fetched again for each user, and its timeouts are set before any call on
		// it.
		SAPHostControlInterface sapHostCtrl = HostAgentConnector.getConnector(resource);
	
		WSUtil.setTimeouts(sapHostCtrl, -1L, 30000L);

		// a user flagged as existing that is really there is skipped
		if (newUser.isExists()) {
			try {
				// For a user flagged as existing, a hit returns before creation and before the
				// home directory step; a miss falls through and creates the user.
				User existingUserInfo = ProvisionHelper.getUserInfo(
						sapHostCtrl, newUser.getUserId());
				if (logger != null) {
					logger.writeLogEntry("INFO", "User "
							+ existingUserInfo.toString()
							+ " already exists, nothing to do!");
				}
				return;
			} catch (UserNotFoundException e) {
				if (logger != null) {
					logger.writeLogEntry("WARNING", "User "
							+ newUser.toString()
							+ " seems to not really exist on the system, we will create it");
				}
			}
		} 

		if (logger != null)
			logger.writeLogEntry("INFO", "Creating user " + newUser.toString()
					+ " on host " + resource);

		try {
			if (logger != null)
				logger.writeLogEntry("INFO", "Executing sapacosprep operation "
						.concat(ProvisionHelper.ProvisioningOperation.CREATE_USER
								.toString())
						.concat(" via hostagent custom operation '")
						.concat("LVMCreateUser")
						.concat("'"));


			// Creation runs for users flagged as existing only when the check above did not find
			// them.
			OperationResult eor = ProvisionHelper.createOSUser(newUser, sapHostCtrl, groupGidMapping, false);

			ProvisionHelper.logOperationResults(eor.getMOperationResults(),
					logger);

			// create the home directory for absolute paths
			String homeDirectory = newUser.getHomeDirectory();
			// Only paths starting with '/' get a directory, owned by the user and its primary
			// group; empty, relative or drive-letter paths are skipped.
			if (MiscUtil.notNullAndEmpty(homeDirectory) && homeDirectory.charAt(0) == '/') {
				if (logger != null)
					logger.writeLogEntry("INFO", "Creating home directory  " + homeDirectory + " on host " + resource);
				eor = ProvisionHelper.createDirectory(sapHostCtrl, homeDirectory, newUser.getUserId(), newUser.getPrimaryGroup(), null);
				ProvisionHelper.logOperationResults(eor.getMOperationResults(),
						logger);
			}
		
		} catch (VCMHAException e) {
			// Host agent messages are logged in full, but only the error-severity texts go into
			// the thrown EngineBaseException; other exceptions propagate unchanged.
			ASProvMessages asProvMessage = e.getASProvMessages();
			// log
			ProvisionHelper.logOperationResults(asProvMessage, logger);
			// throw exception
			throw new EngineBaseException(asProvMessage
					.printMessageTextsOnlyBySeverity(ASProvMessages.ASProvSeverity.ERROR), e);
		}
	}

	@Override
	public User getUser(String username, String resource) throws UserNotFoundException, EngineBaseException {
		// Unlike getUserById, a missing user reaches the caller as UserNotFoundException.
		SAPHostControlInterface saphostcontrol = HostAgentConnector.getConnector(resource);
		return ProvisionHelper.getUserInfo(saphostcontrol, username);
	}

	@Override
	public boolean deleteUser(String username) throws EngineBaseException {
		// Deletion is not done, matching canDeleteCreatedUsers returning false.
		return false;
	}

	@Override
	public void disconnect() throws EngineBaseException {
	}

	@Override
	public boolean needsLocalExecution() {
		return true;
	}

	@Override
	public boolean canCreateUsers() {
		return use2Create;
	}

	@Override
	public int hashCode() {
		// Yields 31 plus the name's hash, plus another 31 when use2Create is true, so the two
		// settings hash 31 apart, matching equals, which compares both.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
		result += prime * (use2Create ? 1:0);
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so a subclass instance never equals a
		// LocalUserManager.
		if (getClass() != obj.getClass())
			return false;
		LocalUserManager other = (LocalUserManager) obj;
		if (getName() == null) {
			if (other.getName() != null)
				return false;
		} else {
			if (!getName().equals(other.getName()))
				return false;
			if (use2Create != other.use2Create)
				return false;
		}
		return true;
	}

	@Override
	public void testConfig(Locale locale) throws EngineBaseException {
		// nothing to do here		
	}

	@Override
	public String getCleanupClassName() {
		return null;
	}

	@Override
	public String getLogFileAnalyzerClassName() {
		return null;
	}

	@Override
	public boolean canDeleteCreatedUsers() {
		return false;
	}

	/**
	 * The 5-character minimum applies only when the user needs a password, while the 72-character
	 * maximum applies to any non-null password; a user not needing one with password "abc" gets
	 * null, and an 80-character password gets the too-long issue with bound "72".
	 */
	@Override
	public PasswordIssue checkPasswordValidity(User user) {
	
		// password must have between 5 and 72 characters
		if (user.isNeedsPassword() && (user.getPassword() == null || user.getPassword().length() < 5)) {
			return new PasswordIssue("SAP_PROV_ISSUE_USER_PWD_TOO_SHORT", user.getUserId(), getName(), Integer.toString(5));		
		}
		else if (user.getPassword() != null  && user.getPassword().length() > 72) {
			return new PasswordIssue("SAP_PROV_ISSUE_USER_PWD_TOO_LONG", user.getUserId(), getName(), Integer.toString(72));
		}
		// Null means the password raised no issue.
		return null;
	}

	@Override
	public String getResource() {
		return null;
	}

	@Override
	public boolean needsSapinst() {
		return false;
	}

}
