/*
 * Extends the group with a directory distinguished name that is kept twice: as a parsed LdapName
 * that JAXB skips, and as the serialized string ldapName. The DN constructor and setDn fill both,
 * while an object carrying only the string gets it parsed by getDn on first use and cached. When a
 * parsed DN is present, it supplies the group name from its most specific RDN. ldapName also
 * serves as the group id and as the extra field in equals, hashCode and toString.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt;

import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;

import java.util.Map;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Contains additional specification for a Directory Service Group
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class LDAPGroup extends Group {

    /**
     * Cache of the parsed DN; never compared or hashed, only ldapName is.
     */
    @XmlTransient
    private LdapName dn;

    @SerializedParameter
    private String ldapName;

    public LDAPGroup() {
        super();
    }

    /**
     * @param dn
     */
    public LDAPGroup(LdapName dn) {
        super();
        this.dn = dn;
        this.ldapName = (dn == null) ? null : dn.toString();
    }

    /**
     * @param groupAttributes
     */
    public LDAPGroup(Map<String, Object> groupAttributes) {
        // Neither dn nor ldapName is set here, so getGroupId returns null and getGroupName falls
        // back to the superclass name.
        super(groupAttributes);
    }

    /**
     * @return the Distinguished name
     * @throws InvalidNameException
     */
    public LdapName getDn() throws InvalidNameException {
        // Throws InvalidNameException when ldapName is not a valid DN; the cache then stays null
        // and the next call tries the parse again.
        if (this.dn == null) {
            // build the DN lazily from the stored ldapName
            this.dn = new LdapName(ldapName);
        }
        return dn;
    }

    /**
     * @param dn
     *            the dn to set
     */
    public void setDn(LdapName dn) {
        // Converting first means a null argument throws NullPointerException before either field
        // changes.
        this.ldapName = dn.toString();
        this.dn = dn;
    }

    /**
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.Group#getGroupName()
     */
    @Override
    public String getGroupName() {
        if (dn == null) {
            return super.getGroupName();
        }

        // LdapName indexes RDNs from the right, so the last index is the leftmost RDN: for
        // cn=admins,ou=groups,dc=example,dc=com this returns admins. An empty DN has no RDNs, and
        // index -1 throws IndexOutOfBoundsException. Only an already cached dn is used here;
        // ldapName is not parsed.
        return dn.getRdn(dn.getRdns().size() - 1).getValue().toString();
    }

    /**
     * @return the ldapName
     */
    public String getLdapName() {
        return ldapName;
    }

    /**
     * @param ldapName
     *            the ldapName to set
     */
    public void setLdapName(String ldapName) {
        // Only the string changes; a dn already cached stays, and getDn and getGroupName keep
        // using it.
        this.ldapName = ldapName;
    }

    /**
     * @see com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.Group#getGroupId()
     */
    @Override
    public String getGroupId() {
        return ldapName;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Adds only ldapName to Group's hash, matching the one extra check in equals.
        result = prime * result + ((ldapName == null) ? 0 : ldapName.hashCode());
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
        // After the superclass check, the exact class test below guards the cast to LDAPGroup.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        LDAPGroup other = (LDAPGroup) obj;
        if (ldapName == null) {
            if (other.ldapName != null) {
                return false;
            }
        } else if (!ldapName.equals(other.ldapName)) {
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Every part is optional. The gid part ends without a separator, and the attribute maps,
        // which are non-null by default, print through Map.toString.
        StringBuilder str = new StringBuilder();
        str.append("LDAPGroup: ");
        if (this.ldapName != null) {
            str.append("ldapName=").append(this.ldapName).append(", ");
        }
        if (this.getGidNumber() != null) {
            str.append("getGidNumber()=").append(this.getGidNumber());
        }
        if (this.getAdditionalStringAttributes() != null) {
            str.append(" Additional Attributes: ").append(this.getAdditionalStringAttributes());
        }
        if (this.getAdditionalListAttributes() != null) {
            str.append(" ").append(this.getAdditionalListAttributes());
        }
        return str.toString();
    }
}
