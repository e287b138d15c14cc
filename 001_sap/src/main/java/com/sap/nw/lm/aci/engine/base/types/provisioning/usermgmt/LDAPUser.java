/*
 * Builds a directory user from a raw attribute map on top of User, picking out the DN, the account
 * control value, the user id and a user name. Two DNs are held both as strings, which are
 * serialized and compared, and as parsed LdapName caches, which JAXB skips. Setters that take a
 * string clear the matching cache, and the getters parse the string again on demand. The user name
 * is chosen by priority: a matching name attribute overwrites it only when its priority is at
 * least the one recorded in namePrio. The primary group and id accessors of User are redirected to
 * the DN strings.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;

import java.util.Map;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Contains additional specification for a Directory Service User
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class LDAPUser extends User {

    @SerializedParameter
    private String dn;

    /**
     * Cache parsed from dn; null until the map constructor, setDistinguisedName or
     * getDistinguisedName fills it.
     */
    @XmlTransient
    private LdapName distinguisedName = null;

    @SerializedParameter
    private String useraccountControl;

    @SerializedParameter
    private String primaryGroupDNString;

    @XmlTransient
    private LdapName primaryGroupDN;

    /* Priorities of the Username attributes */
    private transient int namePrio = -1;
    /**
     * namePrio holds the priority of the attribute that last set the user name, and starts at -1
     * so any name attribute can set it. Higher wins: displayName always, then sn, name, givenname
     * and cn. Since an equal priority is also accepted, a repeated attribute overwrites the
     * earlier value.
     */
    private static final int DISPLAY_NAME_PRIO = Integer.MAX_VALUE;
    private static final int CN_PRIO = 0;
    private static final int GIVENNAME_PRIO = 1;
    private static final int NAME_PRIO = 2;
    private static final int SN_PRIO = 3;

    /**
     * Default Constructor
     */
    public LDAPUser() {
        super();
    }

    /**
     * @param attributes
     * @throws InvalidNameException
     */
    public LDAPUser(Map<String, Object> attributes) throws InvalidNameException {
        // Passes a null password on to the two-argument constructor.
        this(attributes, null);
    }

    /**
     * @param attributes
     * @param password
     * @throws InvalidNameException
     */
    public LDAPUser(Map<String, Object> attributes, String password) throws InvalidNameException {
        super(attributes, password);

        // The key is looked up exactly as dn, unlike the MiscUtil checks in the loop. A non-String
        // value throws ClassCastException, and an invalid DN throws InvalidNameException out of
        // the constructor.
        String dnStr = (String) attributes.get("dn");
        if (dnStr != null) {
            this.dn = dnStr;
            this.distinguisedName = new LdapName(dnStr);
        }

        for (String key : attributes.keySet()) {

            Object value = attributes.get(key);
            // Null values are skipped, so they never clear a field or reach toString.
            if (value == null) {
                continue;
            }
            if (MiscUtil.equalsIgnoreCase(key, "userAccountControl")) {
                this.useraccountControl = value.toString();
                // no additional attribute
                this.additionalStringAttributes.remove(key);
            } else if (MiscUtil.equalsIgnoreCase(key, "uid")
                    || MiscUtil.equalsIgnoreCase(key, "sAMAccountName")) {
                // uid and sAMAccountName set the user id and fill the user name only while it is
                // still null. They leave namePrio unchanged, so a name attribute seen later still
                // replaces that name.
                setUserId(value.toString());
                if (getUserName() == null) {
                    setUserName(value.toString());
                }
            } else if (updateUsername(key, "name", NAME_PRIO, value.toString())
                    || updateUsername(key, "givenname", GIVENNAME_PRIO, value.toString())
                    || updateUsername(key, "cn", CN_PRIO, value.toString())
                    || updateUsername(key, "sn", SN_PRIO, value.toString())
                    || updateUsername(key, "displayName", DISPLAY_NAME_PRIO, value.toString())) {
                // updates the username
            }

        }
    }

    /**
     * @param key
     * @param attributeName
     * @param attributeNamePrio
     * @param value
     * @return true if the key matches the attribute name
     */
    private boolean updateUsername(String key, String attributeName, int attributeNamePrio, String value) {
        // Returns whether the key names this attribute even when nothing is written, which stops
        // the caller's chain of alternatives at the first match. Example: with cn=John Doe first
        // and sn=Doe second, cn passes -1<=0 and sets John Doe at priority 0, then sn passes 0<=3
        // and sets Doe. In the reverse order, sn sets Doe at 3 and cn fails 3<=0, so sn wins
        // either way.
        boolean attributeMatch = MiscUtil.equalsIgnoreCase(key, attributeName);
        // Values that fail MiscUtil.notNullAndEmpty leave both the name and the priority
        // unchanged.
        if (attributeMatch && this.namePrio <= attributeNamePrio && MiscUtil.notNullAndEmpty(value)) {
            setUserName(value);
            this.namePrio = attributeNamePrio;
        }

        return attributeMatch;
    }

    /**
     * @return the distinguisedName
     * @throws InvalidNameException
     */
    public LdapName getDistinguisedName() throws InvalidNameException {
        // Returns null when no dn string is set. An invalid string throws InvalidNameException and
        // leaves the cache empty, so a later call retries the parse.
        if (this.distinguisedName == null && this.dn != null) {
            this.distinguisedName = new LdapName(this.dn);
        }
        return distinguisedName;
    }

    /**
     * @param distinguisedName
     *            the distinguisedName to set
     */
    public void setDistinguisedName(LdapName distinguisedName) {
        // Converting first means a null argument throws NullPointerException before either field
        // changes.
        this.dn = distinguisedName.toString();
        this.distinguisedName = distinguisedName;
    }

    /**
     * @return the useraccountControl
     */
    public String getUseraccountControl() {
        return useraccountControl;
    }

    /**
     * @param useraccountControl
     *            the useraccountControl to set
     */
    public void setUseraccountControl(String useraccountControl) {
        this.useraccountControl = useraccountControl;
    }

    /**
     * @return the primaryGroup
     * @throws InvalidNameException
     */
    public LdapName getPrimaryGroupDN() throws InvalidNameException {
        // Same lazy parse as getDistinguisedName, here for the primary group string.
        if (this.primaryGroupDN == null && this.primaryGroupDNString != null) {
            this.primaryGroupDN = new LdapName(this.primaryGroupDNString);
        }
        return primaryGroupDN;
    }

    /**
     * @param primaryGroup
     *            the primaryGroup to set
     */
    public void setPrimaryGroupDN(String primaryGroup) {
        // reset the cached DN, it is rebuilt from the string on demand
        this.primaryGroupDNString = primaryGroup;
        this.primaryGroupDN = null;
    }

    /**
     * @param newLdapname
     *            the primaryGroup to set
     */
    public void setPrimaryGroupDN(LdapName newLdapname) {
        // Sets the string and the cache together, so no later parse is needed; a null argument
        // throws NullPointerException at toString.
        this.primaryGroupDNString = newLdapname.toString();
        this.primaryGroupDN = newLdapname;
    }

    /**
     * @return the dn
     */
    public String getDn() {//NOSONAR
        return dn;
    }

    /**
     * @param dnString
     *            the dn to set
     */
    public void setDn(String dnString) {//NOSONAR
        // Clearing the cache makes the next getDistinguisedName parse the new string.
        this.dn = dnString;
        this.distinguisedName = null;
    }

    /**
     * @return the primaryGroupDNString
     */
    public String getPrimaryGroupDNString() {
        return primaryGroupDNString;
    }

    /**
     * @param primaryGroupDN
     *            the primaryGroupDN to set
     */
    public void setPrimaryGroupDNString(String primaryGroupDN) {
        // Behaves the same as setPrimaryGroupDN with a string.
        this.primaryGroupDNString = primaryGroupDN;
        this.primaryGroupDN = null;
    }

    /**
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.User#setPrimaryGroup(java.lang.String)
     */
    @Override
    public void setPrimaryGroup(String primaryGroup) {
        // Routes User's primary group into the DN string and clears the parsed cache.
        setPrimaryGroupDN(primaryGroup);
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Only the string forms are hashed. The LdapName caches derive from them and are left out
        // here, as they are in equals.
        result = prime * result + ((dn == null) ? 0 : dn.hashCode());
        result = prime * result + ((primaryGroupDNString == null) ? 0 : primaryGroupDNString.hashCode());
        result = prime * result + ((useraccountControl == null) ? 0 : useraccountControl.hashCode());
        return result;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality adds dn, primaryGroupDNString and useraccountControl to what User compares;
        // namePrio and the LdapName caches are not compared.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        LDAPUser other = (LDAPUser) obj;
        if (dn == null) {
            if (other.dn != null) {
                return false;
            }
        } else if (!dn.equals(other.dn)) {
            return false;
        }
        if (primaryGroupDNString == null) {
            if (other.primaryGroupDNString != null) {
                return false;
            }
        } else if (!primaryGroupDNString.equals(other.primaryGroupDNString)) {
            return false;
        }
        if (useraccountControl == null) {
            if (other.useraccountControl != null) {
                return false;
            }
        } else if (!useraccountControl.equals(other.useraccountControl)) {
            return false;
        }
        return true;
    }

    /**
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.User#getPrimaryGroup()
     */
    @Override
    public String getPrimaryGroup() {
        // Returns the primary group's DN string rather than a plain group name.
        return this.getPrimaryGroupDNString();
    }

    /**
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.User#getId()
     */
    @Override
    public String getId() {
        // The id is the DN string, and null when the user has none.
        return this.getDn();
    }
}
