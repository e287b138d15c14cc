package com.sap.nw.lm.aci.engine.base.api.util.connectivity.ldap;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Class defining different types (generic LDAP/Active Directory) of LDAP
 * servers. This class will provide LDAP specific constants like attributes to
 * ignore.
 */
public class LDAPTypes {

    /**
     * Map containing all supported types with their IDs.
     */
    private static final Map<String, LDAPType> supportedTypes;

    /**
     * <code>LDAPTypes</code> instance for a generic LDAP server.
     */
    public static final LDAPType POSIX_LDAP;

    /**
     * <code>LDAPTypes</code> instance for Active Directory.
     */
    public static final LDAPType AD;

    static {
        // The keys "LDAP" and "AD" are uppercase because getTypeForName uppercases its argument.
        // The type IDs "ldapUnix" and "ActiveDirectory" are not lookup keys.
        supportedTypes = new HashMap<String, LDAPType>(3);

        // Of the trailing arguments, only "userPassword" is ignored for this type.
        POSIX_LDAP = new LDAPType("ldapUnix", "uid",
                "memberUid", "userPassword");
        POSIX_LDAP.setSIDAttributes("uid", "givenName",
                "sn", "homeDirectory", "cn",
                "description", "sambaHomePath", "dn",
                "displayName",
                "o", "ou", "dc");
        POSIX_LDAP.setUserIdNumberAttributeName("uidNumber");
        supportedTypes.put("LDAP", POSIX_LDAP);

        // 1 key attribute: userid
        // 1 key attribute: group members
        AD = new LDAPType("ActiveDirectory", "sAMAccountName",
                "member", "memberOf", "usncreated",
                "distinguishedname", "objectCategory", "grouptype",
                "samaccounttype", "instancetype", "accountExpires",
                "countryCode", "codePage", "primaryGroupID", "logonCounts",
                "logonHours", "logonHours", "lastLogon", "lastLogoff",
                "pwdLastSet", "objectGUID", "objectSid",
                "badPasswordTime", "badPwdCount", "whenChanged", "whenCreated",
                "logonCount", "uSNChanged");
        AD.setSIDAttributes("sAMAccountName", "userPrincipalName", "givenName",
                "sn", "homeDirectory", "cn", "o",
                "ou", "dc", "description", "lastname",
                "displayName", "distinguishedName", "name", "dn");
        // This is set on the field directly, since there is no setter for it.
        AD.hasUnicodePassword = true;
        supportedTypes.put("AD", AD);
    }

    /**
     * Returns the LDAP type details matching the given type name.
     * 
     * @param name
     *            the name of the type
     * @return the LDAP type details or <code>null</code> if the LDAP type is
     *         unknown
     */
    public static LDAPType getTypeForName(String name) {
        // The lookup ignores case: "ldap" and "Ad" both match. A null name throws a
        // NullPointerException.
        return supportedTypes.get(name.toUpperCase(Locale.ENGLISH));
    }

    /**
     * Returns all known LDAP types.
     * 
     * @return a {@link Collection} containing all types
     */
    public static Collection<LDAPType> getAllTypes() {
        // Returns the live values view of the map, not a copy.
        return supportedTypes.values();
    }

    /**
     * Simple internal class holding the key data of a supported LDAP
     * server type.
     */
    public static class LDAPType {

        private String typeId;

        /**
         * Attributes which should be ignored.
         */
        private Set<String> ignoreAttributes;

        /**
         * User ID attribute name.
         */
        private String userIDAttributeName;

        /**
         * Group members attribute name.
         */
        private String groupMemberIDAttributeName;
        /**
         * Attributes containing an SID-like string.
         */
        private Set<String> sidAttributes;

        /**
         * Numeric identifier of a user.
         */
        String userIDNumberAttributeName;

        /**
         * Whether the password is set as a Unicode string.
         */
        boolean hasUnicodePassword;

        /**
         * ignoreAttributes stays null only when null is passed explicitly. Passing no varargs
         * gives an empty set.
         */
        public LDAPType(String typeId, String userIDAttributeName, String groupMemberIDAttributeName, String... ignoreAttributes) {
            this.typeId = typeId;
            if (ignoreAttributes != null) {
                this.ignoreAttributes = arrayToHashSet(ignoreAttributes);
            }
            this.userIDAttributeName = userIDAttributeName;
            this.groupMemberIDAttributeName = groupMemberIDAttributeName;
        }

        /**
         * Returns the human readable name for this LDAP server type.
         * 
         * @return always <code>null</code>
         */
        public String getTranslatedName() {
            return null;
        }

        /**
         * Returns the ignore attributes.
         * 
         * @return always <code>null</code>
         */
        public Set<String> getIgnoreAttributes() {
            return null;
        }

        /**
         * Returns whether an attribute should be ignored while processing LDAP
         * information.
         * 
         * @param attributeId
         *            the ID of the attribute
         * @return <code>true</code> if the attribute should be ignored,
         *         <code>false</code> otherwise
         */

        public boolean ignoreAttribute(String attributeId) {
            // The stored names are lowercased, so matching ignores case. The argument must not be
            // null.
            return ignoreAttributes != null ? ignoreAttributes.contains(attributeId.toLowerCase(Locale.ENGLISH)) : false;
        }

        /**
         * Returns the name of the attribute containing the user ID text.
         * 
         * @return the attribute name
         */
        public String getUserIdAttributeName() {
            return this.userIDAttributeName;
        }

        /**
         * Returns the name of the attribute containing the numeric user ID.
         * 
         * @return the attribute name for the user ID number or <code>null</code>
         *         if no such attribute exists
         */
        public String getUserIdNumberAttributeName() {
            return this.userIDNumberAttributeName;
        }

        /**
         * Sets the attribute name for a numeric user ID.
         * 
         * @param attributeName
         *            the name of the attribute containing the numeric user ID
         * @see #getUserIdNumberAttributeName()
         */
        protected void setUserIdNumberAttributeName(String attributeName) {
            this.userIDNumberAttributeName = attributeName;
        }

        /**
         * Returns the name of the attribute containing the group members
         * reference.
         * 
         * @return the attribute name
         */
        public String getGroupMemberIdAttributeName() {
            return groupMemberIDAttributeName;
        }

        /**
         * Sets the attributes which might contain a string with an SID-like
         * portion.
         * 
         * @param attributeNames
         *            the attribute names
         */
        public void setSIDAttributes(String... attributeNames) {
            this.sidAttributes = arrayToHashSet(attributeNames);
        }

        /**
         * Converts the given array to a <code>HashSet</code>.
         * 
         * @param values
         *            the attributes
         * @return the hash set containing all attributes
         */
        private HashSet<String> arrayToHashSet(String[] values) {
            HashSet<String> set = new HashSet<String>();
            for (String attributeName : values) {
                set.add(attributeName.toLowerCase(Locale.ENGLISH));
            }
            return set;
        }

        /**
         * Returns whether an attribute contains an SID-like portion.
         * 
         * @param attributeName
         *            the attribute name
         * @return <code>true</code> if the attribute contains an SID-like
         *         portion, <code>false</code> otherwise
         */
        public boolean isSIDAttribute(String attributeName) {
            // Returns false before setSIDAttributes has been called and for a null name. Otherwise
            // the match ignores case.
            return this.sidAttributes != null && attributeName != null ? this.sidAttributes.contains(attributeName.toLowerCase(Locale.ENGLISH))
                    : false;
        }

        /**
         * Returns whether the password should be set to an Unicode string
         * 
         * @return <code>true</code> if the password should be set as an Unicode
         *         string <code>false</code> otherwise.
         */
        public boolean setUnicodePassword() {
            return this.hasUnicodePassword;
        }

        /**
         * Returns the ID of this LDAP type.
         * 
         * @return the type ID
         */
        public String getTypeId() {
            return this.typeId;
        }

    }
}
