/*
 * A JAXB-bound container that holds lists of users and groups and works as a multi-parameter
 * wrapper whose child wrappers are its users. Of the IUserMgmtObjectCollection accessors, only
 * resource, SAPinstSourcePath and the unicode flag keep state. The other getters return fixed null
 * or false values, and the matching setters discard their argument. equals and hashCode look only
 * at the user and group lists.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt;

import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(value = XmlAccessType.FIELD)
public class UserMgmtObjectCollection implements IUserMgmtObjectCollection,
		ICustomOperationParameterWrapper.IMultiCustomOperationParameterWrapper {

	public static final String FIELD_NAME_USERS = "users";

	/**
	 * The type strings name concrete ArrayList types so that serialized parameters can be rebuilt
	 * as the right generic lists.
	 */
	@SerializedParameter(type = "java.util.ArrayList<com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.User>")
	private List<User> users;

	@SerializedParameter(type = "java.util.ArrayList<com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.Group>")
	private List<Group> groups;

	// Member variables for IUserMgmtObjectCollection
	@SerializedParameter
	String SAPinstSourcePath = null;
	/**
	 * The only interface-backed values this class stores; each has a working getter and setter.
	 */
	@SerializedParameter
	String resource = null;
	@SerializedParameter
	public boolean isUnicode;

	public UserMgmtObjectCollection() {
	}

	// ------------ Get/Set methods ---------------------------------------------

	@Override
	public List<? extends Group> getGroups() {
		// Returns the stored list itself, which may be null when no groups were set.
		return groups;
	}

	@Override
	public List<? extends User> getUsers() {
		return users;
	}

	/**
	 * @param users the users to set
	 */
	public void setUsers(List<User> users) {
		this.users = users;
	}

	/**
	 * @param groups
	 */
	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Only users and groups count, so collections that differ only in resource, source path or
		// unicode flag are equal and hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((groups == null) ? 0 : groups.hashCode());
		result = prime * result + ((users == null) ? 0 : users.hashCode());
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
		if (getClass() != obj.getClass()) {
			return false;
		}
		// Exact class match is required, and then each list is compared element by element using
		// the element's equals.
		UserMgmtObjectCollection other = (UserMgmtObjectCollection) obj;
		if (groups == null) {
			if (other.groups != null) {
				return false;
			}
		} else if (!groups.equals(other.groups)) {
			return false;
		}

		if (users == null) {
			if (other.users != null) {
				return false;
			}
		} else if (!users.equals(other.users)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		// Each user is written through User.toString, one per line; a null list leaves its section
		// out entirely.
		if (users != null) {
			buf.append("Users to be created: ");
			boolean first = true;
			for (User user : users) {
				if (!first) {
					buf.append('\n');
				}
				buf.append(user);
				first = false;
			}
		}

		if (groups != null) {
			// The leading newline separates the group section from the user section, so it starts
			// on a new line even when there are no users.
			buf.append("\nGroups to be created: ");
			boolean first = true;
			for (Group group : groups) {
				if (!first) {
					buf.append('\n');
				}
				buf.append(group);
				first = false;
			}
		}
		return buf.toString();
	}

	// ------------- Methods for IUserMgmtObjectCollection -------

	/** @see IUserMgmtObjectCollection */
	@Override
	public String getDbName() {
		// Fixed stub: always returns null, and setDbName ignores its value; the stubs below follow
		// the same pattern.
		return null;
	}

	@Override
	public void setDbName(String value) {
	}

	/** @see IUserMgmtObjectCollection */
	@Override
	public String getDbType() {
		return null;
	}

	@Override
	public void setDbType(String value) {
	}

	/** @see IUserMgmtObjectCollection */
	@Override
	public String getDomain() {
		return null;
	}

	@Override
	public void setDomain(String value) {

	}

	/** @see IUserMgmtObjectCollection */
	@Override
	public boolean isHasABAP() {
		return false;
	}

	@Override
	public void setHasABAP(boolean value) {
	}

	/** @see IUserMgmtObjectCollection */
	@Override
	public boolean isHasJava() {
		return false;
	}

	@Override
	public void setHasJava(boolean value) {
	}

	/** @see IUserMgmtObjectCollection */
	@Override
	public String getSapinstPwd() {
		return null;
	}

	@Override
	public void setSapinstPwd(String value) {
	}

	/** @see IUserMgmtObjectCollection */
	@Override
	public String getSapinstUser() {
		return null;
	}

	@Override
	public void setSapinstUser(String value) {
	}

	/** @see IUserMgmtObjectCollection */
	@Override
	public String getSid() {
		return null;
	}

	@Override
	public void setSid(String value) {
	}

	/** @see IUserMgmtObjectCollection */
	@Override
	public String getResource() {
		return resource;
	}

	@Override
	public void setResource(String hostname) {
		// The argument is a host name and is stored as the resource.
		resource = hostname;
	}

	/** @see IUserMgmtObjectCollection */
	@Override
	public boolean isLocksResource() {
		// Always reports that no resource is locked.
		return false;
	}

	/** @see IUserMgmtObjectCollection */
	@Override
	public boolean isOnWindows() {
		return false;
	}

	@Override
	public void setIsOnWindows(boolean isWinOS) {

	}

	/** @see IUserMgmtObjectCollection */
	@Override
	public String getSAPinstSourcePath() {
		return SAPinstSourcePath;
	}

	@Override
	public void setSAPinstSourcePath(String sAPinstSourcePath) {
		SAPinstSourcePath = sAPinstSourcePath;
	}

	/**
	 * @see com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper.IMultiCustomOperationParameterWrapper#getChildWrappers()
	 */
	@Override
	public Collection<? extends ICustomOperationParameterWrapper> getChildWrappers() {
		// Users are the only children, so groups never produce custom operation parameters through
		// this wrapper.
		return users;
	}

	/**
	 * @see com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper#getParameters()
	 */
	@Override
	public Map<String, Parameter> getParameters() {
		// Returns null because the collection contributes no parameters of its own; parameters
		// come from each child User.
		return null;
	}

	/**
	 * @see com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper.IMultiCustomOperationParameterWrapper#getChildClass()
	 */
	@Override
	public Class<? extends ICustomOperationParameterWrapper> getChildClass() {
		return User.class;
	}

	/**
	 * @see com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper.IMultiCustomOperationParameterWrapper#getPrefix()
	 */
	@Override
	public String getPrefix() {
		// Names the children "users", the same text as FIELD_NAME_USERS, and getChildClass names
		// User as their type.
		return "users";
	}

	@Override
	public boolean isUnicodeSystem() {
		return isUnicode;
	}

	@Override
	public void setIsUnicodeSystem(boolean isUnicode) {
		this.isUnicode = isUnicode;
	}
}
