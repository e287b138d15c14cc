/*
 * A user account record for provisioning that can be bound to XML through JAXB and flattened into
 * named parameters for custom operations. setAttributes sorts a loose attribute map into typed
 * fields, a group set and two overflow maps; getParameters later turns those fields into
 * "USER_"-prefixed entries. Password values are carried through XmlCryptAdapter, masked in
 * toString and passed with a separate flag in getParameters. Transient fields hold runtime-only
 * context such as host, OS category and password need; they are skipped by JAXB field binding and
 * by equals and hashCode.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.OpSysInfo;
import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper;
import com.sap.tc.vcm.infrastructure.spi.jaxb.adapter.XmlCryptAdapter;
import com.sap.tc.vcm.infrastructure.spi.jaxb.adapter.XmlGenericMapOfListAdapter;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class User implements ICustomOperationParameterWrapper {

	/**
	 * FIELD_NAME_SHELL, FIELD_NAME_HOME_DIR and FIELD_NAME_UID are attribute keys that
	 * setAttributes recognises, and FIELD_NAME_UID also labels the UID in toString.
	 */
	public static final String FIELD_NAME_PASSWORD = "password";
	public static final String FIELD_NAME_PASSWORD_CONRIFM = "passwordConfirm";
	public static final String FIELD_NAME_UID = "uidNumber";
	public static final String FIELD_NAME_SHELL = "loginShell";
	public static final String FIELD_NAME_HOME_DIR = "homeDirectory";

	@SerializedParameter
	private String userId;

	@SerializedParameter
	private String userName;

	/**
	 * Holds attributes whose values arrived as a List. The type string tells the
	 * SerializedParameter handling which concrete generic type to rebuild, and the adapter maps
	 * the map-of-lists shape for XML.
	 */
	@SerializedParameter(type = "java.util.HashMap<java.lang.String,java.util.ArrayList<java.lang.String>>")
	@XmlJavaTypeAdapter(XmlGenericMapOfListAdapter.class)
	protected Map<String, List<String>> additionalListAttributes = new HashMap<>();

	/**
	 * Holds every other unrecognised attribute as its toString form, so non-list values of any
	 * type end up as strings here.
	 */
	@SerializedParameter(type = "java.util.HashMap<java.lang.String,java.lang.String>")
	protected Map<String, String> additionalStringAttributes = new HashMap<>();

	/**
	 * Stays null until groups are assigned, so isMemberOfGroup and addMemberOfGroups both guard
	 * against null.
	 */
	@SerializedParameter(type = "java.util.HashSet<java.lang.String>")
	public Set<String> memberOfGroups;

	@SerializedParameter
	private String loginShell;

	@SerializedParameter
	private String homeDirectory;

	@SerializedParameter
	private String primaryGroup;

	@SerializedParameter
	private String gidNumber;

	/**
	 * Marked secure for parameter serialization and passed through XmlCryptAdapter when written to
	 * XML; getParameters also flags it when passing it on.
	 */
	@SerializedParameter(isSecure = true)
	@XmlJavaTypeAdapter(XmlCryptAdapter.class)
	private String password;

	/**
	 * Bound to XML only: it carries no SerializedParameter annotation and getParameters never
	 * emits it.
	 */
	@XmlJavaTypeAdapter(XmlCryptAdapter.class)
	private String passwordConfirm;

	@SerializedParameter
	private String uidNumber;

	@XmlEnum
	public enum UserType {
		/**
		 * User Type for Installation Agent.
		 */
		INST_AGENT_USER,

		/**
		 * the User is a user to be created in the userManagement Component
		 */
		REG_USER,
		
		/**
		 * the User is a user for a database
		 */
		DB_USER,
		
		/**
		 * The user is a diagnostics agent user
		 */
		DIAG_USER,
		
		/**
		 * Diagnostics agent user added as a register user
		 */
		DIAG_REG_USER
	}

	/**
	 * userType, srcUserId and userManager are bound to XML and take part in equals and hashCode,
	 * but they are not serialized parameters and never appear in getParameters.
	 */
	private UserType userType;

	private String srcUserId;
	
	private String userManager;

	/**
	 * Published by getParameters as USER_EXISTS with the text "true" or "false".
	 */
	@SerializedParameter
	private boolean exists;

	@SerializedParameter
	private boolean delete = false;
	
	/**
	 * Recomputed by setAttributes whenever a loginShell attribute is applied; a direct
	 * setLoginShell call leaves it unchanged.
	 */
	@SerializedParameter
	private boolean nologon = false;
	
	@SerializedParameter
	private String domain;

	/**
	 * The transient fields below are left out of JAXB field binding, Java serialization, equals
	 * and hashCode, so they must be set again on every deserialized instance.
	 */
	private transient OpSysInfo.OpSysCategory osType;

	private transient boolean groupAssignmentCanBeChanged = true;

	private transient boolean needsPassword = true;

	private transient String srcUserNameFull;

	private transient String hostname;

	/**
	 * Prefix for every key that getParameters produces, for example "USER_" + "NAME" gives
	 * "USER_NAME".
	 */
	private static final String USER = "USER_";

	/**
	 * No-argument constructor needed by JAXB; every field keeps its declared default.
	 */
	public User() {

	}

	public User(Map<String, Object> attributes) {
		this(attributes, null);
	}

	/**
	 * Creates a user with the given password and applies the given attributes.
	 *
	 * @param attributes
	 * @param password
	 */
	public User(Map<String, Object> attributes, String password) {
		// The password is set before the attributes are applied. An attribute named "password" has
		// no branch of its own, so it goes into additionalStringAttributes and never replaces this
		// value.
		this.password = password;
		setAttributes(attributes);
	}

	/**
	 * Applies the given attributes. Known keys are stored in the matching
	 * member fields; "groups" and "globalGroups" are read as a comma separated
	 * group list. All other attributes are stored in the additional attribute
	 * maps. Null values are skipped.
	 *
	 * @param attributes
	 * @see #additionalListAttributes
	 * @see #additionalStringAttributes
	 */
	public void setAttributes(Map<String, Object> attributes) {
		// Each key is handled on its own. Because iteration order follows the map passed in, when
		// both "groups" and "globalGroups" are present, whichever is visited last decides the
		// group set.
		for (String key : attributes.keySet()) {
			Object value = attributes.get(key);
			// Null values are skipped, so a null entry neither clears a field nor creates an extra
			// attribute.
			if (value == null) {
				continue;
			}
			if ((MiscUtil.equalsIgnoreCase(key, FIELD_NAME_SHELL))) {
				setLoginShell(value.toString());
				// A shell of "/bin/false" or "/sbin/nologin" marks the user as unable to log on;
				// any other shell resets nologon to false.
				nologon = MiscUtil.equalsIgnoreCase(loginShell, "/bin/false") || MiscUtil.equalsIgnoreCase(loginShell, "/sbin/nologin");
			} else if ((MiscUtil.equalsIgnoreCase(key, "group"))) {
				setPrimaryGroup(value.toString());
			} else if ((MiscUtil.equalsIgnoreCase(key, "username"))) {
				setUserName(value.toString());
			} else if ((MiscUtil.equalsIgnoreCase(key, FIELD_NAME_HOME_DIR))) {
				setHomeDirectory(value.toString());
			} else if ((MiscUtil.equalsIgnoreCase(key, "gidNumber"))) {
				gidNumber = value.toString();
			} else if ((MiscUtil.equalsIgnoreCase(key, FIELD_NAME_UID))) {
				uidNumber = value.toString();
			} else if (MiscUtil.equalsIgnoreCase(key, "groups") || MiscUtil.equalsIgnoreCase(key, "globalGroups")) {
				// Parses a comma-separated list and trims each part, so "a, b ,c" becomes
				// {"a","b","c"}. Duplicates collapse because the result is a set.
				String[] parts = value.toString().split(",");
				// A new set replaces any groups gathered earlier instead of adding to them.
				memberOfGroups = new HashSet<>(parts.length);
				for (String group : parts) {
					memberOfGroups.add(group.trim());
				}
			} else {
				// List values are stored with an unchecked cast, so their elements are not checked
				// to be Strings at this point.
				if (value instanceof List) {
					@SuppressWarnings("unchecked")
					List<String> list = (List<String>) value;
					additionalListAttributes.put(key, list);
				} else {
					additionalStringAttributes.put(key, value.toString());
				}
			}
		}
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the passwordConfirm
	 */
	public String getPasswordConfirm() {
		return passwordConfirm;
	}

	/**
	 * @param passwordConfirm the passwordConfirm to set
	 */
	public void setPasswordConfirm(String passwordConfirm) {
		this.passwordConfirm = passwordConfirm;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	public void setWindowsUserId(String userID) {
		// Splits a Windows-style ID into the bare user ID and its domain using MiscUtil. The
		// domain is only overwritten when one is found, so an ID without a domain keeps the
		// existing domain.
		this.userId = MiscUtil.getWindowsWithoutDomain(userID);

		String windowsDomain = MiscUtil.getWindowsDomain(userID);
		if (windowsDomain != null) {
			setDomain(windowsDomain);
		}
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Map<String, Object> getAdditionalAttributes() {
		// Builds a new merged map, so changes to the result do not reach the two stored maps.
		// String attributes are added second, so on a shared key the string value replaces the
		// list value.
		Map<String, Object> allValues = new HashMap<>();
		allValues.putAll(additionalListAttributes);
		allValues.putAll(additionalStringAttributes);
		return allValues;
	}

	/**
	 * @return the groups
	 */
	public Collection<String> getMemberOfGroups() {
		return memberOfGroups;
	}

	/**
	 * @param memberOfGroups
	 */
	public void setMemberOfGroups(HashSet<String> memberOfGroups) {
		// Overloaded with setMemberOfGroups(Set). A HashSet argument selects this version at
		// compile time; both keep the given reference as it is.
		this.memberOfGroups = memberOfGroups;
	}

	/**
	 * @param groupId
	 */
	public void addMemberOfGroups(String groupId) {
		// Creates the set on first use, so groups can be added before any set has been assigned.
		if (memberOfGroups == null) {
			memberOfGroups = new HashSet<>();
		}
		memberOfGroups.add(groupId);
	}

	/**
	 * @return the loginShell
	 */
	public String getLoginShell() {
		return loginShell;
	}

	/**
	 * @param loginShell the loginShell to set
	 */
	public void setLoginShell(String loginShell) {
		this.loginShell = loginShell;
	}

	/**
	 * @return the homeDirectory
	 */
	public String getHomeDirectory() {
		return homeDirectory;
	}

	/**
	 * @param homeDirectory the homeDirectory to set
	 */
	public void setHomeDirectory(String homeDirectory) {
		this.homeDirectory = homeDirectory;
	}

	/**
	 * @return the primaryGroup
	 */
	public String getPrimaryGroup() {
		return primaryGroup;
	}

	/**
	 * @param primaryGroup the primaryGroup to set
	 */
	public void setPrimaryGroup(String primaryGroup) {
		this.primaryGroup = primaryGroup;
	}

	/**
	 * @return the gidNumber
	 */
	public String getGidNumber() {
		return gidNumber;
	}

	/**
	 * @param gidNumber the gidNumber to set
	 */
	public void setGidNumber(String gidNumber) {
		this.gidNumber = gidNumber;
	}

	/**
	 * @return the uidNumber
	 */
	public String getUidNumber() {
		return this.uidNumber;
	}

	/**
	 * Set the Unix UID.
	 * 
	 * @param uidNumber
	 */
	public void setUidNumber(String uidNumber) {
		this.uidNumber = uidNumber;
	}

	/**
	 * @return the additionalListAttributes
	 */
	public Map<String, List<String>> getAdditionalListAttributes() {
		return additionalListAttributes;
	}

	/**
	 * @param additionalListAttributes the additionalListAttributes to set
	 */
	public void setAdditionalListAttributes(Map<String, List<String>> additionalListAttributes) {
		this.additionalListAttributes = additionalListAttributes;
	}

	/**
	 * @return the additionalStringAttributes
	 */
	public Map<String, String> getAdditionalStringAttributes() {
		return additionalStringAttributes;
	}

	/**
	 * @param additionalStringAttributes to set
	 */
	public void setAdditionalStringAttributes(Map<String, String> additionalStringAttributes) {
		this.additionalStringAttributes = additionalStringAttributes;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Combines the same fields that equals compares, keeping the two consistent. Transient
		// fields are left out, so two users that differ only in host or OS type hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((additionalListAttributes == null) ? 0 : additionalListAttributes.hashCode());
		result = prime * result + ((additionalStringAttributes == null) ? 0 : additionalStringAttributes.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (delete ? 1231 : 1237);
		result = prime * result + (exists ? 1231 : 1237);
		result = prime * result + ((gidNumber == null) ? 0 : gidNumber.hashCode());
		result = prime * result + ((homeDirectory == null) ? 0 : homeDirectory.hashCode());
		result = prime * result + ((loginShell == null) ? 0 : loginShell.hashCode());
		result = prime * result + ((memberOfGroups == null) ? 0 : memberOfGroups.hashCode());
		result = prime * result + (nologon ? 1231 : 1237);
		result = prime * result + ((password == null) ? 0 : password.hashCode());
		result = prime * result + ((passwordConfirm == null) ? 0 : passwordConfirm.hashCode());
		result = prime * result + ((primaryGroup == null) ? 0 : primaryGroup.hashCode());
		result = prime * result + ((srcUserId == null) ? 0 : srcUserId.hashCode());
		result = prime * result + ((uidNumber == null) ? 0 : uidNumber.hashCode());
		result = prime * result + ((userId == null) ? 0 : userId.hashCode());
		result = prime * result + ((userManager == null) ? 0 : userManager.hashCode());
		result = prime * result + ((userName == null) ? 0 : userName.hashCode());
		result = prime * result + ((domain == null) ? 0 : domain.hashCode());
		result = prime * result + ((userType == null) ? 0 : userType.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact same runtime class, so a subclass instance is never equal to a plain
		// User.
		if (getClass() != obj.getClass()) {
			return false;
		}
		User other = (User) obj;
		if (additionalListAttributes == null) {
			if (other.additionalListAttributes != null) {
				return false;
			}
		} else if (!additionalListAttributes.equals(other.additionalListAttributes)) {
			return false;
		}
		if (additionalStringAttributes == null) {
			if (other.additionalStringAttributes != null) {
				return false;
			}
		} else if (!additionalStringAttributes.equals(other.additionalStringAttributes)) {
			return false;
		}
		if (delete != other.delete) {
			return false;
		}
		if (exists != other.exists) {
			return false;
		}
		if (gidNumber == null) {
			if (other.gidNumber != null) {
				return false;
			}
		} else if (!gidNumber.equals(other.gidNumber)) {
			return false;
		}
		if (domain == null) {
			if (other.domain != null) {
				return false;
			}
		} else if (!domain.equals(other.domain)) {
			return false;
		}
		if (homeDirectory == null) {
			if (other.homeDirectory != null) {
				return false;
			}
		} else if (!homeDirectory.equals(other.homeDirectory)) {
			return false;
		}
		if (loginShell == null) {
			if (other.loginShell != null) {
				return false;
			}
		} else if (!loginShell.equals(other.loginShell)) {
			return false;
		}
		if (memberOfGroups == null) {
			if (other.memberOfGroups != null) {
				return false;
			}
		} else if (!memberOfGroups.equals(other.memberOfGroups)) {
			return false;
		}
		if (nologon != other.nologon) {
			return false;
		}
		if (password == null) {
			if (other.password != null) {
				return false;
			}
		} else if (!password.equals(other.password)) {
			return false;
		}
		if (passwordConfirm == null) {
			if (other.passwordConfirm != null) {
				return false;
			}
		} else if (!passwordConfirm.equals(other.passwordConfirm)) {
			return false;
		}
		if (primaryGroup == null) {
			if (other.primaryGroup != null) {
				return false;
			}
		} else if (!primaryGroup.equals(other.primaryGroup)) {
			return false;
		}
		if (srcUserId == null) {
			if (other.srcUserId != null) {
				return false;
			}
		} else if (!srcUserId.equals(other.srcUserId)) {
			return false;
		}
		if (uidNumber == null) {
			if (other.uidNumber != null) {
				return false;
			}
		} else if (!uidNumber.equals(other.uidNumber)) {
			return false;
		}
		if (userId == null) {
			if (other.userId != null) {
				return false;
			}
		} else if (!userId.equals(other.userId)) {
			return false;
		}
		if (userManager == null) {
			if (other.userManager != null) {
				return false;
			}
		} else if (!userManager.equals(other.userManager)) {
			return false;
		}
		if (userName == null) {
			if (other.userName != null) {
				return false;
			}
		} else if (!userName.equals(other.userName)) {
			return false;
		}
		if (userType == null) {
			if (other.userType != null) {
				return false;
			}
		} else if (!userType.equals(other.userType)) {
			return false;
		}
		return true;
	}

	public UserType getUserType() {
		return userType;
	}

	/**
	 * @param userType
	 */
	public void setUserType(UserType userType) {
		this.userType = userType;
	}

	public String getSrcUserId() {
		return srcUserId;
	}

	/**
	 * Sets the user ID that is used to clone the user.
	 *
	 * @param srcUserId the user ID that is used to clone the user.
	 */
	public void setSrcUserId(String srcUserId) {
		this.srcUserId = srcUserId;
	}

	/**
	 * @param memberOfGroups the memberOfGroups in which this user should be a member
	 * of
	 */
	public void setMemberOfGroups(Set<String> memberOfGroups) {
		this.memberOfGroups = memberOfGroups;
	}

	/**
	 * @return user ID
	 */
	public String getId() {
		return getUserId();
	}

	public boolean isExists() {
		return exists;
	}
	
	/**
	 * Alias for isExists with a get-prefixed name; getIsDelete does the same for the delete flag.
	 */
	public boolean getIsExists() {
		return exists;
	}

	/**
	 * @param exists
	 */
	public void setExists(boolean exists) {
		this.exists = exists;
	}


	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		// The user name and ID are always printed, even when null, while the optional parts below
		// are added only when they are not null and not empty.
		buf.append(getUserName()).append(" userid ").append(getUserId()).append(" ");
		if (MiscUtil.notNullAndEmpty(getLoginShell())) {
			buf.append(" LoginShell: ").append(getLoginShell());
		}
		if (MiscUtil.notNullAndEmpty(getHomeDirectory())) {
			buf.append(" HomeDirectory: ").append(getHomeDirectory());
		}
		if (MiscUtil.notNullAndEmpty(getUidNumber())) {
			buf.append(" " + FIELD_NAME_UID + ": ").append(getUidNumber());
		} else {
			// A missing UID is written as auto-assigned instead of being left out, so the output
			// always shows the UID state.
			buf.append(" " + FIELD_NAME_UID + ": (autoassigned on unix)");
		}

		if (getMemberOfGroups() != null && getMemberOfGroups().size() > 0) {
			buf.append(" Member in Groups : ").append(MiscUtil.join(getMemberOfGroups(), ','));
		}

		// Only shows that a password is present and replaces its value with "xxxx".
		if (MiscUtil.notNullAndEmpty(getPassword())) {
			buf.append(" Password: xxxx");
		}
		return buf.toString();
	}

	/**
	 * @return userManager
	 */
	public String getUserManager() {
		return userManager;
	}

	public void setUserManager(String userManager) {
		this.userManager = userManager;
	}

	@Override
	public Map<String, Parameter> getParameters() {
		// Maps fields to parameters named "USER_" plus a suffix. USER_USERID and USER_ID hold the
		// same value because getId delegates to getUserId.
		Map<String, Parameter> params = new HashMap<>();

		params.put(USER + "USERID", new Parameter(getUserId()));
		params.put(USER + "ID", new Parameter(getId()));
		params.put(USER + "NAME", new Parameter(getUserName()));

		Collection<String> globalGroups = memberOfGroups;
		// Groups are joined with ';', and that separator is also published as
		// USER_GROUP_MEMBER_SEP so that consumers can split the list again.
		params.put(USER + "GROUP_MEMBER", new Parameter(MiscUtil.join(globalGroups, ';')));
		params.put(USER + "GROUP_MEMBER_SEP", new Parameter(";"));

		if (MiscUtil.notNullAndEmpty(getLoginShell())) {
			params.put(USER + "LOGIN_SHELL", new Parameter(getLoginShell()));
		}
		if (MiscUtil.notNullAndEmpty(getHomeDirectory())) {
			params.put(USER + "HOME_DIR", new Parameter(getHomeDirectory()));
		}

		if (MiscUtil.notNullAndEmpty(getUidNumber())) {
			params.put(USER + "UID_NUMBER", new Parameter(getUidNumber()));
		}
		if (MiscUtil.notNullAndEmpty(getGidNumber())) {
			params.put(USER + "GID_NUMBER", new Parameter(getGidNumber()));
		}

		if (MiscUtil.notNullAndEmpty(getPrimaryGroup())) {
			params.put(USER + "PRIMARY_GROUP", new Parameter(getPrimaryGroup()));
		}

		if (MiscUtil.notNullAndEmpty(getPassword())) {
			// The password is the only parameter built with the leading true flag, and it is added
			// only when it is not empty.
			params.put(USER + "PASSWORD", new Parameter(true, getPassword()));
		}

		// Always present, unlike the optional keys around it.
		params.put(USER + "EXISTS", new Parameter(Boolean.valueOf(getIsExists()).toString()));

		String domain = getDomain();
		if (MiscUtil.notNullAndEmpty(domain)) {
			params.put(USER + "DOMAIN", new Parameter(domain));
		}

		return params;
	}

	/**
	 * @return the delete flag
	 */
	public boolean isDelete() {
		return delete;
	}

	public boolean getIsDelete() {
		return delete;
	}
	
	
	/**
	 * @param delete the delete flag to set
	 */
	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	/**
	 * @return the domain set via setter
	 */
	public String getDomain() {
		return domain;
	}

	public void setDomain(String winDomain) {
		this.domain = winDomain;
	}

	public String getFullUserId() {
		String domain = getDomain();
		// Rebuilds a qualified ID from the stored user ID and domain, the reverse of the split
		// done in setWindowsUserId.
		return MiscUtil.getWindowsDomainUser(getUserId(), domain);
	}

	/**
	 * Flag which indicates whether this user cannot perform a login as
	 * there is no valid login shell.
	 * 
	 * @return
	 */
	public boolean isNologon() {
		return nologon;
	}

	public void setNologon(boolean nologon) {
		this.nologon = nologon;
	}

	
	public boolean isGroupAssignmentCanBeChanged() {
		return groupAssignmentCanBeChanged;
	}

	public void setGroupAssignmentCanBeChanged(boolean groupAssignmentCanBeChanged) {
		this.groupAssignmentCanBeChanged = groupAssignmentCanBeChanged;
	}

	public boolean isNeedsPassword() {
		return needsPassword;
	}

	public void setNeedsPassword(boolean needsPassword) {
		this.needsPassword = needsPassword;
	}

	public boolean isAdministrator(String domain) {
		if (MiscUtil.notNullAndEmpty(domain)) {
			// When a domain is given, administrator means membership in its qualified "Domain
			// Admins" or "Enterprise Admins" group. Without one, only a local "Administrators"
			// entry counts.
			return isMemberOfGroup(MiscUtil.getWindowsDomainUser("Domain Admins", domain)) || isMemberOfGroup(MiscUtil.getWindowsDomainUser("Enterprise Admins", domain));
		}
		return isMemberOfGroup("Administrators");
	}

	public boolean isMemberOfGroup(String groupName) {
		// Exact string match against the stored set, so a domain-qualified group name must appear
		// in exactly the same form to count.
		return memberOfGroups != null && memberOfGroups.contains(groupName);
	}

	public OpSysInfo.OpSysCategory getOsType() {
		return osType;
	}

	public void setOsType(OpSysInfo.OpSysCategory osType) {
		this.osType = osType;
	}

	public void setSrcUserNameFull(String srcUserNameFull) {
		this.srcUserNameFull = srcUserNameFull;
	}

	public String getSrcUserNameFull() {
		return srcUserNameFull;
	}

}
