/*
 * Models a user-management group as a name, a gid number, a create flag and three maps: attribute
 * name to member ids, list-valued extra attributes and string-valued extra attributes. A group is
 * either filled through setters or built from a raw attribute map, whose entries the map
 * constructor sorts into the gid number and the two extra-attribute maps; getGroupAttributes
 * merges those two maps back into one. Fields carry JAXB and SerializedParameter annotations, the
 * list-valued maps going through XmlGenericMapOfListAdapter. Getters hand out the live maps, so
 * changes through them alter the group. Equality and hashing cover every field except create.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;
import com.sap.tc.vcm.infrastructure.spi.jaxb.adapter.XmlGenericMapOfListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Group {

    /**
     * Not part of equals or hashCode, so two groups that differ only here compare equal.
     */
    @SerializedParameter
    private boolean create;

    /**
     * Maps an attribute name to the member ids added under it by addMemberReferencedBySourceGroup;
     * starts empty, but setMembersReferencedBySourceGroup may replace it with null.
     */
    @XmlJavaTypeAdapter(XmlGenericMapOfListAdapter.class)
    @SerializedParameter(type = "java.util.HashMap<java.lang.String,java.util.ArrayList<java.lang.String>>")
    private Map<String, List<String>> membersReferencedBySourceGroup = new HashMap<String, List<String>>();

    @SerializedParameter
    private String groupName;

    @SerializedParameter
    private String gidNumber;

    /**
     * The map constructor puts every List value here except one under gidNumber; protected so
     * subclasses reach it directly.
     */
    @XmlJavaTypeAdapter(XmlGenericMapOfListAdapter.class)
    @SerializedParameter(type = "java.util.HashMap<java.lang.String,java.util.ArrayList<java.lang.String>>")
    protected Map<String, List<String>> additionalListAttributes = new HashMap<String, List<String>>();

    /**
     * Holds the toString of each non-list value the map constructor sees, plus entries from
     * addAdditionalProperty.
     */
    @SerializedParameter(type = "java.util.HashMap<java.lang.String,java.lang.String>")
    protected Map<String, String> additionalStringAttributes = new HashMap<String, String>();

    /**
     * Leaves groupName and gidNumber null, create false and all three maps empty.
     */
    public Group() {
        super();
    }

    /**
     * @param groupAttributes
     */
    public Group(Map<String, Object> groupAttributes) {
        // Each entry is sorted in order: a key that MiscUtil.equalsIgnoreCase matches to gidNumber
        // sets the gid, so its value must be a String or null, or the cast throws
        // ClassCastException; a List value is stored as the same list without checking its
        // elements; anything else is stored as its toString, so a null value there throws
        // NullPointerException. groupName and create are never set here. Example:
        // {gidNumber="100", member=[a,b], desc=7} gives gid "100", list attribute member=[a,b] and
        // string attribute desc="7".
        for (String key : groupAttributes.keySet()) {
            Object value = groupAttributes.get(key);

            if (MiscUtil.equalsIgnoreCase("gidNumber", key)) {
                this.gidNumber = (String) value;
            } else if (value instanceof List<?>) {
                List<String> list = (List<String>) value;
                this.additionalListAttributes.put(key, list);
            } else {
                this.additionalStringAttributes.put(key, value.toString());
            }
        }
    }

    /**
     * @return the membersReferencedBySourceGroup
     */
    public Map<String, List<String>> getMembersReferencedBySourceGroup() {
        return membersReferencedBySourceGroup;
    }

    /**
     * @param membersReferencedBySourceGroup
     *            the membersReferencedBySourceGroup to set
     */
    public void setMembersReferencedBySourceGroup(Map<String, List<String>> membersReferencedBySourceGroup) {
        this.membersReferencedBySourceGroup = membersReferencedBySourceGroup;
    }

    /**
     * @param attributeName
     * @param memberId
     */
    public void addMemberReferencedBySourceGroup(String attributeName, String memberId) {
        // Recreates the map if the setter left it null, so adding always succeeds afterwards.
        if (membersReferencedBySourceGroup == null) {
            membersReferencedBySourceGroup = new HashMap<String, List<String>>();
        }
        List<String> attributeMembers = membersReferencedBySourceGroup.get(attributeName);
        // A new list exists only locally until the put below stores it; an existing list is
        // appended in place. Duplicates are kept: adding ("member","u1") twice gives
        // member=[u1,u1].
        if (attributeMembers == null) {
            attributeMembers = new ArrayList<String>();
        }

        attributeMembers.add(memberId);

        membersReferencedBySourceGroup.put(attributeName, attributeMembers);
    }

    /**
     * @return the attributes
     */
    public Map<String, Object> getGroupAttributes() {
        // Builds a fresh map on each call; string attributes are copied after list attributes, so
        // a key present in both ends with its string value, e.g. list mail=[x] and string mail=y
        // give mail=y. gidNumber, groupName and the member map are not included, and list values
        // are the group's own list objects. A map set to null through a setter makes putAll throw
        // NullPointerException.
        Map<String, Object> allValues = new HashMap<String, Object>();
        allValues.putAll(additionalListAttributes);
        allValues.putAll(additionalStringAttributes);
        return allValues;
    }

    /**
     * @return the gidNumber
     */
    public String getGidNumber() {
        return gidNumber;
    }

    /**
     * @param gidNumber
     *            the gidNumber to set
     */
    public void setGidNumber(String gidNumber) {
        this.gidNumber = gidNumber;
    }

    /**
     * @return the additionalListAttributes
     */
    public Map<String, List<String>> getAdditionalListAttributes() {
        return additionalListAttributes;
    }

    /**
     * @param additionalListAttributes
     *            the additionalListAttributes to set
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
     * @param additionalStringAttributes
     *            the additionalStringAttributes to set
     */
    public void setAdditionalStringAttributes(Map<String, String> additionalStringAttributes) {
        this.additionalStringAttributes = additionalStringAttributes;
    }

    /**
     * @param property
     * @param value
     */
    public void addAdditionalProperty(String property, String value) {
        // Writes straight into the current string map, replacing any earlier value for the
        // property.
        additionalStringAttributes.put(property, value);
    }

    /**
     * @return the groupName
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * @param groupName
     *            the groupName to set
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash takes exactly the fields that equals compares, in a fixed order; create is left
        // out of both.
        result = prime * result + ((additionalListAttributes == null) ? 0 : additionalListAttributes.hashCode());
        result = prime * result + ((additionalStringAttributes == null) ? 0 : additionalStringAttributes.hashCode());
        result = prime * result + ((gidNumber == null) ? 0 : gidNumber.hashCode());
        result = prime * result + ((groupName == null) ? 0 : groupName.hashCode());
        result = prime * result + ((membersReferencedBySourceGroup == null) ? 0 : membersReferencedBySourceGroup.hashCode());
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
        if (obj == null) {
            return false;
        }
        // Exact class match, so a Group never equals an LDAPGroup even when their fields agree.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Group other = (Group) obj;
        if (additionalListAttributes == null) {
            if (other.additionalListAttributes != null) {
                return false;
            }
        } else if (!MiscUtil.equals(additionalListAttributes, other.additionalListAttributes)) {
            return false;
        }
        if (additionalStringAttributes == null) {
            if (other.additionalStringAttributes != null) {
                return false;
            }
        } else if (!MiscUtil.equals(additionalStringAttributes, other.additionalStringAttributes)) {
            return false;
        }
        if (gidNumber == null) {
            if (other.gidNumber != null) {
                return false;
            }
        } else if (!gidNumber.equals(other.gidNumber)) {
            return false;
        }
        if (groupName == null) {
            if (other.groupName != null) {
                return false;
            }
        } else if (!groupName.equals(other.groupName)) {
            return false;
        }
        if (membersReferencedBySourceGroup == null) {
            if (other.membersReferencedBySourceGroup != null) {
                return false;
            }
        } else if (!membersReferencedBySourceGroup.equals(other.membersReferencedBySourceGroup)) {
            return false;
        }
        return true;
    }

    /**
     * @return the group id
     */
    public String getGroupId() {
        // Returns the group name here; LDAPGroup overrides this to return its ldapName string.
        return groupName;
    }

    /**
     * @return the create
     */
    public boolean isCreate() {
        return create;
    }

    /**
     * @param create
     *            the create to set
     */
    public void setCreate(boolean create) {
        this.create = create;
    }
}
