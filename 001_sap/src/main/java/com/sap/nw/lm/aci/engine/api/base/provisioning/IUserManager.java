/*
 * Contract for a user management provider whose configuration sheet is labelled "Usermanagement
 * Settings" under the path "UserManagement". Implementations name the User, Group and collection
 * classes they work with, and read, copy, create and delete users between SIDs. Capability flags
 * such as needsSapinst, canCreateUsers, canDeleteCreatedUsers and needsLocalExecution describe
 * what the provider supports. Password checks return a PasswordIssue that holds an issue id plus
 * message arguments.
 */
package com.sap.nw.lm.aci.engine.api.base.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.customop.IOperationLogger;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.UserNotFoundException;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.Group;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.User;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@ConfigDataSheet(label = "Usermanagement Settings", path = "UserManagement")
public interface IUserManager {

	String getName();

	String getResource();

	List<? extends Group> getAllGroups() throws EngineBaseException;

	void initialize(IOperationLogger log) throws EngineBaseException;

	public Class<? extends User> getUserClass();

	public Class<? extends Group> getGroupClass();

	public Class<? extends IUserMgmtObjectCollection> getMgmtCollectionClass();

	public String createUserCollection(IUserMgmtObjectCollection in, Map<String, Object> params)
			throws EngineBaseException;

	public IUserMgmtObjectCollection createUserMgmtObjectCollection(Collection<User> users,
			Collection<Group> groups);

	/**
	 * Copies one user from the source SID to the target SID using the given group map and the list
	 * of domain client users, and throws UserNotFoundException when the user is missing.
	 */
	public User copySIDUser(String sourceSid, String targetSid, String userName,
			Map<String, Group> groups, Collection<User> allUserDomainClientUsersList,
			boolean ownDomainClient, boolean ownDomain, String... extraArgs)
			throws EngineBaseException, UserNotFoundException;

	public User getUser(String sourceSid, String userName) throws UserNotFoundException,
			EngineBaseException;

	public boolean deleteUser(String uniqueName) throws EngineBaseException;

    public void disconnect() throws EngineBaseException;

	public boolean needsLocalExecution();

	void testConfig(Locale locale) throws EngineBaseException;

	User getUserById(String sidName, String userName) throws EngineBaseException;

	String getLogFileAnalyzerClassName();

	String getCleanupClassName();

	/**
	 * whether the user has to be imported via sapinst
	 */
	boolean needsSapinst();

	boolean canDeleteCreatedUsers();

	boolean canCreateUsers();
	
	/**
	 * Checks the user's password and returns a PasswordIssue describing any problem found.
	 */
	PasswordIssue checkPasswordValidity(User user);

	/**
	 * Pairs an issue id, such as one of the constants below, with the arguments for its message.
	 */
	public class PasswordIssue {
		
		public static final String PWD_TOO_LONG = "SAP_PROV_ISSUE_USER_PWD_TOO_LONG";
		public static final String PWD_TOO_SHORT = "SAP_PROV_ISSUE_USER_PWD_TOO_SHORT";
		public static final String PWD_TOO_SIMPEL = "SAP_PROV_ISSUE_USER_PWD_TOO_SIMPEL";
		public static final String PWD_ILLEGAL_CHAR = "SAP_PROV_ISSUE_USER_PWD_ILLEGAL_CHAR";
		
		private String sysProvIssueId;
		
		private String[] args;
		
		/**
		 * Stores the id and the varargs array as passed, without copying them.
		 */
		public PasswordIssue(String sysProvIssueId, String... args) {
			this.sysProvIssueId = sysProvIssueId;
			this.args = args;
		}

		public String getSysProvIssueId() {
			return sysProvIssueId;
		}

		public String[] getArgs() {
			return args;
		}
		
	}
	
}
