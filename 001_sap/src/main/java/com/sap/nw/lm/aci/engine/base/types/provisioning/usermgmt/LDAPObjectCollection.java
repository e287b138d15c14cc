/*
 * Carries lists of directory users and groups as one parameter object for user-management custom
 * operations. Only the two lists hold state. Every system-related property of
 * IUserMgmtObjectCollection is a fixed stub: getters return null or false and setters discard
 * their argument, so values set there are lost. As a multi-parameter wrapper it presents the user
 * list as its child wrappers, declares LDAPUser as the child class and uses the prefix ldap; the
 * group list is not exposed that way. equals and hashCode compare the two lists element by element
 * and in order.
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

/**
 * LDAP specific implementation of a collection of user management related objects
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class LDAPObjectCollection implements IUserMgmtObjectCollection,
        ICustomOperationParameterWrapper.IMultiCustomOperationParameterWrapper {

    /**
     * Has no initializer, so it is null until setUsers or deserialization fills it; the
     * SerializedParameter type names ArrayList of LDAPUser as the concrete list.
     */
    @SerializedParameter(type = "java.util.ArrayList<com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.LDAPUser>")
    private List<LDAPUser> users;

    /**
     * Also null until set; unlike users, it is never offered as child wrappers.
     */
    @SerializedParameter(type = "java.util.ArrayList<com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.LDAPGroup>")
    private List<LDAPGroup> groups;

    /*
     * (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#getUsers()
     */
    public List<LDAPUser> getUsers() {
        // Returns the stored list itself, narrowing the interface's List of User subtypes to
        // LDAPUser; may be null.
        return users;
    }

    /**
     * @param users
     *            the users to set
     */
    public void setUsers(List<LDAPUser> users) {
        // Keeps the caller's list reference, so later changes to that list show up here and in
        // getChildWrappers.
        this.users = users;
    }

    /**
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#getGroups()
     */
    public List<LDAPGroup> getGroups() {
        // Returns the stored list itself, or null when none was set.
        return groups;
    }

    /**
     * @param groups
     *            the groups to set
     */
    public void setGroups(List<LDAPGroup> groups) {
        // Stored by reference, like setUsers.
        this.groups = groups;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Groups are hashed before users. List.hashCode depends on element order and on each
        // element's own hashCode, so reordering the same elements changes the result.
        result = prime * result + ((groups == null) ? 0 : groups.hashCode());
        result = prime * result + ((users == null) ? 0 : users.hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Requires an exact class match and uses List.equals, so two collections are equal only
        // when each list is null on both sides or holds equal elements in the same order; this
        // keeps equals consistent with hashCode.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        LDAPObjectCollection other = (LDAPObjectCollection) obj;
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

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#getDbName()
     */
    public String getDbName() {
        // noop
        return null;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#getDbType()
     */
    public String getDbType() {
        // noop
        return null;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#getDomain()
     */
    public String getDomain() {
        // noop
        return null;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#getSapinstPwd()
     */
    public String getSapinstPwd() {
        // noop
        return null;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#getSapinstUser()
     */
    public String getSapinstUser() {
        // noop
        return null;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#getSid()
     */
    public String getSid() {
        // noop
        return null;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#isHasABAP()
     */
    public boolean isHasABAP() {
        // noop
        return false;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#isHasJava()
     */
    public boolean isHasJava() {
        // noop
        return false;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#setDbName(java.lang.String)
     */
    public void setDbName(String dbName) {
        // noop
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#setDbType(java.lang.String)
     */
    public void setDbType(String dbType) {
        // noop
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#setDomain(java.lang.String)
     */
    public void setDomain(String domain) {
        // noop
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#setHasABAP(boolean)
     */
    public void setHasABAP(boolean hasABAP) {
        // noop
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#setHasJava(boolean)
     */
    public void setHasJava(boolean hasJava) {
        // noop
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#setSapinstPwd(java.lang.String)
     */
    public void setSapinstPwd(String sapinstPwd) {
        // noop
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#setSapinstUser(java.lang.String)
     */
    public void setSapinstUser(String sapinstUser) {
        // noop
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#setSid(java.lang.String)
     */
    public void setSid(String sid) {
        // noop
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#getResource()
     */
    public String getResource() {
        // noop
        return null;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#setResource(java.lang.String)
     */
    public void setResource(String hostname) {
        // noop
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#isLocksResource()
     */
    public boolean isLocksResource() {
        // noop
        return false;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#isOnWindows()
     */
    public boolean isOnWindows() {
        // noop
        return false;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#setIsOnWindows (boolean)
     */
    public void setIsOnWindows(boolean isWinOS) {
        // noop
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#getSAPinstSourcePath()
     */
    public String getSAPinstSourcePath() {
        // noop
        return null;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#setSAPinstSourcePath( java.lang.String)
     */
    public void setSAPinstSourcePath(String binaryLocalPath) {
        // noop
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper.IMultiCustomOperationParameterWrapper#getChildWrappers()
     */
    public Collection<? extends ICustomOperationParameterWrapper> getChildWrappers() {
        // Returns the users list itself, null when unset. The return compiles only because
        // LDAPUser is an ICustomOperationParameterWrapper through its superclass. Groups are never
        // returned here, so they are not part of the child wrappers.
        return users;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper#getParameters()
     */
    public Map<String, Parameter> getParameters() {
        // Has no parameters of its own; callers receive null here, not an empty map.
        return null;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper.IMultiCustomOperationParameterWrapper#getChildClass()
     */
    public Class<? extends ICustomOperationParameterWrapper> getChildClass() {
        // Matches the element type returned by getChildWrappers; groups are not covered by it.
        return LDAPUser.class;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper#getPrefix()
     */
    public String getPrefix() {
        // Fixed prefix that does not depend on the contents of either list.
        return "ldap";
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#isUnicodeSystem()
     */
    @Override
    public boolean isUnicodeSystem() {
        // Always false, like the other system properties; setIsUnicodeSystem below ignores its
        // argument.
        return false;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection#setIsUnicodeSystem( boolean)
     */
    @Override
    public void setIsUnicodeSystem(boolean isUnicode) {
        // noop
    }
}
