/*
 * Creates, reads, copies and deletes directory users and groups through the inherited LDAP
 * context. The inherited LDAP type decides the object classes, member values and number handling.
 * copySIDUser reads a source user and its groups and builds a target LDAPUser plus a shared map of
 * target groups, each flagged for creation or not. createUserMgmtObjectCollection packs such users
 * and groups, and createUserCollection then writes the groups first and the users second, because
 * a user's gidNumber and memberships refer to group entries. Reads go through one subtree search
 * below the configured base DN with escaped filter values, and testConfig opens and closes its own
 * connection around its schema and range checks.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.ldap;

import com.sap.nw.lm.aci.engine.api.base.provisioning.IUserManager;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ILDAPUserConfig;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.UserNotFoundException;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.Group;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.LDAPGroup;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.LDAPObjectCollection;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.LDAPUser;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.User;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.NoSuchAttributeException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;

/**
 * The user manager keeping users and groups in an LDAP directory (POSIX accounts and groups, or
 * Active Directory users and groups, after the configured LDAP type). Users and groups are
 * identified by their DN; a user's groups are the DNs of the groups listing it as member.
 * initialize must be called before the other directory operations.
 */
@ConfigDataSheet(path = "UserManagement", label = "LDAP Server Settings")
public class LDAPUserManager extends LDAPManager implements IUserManager {

    /** Minimum password length, as for operating system users. */
    private static final int MIN_PASSWORD_LENGTH = 5;

    /**
     * This is the same object handed to the superclass, kept under its user-specific type so that
     * the uid and gid number ranges can be read.
     */
    private ILDAPUserConfig ldapUserConfig;

    public LDAPUserManager(ILDAPUserConfig ldapCfg) {
        super(ldapCfg);
        this.ldapUserConfig = ldapCfg;
    }

    /**
     * The inherited type switches every Active Directory versus POSIX choice in this class: object
     * classes, member values, and whether uid and gid numbers are assigned.
     */
    private boolean isAD() {
        return this.type == LDAPTypes.AD;
    }

    private String userObjectClass() {
        return isAD() ? "user" : "posixAccount";
    }

    private String groupObjectClass() {
        return isAD() ? "group" : "posixGroup";
    }

    /**
     * The directory is no host, so there is no resource.
     */
    public String getResource() {
        return null;
    }

    public List<? extends Group> getAllGroups() throws EngineBaseException {
        List<LDAPGroup> groups = new ArrayList<LDAPGroup>();
        try {
            // A subtree search returns every entry of the group class with all of its attributes,
            // and toGroup turns each entry into an LDAPGroup named after the leftmost RDN of its
            // DN.
            for (SearchResult sr : search("(objectClass=" + groupObjectClass() + ")")) {
                groups.add(toGroup(sr.getNameInNamespace(), sr.getAttributes()));
            }
        } catch (NamingException e) {
            throw new EngineBaseException(e);
        }
        return groups;
    }

    public Class<? extends User> getUserClass() {
        return LDAPUser.class;
    }

    public Class<? extends Group> getGroupClass() {
        return LDAPGroup.class;
    }

    public Class<? extends IUserMgmtObjectCollection> getMgmtCollectionClass() {
        return LDAPObjectCollection.class;
    }

    /**
     * Creates the groups marked for creation (with a free gidNumber from the configured range
     * where they have none), adds the members recorded from their source groups, then creates the
     * users that do not exist yet (with a free uidNumber where they have none and the gidNumber of
     * their primary group) and makes them members of their groups. Always returns null.
     */
    public String createUserCollection(IUserMgmtObjectCollection in, Map<String, Object> params) throws EngineBaseException {
        // Groups are written before users so that createUser can read the gidNumber of an already
        // created primary group, and so that the memberships added after each user have an entry
        // to go into.
        try {
            if (in.getGroups() != null) {
                for (Group group : in.getGroups()) {
                    // Null entries are skipped, and every other entry must be an LDAPGroup or the
                    // cast throws ClassCastException.
                    if (group != null) {
                        createGroup((LDAPGroup) group);
                    }
                }
            }
            if (in.getUsers() != null) {
                for (User user : in.getUsers()) {
                    if (user != null) {
                        createUser((LDAPUser) user);
                    }
                }
            }
        } catch (NamingException e) {
            // The first directory error stops the whole collection, and any entries created before
            // it stay in the directory.
            throw new EngineBaseException(e);
        }
        return null;
    }

    private void createGroup(LDAPGroup group) throws NamingException, EngineBaseException {
        LdapName dn = group.getDn();
        // A group that is not marked for creation goes straight to the loop below, which adds its
        // recorded members to the existing entry.
        if (group.isCreate()) {
            checkAddDNElements(dn);
            Attributes attrs = toAttributes(group.getGroupAttributes());
            String gid = group.getGidNumber();
            // Only POSIX groups get a number drawn from the range. The chosen number is written
            // back to the group object so that callers see it; in Active Directory an empty gid
            // stays empty and no gidNumber is sent.
            if (MiscUtil.nullOrEmpty(gid) && !isAD()) {
                gid = Integer.toString(nextFreeNumber("gidNumber", ldapUserConfig.getGidNumberRange()));
                group.setGidNumber(gid);
            }
            if (MiscUtil.notNullAndEmpty(gid)) {
                attrs.put("gidNumber", gid);
            }
            // The recorded members become initial values, one multi-valued attribute per member
            // attribute name, so a new group is created together with its members in one call.
            for (Map.Entry<String, List<String>> members : group.getMembersReferencedBySourceGroup().entrySet()) {
                BasicAttribute attr = new BasicAttribute(members.getKey());
                for (String member : members.getValue()) {
                    attr.add(member);
                }
                attrs.put(attr);
            }
            try {
                this.context.createSubcontext(dn, attrs);
                logger.writeLogEntry("INFO", "Group " + dn + " successfully created");
                // Returning here skips the member loop below, because those values were already
                // sent with the new entry.
                return;
            } catch (NameAlreadyBoundException nabe) {
                // An existing entry is not treated as an error. Control falls through to the loop,
                // which adds each member separately, and addMember ignores members that are
                // already present.
                logger.writeLogEntry("WARNING", "Group " + dn + " wasn't created, because it already existed");
            }
        }
        for (Map.Entry<String, List<String>> members : group.getMembersReferencedBySourceGroup().entrySet()) {
            for (String member : members.getValue()) {
                addMember(dn, members.getKey(), member);
            }
        }
    }

    private void createUser(LDAPUser user) throws NamingException, EngineBaseException {
        LdapName dn = user.getDistinguisedName();
        // An existing user is not changed, but it still receives the group memberships below.
        if (exists(dn)) {
            logger.writeLogEntry("INFO", "User " + user + " already exists, nothing to do!");
        } else {
            checkAddDNElements(dn);
            Attributes attrs = toAttributes(user.getAdditionalAttributes());
            // The user id is stored under the type's id attribute. Because the attribute set
            // ignores case, this replaces any value copied from the source attributes.
            attrs.put(this.type.getUserIdAttributeName(), user.getUserId());
            if (user.getUseraccountControl() != null) {
                attrs.put("userAccountControl", user.getUseraccountControl());
            }
            if (!isAD()) {
                // A missing uidNumber is drawn from the configured range. Since this happens just
                // before the entry is created, the next call finds that number in use.
                if (MiscUtil.nullOrEmpty(user.getUidNumber())) {
                    user.setUidNumber(Integer.toString(nextFreeNumber("uidNumber", ldapUserConfig.getUidNumberRange())));
                }
                attrs.put("uidNumber", user.getUidNumber());
                // When the primary group entry has a gidNumber, that value overrides the user's
                // own; otherwise the user's own gidNumber, if any, is kept.
                if (user.getPrimaryGroupDN() != null) {
                    Attribute gid = this.context.getAttributes(user.getPrimaryGroupDN(), new String[] { "gidNumber" }).get("gidNumber");
                    if (gid != null) {
                        user.setGidNumber(gid.get().toString());
                    }
                }
                if (MiscUtil.notNullAndEmpty(user.getGidNumber())) {
                    attrs.put("gidNumber", user.getGidNumber());
                }
            }
            if (MiscUtil.notNullAndEmpty(user.getHomeDirectory())) {
                attrs.put(User.FIELD_NAME_HOME_DIR, user.getHomeDirectory());
            }
            if (MiscUtil.notNullAndEmpty(user.getLoginShell())) {
                attrs.put(User.FIELD_NAME_SHELL, user.getLoginShell());
            }
            if (MiscUtil.notNullAndEmpty(user.getPassword())) {
                if (this.type.setUnicodePassword()) {
                    // When the type asks for a unicode password, the value is sent as unicodePwd:
                    // the password in double quotes, encoded as UTF-16LE. For example, abc becomes
                    // the ten bytes of "abc", two bytes per character.
                    attrs.put("unicodePwd", ("\"" + user.getPassword() + "\"").getBytes(StandardCharsets.UTF_16LE));
                } else {
                    // Otherwise the password goes into userPassword as plain text, exactly as
                    // given.
                    attrs.put("userPassword", user.getPassword());
                }
            }
            this.context.createSubcontext(dn, attrs);
            logger.writeLogEntry("INFO", "User " + user + " successfully created");
        }
        // Memberships are added whether the user was just created or already existed, and
        // addMember ignores groups the user is already in.
        if (user.getMemberOfGroups() != null) {
            for (String group : user.getMemberOfGroups()) {
                // Each group string is parsed as a DN. memberValue gives the user id for POSIX
                // groups and the user's DN for Active Directory.
                addMember(new LdapName(group), this.type.getGroupMemberIdAttributeName(), memberValue(user.getUserId(), dn));
            }
        }
    }

    /**
     * Adds one value to the group's attribute. The AttributeInUseException for a value that is
     * already there is logged and swallowed, so adding the same member twice does no harm.
     */
    private void addMember(LdapName group, String attribute, String member) throws NamingException {
        try {
            this.context.modifyAttributes(group, new ModificationItem[] { new ModificationItem(DirContext.ADD_ATTRIBUTE,
                    new BasicAttribute(attribute, member)) });
            logger.writeLogEntry("INFO", member + " added to group " + group);
        } catch (AttributeInUseException aiue) {
            logger.writeLogEntry("INFO", member + " is already member of group " + group);
        }
    }

    /** The value naming a user in a group: its user id for POSIX groups, its DN in Active Directory. */
    private String memberValue(String userId, LdapName dn) {
        return isAD() ? dn.toString() : userId;
    }

    /**
     * The attributes to create an entry with: the values of the source entry, lists as
     * multi-valued attributes.
     */
    private Attributes toAttributes(Map<String, Object> values) {
        // Passing true makes attribute ids case-insensitive, so a later put of gidNumber replaces
        // a gidnumber copied from the source map instead of adding a second attribute.
        Attributes attrs = new BasicAttributes(true);
        for (Map.Entry<String, Object> value : values.entrySet()) {
            // Null values and the dn key (in any case) are left out, because the DN names the
            // entry and is not one of its attributes.
            if (value.getValue() == null || MiscUtil.equalsIgnoreCase(value.getKey(), "dn")) {
                continue;
            }
            BasicAttribute attr = new BasicAttribute(value.getKey());
            // A collection becomes one multi-valued attribute: for example, objectClass [top,
            // posixGroup] gives one attribute with two values. Any other value becomes a single
            // value.
            if (value.getValue() instanceof Collection<?>) {
                for (Object v : (Collection<?>) value.getValue()) {
                    attr.add(v);
                }
            } else {
                attr.add(value.getValue());
            }
            attrs.put(attr);
        }
        return attrs;
    }

    /**
     * The lowest number of the range ("low-high") that no entry below the base DN holds in that
     * attribute.
     */
    private int nextFreeNumber(String attribute, String range) throws NamingException, EngineBaseException {
        // Each call reads every current value of the attribute below the base DN, so numbers taken
        // by entries created earlier in the same run count as used.
        int[] bounds = parseRange(range);
        Set<Integer> used = new HashSet<Integer>();
        for (SearchResult sr : search("(" + attribute + "=*)", attribute)) {
            Attribute attr = sr.getAttributes().get(attribute);
            if (attr != null) {
                // Any non-numeric value in the directory makes Integer.valueOf throw
                // NumberFormatException.
                used.add(Integer.valueOf(attr.get().toString().trim()));
            }
        }
        // Scans upward from the low bound. For example, with range 1000-1005 and 1000 and 1001 in
        // use, the result is 1002; used values outside the range never matter.
        for (int i = bounds[0]; i <= bounds[1]; i++) {
            if (!used.contains(i)) {
                return i;
            }
        }
        throw new EngineBaseException("No free " + attribute + " left in range " + range);
    }

    private static int[] parseRange(String range) throws EngineBaseException {
        // Splitting on '-' requires exactly one dash. "1000-1999" gives [1000, 1999], while null,
        // "", "1000", "1000-2000-3000", "-5-10", "2000-1000" or non-numbers all end in the
        // exception below.
        String[] parts = range == null ? new String[0] : range.split("-");
        try {
            if (parts.length == 2) {
                int low = Integer.parseInt(parts[0].trim());
                int high = Integer.parseInt(parts[1].trim());
                if (low <= high) {
                    return new int[] { low, high };
                }
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new EngineBaseException("Invalid number range '" + range + "', expected <low>-<high>");
    }

    public IUserMgmtObjectCollection createUserMgmtObjectCollection(Collection<User> users, Collection<Group> groups) {
        LDAPObjectCollection collection = new LDAPObjectCollection();
        // Every user and group must be the LDAP subtype, or the cast throws ClassCastException.
        // The results go into new lists, so later changes to the given collections don't affect
        // the returned collection.
        List<LDAPUser> ldapUsers = new ArrayList<LDAPUser>(users.size());
        for (User user : users) {
            ldapUsers.add((LDAPUser) user);
        }
        List<LDAPGroup> ldapGroups = new ArrayList<LDAPGroup>(groups.size());
        for (Group group : groups) {
            ldapGroups.add((LDAPGroup) group);
        }
        collection.setUsers(ldapUsers);
        collection.setGroups(ldapGroups);
        return collection;
    }

    /**
     * Reads the source user from the directory (adding it to sourceUsers) and builds the target
     * user: the DN and the SID-like attributes with the target SID, the uidNumber kept only when
     * the user id stays the same. Each group of the source user goes into groupsToAdd under the
     * target group's DN, marked for creation unless that group exists; with addSrcUserToNewGroups
     * a new group also gets the source user as member. The target user is only built here, not
     * created.
     */
    public User copySIDUser(String sourceUserId, String sourceSid, String targetSid, Map<String, Group> groupsToAdd,
            Collection<User> sourceUsers, boolean isWinUser, boolean addSrcUserToNewGroups, String... checkResources)
            throws EngineBaseException, UserNotFoundException {
        // The source user is added to sourceUsers even if building the target fails later; an
        // unknown user id throws before that.
        LDAPUser srcUser = (LDAPUser) getUser(sourceUserId, null);
        sourceUsers.add(srcUser);
        try {
            LdapName srcDN = srcUser.getDistinguisedName();
            // The attributes are read directly from the source entry, and the source SID in each
            // SID-like attribute is replaced with the target SID.
            Map<String, Object> attributes = replaceSid(readAttributes(srcDN), sourceSid, targetSid);
            LdapName targetDN = getReplacedLdapNameUserName(srcDN, sourceSid, targetSid);
            // The dn key passes the target DN into the LDAPUser; toAttributes drops it again when
            // the entry's attributes are built.
            attributes.put("dn", targetDN.toString());
            LDAPUser targetUser = new LDAPUser(attributes);
            targetUser.setSrcUserId(srcUser.getUserId());
            // The uidNumber is reused only when the user id stays the same. For a new id it is
            // cleared, so createUser draws a free one.
            if (!MiscUtil.equals(targetUser.getUserId(), srcUser.getUserId())) {
                targetUser.setUidNumber(null);
            }
            // This only records whether the target exists; createUser checks the directory again
            // before creating anything.
            targetUser.setExists(exists(targetDN));

            // The insertion-ordered set puts the primary group first and keeps a group only once
            // when it is both primary and listed as a membership.
            Set<String> srcGroups = new LinkedHashSet<String>();
            if (srcUser.getPrimaryGroupDN() != null) {
                srcGroups.add(srcUser.getPrimaryGroupDNString());
            }
            if (srcUser.getMemberOfGroups() != null) {
                srcGroups.addAll(srcUser.getMemberOfGroups());
            }
            for (String srcGroup : srcGroups) {
                LdapName srcGroupDN = new LdapName(srcGroup);
                LdapName targetGroupDN = getReplacedLdapNameGroup(srcGroupDN, sourceSid, targetSid);
                String key = targetGroupDN.toString();
                // groupsToAdd is shared across calls and keyed by the target DN string. A group
                // reached from several users is therefore built only once, and that one object
                // collects the members from all of them.
                LDAPGroup group = (LDAPGroup) groupsToAdd.get(key);
                if (group == null) {
                    if (exists(targetGroupDN)) {
                        // An existing target group is read from the directory and marked not to be
                        // created, so createGroup only adds members to it.
                        group = toGroup(key, this.context.getAttributes(targetGroupDN));
                        group.setCreate(false);
                    } else {
                        Map<String, Object> groupAttributes = replaceSid(readAttributes(srcGroupDN), sourceSid, targetSid);
                        // The member attribute is removed (map keys are lower case), so the new
                        // group doesn't inherit the source group's members. gidnumber is also
                        // removed when the DN changes, so createGroup assigns a free number.
                        groupAttributes.remove(this.type.getGroupMemberIdAttributeName().toLowerCase(Locale.ENGLISH));
                        if (!targetGroupDN.equals(srcGroupDN)) {
                            groupAttributes.remove("gidnumber");
                        }
                        group = new LDAPGroup(groupAttributes);
                        group.setDn(targetGroupDN);
                        group.setCreate(true);
                    }
                    groupsToAdd.put(key, group);
                }
                // Only groups that will be created get the source user as an initial member;
                // groups that already exist are left unchanged.
                if (addSrcUserToNewGroups && group.isCreate()) {
                    group.addMemberReferencedBySourceGroup(this.type.getGroupMemberIdAttributeName(),
                            memberValue(srcUser.getUserId(), srcDN));
                }
                // The primary group becomes the target user's primary group and supplies its
                // gidNumber. For a group not yet created that value may still be null, and
                // createUser then reads it from the new group's entry.
                if (srcGroup.equals(srcUser.getPrimaryGroupDNString())) {
                    targetUser.setPrimaryGroupDN(targetGroupDN);
                    targetUser.setGidNumber(group.getGidNumber());
                } else {
                    targetUser.addMemberOfGroups(key);
                }
            }
            return targetUser;
        } catch (NamingException e) {
            throw new EngineBaseException(e);
        }
    }

    /** The entry's attributes (keys in lower case, ignored attributes left out). */
    private Map<String, Object> readAttributes(LdapName dn) throws NamingException {
        return extractAttributes(this.context.getAttributes(dn));
    }

    /** The values of the type's SID-like attributes with the source SID replaced. */
    private Map<String, Object> replaceSid(Map<String, Object> attributes, String sourceSid, String targetSid) {
        for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
            if (!this.type.isSIDAttribute(attribute.getKey())) {
                continue;
            }
            Object value = attribute.getValue();
            if (value instanceof List<?>) {
                List<String> replaced = new ArrayList<String>();
                for (Object v : (List<?>) value) {
                    replaced.add(MiscUtil.replaceSidInUsername(v.toString(), sourceSid, targetSid));
                }
                attribute.setValue(replaced);
            } else if (value != null) {
                attribute.setValue(MiscUtil.replaceSidInUsername(value.toString(), sourceSid, targetSid));
            }
        }
        return attributes;
    }

    /**
     * Finds the user by its user id attribute (uid, sAMAccountName); the resource is not used.
     */
    public User getUser(String userName, String resource) throws UserNotFoundException, EngineBaseException {
        try {
            // The user name is escaped before it goes into the filter, and when several entries
            // match, the first result is used.
            List<SearchResult> results = search("(&(objectClass=" + userObjectClass() + ")(" + this.type.getUserIdAttributeName() + "="
                    + escape(userName) + "))");
            if (results.isEmpty()) {
                // A missing user is reported as UserNotFoundException, separately from directory
                // errors, which are wrapped in EngineBaseException.
                throw new UserNotFoundException(null, userName);
            }
            return toUser(results.get(0).getNameInNamespace(), results.get(0).getAttributes());
        } catch (NamingException e) {
            throw new EngineBaseException(e);
        }
    }

    /**
     * Reads the user with that id (its DN, as {@link LDAPUser#getId()} gives it); null when the id
     * is empty or no such entry exists.
     */
    public User getUserById(String resource, String userId) throws EngineBaseException {
        if (MiscUtil.nullOrEmpty(userId)) {
            return null;
        }
        try {
            // The id is parsed as a DN. A malformed DN throws InvalidNameException, which is a
            // NamingException, so it is wrapped rather than turned into null.
            return toUser(userId, this.context.getAttributes(new LdapName(userId)));
        } catch (NameNotFoundException e) {
            return null;
        } catch (NamingException e) {
            throw new EngineBaseException(e);
        }
    }

    /**
     * Deletes the user with that DN and takes it out of the groups listing it. Returns false when
     * no such user exists.
     */
    public boolean deleteUser(String uniqueName) throws EngineBaseException {
        try {
            // Looking the user up first supplies the user id that the POSIX member value needs,
            // and makes an unknown DN return false.
            LDAPUser user = (LDAPUser) getUserById(null, uniqueName);
            if (user == null) {
                return false;
            }
            LdapName dn = new LdapName(uniqueName);
            String member = memberValue(user.getUserId(), dn);
            String memberAttribute = this.type.getGroupMemberIdAttributeName();
            // Every group that names the user is updated before the entry is destroyed. A value
            // already removed in the meantime raises NoSuchAttributeException, which is ignored.
            for (SearchResult group : search("(&(objectClass=" + groupObjectClass() + ")(" + memberAttribute + "=" + escape(member) + "))")) {
                try {
                    this.context.modifyAttributes(new LdapName(group.getNameInNamespace()), new ModificationItem[] {
                            new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(memberAttribute, member)) });
                } catch (NoSuchAttributeException e) {
                    // not a member any more
                }
            }
            this.context.destroySubcontext(dn);
            if (logger != null) {
                logger.writeLogEntry("INFO", "User " + uniqueName + " successfully deleted");
            }
            return true;
        } catch (NamingException e) {
            throw new EngineBaseException(e);
        }
    }

    /**
     * Group entries hold the member lists, so a user's memberships are found by a reverse search
     * over the groups. For POSIX users the primary group is the first group whose gidNumber equals
     * the user's, for example the group with gidNumber 1002 for a user with 1002.
     */
    private LDAPUser toUser(String dn, Attributes attributes) throws NamingException {
        Map<String, Object> values = extractAttributes(attributes);
        values.put("dn", dn);
        LDAPUser user = new LDAPUser(values);
        LdapName name = new LdapName(dn);
        String memberAttribute = this.type.getGroupMemberIdAttributeName();
        for (SearchResult group : search("(&(objectClass=" + groupObjectClass() + ")(" + memberAttribute + "="
                + escape(memberValue(user.getUserId(), name)) + "))")) {
            user.addMemberOfGroups(group.getNameInNamespace());
        }
        if (!isAD() && MiscUtil.notNullAndEmpty(user.getGidNumber())) {
            List<SearchResult> primary = search("(&(objectClass=" + groupObjectClass() + ")(gidNumber=" + escape(user.getGidNumber()) + "))");
            if (!primary.isEmpty()) {
                user.setPrimaryGroupDN(primary.get(0).getNameInNamespace());
            }
        }
        return user;
    }

    private LDAPGroup toGroup(String dn, Attributes attributes) throws NamingException {
        LDAPGroup group = new LDAPGroup(extractAttributes(attributes));
        LdapName name = new LdapName(dn);
        group.setDn(name);
        // LdapName counts RDNs from the right, so index size()-1 is the leftmost RDN. For
        // cn=admins,ou=groups,dc=example the group name is admins.
        group.setGroupName(name.getRdn(name.size() - 1).getValue().toString());
        return group;
    }

    private boolean exists(LdapName dn) throws NamingException {
        try {
            // Only NameNotFoundException counts as absence; any other directory error propagates
            // to the caller.
            this.context.getAttributes(dn, new String[] { "objectClass" });
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    /** All entries below the base DN matching the filter, with the attributes named (all if none). */
    private List<SearchResult> search(String filter, String... attributes) throws NamingException {
        SearchControls sc = new SearchControls();
        // Subtree scope covers the base DN and every entry below it. The enumeration is collected
        // into a list so that callers can test for no results and index the first one.
        sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
        if (attributes.length > 0) {
            sc.setReturningAttributes(attributes);
        }
        List<SearchResult> results = new ArrayList<SearchResult>();
        NamingEnumeration<SearchResult> en = this.context.search(this.ldapConfig.getBaseDN(), filter, sc);
        while (en.hasMore()) {
            results.add(en.next());
        }
        return results;
    }

    /** Escapes the special characters of an LDAP search filter value (RFC 4515). */
    private static String escape(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            // Each of these five characters becomes a backslash followed by two hex digits: for
            // example, '*' becomes \2a and '(' becomes \28. The value therefore matches literally
            // instead of acting as a wildcard or filter syntax.
            if (c == '\\' || c == '*' || c == '(' || c == ')' || c == '\0') {
                sb.append('\\').append(String.format("%02x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Connects, checks that the schema knows the user class of the LDAP type and that the uid and
     * gid ranges are valid, and disconnects again.
     */
    @Override
    public void testConfig(Locale locale) throws EngineBaseException {
        // The superclass test runs first. initialize then connects with the current logger, and
        // the finally block disconnects whether or not the checks pass.
        super.testConfig(locale);
        initialize(this.logger);
        try {
            // The schema lookup throws a NamingException for an unknown class, which is reported
            // as missing schema classes. An invalid range surfaces unchanged as the
            // EngineBaseException thrown by parseRange.
            getAllMandatoryAttributes(userObjectClass());
            getAllMandatoryAttributes(groupObjectClass());
            parseRange(ldapUserConfig.getUidNumberRange());
            parseRange(ldapUserConfig.getGidNumberRange());
        } catch (NamingException e) {
            throw new EngineBaseException("The directory's schema lacks the classes for type " + this.type.getTypeId(), e);
        } finally {
            disconnect();
        }
    }

    /**
     * None of these managers name a log analyzer or cleanup class, none need sapinst, and all of
     * them can both create and delete users.
     */
    public String getLogFileAnalyzerClassName() {
        return null;
    }

    public String getCleanupClassName() {
        return null;
    }

    public boolean needsSapinst() {
        return false;
    }

    public boolean canDeleteCreatedUsers() {
        return true;
    }

    public boolean canCreateUsers() {
        return true;
    }

    /**
     * A needed password must have at least 5 characters; in Active Directory it must also mix
     * three of upper case, lower case, digits and other characters.
     */
    public PasswordIssue checkPasswordValidity(User user) {
        String password = user.getPassword();
        // The length is checked only for users that need a password; for example, abcd fails and
        // the minimum of 5 is passed along in the issue.
        if (user.isNeedsPassword() && (password == null || password.length() < MIN_PASSWORD_LENGTH)) {
            return new PasswordIssue(PasswordIssue.PWD_TOO_SHORT, user.getUserId(), getName(), Integer.toString(MIN_PASSWORD_LENGTH));
        }
        // The mixing rule depends on the type looked up from the configured type name and applies
        // to any non-null password, even when the user needs none.
        if (password != null && LDAPTypes.getTypeForName(this.ldapConfig.getLdapTypeName()).setUnicodePassword()) {
            int upper = 0, lower = 0, digit = 0, other = 0;
            for (char c : password.toCharArray()) {
                if (Character.isUpperCase(c)) {
                    // Each flag is set to 1 however often its class occurs, so the sum counts
                    // character classes: Passw0rd scores 3 and passes, password scores 1 and
                    // fails.
                    upper = 1;
                } else if (Character.isLowerCase(c)) {
                    lower = 1;
                } else if (Character.isDigit(c)) {
                    digit = 1;
                } else {
                    other = 1;
                }
            }
            if (upper + lower + digit + other < 3) {
                return new PasswordIssue(PasswordIssue.PWD_TOO_SIMPEL, user.getUserId(), getName());
            }
        }
        return null;
    }
}
