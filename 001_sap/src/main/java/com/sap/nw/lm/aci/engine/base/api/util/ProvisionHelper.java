/*
 * Builds argument sets for operations run on a remote host agent, sends them through the
 * SAPHostControlInterface web-service proxy, and turns the coded response messages into users,
 * groups, connection results, network settings, file listings, file systems and version data. Most
 * methods fill a Properties map keyed by the ASPROV_ACPARAMS names (operation, path, file, search
 * levels, search string) and pass it to executeHAOperation. That method first replaces any value
 * too long for one parameter with a reference to a temporary remote file, then calls
 * executeOperation, which issues the call and maps failures to engine exceptions. The
 * create...Request methods put the same fields into a ProvisionRequest instead, and
 * executeProvisionRequest later maps that object back onto the argument names. Parsers select
 * response messages by the codes in VCMErrorCode, and option strings are built as "key=value"
 * pairs joined by ';' through addOption.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.api.base.provisioning.IDNSManager;
import com.sap.nw.lm.aci.engine.api.base.provisioning.IUserManager;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.IHostAgentConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ILDAPDNSConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ILDAPUserConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INISNameConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INISUserConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INameServiceConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ISAPInstUserConfig;
import com.sap.nw.lm.aci.engine.base.api.util.VersionValidationUtil.AgentReleaseVersion;
import com.sap.nw.lm.aci.engine.base.api.util.VersionValidationUtil.IPatchVersion;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvACOSPrepMessage;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvMessages;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvMessages.ASProvSeverity;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentBaseAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.LibraryVersion;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.dns.NSUpdateManager;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.ldap.LDAPDNSManager;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.ldap.LDAPUserManager;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.nis.NISNameManager;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.nis.NISUserManager;
import com.sap.nw.lm.aci.engine.base.api.util.customop.IOperationLogger;
import com.sap.nw.lm.aci.engine.base.api.util.exception.DeployHAOpException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.GroupNotFoundException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HAOperationException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.InvalidCredentials;
import com.sap.nw.lm.aci.engine.base.api.util.exception.OldPrepException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.OperationConfigurationNotFound;
import com.sap.nw.lm.aci.engine.base.api.util.exception.UserNotFoundException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.VCMHAException;
import com.sap.nw.lm.aci.engine.base.api.util.provisioning.SAPInstUserManager;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.types.CustomOpConfigParameter;
import com.sap.nw.lm.aci.engine.base.types.DbTypeForSAP;
import com.sap.nw.lm.aci.engine.base.types.provisioning.AttachedFileSystem;
import com.sap.nw.lm.aci.engine.base.types.provisioning.ChangeProfileData;
import com.sap.nw.lm.aci.engine.base.types.provisioning.ClearCacheRequest;
import com.sap.nw.lm.aci.engine.base.types.provisioning.fencing.firewall.ConnectionData;
import com.sap.nw.lm.aci.engine.base.types.provisioning.fencing.firewall.FirewallCollection;
import com.sap.nw.lm.aci.engine.base.types.provisioning.lookup.ChangeHostnameLookup;
import com.sap.nw.lm.aci.engine.base.types.provisioning.lookup.DNSUpdateRequest;
import com.sap.nw.lm.aci.engine.base.types.provisioning.lookup.HostnameLookup;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.Group;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.User;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfResponseMessages;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ExecuteOperation;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ResponseMessage;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

@SuppressWarnings("deprecation")
public class ProvisionHelper extends ASProvHelper {
    /**
     * Option key sent only by the list-based createTemporaryFile, with the value "base64url", so
     * that the chunks it sends are marked as encoded.
     */
    private static final String ENCODING = "encoding";
    public static final String DEFAULT_SAPINST_UNIX_MOUNT_POINT = "/tmp/install/VCM_sapinst";
    private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
    private static final Location location = Location.getLocation(ProvisionHelper.class);
    /**
     * Logger shared by every static method here, for trace entry and exit in the execute methods
     * and for errors from temp-file handling, file system parsing and the installer release
     * lookup.
     */
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

    /**
     * Together with NIS_OPT_TYPE_NIS this forms the option pair "type=nis", which
     * changeHostnameResolution, createChangeHostnameResolution and createOSUser append when the
     * caller asks for the NIS maps to be updated as well.
     */
    public static final String NIS_OPT_TYPE = "type";
    public static final String NIS_OPT_TYPE_NIS = "nis";

    /** the available option keys */
    protected static final String OPTION_OPERATION = "operation";
    protected static final String OPTION_ZONE = "zone";
    protected static final String OPTION_REV_ZONE = "rev_zone";
    protected static final String OPTION_TTL = "ttl";
    protected static final String OPTION_USER = "user";
    protected static final String OPTION_GROUP = "group";
    protected static final String OPTION_SID = "sid";
    protected static final String OPTION_UPGRADE = "upgrade";
    protected static final String OPTION_DBID = "dbid";
    protected static final String OPTION_PLATFORM = "platform";
    protected static final String OPTION_SRC_SID = "srcSID";
    protected static final String OPTION_TAR_SID = "tarSID";
    /**
     * The state cookie is sent under the option key "start"; readLogFilePartially passes the
     * cookie from the previous read here so the next read continues where the last one stopped.
     */
    protected static final String OPTION_STATECOOKIE = "start";
    /**
     * Caps the number of lines one read returns; readLogFilePartially sends it only when maxlines
     * is greater than zero.
     */
    protected static final String OPTION_MAX_ENTRIES = "maxentries";

    /**
     * Picks one of four fixed working directories: Windows or Unix style by isWinOS, with a "_PR"
     * suffix when isPR is set. For example (false, true) gives "/tmp/VCM_sapinst_PR" and (true,
     * false) gives "C:\temp\VCM_sapinst".
     */
    public static String getSapinstDirHome(boolean isWinOS, boolean isPR) {
        if (isPR) {
            return isWinOS ? "C:\\temp\\VCM_sapinst_PR" : "/tmp/VCM_sapinst_PR";
        } else {
            return isWinOS ? "C:\\temp\\VCM_sapinst" : "/tmp/VCM_sapinst";
        }
    }

    /**
     * Option keys for getInstMasterPath; addOption leaves them out of the option string when their
     * value is null or empty.
     */
    private static String OPTION_IMFOLDER = "imFolder";
    private static String OPTION_DBTYPE = "dbType";
    /**
     * insertProfileParameter and createInsertProfileParameterRequest replace every space with '#'
     * and every double quote with '^' before sending. For example a = "b c" is sent as a#=#^b#c^.
     */
    private static final char SPACE_REPLACEMENT = '#';
    private static final char QUOTES_REPLACEMENT = '^';
    private static final String RES_IPADDRESS = "ipaddress";
    private static final String RES_HOSTNAME = "hostname";
    /**
     * Argument names for the LVMCreateUser operation; they match the $[OPERATION], $[USER],
     * $[PRIMARY_GROUP], $[GROUPS], $[PASSWORD] and $[OPTIONS] placeholders in
     * CREATE_USER_OPERATION_CONF, so renaming one side breaks the command line.
     */
    protected static final String NIS_PARAM_OPERATION = "OPERATION";
    protected static final String NIS_PARAM_USER = "USER";
    protected static final String NIS_PARAM_PRIMARY_GROUP = "PRIMARY_GROUP";
    protected static final String NIS_PARAM_GROUPS = "GROUPS";
    protected static final String NIS_PARAM_PASSWORD = "PASSWORD";
    protected static final String NIS_PARAM_OPTIONS = "OPTIONS";
    /**
     * Keys inside the OPTIONS argument of createOSUser; each is added only when the user object
     * carries a value for it.
     */
    protected static final String NIS_OPT_SHELL = "shell";
    protected static final String NIS_OPT_HOME_DIR = "home";
    protected static final String NIS_OPT_DISABLED = "disabled";

    /**
     * Each constant carries the operation name that goes into the OPERATION argument. toString
     * returns that name, so setProperty(..., X.toString()) sends for example "GetUserInfo" rather
     * than the constant name; readLogFilePartially reads the field directly for the same purpose.
     */
    public enum ProvisioningOperation {
        GET_USER_INFO("GetUserInfo"),
        GET_GROUP_INFO("GetGroupInfo"),
        GET_VERSION_INFO("GetVersionInfo"),
        CREATE_USER("CreateUser"),
        GET_NETSTAT("GetNetStat"),
        CONFIGURE_FIREWALL("ConfigureFirewall"),
        REMOVE_FIREWALL("RemoveFirewallRule"),
        NS_UPDATE("NsUpdate"),
        TEST_CONNECTION("TestConnection"),
        GET_GROUPS("GetGroups"),
        PRINT_NETWORK("PrintNetwork"),
        GET_SERVICE_PORTS("GetServicePort"),
        ADD_SERVICES("AddServices"),
        ADD_PORT_FORWARDING("AddForwarding"),
        RM_PORT_FORWARDING("RemoveForwarding"),
        CHANGE_HOSTNAME_LOOKUP("ChangeLocalHostnameResolution"),
        CHECK_HOSTNAME_LOOKUP("CheckHostnameResolution"),
        CHECK_CLONE_START("CheckCloneStart"),
        INSERT_PROFILE_PARAMETER("InsertProfileParameter"),
        LIST_FW_RULES("ListFirewallRules"),
        LIST_HOSTNAME_CHANGES("ListHostnameChanges"),
        LIST_ATTACHED_FILE_SYSTEMS("ListFileSystems"),
        GET_RESOURCE_STORAGE_PROPERTIES("GetResourceStorageProperties"),
        READ_LOG_FILE("ReadLogFile"),
        CLEAR_CACHE("ClearCache"),
        CREATE_DIRECTORY("CreateDir"),
        GET_LIB_INFO("diag"),
        UPDATE_LIBS("UpdateLibs"),
        LIST_DIR("ListDirectory"),
        FIND_IM("FindInstMaster"),
        GET_REAL_PATH("GetRealPath"),
        PARAMETER_VALUE("ParameterValue"),
        GET_PARAMETER("GetParameter"),
        STORAGE_OPERATION("StorageOperation"),
        CREATE_SAP_SHARES("CreateSAPShares"),
        CREATE_LOCAL_SAP_GROUPS("CreateSAPGroups"),
        GET_OPERATION_PARAMETERS("GetOperationParameters"),
        GET_ALL_OPERATION_PARAMETERS("GetAllOperationParameters"),
        CREATE_TEMP_FILE("CreateTempFile"),
        UPDATE_SAP_KERNEL("UpdateSAPKernel"),
        EXTRACT_SAP_KERNEL("ExtractSAPKernel"),
        APPLY_SAP_KERNEL("ApplySAPKernel"),
        /**
         * Reuses the name from ASProvHelper.ASProvACOperation, so both enums send the same
         * operation string.
         */
        REMOVE_DIRECTORY(ASProvHelper.ASProvACOperation.REMOVE_DIRECTORY.toString()),
        MODIFY_FSTAB("ModifyFSTab"),
        REVERT_SAP_KERNEL("RevertSAPKernel"),
        LIST_REPOSITORY("ListRepository"),
        READ_REPOSITORY_FILE("ReadRepositoryFile"),
        FILTER_FILE("FilterFile"),
        CREATE_HDB_QUIESCE_FILE("CreateHdbQuiesce"),
        REMOVE_HDB_QUIESCE_FILE("RemoveHdbQuiesce");

        /**
         * The wire name returned by toString; it is set once in the constructor and is what the
         * remote side matches against.
         */
        private String acosprepOperationName;

        private ProvisioningOperation(String operationName) {
            acosprepOperationName = operationName;
        }

        public String toString() {
            return acosprepOperationName;
        }
    }

    /**
     * Values for the "operation" option. getName and toString both return the lowercase wire text,
     * so OperationOption.REMOVE.toString() adds "operation=remove" to an option string.
     */
    public enum OperationOption {
        UPDATE("update"),
        REMOVE("remove"),
        ADD("add");

        private final String name;

        private OperationOption(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * Splits a pair at its first '=' only, so "a=b=c" gives {"a", "b=c"} and "gidNumber=1001"
     * gives {"gidNumber", "1001"}. "key=" gives {"key", null}, and text without '=' gives null,
     * which parseGroupString uses to spot continuation parts.
     */
    private static String[] getKeyValue(String keyValuePair) {
        int idx = keyValuePair.indexOf('=');
        if (idx > -1) {
            String key = keyValuePair.substring(0, idx);
            String value = null;
            if (keyValuePair.length() > idx + 1) {
                value = keyValuePair.substring(idx + 1);
            }
            return new String[] { key, value };
        }
        return null;
    }

    /**
     * Splits the text at ';' and ',' and reads each part as key=value at its first '='. Parts
     * without '=' that follow a members part are further members; other parts without '=' are
     * ignored, and keys are compared case-insensitively. Example:
     * "group=g1;gidNumber=1001;member=u1" gives name g1, gid 1001 and one memberUid entry, u1.
     * Keys not listed below go to the additional properties.
     */
    private static Group parseGroupString(String result) {
        // Because the split happens at ',' as well as ';', "members=u1,u2" arrives as the two
        // parts "members=u1" and "u2"; the second has no '=' and is picked up through lastKey
        // below.
        String[] parts = result.split(";|,");
        Group group = new Group();
        String lastKey = null;
        for (String part : parts) {
            String[] keyValuePair = getKeyValue(part);
            // A bare part is treated as one more member only while the last keyed part was
            // "members". After "member=u1" or any other key, bare parts are dropped.
            if (keyValuePair == null && "members".equalsIgnoreCase(lastKey)) {
                group.addMemberReferencedBySourceGroup("memberUid", part);
            }
            if (keyValuePair != null) {
                String key = keyValuePair[0];
                lastKey = key;
                String value = keyValuePair[1];
                if ("members".equalsIgnoreCase(key)) {
                    // Adds every comma-separated name of the value; with the outer split at ','
                    // this normally sees one name, and the following names arrive as bare parts.
                    String[] members = value.split(",");
                    for (String member : members) {
                        group.addMemberReferencedBySourceGroup("memberUid", member);
                    }
                } else if ("member".equalsIgnoreCase(key)) {
                    group.addMemberReferencedBySourceGroup("memberUid", value);
                } else if ("gidNumber".equalsIgnoreCase(key)) {
                    String gid = value;
                    // If the gid value still holds a ',', only the text before it becomes the gid,
                    // and a rest beginning with "members" is read as a further member list.
                    int idx = value.indexOf(',');
                    if (idx > 0) {
                        gid = value.substring(0, idx);
                        String rest = value.substring(idx + 1);
                        if (rest.startsWith("members")) {
                            String membersString = MiscUtil.extractValue(rest, "members", '=');
                            if (membersString != null) {
                                String[] members = membersString.split(",");
                                for (String member : members) {
                                    group.addMemberReferencedBySourceGroup("memberUid", member);
                                }
                            }
                        }
                    }
                    // The gid is stored as text, exactly as received, without numeric parsing.
                    group.setGidNumber(gid);
                } else if ("group".equalsIgnoreCase(key)) {
                    group.setGroupName(value);
                } else {
                    // Any other key, including a "members"-style key in different spelling that
                    // did not match above, lands in the group's additional properties.
                    group.addAdditionalProperty(key, value);
                }
            }
        }
        return group;
    }

    /**
     * Runs GetGroups with an empty PATH and parses each non-null result line into one Group
     * through parseGroupString. It calls HostAgentBaseAdapter directly rather than
     * executeHAOperation, so it skips the long-value temp-file substitution and maps every failure
     * itself to an EngineBaseException.
     */
    public static List<Group> getAllGroups(SAPHostControlInterface sapHostControl) throws EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.GET_GROUPS.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), "");
        // The -1 timeout is handed to createExecuteOperationRequest unchanged, as in most calls in
        // this class.
        ExecuteOperation operation = HostAgentBaseAdapter.createExecuteOperationRequest("ASUIOperation", arguments, -1);
        OperationResult eor;
        try {
            eor = HostAgentBaseAdapter.executeOperation(sapHostControl, operation, ASUI_OPERATION_CONF);
            ASProvMessages asProvMessages = new ASProvMessages(eor);

            Collection<String> results = asProvMessages.getAllResults();
            List<Group> groups = new ArrayList<Group>();
            // A null result collection yields an empty list rather than an error.
            if (results != null) {
                for (String result : results) {
                    if (result == null) {
                        continue;
                    }
                    Group group = parseGroupString(result);
                    groups.add(group);
                }
            }
            return groups;
        } catch (InvalidCredentials e) {
            throw new EngineBaseException("Invalid credentials, check your host configuration", e);
        } catch (DeployHAOpException deployHAOpException) {
            throw new EngineBaseException(deployHAOpException.getMessage(), deployHAOpException);
        } catch (RemoteException e) {
            throw new EngineBaseException(e);
        } catch (HAOperationException e) {
            // An operation failure is reported with only the texts of its ERROR-severity messages
            // as the exception message, and the original exception kept as the cause.
            ASProvMessages asProvMessage = new ASProvMessages(e);
            throw new EngineBaseException(asProvMessage.printMessageTextsOnlyBySeverity(ASProvMessages.ASProvSeverity.ERROR), e);
        } catch (OperationExceptionFault e) {
            throw new EngineBaseException(e);
        }
    }

    /**
     * Same lookup by name only; the user id is left out of the request.
     */
    public static User getUserInfo(SAPHostControlInterface sapHostControl, String username) throws EngineBaseException,
            UserNotFoundException {
        return getUserInfo(sapHostControl, username, null);
    }

    /**
     * Sends GetUserInfo with the name in PATH and, when given, the id in FILE. The result lines
     * are key=value pairs that become group memberships, a primary group, the nologon flag and a
     * generic attribute map.
     */
    public static User getUserInfo(SAPHostControlInterface sapHostControl, String username, String userid)
            throws EngineBaseException,
            UserNotFoundException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.GET_USER_INFO.toString());
        // Removes a leading ".\" so that ".\sidadm" is looked up as "sidadm". The stripped name is
        // also what ends up in the returned User.
        if (username != null && username.startsWith(".\\")) {
            username = username.substring(2);
        }
        // Properties.setProperty does not accept null values, so username must be non-null at this
        // point.
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), username);
        if (userid != null) {
            arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), userid);
        }
        ExecuteOperation operation = HostAgentBaseAdapter.createExecuteOperationRequest("ASUIOperation", arguments, -1);
        OperationResult eor;
        try {
            eor = HostAgentBaseAdapter.executeOperation(sapHostControl, operation, ASUI_OPERATION_CONF);
            ASProvMessages asProvMessages = new ASProvMessages(eor);

            Collection<String> results = asProvMessages.getAllResults();
            User user = new User();
            Map<String, Object> values = new HashMap<String, Object>();
            if (results != null) {
                for (String result : results) {
                    if (result == null) {
                        continue;
                    }
                    // Lines without '=' are skipped. "key=" gives a null value, which lands in the
                    // attribute map under that key.
                    int idx = result.indexOf('=');
                    if (idx > -1) {
                        String key = result.substring(0, idx);
                        String value = null;
                        if (result.length() > idx + 1) {
                            value = result.substring(idx + 1);
                        }
                        // Values of group, localGroup and globalGroup all become memberships, and
                        // only "group" also sets the primary group, so if several "group" lines
                        // arrive the last one wins. An empty group value does not match here and
                        // goes to the attribute map instead.
                        if (MiscUtil.notNullAndEmpty(value)
                                && (MiscUtil.equals(key, "group") || MiscUtil.equals(key, "localGroup") || MiscUtil.equals(key,
                                        "globalGroup"))) {
                            user.addMemberOfGroups(value.trim());
                            if (MiscUtil.equals(key, "group")) {
                                user.setPrimaryGroup(value.trim());
                            }
                        } else {
                            // Boolean.parseBoolean gives true only for "true" in any letter case;
                            // null or any other text clears the nologon flag.
                            if (MiscUtil.equals("disabled", key)) {
                                user.setNologon(Boolean.parseBoolean(value));
                            }
                            values.put(key, value);
                        }
                    }
                }
            } else {
                // Only a null result collection counts as "not found" here; an empty collection
                // returns a User with no attributes.
                throw new UserNotFoundException(null, username);
            }
            user.setAttributes(values);
            // When the same text was passed as both name and id and the User already reports a
            // name after setAttributes, that name replaces the lookup text in the fields set
            // below.
            if (MiscUtil.equals(username, userid) && user.getUserName() != null) {
                username = user.getUserName();
            }
            // The Windows user id and the user name get the same value.
            user.setWindowsUserId(username);
            user.setUserName(username);
            return user;
        } catch (InvalidCredentials e) {
            throw new EngineBaseException("Invalid credentials, check your host configuration", e);
        } catch (DeployHAOpException deployHAOpException) {
            throw new EngineBaseException(deployHAOpException.getMessage(), deployHAOpException);
        } catch (RemoteException e) {
            throw new EngineBaseException(e);
        } catch (HAOperationException e) {
            ASProvMessages asProvMessage = new ASProvMessages(e);
            // Either of the two not-found codes (USER_NOT_FOUND or USER_NOT_FOUND_WIN) turns the
            // failure into UserNotFoundException; any other operation failure becomes
            // EngineBaseException with the ERROR texts.
            Collection<ASProvACOSPrepMessage> userNotFoundMessages = asProvMessage.getMessagesByCode(VCMErrorCode.USER_NOT_FOUND
                    .toString());
            if (userNotFoundMessages != null && userNotFoundMessages.size() > 0) {
                throw new UserNotFoundException(asProvMessage, e, username);
            }
            userNotFoundMessages = asProvMessage.getMessagesByCode(VCMErrorCode.USER_NOT_FOUND_WIN.toString());
            if (userNotFoundMessages != null && userNotFoundMessages.size() > 0) {
                throw new UserNotFoundException(asProvMessage, e, username);
            }
            throw new EngineBaseException(asProvMessage.printMessageTextsOnlyBySeverity(ASProvMessages.ASProvSeverity.ERROR), e);
        } catch (OperationExceptionFault e) {
            throw new EngineBaseException(e);
        }
    }

    /**
     * Same lookup by name only, without a group id in FILE.
     */
    public static Group getGroupInfo(SAPHostControlInterface sapHostControl, String groupname) throws EngineBaseException, GroupNotFoundException {
        return getGroupInfo(sapHostControl, groupname, null);
    }

    /**
     * Sends GetGroupInfo with the name in PATH and the optional id in FILE, then merges all result
     * lines into the group parsed from the first line.
     */
    public static Group getGroupInfo(SAPHostControlInterface sapHostControl, String groupname, String groupid) throws EngineBaseException, GroupNotFoundException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.GET_GROUP_INFO.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), groupname);
        if (groupid != null) {
            arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), groupid);
        }
        ExecuteOperation operation = HostAgentBaseAdapter.createExecuteOperationRequest("ASUIOperation", arguments, -1);
        OperationResult eor;
        try {
            eor = HostAgentBaseAdapter.executeOperation(sapHostControl, operation, ASUI_OPERATION_CONF);
            ASProvMessages asProvMessages = new ASProvMessages(eor);

            Collection<String> results = asProvMessages.getAllResults();
            // With a null result collection the method falls through to return null; no
            // GroupNotFoundException is thrown in that case.
            if (results != null) {
                Group retGroup = null;
                for (String result : results) {
                    Group group = parseGroupString(result);
                    // The first parsed line supplies name and gid; for later lines only attributes
                    // and members are merged, so their name or gid values are ignored.
                    if (retGroup == null) {
                        retGroup = group;
                        continue;
                    }
                    // putAll lets a later line overwrite an attribute of the same key, while
                    // members are appended under their source-group key.
                    if (group != null) {
                        retGroup.getAdditionalStringAttributes().putAll(group.getAdditionalStringAttributes());
                        retGroup.getAdditionalListAttributes().putAll(group.getAdditionalListAttributes());
                        Map<String, List<String>> membersReferencedBySourceGroup = group.getMembersReferencedBySourceGroup();
                        for (Map.Entry<String, List<String>> entry : membersReferencedBySourceGroup.entrySet()) {
                            for (String member : entry.getValue()) {
                                retGroup.addMemberReferencedBySourceGroup(entry.getKey(), member);
                            }
                        }
                    }
                }
                return retGroup;
            }
        } catch (InvalidCredentials e) {
            throw new EngineBaseException("Invalid credentials, check your host configuration", e);
        } catch (DeployHAOpException deployHAOpException) {
            throw new EngineBaseException(deployHAOpException.getMessage(), deployHAOpException);
        } catch (RemoteException e) {
            throw new EngineBaseException(e);
        } catch (HAOperationException e) {
            ASProvMessages asProvMessage = new ASProvMessages(e);
            Collection<ASProvACOSPrepMessage> userNotFoundMessages = asProvMessage.getMessagesByCode(VCMErrorCode.GRP_NOT_FOUND
                    .toString());
            if (userNotFoundMessages != null && userNotFoundMessages.size() > 0) {
                // The exception names the group by name when one was given, otherwise by the id.
                throw new GroupNotFoundException(asProvMessage, e, groupname != null ? groupname : groupid);
            }
            throw new EngineBaseException(asProvMessage.printMessageTextsOnlyBySeverity(ASProvMessages.ASProvSeverity.ERROR), e);
        } catch (OperationExceptionFault e) {
            throw new EngineBaseException(e);
        }
        // Reached only when the response carried no result collection.
        return null;
    }

    /**
     * One remote connection from GetNetStat. The fields are filled by reflection in create, so the
     * protocol keys must match these field names exactly.
     */
    public static class NetStatResult {
        protected String remoteHost;
        protected String remoteIP;
        protected String remoteService;
        protected String remotePort;

        public NetStatResult() {
        }

        public String getRemoteHost() {
            return remoteHost;
        }

        public String getRemoteIP() {
            return remoteIP;
        }

        public String getRemoteService() {
            return remoteService;
        }

        public String getRemotePort() {
            return remotePort;
        }

        /**
         * Hash and equality cover all four fields, which lets the HashSet in getNetstat collapse
         * identical entries.
         */
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((remoteHost == null) ? 0 : remoteHost.hashCode());
            result = prime * result + ((remoteIP == null) ? 0 : remoteIP.hashCode());
            result = prime * result + ((remotePort == null) ? 0 : remotePort.hashCode());
            result = prime * result + ((remoteService == null) ? 0 : remoteService.hashCode());
            return result;
        }

        /**
         * Two results are equal when every field is equal or both are null, field by field.
         */
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            NetStatResult other = (NetStatResult) obj;
            if (remoteHost == null) {
                if (other.remoteHost != null)
                    return false;
            } else if (!remoteHost.equals(other.remoteHost))
                return false;
            if (remoteIP == null) {
                if (other.remoteIP != null)
                    return false;
            } else if (!remoteIP.equals(other.remoteIP))
                return false;
            if (remotePort == null) {
                if (other.remotePort != null)
                    return false;
            } else if (!remotePort.equals(other.remotePort))
                return false;
            if (remoteService == null) {
                if (other.remoteService != null)
                    return false;
            } else if (!remoteService.equals(other.remoteService))
                return false;
            return true;
        }

        protected static NetStatResult create(String line) {
            NetStatResult res = new NetStatResult();
            String[] parts = line.split(",");
            for (String part : parts) {
                int idx = part.indexOf('=');
                if (idx > -1) {
                    String key = part.substring(0, idx);
                    String value = null;
                    if (part.length() > idx + 1) {
                        value = part.substring(idx + 1);
                    }
                    if (value != null) {
                        try {
                            // Looks up a field of this class by the exact key text; reflective
                            // failures are swallowed, so an unknown key such as "foo=x" is simply
                            // dropped.
                            Field field = res.getClass().getDeclaredField(key);
                            field.set(res, value);
                        } catch (SecurityException e) {
                        } catch (NoSuchFieldException e) {
                        } catch (IllegalArgumentException e) {
                        } catch (IllegalAccessException e) {
                        }
                    }
                }
            }
            return res;
        }
    }

    /**
     * Runs GetNetStat and returns one NetStatResult per distinct non-null line; like getAllGroups
     * it calls the adapter directly and maps failures to EngineBaseException.
     */
    @SuppressWarnings("finally")
    public static Collection<NetStatResult> getNetstat(SAPHostControlInterface sapHostControl) throws EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.GET_NETSTAT.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), "");
        ExecuteOperation operation = HostAgentBaseAdapter.createExecuteOperationRequest("ASUIOperation", arguments, -1);
        OperationResult eor;
        try {
            eor = HostAgentBaseAdapter.executeOperation(sapHostControl, operation, ASUI_OPERATION_CONF);
            ASProvMessages asProvMessages = new ASProvMessages(eor);

            Collection<String> results = asProvMessages.getAllResults();
            // A HashSet, so lines that parse to equal results appear once and the order of the
            // lines is not kept.
            Set<NetStatResult> netResults = new HashSet<NetStatResult>();
            if (results != null) {
                for (String result : results) {
                    if (result == null) {
                        continue;
                    }
                    netResults.add(NetStatResult.create(result));
                }
            }
            return netResults;
        } catch (InvalidCredentials e) {
            throw new EngineBaseException("Invalid credentials, check your host configuration", e);
        } catch (DeployHAOpException deployHAOpException) {
            throw new EngineBaseException(deployHAOpException.getMessage(), deployHAOpException);
        } catch (RemoteException e) {
            throw new EngineBaseException(e);
        } catch (HAOperationException e) {
            ASProvMessages asProvMessage = new ASProvMessages(e);
            throw new EngineBaseException(asProvMessage.printMessageTextsOnlyBySeverity(ASProvMessages.ASProvSeverity.ERROR), e);
        } catch (OperationExceptionFault e) {
            throw new EngineBaseException(e);
        }
    }

    /**
     * Sends NsUpdate with the hostname lookups joined by ';' in PATH, the DNS server in
     * SEARCHSTRING when set, and zone, reverse zone and ttl as options.
     */
    public static OperationResult doNsUpdateRequest(SAPHostControlInterface sapHostControl,
            DNSUpdateRequest nsupdate,
            long operationTimeout) throws EngineBaseException, VCMHAException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.NS_UPDATE.toString());
        // The joined form depends on how MiscUtil.join renders each HostnameLookup.
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), connectValues(nsupdate.getHostnameLookups(), ';'));
        // Without a DNS server value the SEARCHSTRING argument is left out entirely.
        if (MiscUtil.notNullAndEmpty(nsupdate.getDnsServer())) {
            arguments.setProperty(ASPROV_ACPARAMS.SEARCHSTRING.toString(), nsupdate.getDnsServer());
        }
        // Empty option values are skipped by addOption. For example zone "example.com", ttl "300"
        // and a removal give "zone=example.com;ttl=300;operation=remove".
        StringBuilder optBuf = new StringBuilder();
        addOption(optBuf, OPTION_ZONE, nsupdate.getZone());
        addOption(optBuf, OPTION_REV_ZONE, nsupdate.getReverseZone());
        addOption(optBuf, OPTION_TTL, nsupdate.getTtl());
        // Adding records sends no operation option at all; only removal is marked explicitly.
        if (!nsupdate.isAdd()) {
            addOption(optBuf, OPTION_OPERATION, OperationOption.REMOVE.toString());
        }
        arguments.setProperty(ASPROV_ACPARAMS.SEARCHLEVELS.toString(), optBuf.toString());
        return executeHAOperation(sapHostControl, arguments, operationTimeout);
    }

    /**
     * Sends REMOVE_TEMP_FILE for the name MiscUtil.getFile derives from the path, or the path as
     * given when that derivation yields null.
     */
    public static OperationResult removeTempFile(SAPHostControlInterface sapHostControl, String tempFile)
            throws VCMHAException, EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ASProvHelper.ASProvACOperation.REMOVE_TEMP_FILE.toString());
        String file = MiscUtil.getFile(tempFile);
        if (file == null) {
            file = tempFile;
        }
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), file);
        return executeHAOperation(sapHostControl, arguments, -1);
    }

    /**
     * Both wrappers return null when either the messages or the logger is null, instead of the
     * INFO default the collection variant gives.
     */
    public static ASProvSeverity logOperationResults(ArrayOfResponseMessages aorm, IOperationLogger logger) {
        if (aorm != null && logger != null) {
            ASProvMessages asProvMessages = new ASProvMessages(aorm);
            return logOperationResults(asProvMessages, logger);
        }
        return null;
    }

    /**
     * Same as the array variant, for a plain list of response messages.
     */
    public static ASProvSeverity logOperationResults(List<ResponseMessage> aorm, IOperationLogger logger) {
        if (aorm != null && logger != null) {
            ASProvMessages asProvMessages = new ASProvMessages(aorm);
            return logOperationResults(asProvMessages, logger);
        }
        return null;
    }

    /**
     * A null message holder gives INFO, the lowest starting value.
     */
    public static ASProvSeverity logOperationResults(ASProvMessages asProvMessages, IOperationLogger logger) {
        ASProvSeverity highestSeverity = ASProvSeverity.INFO;
        if (asProvMessages != null) {
            highestSeverity = logOperationResults(asProvMessages.getAllMessages(), logger);
        }
        return highestSeverity;
    }

    /**
     * Returns the most severe level found, starting from INFO and raising it whenever
     * hasHigherPrio says a message ranks higher. The severity is still computed when logger is
     * null.
     */
    public static ASProvSeverity logOperationResults(Collection<ASProvACOSPrepMessage> prepMsgs, IOperationLogger logger) {
        ASProvSeverity highestSeverity = ASProvSeverity.INFO;
        if (prepMsgs != null) {
            for (ASProvACOSPrepMessage prepMessage : prepMsgs) {
                ASProvSeverity severity = prepMessage.getSeverity();
                // An empty or null collection leaves INFO as the result.
                if (severity.hasHigherPrio(highestSeverity)) {
                    highestSeverity = severity;
                }
                if (logger != null) {
                    String engineSeverity = severity.getEngineSeverity();
                    // RESULT messages carry output data rather than status and are written at
                    // DEBUG instead of their mapped engine severity.
                    if (ASProvSeverity.RESULT.equals(severity)) {
                        engineSeverity = "DEBUG";
                    }
                    // Each message is both kept on the logger and written as a log entry with its
                    // code, in that order.
                    logger.addMessage(prepMessage);
                    logger.writeLogEntry(engineSeverity, prepMessage.getMessage(), prepMessage.getMessageCode());
                }
            }
        }
        return highestSeverity;
    }

    /**
     * Writes up to 50 encoded chunks in one call, as the numbered arguments P1, P2, and so on, and
     * returns the remote file name reported under TEMP_FILE_NAME, or null.
     */
    private static String createTemporaryFile(SAPHostControlInterface sapHostControl,
            List<String> content,
            String tempFile,
            boolean encoded) throws EngineBaseException, VCMHAException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.CREATE_TEMP_FILE.toString());
        // The encoding marker tells the remote side the chunks are base64url text, as produced by
        // splitLargeStringBase64URL.
        if (encoded) {
            StringBuilder optBuf = new StringBuilder();
            addOption(optBuf, ENCODING, "base64url");
            arguments.setProperty("OPTION", optBuf.toString());
        }
        // Argument names are 1-based, so a list of three chunks gives P1, P2 and P3.
        for (int i = 0; i < content.size(); i++) {
            String contentPart = content.get(i);
            arguments.setProperty("P" + (i + 1), contentPart);

        }
        // Passing the name returned by the previous call makes later chunks target the same remote
        // file.
        if (MiscUtil.notNullAndEmpty(tempFile)) {
            arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), MiscUtil.getFile(tempFile));
        }
        try {
            // Calls executeOperation directly, bypassing handleParameter, so chunks are never
            // themselves swapped for another temp file; doing so would make handleParameter call
            // back into temp-file creation.
            OperationResult result = executeOperation(sapHostControl, "LVM_create_temp_file", -1, CREATE_TEMP_FILE_CONF, arguments);
            ASProvMessages asProvMessages = new ASProvMessages(result);
            Collection<ASProvACOSPrepMessage> items = asProvMessages.getAllResultMessages();
            if (items != null) {
                // find path of the temporary file
                for (ASProvACOSPrepMessage message : items) {
                    if (message == null) {
                        continue;
                    }
                    // Only the first message with the TEMP_FILE_NAME code counts; its text is the
                    // file path.
                    if (VCMErrorCode.TEMP_FILE_NAME.toString().equals(message.getMessageCode())) {
                        return message.getMessage();
                    }
                }
            }
            return null;
        } catch (OldPrepException ope) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "createTemporaryFile", "Old sapacosprep Cause: " + ope.getMessage(),
                    new Object[] {}, ope);
            return null;
        }
    }

    /**
     * Sends one chunk of content in PATH through the generic ASUIOperation and returns the
     * TEMP_FILE_NAME text, or null. Like the list variant it bypasses handleParameter, so content
     * longer than one parameter is not split here.
     */
    public static String createTemporaryFile(SAPHostControlInterface sapHostControl, String content, String tempFile) throws EngineBaseException, VCMHAException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.CREATE_TEMP_FILE.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), content);
        if (MiscUtil.notNullAndEmpty(tempFile)) {
            arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), MiscUtil.getFile(tempFile));
        }

        try {
            // Unlike the list variant this uses ASUIOperation with ASUI_OPERATION_CONF rather than
            // the dedicated temp-file operation.
            OperationResult result = executeOperation(sapHostControl, "ASUIOperation", -1, ASUI_OPERATION_CONF, arguments);
            ASProvMessages asProvMessages = new ASProvMessages(result);
            Collection<ASProvACOSPrepMessage> items = asProvMessages.getAllResultMessages();
            if (items != null) {
                // find path of the temporary file
                for (ASProvACOSPrepMessage message : items) {
                    if (message == null) {
                        continue;
                    }
                    if (VCMErrorCode.TEMP_FILE_NAME.toString().equals(message.getMessageCode())) {
                        return message.getMessage();
                    }
                }
            }
            return null;
        } catch (OldPrepException ope) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "createTemporaryFile", "Old sapacosprep Cause: " + ope.getMessage(),
                    new Object[] {}, ope);
            return null;
        }
    }

    /**
     * Sends RemoveFirewallRule with the rule name in both SEARCHLEVELS and PATH.
     */
    public static OperationResult removeFirewallRule(SAPHostControlInterface sapHostControl, String ruleName, long operationTimeout) throws EngineBaseException, VCMHAException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.REMOVE_FIREWALL.toString());
        // A null name falls back to the rule name "SLM_ALL".
        if (ruleName == null) {
            ruleName = "SLM_ALL";
        }
        arguments.setProperty(ASPROV_ACPARAMS.SEARCHLEVELS.toString(), ruleName);
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), ruleName);
        return executeHAOperation(sapHostControl, arguments, operationTimeout);
    }

    /**
     * Sends ConfigureFirewall. Hosts to deny are resolved to addresses where possible and sent in
     * SEARCHSTRING, allowed hosts are resolved and sent in PATH, and allowed ports are sent in
     * FILE, each list joined by ';'.
     */
    public static OperationResult configureFirewall(SAPHostControlInterface sapHostControl,
            Collection<String> allowedHostnames,
            Collection<String> allowedPorts,
            Collection<ConnectionData> denyConnections,
            String ruleName,
            long operationTimeout) throws EngineBaseException, VCMHAException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.CONFIGURE_FIREWALL.toString());
        arguments.setProperty(ASPROV_ACPARAMS.SEARCHLEVELS.toString(), ruleName);
        // With a null deny list the SEARCHSTRING argument is not set at all.
        if (denyConnections != null) {
            Set<String> denyIpAddresses = new HashSet<String>(denyConnections.size());
            for (ConnectionData connectionData : denyConnections) {
                if (connectionData == null) {
                    continue;
                }
                // A host that does not resolve is sent by name. The HashSet drops duplicates, so
                // two entries resolving to the same address appear once and the order is not kept.
                String value = NameResolutionUtil.lookupHostname(connectionData.getHostname());
                if (value == null) {
                    value = connectionData.getHostname();
                }
                denyIpAddresses.add(value);
            }
            arguments.setProperty(ASPROV_ACPARAMS.SEARCHSTRING.toString(), MiscUtil.join(denyIpAddresses, ';'));
        }
        // Allowed hosts keep their order and duplicates; see connectResolveValues.
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), connectResolveValues(allowedHostnames, ';'));
        arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(),
                connectValues(allowedPorts, ';'));
        return executeHAOperation(sapHostControl, arguments, operationTimeout);
    }

    /**
     * Builds the same firewall request as configureFirewall but for later execution, and without
     * any name resolution: host names are sent as given.
     */
    public static ProvisionRequest createConfigureFirewallRequest(FirewallCollection firewall) {
        Collection<String> allowedHostnames = firewall.getAllowedHostnames();
        Collection<String> allowedPorts = firewall.getAllowedPorts();
        Collection<ConnectionData> denyConnections = firewall.getConnectionData();
        String ruleName = firewall.getFirewallRuleName();
        ProvisionRequest request = new ProvisionRequest(ProvisioningOperation.CONFIGURE_FIREWALL,
                connectValues(allowedHostnames, ';'),
                connectValues(allowedPorts, ';'));
        Set<String> denyIpAddresses = null;
        if (denyConnections != null) {
            denyIpAddresses = new HashSet<String>(denyConnections.size());
            for (ConnectionData connectionData : denyConnections) {
                // Entries with a null host name are skipped here, whereas configureFirewall would
                // pass them to the resolver.
                if (connectionData == null || connectionData.getHostname() == null) {
                    continue;
                }
                // no hostname lookup here
                denyIpAddresses.add(connectionData.getHostname());
            }
        } else {
            denyIpAddresses = new HashSet<String>();
        }
        // The deny list travels as the additional parameter, which executeProvisionRequest maps to
        // SEARCHSTRING only when it is non-empty.
        request.setAdditionalParameter(MiscUtil.join(denyIpAddresses, ';'));
        // The rule name travels as the option string; executeProvisionRequest uses it only when
        // the request has no options map.
        request.setOptionString(ruleName);
        return request;
    }

    /**
     * Joins the string forms of the values with the delimiter through MiscUtil.join.
     */
    private static String connectValues(Collection<?> values, char delimiter) {
        return MiscUtil.join(values, delimiter);
    }

    private static String connectResolveValues(Collection<String> values, char seperator) {
        boolean first = true;
        StringBuilder buf = new StringBuilder();
        if (values != null) {
            for (String value : values) {
                if (!first) {
                    buf.append(seperator);
                }
                first = false;
                // Every value is resolved, including values that are already addresses.
                String ip = NameResolutionUtil.lookupHostname(value);
                if (ip != null) {
                    buf.append(ip);
                } else {
                    buf.append(value);
                }
            }
        }
        return buf.toString();
    }

    /**
     * adds an option to the option buffer
     * 
     * @param optBuf
     *            the option buffer
     * @param optName
     *            option name
     * @param optValue
     *            option value
     */
    public static void addOption(StringBuilder optBuf, String optName, String optValue) {
        // Appends ";name=value" to the buffer, without the leading ';' while it is empty, and does
        // nothing for a null or empty value so no dangling separator appears. For example ("zone",
        // "x") then ("ttl", "300") on an empty buffer give "zone=x;ttl=300".
        if (MiscUtil.nullOrEmpty(optValue)) {
            return;
        }
        // The separator goes before a pair, never after, so the built string does not end in ';'.
        if (optBuf.length() > 0) {
            optBuf.append(';');
        }
        optBuf.append(optName).append('=').append(optValue);
    }

    /**
     * Sends ChangeLocalHostnameResolution with "host=ip" pairs joined by ';' in PATH and the
     * operation option, plus "type=nis" when updateNIS is set, in SEARCHLEVELS.
     */
    public static OperationResult changeHostnameResolution(SAPHostControlInterface sapHostControl,
            Collection<? extends HostnameLookup> hostLookups,
            OperationOption option,
            boolean updateNIS,
            long operationTimeout) throws EngineBaseException, VCMHAException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.CHANGE_HOSTNAME_LOOKUP.toString());
        StringBuilder optBuf = new StringBuilder();
        addOption(optBuf, OPTION_OPERATION, option.toString());
        if (updateNIS) {
            addOption(optBuf, NIS_OPT_TYPE, NIS_OPT_TYPE_NIS);
        }
        arguments.setProperty(ASPROV_ACPARAMS.SEARCHLEVELS.toString(), optBuf.toString());
        // Null lookups are skipped without affecting separators, because first is cleared only
        // after an entry has been appended.
        StringBuilder sb = new StringBuilder();
        if (hostLookups != null) {
            boolean first = true;
            for (HostnameLookup hostnameLookup : hostLookups) {
                if (hostnameLookup == null) {
                    continue;
                }
                if (!first) {
                    sb.append(';');
                }
                sb.append(hostnameLookup.getHostname()).append('=').append(hostnameLookup.getIpAddress());
                first = false;
            }
        }
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), sb.toString());
        return executeHAOperation(sapHostControl, arguments, operationTimeout);
    }

    /**
     * Creates a {@link ProvisionRequest} for ChangeLocalHostnameResolution
     * 
     * @param hostLookups
     *            hostname lookups to add
     * @param option
     *            the operation option change/remove etc
     * @param updateNIS
     *            if the nis files also should be updated
     * @param onlyUseHostnames
     *            if the source hostname should be used instead of the ip address
     * @param physicalHostname
     *            the physical hostname of the host
     * @return the request
     */
    public static ProvisionRequest createChangeHostnameResolution(Collection<? extends HostnameLookup> hostLookups,
            OperationOption option,
            boolean updateNIS,
            boolean onlyUseHostnames,
            String physicalHostname) {
        StringBuilder sb = new StringBuilder();
        if (hostLookups != null) {
            boolean first = true;
            // The physical host is put into fully qualified form once, so each entry's source host
            // can be compared against it.
            String localFQDN = NameResolutionUtil.getFQDNHostname(physicalHostname);
            for (HostnameLookup hostnameLookup : hostLookups) {
                if (hostnameLookup == null) {
                    continue;
                }
                if (!first) {
                    sb.append(';');
                }
                String prefix = "";
                String ipAddress = hostnameLookup.getIpAddress();
                ChangeHostnameLookup chl = null;
                if (hostnameLookup instanceof ChangeHostnameLookup) {
                    chl = (ChangeHostnameLookup) hostnameLookup;
                }
                // use the source hostname instead of the ip address
                if (chl != null && (onlyUseHostnames || NameResolutionUtil.isSameHostname(localFQDN, chl.getSrcHostname()))) {
                    // When hostnames are required but the entry names no source host, the request
                    // cannot be built and an IllegalArgumentException stops the whole call.
                    if (MiscUtil.nullOrEmpty(chl.getSrcHostname())) {
                        throw new IllegalArgumentException(chl.toString()
                                + " does not contain a source host, but only hostnames should be regarded");
                    }
                    // For source "oldhost" and host "newhost" this gives
                    // "oldhost,newhost=oldhost": the source is listed before the new name and also
                    // stands in for the address.
                    prefix = chl.getSrcHostname() + ",";
                    ipAddress = chl.getSrcHostname();
                }
                // Plain HostnameLookup entries, and change entries not chosen above, keep
                // "host=ip".
                sb.append(prefix + hostnameLookup.getHostname()).append('=').append(ipAddress);
                first = false;
            }
        }
        // The source is the empty string; options carry the operation and, when updateNIS is set,
        // "type=nis".
        ProvisionRequest request = new ProvisionRequest(ProvisioningOperation.CHANGE_HOSTNAME_LOOKUP,
                sb.toString(), "");
        request.addOption(OPTION_OPERATION, option.toString());
        if (updateNIS) {
            request.addOption(NIS_OPT_TYPE, NIS_OPT_TYPE_NIS);
        }
        return request;
    }

    /**
     * Sends CreateDir with the directory in PATH, the owner in FILE as "user:group", and the
     * permissions in SEARCHSTRING when given.
     */
    public static OperationResult createDirectory(SAPHostControlInterface sapHostControl,
            String fileSystem,
            String user,
            String group,
            String permissions) throws EngineBaseException, VCMHAException {
        if (fileSystem == null) {
            throw new IllegalArgumentException("Argument fileSystem is null!");
        }
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.CREATE_DIRECTORY.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), fileSystem);
        // Ownership text by case: "user:group" with both, "user" with only a user, ":group" with
        // only a group, and "" with neither.
        String ownership = "";
        if (user != null) {
            ownership = user;
        }
        if (group != null) {
            ownership += (':' + group);
        }
        arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), ownership);
        // Empty permissions leave SEARCHSTRING unset, so the remote side applies its own default.
        if (MiscUtil.notNullAndEmpty(permissions)) {
            arguments.setProperty(ASPROV_ACPARAMS.SEARCHSTRING.toString(), permissions);
        }
        return executeHAOperation(sapHostControl, arguments, -1);
    }

    /**
     * Out-parameter for executeProvisionRequest, which returns the operation id and hands back the
     * parsed messages through this field.
     */
    public static class ASUIMessageHolder {
        public ASProvMessages messages;
    }

    /**
     * Maps a ProvisionRequest onto the argument names: action to OPERATION, target to PATH, source
     * to FILE, options to SEARCHLEVELS and the additional parameter to SEARCHSTRING. It then runs
     * the operation and returns its id, with the messages stored in messageHolder, which must not
     * be null.
     */
    public static String executeProvisionRequest(SAPHostControlInterface hostctrl,
            ProvisionRequest request,
            ASUIMessageHolder messageHolder) throws VCMHAException, EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), request.getAction().toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), request.getTarget());
        if (request.getSource() != null) {
            arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), request.getSource());
        }
        // A non-empty options map wins over the option string; the option string is used only when
        // there is no such map.
        Map<String, String> options = request.getOptions();
        if (MiscUtil.notNullAndEmpty(options)) {
            StringBuilder optBuf = new StringBuilder();
            for (Entry<String, String> entry : options.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                addOption(optBuf, key, value);
            }
            arguments.setProperty(ASPROV_ACPARAMS.SEARCHLEVELS.toString(), optBuf.toString());
        } else if (MiscUtil.notNullAndEmpty(request.getOptionString())) {
            arguments.setProperty(ASPROV_ACPARAMS.SEARCHLEVELS.toString(), request.getOptionString());
        }
        // Empty additional parameters are left out entirely rather than sent as "".
        String additionalParameter = request.getAdditionalParameter();
        if (MiscUtil.notNullAndEmpty(additionalParameter)) {
            arguments.setProperty(ASPROV_ACPARAMS.SEARCHSTRING.toString(), additionalParameter);
        }
        // Goes through executeHAOperation, so long target or source values are moved into a temp
        // file first.
        OperationResult operationResult = executeHAOperation(hostctrl, arguments, request.getTimeout());
        ASProvMessages messages = new ASProvMessages(operationResult.getMOperationResults());
        messageHolder.messages = messages;
        return operationResult.getMOperationID();
    }

    /**
     * Shortcut for the generic ASUIOperation with its standard definition, which most methods here
     * use.
     */
    private static OperationResult executeHAOperation(SAPHostControlInterface sapHostControl,
            Properties arguments,
            long operationTimeout) throws EngineBaseException, VCMHAException {
        return executeHAOperation(sapHostControl, arguments, "ASUIOperation", operationTimeout, ASUI_OPERATION_CONF);
    }

    protected static OperationResult executeHAOperation(SAPHostControlInterface sapHostControl,
            Properties arguments,
            String operationName,
            long operationTimeout,
            String[] operationDefinition) throws EngineBaseException, VCMHAException {
        String subLocation = "executeHAOperation(sapHostControl, arguments, operationName, operationTimeout, operationDefinition)";
        j2eeLog.traceEntering(subLocation, operationName, operationTimeout);
        // A fresh Properties object keeps the caller's arguments unchanged.
        Properties newArgs = new Properties();
        Set<Entry<Object, Object>> entries = arguments.entrySet();
        if (entries != null) {
            for (Entry<Object, Object> entry : entries) {
                if (entry == null) {
                    continue;
                }
                Object key = entry.getKey();
                Object val = entry.getValue();
                if (val != null) {
                    // Each long value causes its own temp-file upload, which happens before the
                    // main operation is sent.
                    val = handleParameter(val.toString(), sapHostControl);
                }
                if (key != null && val != null) {
                    newArgs.setProperty(key.toString(), val.toString());
                }
            }
        }
        // Entries with a null key or value are left out of the copy.
        return executeOperation(sapHostControl, operationName, operationTimeout, operationDefinition, newArgs);
    }

    /**
     * Sends one operation and translates every failure: credentials, deployment and remote errors
     * become EngineBaseException, while operation failures become VCMHAException tagged with the
     * OPERATION argument, or OldPrepException when the response shows the operation is unknown
     * remotely.
     */
    private static OperationResult executeOperation(SAPHostControlInterface sapHostControl,
            String operationName,
            long operationTimeout,
            String[] operationDefinition,
            Properties arguments) throws EngineBaseException, OldPrepException, VCMHAException {
        String subLocation = "executeOperation(sapHostControl, operationName, operationTimeout, operationDefinition, arguments)";
        j2eeLog.traceEntering(subLocation, operationName, operationTimeout);
        // The timeout is passed through unchanged; most callers use -1.
        ExecuteOperation operation = HostAgentBaseAdapter.createExecuteOperationRequest(operationName, arguments,
                operationTimeout);
        OperationResult eor;
        try {
            eor = HostAgentBaseAdapter.executeOperation(sapHostControl, operation, operationDefinition);
            return eor;
        } catch (InvalidCredentials e) {
            // Credential failures keep the adapter exception as cause but get a fixed message.
            throw new EngineBaseException("Invalid credentials, check your host configuration", e);
        } catch (DeployHAOpException deployHAOpException) {
            // A deployment failure of the operation definition is logged at INFO before it is
            // rethrown.
            j2eeLog.logThrowable(
                    IJ2eeLog.SEVERITY_INFO,
                    subLocation,
                    "could not deploy custom operation {0}: " + deployHAOpException.getMessage(),
                    new Object[] { operationName, operationTimeout, operationDefinition }, deployHAOpException);
            throw new EngineBaseException(deployHAOpException.getMessage(), deployHAOpException);
        } catch (RemoteException e) {
            throw new EngineBaseException(e);
        } catch (HAOperationException e) {
            // Both operation-failure types are handled the same way, so callers only need to catch
            // VCMHAException and OldPrepException.
            VCMHAException vcmHAEx = new VCMHAException(e,
                    arguments.getProperty(ASPROV_ACPARAMS.OPERATION.toString()));
            // Any OP_NOT_DEFINED message turns the failure into OldPrepException, which the
            // temp-file methods catch and turn into a null result.
            if (isSapAcosrepTooOld(vcmHAEx.getASProvMessages())) {
                throw new OldPrepException(vcmHAEx,
                        arguments.getProperty(ASPROV_ACPARAMS.OPERATION.toString()));
            } else {
                throw vcmHAEx;
            }
        } catch (OperationExceptionFault e) {
            VCMHAException vcmHAEx = new VCMHAException(e,
                    arguments.getProperty(ASPROV_ACPARAMS.OPERATION.toString()));
            if (isSapAcosrepTooOld(vcmHAEx.getASProvMessages())) {
                throw new OldPrepException(vcmHAEx,
                        arguments.getProperty(ASPROV_ACPARAMS.OPERATION.toString()));
            } else {
                throw vcmHAEx;
            }
        } finally {
            // The trace exit runs on every path, including each thrown exception.
            j2eeLog.traceExiting(subLocation, null);
        }
    }

    /**
     * True when the messages contain at least one OP_NOT_DEFINED code, which executeOperation uses
     * to choose OldPrepException.
     */
    protected static boolean isSapAcosrepTooOld(ASProvMessages asProvMessages) {
        return MiscUtil.notNullAndEmpty(asProvMessages.getMessagesByCode(VCMErrorCode.OP_NOT_DEFINED.toString()));
    }

    /**
     * Sends CheckHostnameResolution for the hostnames joined by ';', fills hostLookupTable from
     * the answers, and returns only the warning and error messages.
     */
    public static Collection<ASProvACOSPrepMessage> getLocalHostnameLookup(SAPHostControlInterface sapHostControl,
            Collection<String> hostnames,
            Map<String, HostnameLookup> hostLookupTable) throws EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.CHECK_HOSTNAME_LOOKUP.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), connectValues(hostnames, ';'));
        OperationResult eor = executeHAOperation(sapHostControl, arguments, -1);
        return parseHostnameLookup(hostLookupTable, eor);
    }

    /**
     * Request form of the same check; the source is the empty string.
     */
    public static ProvisionRequest createLocalHostnameLookupRequest(Collection<String> hostnames) {
        return new ProvisionRequest(ProvisioningOperation.CHECK_HOSTNAME_LOOKUP,
                connectValues(hostnames, ';'), "");
    }

    /**
     * Fills hostLookupTable from the result messages and returns the WARNING and ERROR messages so
     * callers can see which lookups failed.
     */
    public static Collection<ASProvACOSPrepMessage> parseHostnameLookup(Map<String, HostnameLookup> hostLookupTable,
            OperationResult eor) {
        ASProvMessages asProvMessages = new ASProvMessages(eor.getMOperationResults());

        Collection<ASProvACOSPrepMessage> msgs = asProvMessages.getAllResultMessages();
        parseHostnameLookups(hostLookupTable, msgs);
        // Result messages are used only for the table and are not part of the returned collection.
        return asProvMessages.filterMessagesBySeverity(ASProvSeverity.WARNING, ASProvSeverity.ERROR);
    }

    /**
     * Adds one HostnameLookup per "VCM-1200" message of the form "name=address"; msgs must not be
     * null.
     */
    public static void parseHostnameLookups(Map<String, HostnameLookup> hostLookupTable,
            Collection<ASProvACOSPrepMessage> msgs) {
        for (ASProvACOSPrepMessage message : msgs) {
            // Other codes, and VCM-1200 texts without '=', are ignored.
            if ("VCM-1200".equals(message.getMessageCode())) {
                String msg = message.getMessage();
                int idx = msg.indexOf('=');
                if (idx > -1) {
                    String hostname = msg.substring(0, idx).toLowerCase(Locale.ENGLISH).trim();
                    String ipAddress = msg.substring(idx + 1).trim();
                    hostLookupTable.put(hostname, new HostnameLookup(hostname, ipAddress));
                }
            }
        }
    }

    /**
     * Sends InsertProfileParameter with the encoded parameter line in PATH, the profile file in
     * FILE, and user, source SID, target SID and an optional remove marker as options.
     */
    @SuppressWarnings("deprecation")
    public static OperationResult insertProfileParameter(SAPHostControlInterface sapHostControl, String sapuser,
            String profilePath, String newProfileParameter, String srcSID, String targetSID, boolean remove) throws EngineBaseException, VCMHAException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.INSERT_PROFILE_PARAMETER.toString());
        // Spaces and quotes are replaced with the markers described at SPACE_REPLACEMENT, so the
        // line survives as a single argument value.
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(),
                newProfileParameter.replace('"', QUOTES_REPLACEMENT).replace(' ', SPACE_REPLACEMENT));
        arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), profilePath);
        // For example user "u1", srcSID "ABC" and remove give
        // "user=u1;srcSID=ABC;operation=remove"; empty values drop out.
        StringBuilder optBuf = new StringBuilder();
        addOption(optBuf, OPTION_USER, sapuser);
        addOption(optBuf, OPTION_SRC_SID, srcSID);
        addOption(optBuf, OPTION_TAR_SID, targetSID);
        if (remove) {
            addOption(optBuf, OPTION_OPERATION, OperationOption.REMOVE.toString());
        }
        arguments.setProperty(ASPROV_ACPARAMS.SEARCHLEVELS.toString(), optBuf.toString());
        return executeHAOperation(sapHostControl, arguments, -1);
    }

    /**
     * Request form of insertProfileParameter with the same encoding: the parameter line is the
     * target and the profile the source.
     */
    @SuppressWarnings("deprecation")
    public static ProvisionRequest createInsertProfileParameterRequest(String sapuser, String profilePath, String newProfileParameter, String srcSID, String targetSID, boolean remove)
            throws EngineBaseException, VCMHAException {
        String replace = newProfileParameter.replace('"', QUOTES_REPLACEMENT).replace(' ', SPACE_REPLACEMENT);
        ProvisionRequest provReq = new ProvisionRequest(ProvisioningOperation.INSERT_PROFILE_PARAMETER,
                replace,
                profilePath);
        provReq.addOption(OPTION_USER, sapuser);
        provReq.addOption(OPTION_SRC_SID, srcSID);
        provReq.addOption(OPTION_TAR_SID, targetSID);
        if (remove) {
            provReq.addOption(OPTION_OPERATION, OperationOption.REMOVE.toString());
        }
        return provReq;
    }

    /**
     * Takes user, profile path, parameter values and both SIDs from the ChangeProfileData object.
     */
    public static OperationResult updateProfile(SAPHostControlInterface sapHostControl, ChangeProfileData profileData,
            OperationOption option) throws EngineBaseException, VCMHAException {
        return updateProfile(sapHostControl, profileData.getSAPUsername(), profileData.getProfilePath(),
                profileData.getParameterValues(), option, profileData.getSrcSID(), profileData.getTarSID());
    }

    /**
     * Same update without source or target SID.
     */
    public static OperationResult updateProfile(SAPHostControlInterface sapHostControl, String sapuser,
            String profilePath, Map<String, String> parameters, OperationOption option) throws EngineBaseException,
            VCMHAException {
        return updateProfile(sapHostControl, sapuser, profilePath, parameters, option, null, null);
    }

    /**
     * Sends ParameterValue with the parameters joined as "name=value" pairs by ';' in PATH and the
     * profile in FILE.
     */
    public static OperationResult updateProfile(SAPHostControlInterface sapHostControl, String sapuser,
            String profilePath, Map<String, String> parameters, OperationOption option, String srcSID, String targetSID) throws EngineBaseException,
            VCMHAException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.PARAMETER_VALUE.toString());
        // The final flag of MiscUtil.join is passed as true here, while createModifyFstabRequest
        // and addEtcServices pass false.
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), MiscUtil.join(parameters, '=', ';', true));
        arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), profilePath);
        // The operation option comes first, for example
        // "operation=update;user=u1;srcSID=ABC;tarSID=XYZ"; null or empty SIDs drop out.
        StringBuilder optBuf = new StringBuilder();
        addOption(optBuf, OPTION_OPERATION, option.toString());
        addOption(optBuf, OPTION_USER, sapuser);
        addOption(optBuf, OPTION_SRC_SID, srcSID);
        addOption(optBuf, OPTION_TAR_SID, targetSID);
        arguments.setProperty(ASPROV_ACPARAMS.SEARCHLEVELS.toString(), optBuf.toString());
        return executeHAOperation(sapHostControl, arguments, -1);
    }

    /**
     * Request form built from a ChangeProfileData object.
     */
    public static ProvisionRequest createUpdateProfileRequest(ChangeProfileData profileData, OperationOption option)
            throws EngineBaseException,
            VCMHAException {
        return createUpdateProfileRequest(profileData.getSAPUsername(), profileData.getProfilePath(),
                profileData.getParameterValues(), option, profileData.getSrcSID(), profileData.getTarSID());
    }

    /**
     * Request form without SIDs.
     */
    public static ProvisionRequest createUpdateProfileRequest(String sapuser, String profilePath,
            Map<String, String> parameters, OperationOption option) throws EngineBaseException,
            VCMHAException {
        return createUpdateProfileRequest(sapuser, profilePath, parameters, option, null, null);
    }

    /**
     * Request form with the same target and source layout as updateProfile.
     */
    public static ProvisionRequest createUpdateProfileRequest(String sapuser, String profilePath,
            Map<String, String> parameters, OperationOption option, String srcSID, String targetSID) throws EngineBaseException,
            VCMHAException {
        ProvisionRequest provReq = new ProvisionRequest(ProvisioningOperation.PARAMETER_VALUE,
                MiscUtil.join(parameters, '=', ';', true), profilePath);
        provReq.addOption(OPTION_OPERATION, option.toString());
        provReq.addOption(OPTION_USER, sapuser);
        provReq.addOption(OPTION_SRC_SID, srcSID);
        provReq.addOption(OPTION_TAR_SID, targetSID);
        return provReq;
    }

    /**
     * Removes a directory: the file part is null.
     */
    public static ProvisionRequest createRemoveDirectoryRequest(String directory) {
        return createRemoveRequest(directory, null);
    }

    /**
     * Builds a RemoveDirectory request for the path and an optional file name; a null path is
     * rejected at once instead of failing on the remote side.
     */
    public static ProvisionRequest createRemoveRequest(String fileSystem, String file)
    {
        if (fileSystem == null) {
            throw new IllegalArgumentException("Argument fileSystem is null!");
        }
        return new ProvisionRequest(ProvisioningOperation.REMOVE_DIRECTORY, fileSystem,
                file);
    }

    /**
     * Builds ModifyFSTab with the SID mapping as target and the host mapping as source, each as
     * "from=to" pairs joined by ','.
     */
    public static ProvisionRequest createModifyFstabRequest(Map<String, String> sidMappings,
            Map<String, String> hostMappings) {
        return new ProvisionRequest(ProvisioningOperation.MODIFY_FSTAB,
                MiscUtil.join(sidMappings, '=', ',', false),
                MiscUtil.join(hostMappings, '=', ',', false));
    }

    /**
     * Builds UpdateSAPKernel with the archive path as target and the executable directory as
     * source; the upgrade flag is sent as "true" or "false".
     */
    public static ProvisionRequest createUpdateSAPKernelRequest(String sid, String exeDir, String path2Sars,
            boolean allowUpgrade) {
        ProvisionRequest provReq = new ProvisionRequest(ProvisioningOperation.UPDATE_SAP_KERNEL,
                path2Sars, exeDir);
        provReq.addOption(OPTION_SID, sid);
        provReq.addOption(OPTION_UPGRADE, Boolean.toString(allowUpgrade));
        return provReq;
    }

    /**
     * Same layout as the update request plus a platform option, which drops out when empty.
     */
    public static ProvisionRequest createExtractSAPKernelRequest(String sid, String exeDir, String path2Sars, String platform,
            boolean allowUpgrade) {
        ProvisionRequest provReq = new ProvisionRequest(ProvisioningOperation.EXTRACT_SAP_KERNEL,
                path2Sars, exeDir);
        provReq.addOption(OPTION_SID, sid);
        provReq.addOption(OPTION_PLATFORM, platform);
        provReq.addOption(OPTION_UPGRADE, Boolean.toString(allowUpgrade));
        return provReq;
    }

    /**
     * Collects kernel versions keyed by file name into a new map.
     */
    public static Map<String, IPatchVersion> parseKernelInformation(ASProvMessages messages) throws EngineBaseException {
        Map<String, IPatchVersion> patchVersion = new HashMap<String, IPatchVersion>();
        addParseKernelInformation(messages, patchVersion);
        return patchVersion;
    }

    /**
     * Adds one entry per KRN_VERSION message; null messages are skipped, and a later message for
     * the same file overwrites the earlier one.
     */
    public static void addParseKernelInformation(ASProvMessages messages, Map<String, IPatchVersion> patchVersion)
            throws EngineBaseException {
        Collection<ASProvACOSPrepMessage> messagesByCode = messages.getMessagesByCode(VCMErrorCode.KRN_VERSION.toString());
        if (messagesByCode != null) {
            for (ASProvACOSPrepMessage msg : messagesByCode) {
                if (msg == null) {
                    continue;
                }
                String message = msg.getMessage();
                addPatchVersion(patchVersion, message);
            }
        }
    }

    /**
     * Reads the text before the first '|' as comma-separated key=value pairs. For example
     * "File=fileA,Platform=linuxx86_64,Version=7530,Patch=100,Changelist=2000|..." stores a
     * version of "753", patch 100 and changelist 2000 under "fileA".
     */
    protected static IPatchVersion addPatchVersion(Map<String, IPatchVersion> patchVersion, String message) {
        int idx = message.indexOf('|');
        if (idx == -1) {
            return null;
        }
        String versionInfo = message.substring(0, idx);
        // Without a '|' the method has already returned null and the map is not touched.
        Map<String, String> infos = MiscUtil.splitToMap(versionInfo, '=', ',');
        String platform = infos.get("Platform");
        String release = infos.get("Version");
        // versions given as e.g. 7200 are reduced to 720
        String version = null;
        try {
            int versionI = Integer.parseInt(release);
            // Only values above 7000 are divided by 10, so 7530 becomes 753 while 7000 and 753
            // stay as they are; a non-numeric release is kept as text.
            if (versionI > 7000) {
                versionI /= 10;
            }
            version = Integer.toString(versionI);
        } catch (NumberFormatException nfe) {
            version = release;
        }

        // Patch and Changelist must be integers; a missing or non-numeric value makes
        // Integer.parseInt throw NumberFormatException, which propagates to the caller.
        String patchS = infos.get("Patch");
        int patch = Integer.parseInt(patchS);
        String clS = infos.get("Changelist");
        int changelist = Integer.parseInt(clS);
        IPatchVersion pv = new AgentReleaseVersion(version, platform, patch, changelist);
        String filename = infos.get("File");
        // The file name is the map key.
        patchVersion.put(filename, pv);
        return pv;
    }

    /**
     * Builds ApplySAPKernel with the executable directory as both target and source, plus SID,
     * database id, platform and upgrade options.
     */
    public static ProvisionRequest createApplySAPKernelRequest(String sid, String exeDir, String platform,
            String dbid, boolean allowUpgrade) {
        ProvisionRequest provReq = new ProvisionRequest(ProvisioningOperation.APPLY_SAP_KERNEL,
                exeDir, exeDir);
        provReq.addOption(OPTION_SID, sid);
        provReq.addOption(OPTION_DBID, dbid);
        provReq.addOption(OPTION_PLATFORM, platform);
        provReq.addOption(OPTION_UPGRADE, Boolean.toString(allowUpgrade));
        return provReq;
    }

    /**
     * Message codes matched against getMessageCode() of response messages; toString returns the
     * code text, so comparisons use VCMErrorCode.X.toString().
     */
    public enum VCMErrorCode {
        CONNECTED("VCM-0341"),
        TIMEOUT("VCM-4401"),
        REFUSED("VCM-4402"),
        RESOLVE("VCM-4403"),
        CON_FAILED("VCM-4404"),
        UNKNOWN_HOST("VCM-4405"),
        FW_LIST("FW-1001"),
        HOST_CHANGE_LIST("HR-1002"),
        RESOLVE_ERROR("VCM-4406"),
        RESULT("OSP-1103"),
        RESULT_EXT("OSP-1104"),
        NO_LIBRARY("OSP-4230"),
        STATE_COOKIE("LOG-1001"),
        GRP_NOT_FOUND("GRP-4001"),
        DNS_SERVER("NET-1006"),
        DNS_SEARCH_DOMAIN("NET-1007"),
        DNS_DOMAIN("NET-1008"),
        OPEN_FILE_ERROR("OSP-1001"),
        ADDRESS_INFO("NET-1002"),
        OP_NOT_DEFINED("OSP-4100"),
        STORAGE_LIB("OSP-0195"),
        PLATFORM_LIB("OSP-0196"),
        VERSION_INFO("VER-1000"),
        DIR_ENTRY("DIR-1001"),
        IM_ENTRY("DIP-1011"),
        REAL_PATH("LNK-1000"),
        USER_NOT_FOUND_WIN("OSP-4702"),
        USER_NOT_FOUND("VCM-4601"),
        TEMP_FILE_NAME("TMP-3001"),
        ST_TYPE("FS-1001"),
        FS_PARTNER_ID("FS-1002"),
        NEW_ST_TYPE("FS-1011"),
        NEW_FS_PARTNER_ID("FS-1012"),
        NEW_FS_TYPE("FS-1013"),
        NEW_REMOTE("FS-1014"),
        NEW_FS_OPTION("FS-1015"),
        NEW_FS_DEV("FS-1016"),
        FS_LIST_FS_NOT_IMP("FS-3001"),
        FS_RESOURCE_PROP_NOT_IMP("FS-3002"),
        FS_RESOURCE_PROP("FS-2001"),
        FS_TYPE("FS-1003"),
        FS_MNT("FS-1004"),
        FS_OPTION("FS-1005"),
        FS_DEV("FS-1006"),
        CUST_PARAM("COP-1000"),
        CUST_PARAM_OP("COP-1001"),
        CUST_NOT_FOUND("COP-4004"),
        UPDATE_SUCCESS("UPD-1001"),
        UPDATE_FAILED("UPD-4001"),
        KRN_VERSION("RKS-0500"),
        SERVICE_NOT_FOUND("VCM-4500");

        public String toString() {
            return errorCode;
        }

        /**
         * Package-visible and set only by the constructor.
         */
        String errorCode;

        private VCMErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }
    }

    /**
     * Connection test outcomes sorted by getConnectionResults: connected, refused, failed,
     * unresolved hosts, and all other messages.
     */
    public static class ConnectionResults {
        /**
         * LinkedHashSet keeps the order of the report and drops entries that equal one already
         * present.
         */
        Collection<ConnectionData> connected = new LinkedHashSet<ConnectionData>();
        Collection<ConnectionData> refused = new LinkedHashSet<ConnectionData>();
        Collection<ConnectionData> connectionfailed = new LinkedHashSet<ConnectionData>();
        Collection<String> notresolve = new LinkedHashSet<String>();
        Collection<ASProvACOSPrepMessage> otherMessages = new LinkedHashSet<ASProvACOSPrepMessage>();

        public Collection<ConnectionData> getConnected() {
            return connected;
        }

        public void setConnected(Collection<ConnectionData> connected) {
            this.connected = connected;
        }

        public Collection<ConnectionData> getRefused() {
            return refused;
        }

        public void setRefused(Collection<ConnectionData> refused) {
            this.refused = refused;
        }

        public Collection<ConnectionData> getConnectionfailed() {
            return connectionfailed;
        }

        public void setConnectionfailed(Collection<ConnectionData> confailed) {
            this.connectionfailed = confailed;
        }

        public Collection<String> getNotresolve() {
            return notresolve;
        }

        public void setNotresolve(Collection<String> notresolve) {
            this.notresolve = notresolve;
        }

        public Collection<ASProvACOSPrepMessage> getOtherMessages() {
            return otherMessages;
        }

        public void setOtherMessages(Collection<ASProvACOSPrepMessage> otherMessages) {
            this.otherMessages = otherMessages;
        }
    }

    /**
     * Delegates with an operation timeout of 0.
     */
    public static OperationResult testConnection(SAPHostControlInterface sapHostControl,
            Collection<ConnectionData> denyConnections,
            int connectionTimeout) throws HAOperationException, EngineBaseException {
        return testConnection(sapHostControl, denyConnections, connectionTimeout, 0);
    }

    /**
     * Sends TestConnection for the given connections with the per-connection timeout in
     * SEARCHLEVELS.
     */
    public static OperationResult testConnection(SAPHostControlInterface sapHostControl,
            Collection<ConnectionData> denyConnections,
            int connectionTimeout, int operationTimeout) throws HAOperationException, EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.TEST_CONNECTION.toString());
        // The host names of the caller's ConnectionData objects are overwritten in place with
        // resolved addresses, so the caller sees the changed values afterwards.
        if (denyConnections != null) {
            for (ConnectionData value : denyConnections) {
                String ip = NameResolutionUtil.lookupHostname(value.getHostname());
                if (ip != null) {
                    value.setHostname(ip);
                }
            }
        }
        // The connections are joined by ';' in their string form after resolution.
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), connectValues(denyConnections, ';'));
        arguments.setProperty(ASPROV_ACPARAMS.SEARCHLEVELS.toString(), Integer.toString(connectionTimeout));
        return executeHAOperation(sapHostControl, arguments, operationTimeout);
    }

    /**
     * Request form without any resolution; the timeout travels as the option string and the source
     * is null.
     */
    public static ProvisionRequest createTestConnectionRequest(Collection<ConnectionData> denyConnections,
            int connectionTimeout) {
        ProvisionRequest request = new ProvisionRequest(ProvisioningOperation.TEST_CONNECTION,
                connectValues(denyConnections, ';'), null);
        request.setOptionString(Integer.toString(connectionTimeout));
        return request;
    }

    /**
     * Tests the connections and returns those from the input that were reported neither refused
     * nor failed, that is the ones that connected or got some other answer. Returns null only when
     * getConnectionResults gives null.
     */
    public static Collection<ConnectionData> checkConnections(SAPHostControlInterface sapHostControl,
            Collection<ConnectionData> denyConnections,
            int connectionTimeout) throws HAOperationException, EngineBaseException {
        // testConnection runs first, so the input entries already hold resolved addresses when
        // they are copied into the set below.
        OperationResult eor = testConnection(sapHostControl, denyConnections, connectionTimeout, -1);
        ConnectionResults connectionResults = getConnectionResults(new ASProvMessages(eor.getMOperationResults()));
        if (connectionResults != null) {
            // The copy keeps the caller's collection unchanged while entries are removed.
            Set<ConnectionData> expectedFailCons = new HashSet<ConnectionData>(denyConnections);
            Collection<ConnectionData> refusedCons = connectionResults.getRefused();
            if (refusedCons != null) {
                for (ConnectionData refusedConnection : refusedCons) {
                    removeConnectionData(refusedConnection, expectedFailCons);
                }
            }

            Collection<ConnectionData> failedCons = connectionResults.getConnectionfailed();
            if (failedCons != null) {
                for (ConnectionData failedConnection : failedCons) {
                    removeConnectionData(failedConnection, expectedFailCons);
                }
            }
            // Connections that did connect stay in the returned set, along with any that got no
            // answer matching a category.
            return expectedFailCons;
        }
        return null;
    }

    public static void removeConnectionData(ConnectionData refusedConnection, Collection<ConnectionData> expectedFailCons) {
        if (refusedConnection == null) {
            return;
        }
        // A null collection skips all lookups; the reported object's host name is changed in place
        // by the later steps.
        if (expectedFailCons != null && !expectedFailCons.remove(refusedConnection)) {
            // getHostname gives a name for the reported host; when it differs from the reported
            // text, the match is retried under that name.
            String hostname = NameResolutionUtil.getHostname(refusedConnection.getHostname());
            if (hostname != null && !hostname.equals(refusedConnection.getHostname())) {
                refusedConnection.setHostname(hostname);
                if (!expectedFailCons.remove(refusedConnection)) {
                    // Only a fully qualified name is shortened for the final try.
                    if (NameResolutionUtil.isFullQualifiedHostname(hostname)) {
                        refusedConnection.setHostname(NameResolutionUtil.getNonQualifiedHostname(hostname));
                        expectedFailCons.remove(refusedConnection);
                    }
                }
            }
        }
    }

    /**
     * Sorts each message into the ConnectionResults sets by its code; returns null for null input.
     */
    public static ConnectionResults getConnectionResults(ASProvMessages asProvMessages) {
        if (asProvMessages != null) {
            Collection<ASProvACOSPrepMessage> msgs = asProvMessages.getAllMessages();
            ConnectionResults conRes = new ConnectionResults();
            Collection<ConnectionData> connected = conRes.getConnected();
            Collection<ConnectionData> refused = conRes.refused;
            Collection<ConnectionData> confailed = conRes.connectionfailed;
            Collection<String> notresolve = conRes.notresolve;
            for (ASProvACOSPrepMessage prepMessage : msgs) {
                String errorCode = prepMessage.getMessageCode();
                String[] args = prepMessage.getArgs();
                ConnectionData conData = null;
                // A ConnectionData is built only from exactly two arguments (host and port,
                // trimmed); otherwise null is added to the connected, refused or failed set.
                if (args != null && args.length == 2) {
                    if (args[0] != null) {
                        args[0] = args[0].trim();
                    }
                    if (args[1] != null) {
                        args[1] = args[1].trim();
                    }
                    conData = new ConnectionData(args[0], args[1]);
                }
                // CONNECTED, REFUSED and CON_FAILED fill the three connection sets, RESOLVE stores
                // the first argument as an unresolved host, and any other code is kept as a
                // message.
                if (VCMErrorCode.CONNECTED.toString().equals(errorCode)) {
                    connected.add(conData);
                } else if (VCMErrorCode.REFUSED.toString().equals(errorCode)) {
                    refused.add(conData);
                } else if (VCMErrorCode.RESOLVE.toString().equals(errorCode)) {
                    notresolve.add(args[0]);
                } else {
                    if (VCMErrorCode.CON_FAILED.toString().equals(errorCode)) {
                        confailed.add(conData);
                    } else {
                        // Codes outside the four handled ones, including info and timeout codes,
                        // are kept unchanged here.
                        conRes.otherMessages.add(prepMessage);
                    }
                }
            }
            return conRes;
        }
        return null;
    }

    /**
     * Sends ListFirewallRules and returns the texts of the FW_LIST result messages as a set, so
     * duplicate rule names appear once.
     */
    public static Collection<String> getFirewallRules(SAPHostControlInterface sapHostCtrl) throws VCMHAException, EngineBaseException {
        if (sapHostCtrl == null) {
            throw new IllegalArgumentException("Argument sapHostCtrl was null");
        }
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.LIST_FW_RULES.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), "");
        OperationResult res = executeHAOperation(sapHostCtrl, arguments, -1);
        ASProvMessages asProvMessages = new ASProvMessages(res.getMOperationResults());
        Collection<ASProvACOSPrepMessage> msgs = asProvMessages.getAllResultMessages();
        // A HashSet, so the order of the rules is not kept.
        Set<String> rules = new HashSet<String>();
        for (ASProvACOSPrepMessage prepMessage : msgs) {
            String msgCode = prepMessage.getMessageCode();
            if (VCMErrorCode.FW_LIST.toString().equals(msgCode)) {
                rules.add(prepMessage.getMessage());
            }
        }
        return rules;
    }

    /**
     * Returns the hostname changes of the hostfile on the host
     * 
     * @param sapHostCtrl
     *            host control
     * @return the hostname lookups
     * @throws VCMHAException
     * @throws EngineBaseException
     */
    public static Collection<ChangeHostnameLookup> getHostnameChanges(SAPHostControlInterface sapHostCtrl) throws VCMHAException, EngineBaseException {
        if (sapHostCtrl == null) {
            throw new IllegalArgumentException("Argument sapHostCtrl was null");
        }
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.LIST_HOSTNAME_CHANGES.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), "");
        // Each HOST_CHANGE_LIST message becomes one ChangeHostnameLookup with an address, a source
        // host name and a new host name.
        OperationResult res = executeHAOperation(sapHostCtrl, arguments, -1);
        ASProvMessages asProvMessages = new ASProvMessages(res.getMOperationResults());
        Collection<ASProvACOSPrepMessage> msgs = asProvMessages.getAllResultMessages();
        Set<ChangeHostnameLookup> rules = new HashSet<ChangeHostnameLookup>();
        for (ASProvACOSPrepMessage prepMessage : msgs) {
            String msgCode = prepMessage.getMessageCode();
            if (VCMErrorCode.HOST_CHANGE_LIST.toString().equals(msgCode)) {
                ChangeHostnameLookup changedHnLu = new ChangeHostnameLookup();
                String msg = prepMessage.getMessage();
                // The address is the value of the "ipaddress" key; the names come from the
                // "hostname" key as a space-separated list.
                changedHnLu.setIpAddress(MiscUtil.extractValue(msg, "ipaddress", '=', ';', ' '));
                String hostnames = MiscUtil.extractValue(msg, "hostname", '=', ';', ':');
                // With exactly three names the first is taken as the source host and removed
                // before the loop.
                List<String> list = MiscUtil.splitList(hostnames, ' ');
                // Each remaining name that resolves to the entry's own address replaces the source
                // host; the first fully qualified name that does not resolve to it becomes the new
                // host name and ends the loop.
                if (list.size() == 3) {
                    changedHnLu.setSrcHostname(list.remove(0));
                }
                if (list != null) {
                    for (String host : list) {
                        if (host == null) {
                            continue;
                        }
                        String ip = NameResolutionUtil.lookupHostname(host);
                        if (ip != null && MiscUtil.equals(ip, changedHnLu.getIpAddress())) {
                            changedHnLu.setSrcHostname(host);
                        } else if (NameResolutionUtil.isFullQualifiedHostname(host)) {
                            // Short names that do not resolve to the entry's address are left
                            // unused.
                            changedHnLu.setHostname(host);
                            break;
                        }
                    }
                }
                // Entries collect in a HashSet, so equal entries appear once.
                rules.add(changedHnLu);
            }
        }
        return rules;
    }

    /**
     * Fills the ip address of the changed hostname lookup
     * 
     * @param hnLu
     *            the hostname lookup
     * @param logger
     *            a logger
     * @throws EngineException
     *             if the host name ip address can not be lookuped up
     */
    public static void filllHnLookups(ChangeHostnameLookup hnLu, IOperationLogger logger) throws EngineException {
        // Does nothing when the address is already an IPv4 address; otherwise it resolves one in
        // up to three steps and stores it, or throws EngineException.
        String ipAddress = hnLu.getIpAddress();
        // A missing address and a non-IPv4 value, such as a host name placed in the address field,
        // both need resolving.
        if (ipAddress == null || !NameResolutionUtil.isIp4Address(ipAddress)) {
            String sourceHostname = hnLu.getSrcHostname();
            // Without a source host, the text in the address field is used as the name to resolve.
            if (sourceHostname == null) {
                sourceHostname = hnLu.getIpAddress();
            }
            String ipAddressResolved = NameResolutionUtil.lookupHostname(sourceHostname);
            if (ipAddressResolved == null) {
                String message = null;
                // After a failed lookup the JVM's host name cache is cleared and the lookup is
                // tried once more; a failure to clear is only logged.
                try {
                    NameResolutionUtil.clearHostnameDNSCache();
                } catch (Exception e) {
                    if (logger != null) {
                        message = "Failed to clear hostname dns cache of JVM " + e.getMessage();
                        logger.writeLogEntry("ERROR", message);
                    }
                }
                ipAddressResolved = NameResolutionUtil.lookupHostname(sourceHostname);
            }
            if (ipAddressResolved == null) {
                String message = "IP Address for hostname '" + sourceHostname + "' is not specified and can not be lookuped up. Check the ttl for negative DNS cache lookups of your OS. Query the DNS servers directly";
                if (logger != null) {
                    logger.writeLogEntry("WARNING", message);
                }
                // The last attempt queries with nslookup and logs a warning first.
                ipAddressResolved = NameResolutionUtil.nslookup(sourceHostname);
            }

            if (ipAddressResolved == null) {
                String message = "IP Address for hostname '" + sourceHostname + "' is not specified and can not be lookuped up. Check the ttl for negative DNS cache lookups of your OS.";
                if (logger != null) {
                    logger.writeLogEntry("ERROR", message);
                }
                // The exception text names the unresolved address field and the source host.
                throw new EngineException("Can not resolve " + ipAddress + " used to change local " + sourceHostname);
            }
            hnLu.setIpAddress(ipAddressResolved);
        }
    }

    /**
     * Reads a log file on the named host through a connector fetched for it.
     */
    public static String readLogFile(String hostName,
            String logfile,
            int maxlines,
            String statecookie,
            Collection<String> lineHolders) throws EngineBaseException {
        return readFile(HostAgentConnector.getConnector(hostName), logfile, maxlines, statecookie, lineHolders);
    }

    /**
     * Reads with the ReadLogFile operation from the given state cookie on.
     */
    public static String readFile(SAPHostControlInterface sapHostControl,
            String logfile,
            int maxlines,
            String statecookie,
            Collection<String> lineHolders) throws EngineBaseException {
        return readFileFromStateCookie(sapHostControl, logfile, maxlines, statecookie, lineHolders,
                ProvisioningOperation.READ_LOG_FILE);
    }

    /**
     * Same reading loop with the ReadRepositoryFile operation.
     */
    public static String readRespositoryFile(SAPHostControlInterface sapHostControl,
            String logfile,
            int maxlines,
            String statecookie,
            Collection<String> lineHolders) throws EngineBaseException {
        return readFileFromStateCookie(sapHostControl, logfile, maxlines, statecookie, lineHolders,
                ProvisioningOperation.READ_REPOSITORY_FILE);
    }

    /**
     * Repository variant that fetches the connector for the host name first.
     */
    public static String readRespositoryFile(String hostName,
            String logfile,
            int maxlines,
            String statecookie,
            Collection<String> lineHolders) throws EngineBaseException {
        return readFileFromStateCookie(HostAgentConnector.getConnector(hostName), logfile, maxlines, statecookie,
                lineHolders, ProvisioningOperation.READ_REPOSITORY_FILE);
    }

    /**
     * Reads a whole repository file on the named host as one text.
     */
    public static String readCompleteRespositoryFile(String hostName,
            String logfile,
            int maxlines) throws EngineBaseException {
        return readCompleteFile(HostAgentConnector.getConnector(hostName), logfile, maxlines,
                ProvisioningOperation.READ_REPOSITORY_FILE);
    }

    /**
     * Reads a whole repository file as one text.
     */
    public static String readCompleteRespositoryFile(SAPHostControlInterface sapHostControl,
            String logfile,
            int maxlines) throws EngineBaseException {
        return readCompleteFile(sapHostControl, logfile, maxlines,
                ProvisioningOperation.READ_REPOSITORY_FILE);
    }

    /**
     * Reads from state cookie "0" and joins the lines, each followed by '\n'. The returned text
     * does not include the final cookie.
     */
    protected static String readCompleteFile(SAPHostControlInterface sapHostControl,
            String logfile,
            int maxlines,
            ProvisioningOperation operationName) throws EngineBaseException {
        StringBuilder stringBuilder = new StringBuilder();
        Collection<String> lineHolders = new ArrayList<String>();
        // "0" is sent as the start cookie, which readLogFilePartially passes as "start=0".
        String stateCookie = Integer.toString(0);
        readFileFromStateCookie(sapHostControl, logfile, maxlines, stateCookie, lineHolders, operationName);
        for (String line : lineHolders) {
            // For example the lines "a" and "b" give "a\nb\n".
            stringBuilder.append(line).append('\n');
        }
        return stringBuilder.toString();
    }

    /**
     * Reads a file chunk by chunk, adding lines to lineHolders, and returns the last state cookie,
     * which a later call can pass to continue from there.
     */
    protected static String readFileFromStateCookie(SAPHostControlInterface sapHostControl,
            String logfile,
            int maxlines,
            String statecookie,
            Collection<String> lineHolders,
            ProvisioningOperation operationName) throws EngineBaseException {
        // Sets the proxy timeouts to -1 and 120000 (1000 * 120) before the reads;
        // WSUtil.setTimeouts interprets the two values.
        WSUtil.setTimeouts(sapHostControl, -1, 1000 * 120);
        String directory = null;
        // Splits at the last '\' or, if there is none, the last '/'. For example
        // "/usr/sap/trans/log/x.log" gives directory "/usr/sap/trans/log" and file "x.log".
        int idx = logfile.lastIndexOf('\\');
        if (idx == -1) {
            idx = logfile.lastIndexOf('/');
        }
        directory = logfile.substring(0, idx);
        String file = logfile;
        if (idx != -1) {
            file = logfile.substring(idx + 1);
        }
        int size = lineHolders.size();
        String currentStateCookie = statecookie;
        // Each pass reads up to maxlines lines from the current cookie and remembers the list size
        // from before the read.
        do {
            size = lineHolders.size();
            String newStateCookie = readLogFilePartially(sapHostControl, maxlines, currentStateCookie, lineHolders,
                    operationName, directory, file);
            // The loop ends when the remote side sends no cookie or repeats the current one, which
            // marks the end of the file.
            if (newStateCookie == null || newStateCookie.equals(currentStateCookie)) {
                break;
            }
            currentStateCookie = newStateCookie;
            // Another chunk is read only if maxlines is positive and the pass added lines, so with
            // maxlines of 0 or less a single read is done.
            if (maxlines > 0 && size < lineHolders.size()) {
                continue;
            } else {
                break;
            }
        } while (true);
        // The cookie from the last pass that advanced it, or the starting cookie if none did.
        return currentStateCookie;
    }

    /**
     * Sends one read and adds the resulting lines to lineHolders. It returns the new state cookie,
     * or null when the response carries none.
     */
    private static String readLogFilePartially(SAPHostControlInterface sapHostControl,
            int maxlines,
            String statecookie,
            Collection<String> lineHolders,
            ProvisioningOperation operationName,
            String directory,
            String file) throws EngineBaseException, VCMHAException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), operationName.acosprepOperationName);
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), directory);
        arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), file);
        StringBuilder optBuf = new StringBuilder();
        // For example maxlines 500 and cookie "0" give "maxentries=500;start=0;new=1"; with
        // maxlines of 0 or less the maxentries option is left out.
        if (maxlines > 0) {
            addOption(optBuf, OPTION_MAX_ENTRIES, Integer.toString(maxlines));
        }
        if (statecookie != null) {
            addOption(optBuf, OPTION_STATECOOKIE, statecookie);
        }
        // "new=1" is added to every read request.
        addOption(optBuf, "new", "1");
        arguments.setProperty(ASPROV_ACPARAMS.SEARCHLEVELS.toString(), optBuf.toString());

        String newstatecookie = null;
        OperationResult eor = executeHAOperation(sapHostControl, arguments, -1);
        ASProvMessages asProvMessages = new ASProvMessages(eor);

        Collection<ASProvACOSPrepMessage> results = asProvMessages.getAllMessages();
        if (results != null) {
            StringBuilder extMsg = null;
            for (ASProvACOSPrepMessage result : results) {
                if (result == null) {
                    continue;
                }
                // A RESULT message ends one line. Any RESULT_EXT pieces received before it are
                // placed in front, so a long line sent in several parts is joined back.
                if (MiscUtil.equals(result.getMessageCode(), VCMErrorCode.RESULT.toString())) {
                    String msg = null;
                    if (extMsg != null) {
                        extMsg.append(result.getMessage());
                        msg = extMsg.toString();
                    } else {
                        msg = result.getMessage();
                    }
                    lineHolders.add(msg);
                    extMsg = null;
                } else if (MiscUtil.equals(result.getMessageCode(), VCMErrorCode.STATE_COOKIE.toString())) {
                    // The latest STATE_COOKIE message wins if several arrive; it is trimmed before
                    // use.
                    newstatecookie = result.getMessage().trim();
                } else if (MiscUtil.equals(result.getMessageCode(), VCMErrorCode.RESULT_EXT.toString())) {
                    // RESULT_EXT pieces accumulate until the next RESULT message closes the line.
                    if (extMsg == null) {
                        extMsg = new StringBuilder();
                    }
                    extMsg.append(result.getMessage());
                }
            }
            // Pieces left over at the end of the response become one more line.
            if (extMsg != null) {
                lineHolders.add(extMsg.toString());
            }
        }
        // Null when no STATE_COOKIE message came back, which stops the loop in
        // readFileFromStateCookie.
        return newstatecookie;
    }

    /**
     * Gets a connector for the host named in the configuration, passing false as the second
     * argument.
     */
    public static SAPHostControlInterface getSAPHostControl(IHostAgentConfig haConfig)
            throws EngineBaseException {
        return HostAgentConnector.getConnector(haConfig.getHost(), false);
    }

    /**
     * Each factory below wraps its configuration in a new manager object; nothing is cached
     * between calls.
     */
    public static IDNSManager getDNSManager(INameServiceConfig insc) {
        return new NSUpdateManager(insc);
    }

    public static IDNSManager getNISNameManager(INISNameConfig innc) {
        return new NISNameManager(innc);
    }

    public static IUserManager getNISUserManager(INISUserConfig inuc) {
        return new NISUserManager(inuc);
    }

    public static IDNSManager getLDAPNameManager(ILDAPDNSConfig innc) {
        return new LDAPDNSManager(innc);
    }

    public static IUserManager getLDAPUserManager(ILDAPUserConfig iluc) {
        return new LDAPUserManager(iluc);
    }

    public static IUserManager getSAPInst(ISAPInstUserConfig isiuc) {
        return new SAPInstUserManager(isiuc);
    }

    /**
     * Network data gathered by getNetworkSetup; gateway and address maps are keyed by interface
     * name, with null as the key for lines that name no interface.
     */
    public static class NetworkSetup {
        public Collection<String> dnsServers = new ArrayList<String>();
        public String domain;
        public Collection<String> searchDomain = new ArrayList<String>();
        public Map<String, Collection<String>> gatewayServers = new HashMap<String, Collection<String>>();
        public Map<String, Collection<AddressInfo>> interfaceInfos = new HashMap<String, Collection<AddressInfo>>();
    }

    /**
     * One address of an interface; broadcast may be computed when the response omits it, and
     * isAlias stays false unless an "alias" key says otherwise.
     */
    public static class AddressInfo {
        public String address;
        public String netmask;
        public String broadcast;
        public boolean isAlias = false;
    }

    /**
     * Sends PrintNetwork and collects addresses per interface, DNS servers, the domain, search
     * domains and gateways per interface. Returns null when there is no result or no message
     * array.
     */
    public static NetworkSetup getNetworkSetup(SAPHostControlInterface sapHostControl) throws VCMHAException, EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.PRINT_NETWORK.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), "");
        OperationResult opRes = executeHAOperation(sapHostControl, arguments, -1);
        if (opRes != null) {
            ArrayOfResponseMessages aor = opRes.getMOperationResults();
            if (aor != null) {
                ASProvMessages asProvMessages = new ASProvMessages(aor);
                Collection<ASProvACOSPrepMessage> results = asProvMessages.getAllResultMessages();
                NetworkSetup ntSetup = new NetworkSetup();
                if (results != null) {
                    for (ASProvACOSPrepMessage msg : results) {
                        if (msg == null) {
                            continue;
                        }
                        String value = msg.getMessage();
                        String ifName = null;
                        // Text before the first ':' is the interface name and is cut off; lines
                        // without ':' keep their full text and use a null interface key.
                        int infIdx = value.indexOf(':');
                        if (infIdx >= 0) {
                            ifName = value.substring(0, infIdx);
                            // Lines for the loopback interface "lo" are ignored.
                            if (ifName.equals("lo")) {
                                continue;
                            }
                            value = value.substring(infIdx + 1);
                        }
                        // ADDRESS_INFO lines are matched by code; the other kinds below are
                        // recognised by the prefix of the remaining text.
                        if (VCMErrorCode.ADDRESS_INFO.toString().equalsIgnoreCase(msg.getMessageCode())) {
                            // e.g. addr=203.0.113.77;netmask=255.255.254.0;broadcast=203.0.113.255
                            String addresInfoString = value;
                            Map<String, String> keyValues = MiscUtil.splitToMap(addresInfoString, '=', ';');
                            AddressInfo addrInfo = new AddressInfo();
                            for (Entry<String, String> entry : keyValues.entrySet()) {
                                String key = entry.getKey();
                                String val = entry.getValue();
                                if ("addr".equalsIgnoreCase(key)) {
                                    addrInfo.address = val;
                                } else if ("netmask".equalsIgnoreCase(key)) {
                                    addrInfo.netmask = val;
                                } else if ("broadcast".equalsIgnoreCase(key)) {
                                    addrInfo.broadcast = val;
                                } else if ("alias".equalsIgnoreCase(key)) {
                                    // Unknown keys in an address line are ignored.
                                    addrInfo.isAlias = MiscUtil.parseBoolean(val.trim());
                                }
                            }
                            // The broadcast is derived only when it is missing and a netmask is
                            // present; a failed calculation aborts the whole call with
                            // EngineBaseException.
                            if (addrInfo.broadcast == null && addrInfo.netmask != null) {
                                // broadcast address is usually the adr address
                                // and netmask bits with the host bits set to
                                // 1s.
                                try {
                                    InetAddress broacastAddress = IP4Util.getBroadcast(addrInfo.address, addrInfo.netmask);
                                    if (broacastAddress != null) {
                                        addrInfo.broadcast = broacastAddress.getHostAddress();
                                    }
                                } catch (UnknownHostException e) {
                                    throw new EngineBaseException("Failed to calculate broadcast address from address "
                                            + addrInfo.address + " and subnetmask " + addrInfo.netmask,
                                            e);
                                }
                            }
                            // Several addresses of one interface, including aliases, are collected
                            // in order in one list.
                            Collection<AddressInfo> ifInfo = ntSetup.interfaceInfos.get(ifName);
                            if (ifInfo == null) {
                                ifInfo = new ArrayList<AddressInfo>();
                                ntSetup.interfaceInfos.put(ifName, ifInfo);
                            }
                            ifInfo.add(addrInfo);
                        } else if (value.startsWith("dnsserver")) {
                            // Server lists are split at ',' or ';' and appended, so repeated lines
                            // add duplicates.
                            String dnsserver = MiscUtil.extractValue(value, "dnsserver", '=');
                            if (MiscUtil.notNullAndEmpty(dnsserver)) {
                                Collections.addAll(ntSetup.dnsServers, dnsserver.trim().split(",|;"));
                            }
                        } else if (value.startsWith("gateway")) {
                            // The gateway set for an interface is created even when the line
                            // carries no gateway value.
                            Collection<String> gatewaySrvs = ntSetup.gatewayServers.get(ifName);
                            if (gatewaySrvs == null) {
                                gatewaySrvs = new HashSet<String>();
                                ntSetup.gatewayServers.put(ifName, gatewaySrvs);
                            }
                            String gateway = MiscUtil.extractValue(value, "gateway", '=');
                            if (gateway != null) {
                                gatewaySrvs.add(gateway.trim());
                            }
                        } else if (value.startsWith("domain")) {
                            // The last domain line wins.
                            String domain = MiscUtil.extractValue(value, "domain", '=');
                            if (domain != null) {
                                ntSetup.domain = domain.trim();
                            }
                        } else if (value.startsWith("searchdomain")) {
                            // Search domains are split at ',', ';' or whitespace.
                            String searchdomains = MiscUtil.extractValue(value, "searchdomain", '=');
                            if (MiscUtil.notNullAndEmpty(searchdomains)) {
                                Collections.addAll(ntSetup.searchDomain, searchdomains.trim().split(",|;|\\s"));
                            }
                        }
                    }
                }
                // An empty result collection still gives an empty NetworkSetup rather than null.
                return ntSetup;
            }
        }
        // Reached when the operation returned no result or no message array.
        return null;
    }

    /**
     * Returns the "addr" value of the first ADDRESS_INFO line for interface eth that is not marked
     * as an alias, or null when none is found.
     */
    public static String getPrimaryIPV4Address(SAPHostControlInterface sapHostControl, String eth) throws VCMHAException, EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.PRINT_NETWORK.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), "");
        OperationResult opRes = executeHAOperation(sapHostControl, arguments, -1);
        if (opRes != null) {
            ArrayOfResponseMessages aor = opRes.getMOperationResults();
            if (aor != null) {
                ASProvMessages asProvMessages = new ASProvMessages(aor);
                Collection<ASProvACOSPrepMessage> results = asProvMessages.getAllResultMessages();
                if (results != null) {
                    for (ASProvACOSPrepMessage msg : results) {
                        if (msg == null) {
                            continue;
                        }
                        String value = msg.getMessage();
                        String ifName = null;
                        int infIdx = value.indexOf(':');
                        if (infIdx >= 0) {
                            ifName = value.substring(0, infIdx);
                            // Lines for other interfaces are skipped; lines without a ':' are not
                            // filtered by interface.
                            if (!ifName.equals(eth)) {
                                continue;
                            }
                            value = value.substring(infIdx + 1);
                        }
                        if (VCMErrorCode.ADDRESS_INFO.toString().equalsIgnoreCase(msg.getMessageCode())) {
                            // e.g. addr=203.0.113.77;netmask=255.255.254.0;broadcast=203.0.113.255
                            String addresInfoString = value;
                            Map<String, String> keyValues = MiscUtil.splitToMap(addresInfoString, '=', ';');
                            // An alias line is skipped only when its alias value parses as true;
                            // otherwise the first matching line decides the result, even if its
                            // "addr" key is missing.
                            String val = keyValues.get("alias");
                            if (val != null && MiscUtil.parseBoolean(val.trim())) {
                                continue;
                            } else {
                                return keyValues.get("addr");
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sends ClearCache with the request's string form in PATH.
     */
    public static OperationResult clearCache(SAPHostControlInterface sapHostControl,
            ClearCacheRequest clearCacheRequest) throws VCMHAException, EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.CLEAR_CACHE.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), clearCacheRequest.toString());
        return executeHAOperation(sapHostControl, arguments, -1);
    }

    /**
     * Sends GetServicePort for the names joined by ';' and returns a map from service name to port
     * text; names the host does not know are simply missing.
     */
    public static Map<String, String> getServicePorts(SAPHostControlInterface sapHostControl, Collection<String> serviceNames) throws VCMHAException, EngineBaseException {
        Map<String, String> servicePortMappings = new HashMap<String, String>();
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.GET_SERVICE_PORTS.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), MiscUtil.join(serviceNames, ';'));
        OperationResult opRes = executeHAOperation(sapHostControl, arguments, -1);
        if (opRes != null) {
            ArrayOfResponseMessages aor = opRes.getMOperationResults();
            if (aor != null) {
                ASProvMessages asProvMessages = new ASProvMessages(aor);
                Collection<ASProvACOSPrepMessage> results = asProvMessages.getAllResultMessages();
                if (results != null) {
                    if (results != null) {
                        for (ASProvACOSPrepMessage result : results) {
                            if (result == null) {
                                continue;
                            }
                            String message = result.getMessage();
                            // Each line is split at its first '='; lines without '=' are skipped.
                            int idx = message.indexOf('=');
                            if (idx > -1) {
                                String serviceKey = message.substring(0, idx);
                                String port = message.substring(idx + 1);
                                servicePortMappings.put(serviceKey, port);
                            }
                        }
                    }
                }
            }
        }
        return servicePortMappings;
    }

    /**
     * Connector-by-hostname variant of the per-operation parameter lookup.
     */
    public static Map<String, CustomOpConfigParameter> getCustomOperationParameters(String hostname, String customOperationName) throws VCMHAException,
            EngineBaseException, OperationConfigurationNotFound {
        return getCustomOperationParameters(HostAgentConnector.getConnector(hostname), customOperationName);
    }

    /**
     * Sends GetAllOperationParameters and groups the CUST_PARAM_OP messages by operation name.
     * Returns null when the result, the message array or the matching messages are missing.
     */
    public static Map<String, Map<String, CustomOpConfigParameter>> getAllCustomOperationParameters(SAPHostControlInterface sapHostControl) throws VCMHAException,
            EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.GET_ALL_OPERATION_PARAMETERS.toString());
        // PATH is set to a fixed placeholder text, as the operation does not select anything by
        // it.
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), "DoesNotMatter");
        OperationResult opRes = executeHAOperation(sapHostControl, arguments, -1);
        if (opRes != null) {
            ArrayOfResponseMessages aor = opRes.getMOperationResults();
            if (aor != null) {
                ASProvMessages asProvMessages = new ASProvMessages(aor);
                // Only CUST_PARAM_OP messages are read.
                Collection<ASProvACOSPrepMessage> results = asProvMessages.getMessagesByCode(VCMErrorCode.CUST_PARAM_OP.toString());
                if (results != null) {
                    Collection<String> messages = extractMessages(results);
                    return extractAllCustomOperationParameters(messages);
                }
            }
        }
        return null;
    }

    /**
     * Groups each message's text after its first '=' under the operation name before it. For
     * example two messages starting "opA=" fill one map under "opA".
     */
    protected static Map<String, Map<String, CustomOpConfigParameter>> extractAllCustomOperationParameters(Collection<String> messages) {
        Map<String, Map<String, CustomOpConfigParameter>> allCustomParameters = new HashMap<String, Map<String, CustomOpConfigParameter>>();
        for (String message : messages) {
            // Each message is expected to contain '='.
            int idx = message.indexOf('=');
            String operationName = message.substring(0, idx);
            Map<String, CustomOpConfigParameter> params = allCustomParameters.get(operationName);
            if (params == null) {
                params = new HashMap<String, CustomOpConfigParameter>();
                allCustomParameters.put(operationName, params);
            }
            CustomOpConfigParameter.addConfigParameter(message.substring(idx + 1), params);
        }
        return allCustomParameters;
    }

    /**
     * Copies the message texts, skipping null messages.
     */
    private static Collection<String> extractMessages(Collection<ASProvACOSPrepMessage> results) {
        Collection<String> messages = new ArrayList<String>(results.size());
        for (ASProvACOSPrepMessage result : results) {
            if (result == null) {
                continue;
            }
            String message = result.getMessage();
            messages.add(message);
        }
        return messages;
    }

    /**
     * Sends GetOperationParameters for one custom operation and collects its CUST_PARAM messages.
     * A CUST_NOT_FOUND answer becomes OperationConfigurationNotFound; an empty map means the
     * operation exists but listed no parameters.
     */
    public static Map<String, CustomOpConfigParameter> getCustomOperationParameters(SAPHostControlInterface sapHostControl,
            String customOperationName) throws VCMHAException, EngineBaseException, OperationConfigurationNotFound {
        Map<String, CustomOpConfigParameter> customParameters = new HashMap<String, CustomOpConfigParameter>();
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.GET_OPERATION_PARAMETERS.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), customOperationName);
        try {
            OperationResult opRes = executeHAOperation(sapHostControl, arguments, -1);
            if (opRes != null) {
                ArrayOfResponseMessages aor = opRes.getMOperationResults();
                if (aor != null) {
                    ASProvMessages asProvMessages = new ASProvMessages(aor);
                    Collection<ASProvACOSPrepMessage> results = asProvMessages.getMessagesByCode(VCMErrorCode.CUST_PARAM.toString());
                    if (results != null) {
                        if (results != null) {
                            for (ASProvACOSPrepMessage result : results) {
                                if (result == null) {
                                    continue;
                                }
                                String message = result.getMessage();
                                CustomOpConfigParameter.addConfigParameter(message, customParameters);
                            }
                        }
                    }
                }
            }
        } catch (VCMHAException haEx) {
            // Other failures are rethrown unchanged.
            Collection<ASProvACOSPrepMessage> messagesByCode = haEx.getASProvMessages().getMessagesByCode(
                    VCMErrorCode.CUST_NOT_FOUND.toString());
            if (MiscUtil.notNullAndEmpty(messagesByCode)) {
                throw new OperationConfigurationNotFound(haEx.getOperationExceptionFault(), customOperationName);
            } else {
                throw haEx;
            }
        }
        return customParameters;
    }

    /**
     * Operation definition registered as LVMCreateUser: one Unix and one Windows command, each
     * with a flat result converter. The $[...] placeholders are filled from the NIS_PARAM_*
     * arguments that createOSUser sets.
     */
    protected static final String[] CREATE_USER_OPERATION_CONF = { "Name: LVMCreateUser",
            "Command: $[DIR_EXECUTABLE:#sapparam]/sapacosprep -a $[OPERATION:#required] -m $[USER:#required] -f $[PRIMARY_GROUP] -S $[GROUPS] -p -o $[OPTIONS] -T $[DIR_HOME:#sapparam]/sapacosprep-createUser.log $[PASSWORD:#input]",
            "Workdir: $[DIR_HOME:#sapparam]", "ResultConverter: flat", "Platform: Unix", "",
            "Command: $[DIR_EXECUTABLE:#sapparam]\\sapacosprep.exe -a $[OPERATION:#required] -m $[USER:#required] -f $[PRIMARY_GROUP] -S $[GROUPS] -p -o $[OPTIONS] -T \"$[DIR_HOME:#sapparam]\\sapacosprep-createUser.log\" $[PASSWORD:#input]",
            "ResultConverter: flat", "Platform: Windows" };
    /**
     * Operation name sent together with CREATE_USER_OPERATION_CONF.
     */
    public static final String CREATE_USER_OP_NAME = "LVMCreateUser";
    /**
     * Values of this length or longer are moved into a temp file by handleParameter, and
     * splitLargeString cuts text into pieces of at most this length.
     */
    private static final int MAX_PARAM_LENGTH = 512;
    /**
     * Raw piece length before base64url encoding in splitLargeStringBase64URL, so the encoded
     * pieces stay near MAX_PARAM_LENGTH.
     */
    private static final int MAX_PARAM_LENGTH_BASE64ENCODE = 382;

    /**
     * Creates the user without a group-to-gid mapping.
     */
    public static OperationResult createOSUser(User newUser, SAPHostControlInterface sapHostControl, boolean nisupdate) throws EngineBaseException, VCMHAException {
        return createOSUser(newUser, sapHostControl, null, nisupdate);
    }

    /**
     * Sends LVMCreateUser with its own operation definition. User, groups and primary group may
     * carry numeric ids as "name=id", and the password defaults to "*".
     */
    public static OperationResult createOSUser(User newUser, SAPHostControlInterface sapHostControl, Map<String, String> groupGIDMapping, boolean nisupdate)
            throws EngineBaseException, VCMHAException {
        Properties arguments = new Properties();
        arguments.setProperty(NIS_PARAM_OPERATION, ProvisioningOperation.CREATE_USER.toString());
        // For example user id "u1" with uid "1001" is sent as "u1=1001"; without a uid only "u1"
        // is sent.
        if (MiscUtil.notNullAndEmpty(newUser.getUidNumber())) {
            arguments.setProperty(NIS_PARAM_USER, newUser.getUserId() + '=' + newUser.getUidNumber());
        } else {
            arguments.setProperty(NIS_PARAM_USER, newUser.getUserId());
        }
        Collection<String> memberOfGroups = newUser.getMemberOfGroups();
        String additionalGroups = null;
        // With a mapping, groups are joined by ',' with ids where known, for example
        // "grpA=79,grpB"; null groups are skipped.
        if (groupGIDMapping != null) {
            StringBuilder buf = new StringBuilder();
            if (memberOfGroups != null) {
                boolean first = true;
                for (String group : memberOfGroups) {
                    if (group == null) {
                        continue;
                    }
                    // Groups missing from the mapping, or mapped to an empty id, are sent by name
                    // only.
                    String gid = groupGIDMapping.get(group);
                    if (first) {
                        first = false;
                    } else {
                        buf.append(',');
                    }
                    buf.append(group);
                    if (MiscUtil.notNullAndEmpty(gid)) {
                        buf.append('=').append(gid);
                    }
                }
            }
            additionalGroups = buf.toString();
        } else {
            // Without a mapping the groups are joined by ',' as plain names.
            additionalGroups = MiscUtil.join(memberOfGroups, ',');
        }
        arguments.setProperty(NIS_PARAM_GROUPS, additionalGroups);

        String primaryGroup = newUser.getPrimaryGroup();
        // The primary group gets "=id" only when the mapping has a non-empty id for it.
        if (groupGIDMapping != null) {
            String primaryGID = groupGIDMapping.get(primaryGroup);
            if (MiscUtil.notNullAndEmpty(primaryGID)) {
                primaryGroup = primaryGroup + '=' + primaryGID;
            }
        }
        arguments.setProperty(NIS_PARAM_PRIMARY_GROUP, primaryGroup);
        // A null password is sent as "*".
        arguments.setProperty(NIS_PARAM_PASSWORD, newUser.getPassword() != null ? newUser.getPassword() : "*");
        StringBuilder optBuf = new StringBuilder();
        // "type=nis" is written directly into the empty buffer, so later addOption calls add ';'
        // in front of their pairs.
        if (nisupdate) {
            optBuf.append(NIS_OPT_TYPE).append('=').append(NIS_OPT_TYPE_NIS);
        }
        if (MiscUtil.notNullAndEmpty(newUser.getHomeDirectory())) {
            addOption(optBuf, NIS_OPT_HOME_DIR, newUser.getHomeDirectory());
        }
        if (MiscUtil.notNullAndEmpty(newUser.getLoginShell())) {
            addOption(optBuf, NIS_OPT_SHELL, newUser.getLoginShell());
        }
        // For example NIS, home "/home/u1" and a disabled user give
        // "type=nis;home=/home/u1;disabled=true".
        if (newUser.isNologon()) {
            addOption(optBuf, NIS_OPT_DISABLED, Boolean.toString(newUser.isNologon()));
        }
        arguments.setProperty(NIS_PARAM_OPTIONS, optBuf.toString());
        // Goes through executeHAOperation, so long values such as a big group list become
        // temp-file references.
        return executeHAOperation(sapHostControl, arguments, CREATE_USER_OP_NAME, -1, ProvisionHelper.CREATE_USER_OPERATION_CONF);
    }

    /**
     * Sends AddServices with the "name=port" pairs joined by ';' in PATH; remove adds
     * "operation=remove" in SEARCHLEVELS.
     */
    public static OperationResult addEtcServices(SAPHostControlInterface sapHostControl, Map<String, String> servicePortMappings, boolean remove)
            throws VCMHAException, EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.ADD_SERVICES.toString());
        // The final false flag of MiscUtil.join is the same as in createModifyFstabRequest.
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), MiscUtil.join(servicePortMappings, '=', ';', false));
        if (remove) {
            StringBuilder optBuf = new StringBuilder();
            addOption(optBuf, OPTION_OPERATION, OperationOption.REMOVE.toString());
            arguments.setProperty(ASPROV_ACPARAMS.SEARCHLEVELS.toString(), optBuf.toString());
        }
        OperationResult opRes = executeHAOperation(sapHostControl, arguments, -1);
        return opRes;
    }

    /**
     * Sends AddForwarding with "listen=connect" built from the two ConnectionData string forms in
     * PATH and "listenInterface=connectionInterface" in FILE.
     */
    public static OperationResult addPortForwarding(SAPHostControlInterface sapHostControl, ConnectionData listenData, ConnectionData connectData,
            String listenInterface,
            String connectionInterface) throws VCMHAException, EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.ADD_PORT_FORWARDING.toString());
        // The string form of ConnectionData decides the text on each side of the '='.
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), listenData.toString() + '=' + connectData.toString());
        arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), listenInterface + '=' + connectionInterface);
        OperationResult opRes = executeHAOperation(sapHostControl, arguments, -1);
        return opRes;
    }

    /**
     * Sends RemoveForwarding with the same argument layout as addPortForwarding.
     */
    public static OperationResult removePortForwarding(SAPHostControlInterface sapHostControl, ConnectionData listenData, ConnectionData connectData,
            String listenInterface,
            String connectionInterface) throws VCMHAException, EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.RM_PORT_FORWARDING.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), listenData.toString() + '=' + connectData.toString());
        arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), listenInterface + '=' + connectionInterface);
        OperationResult opRes = executeHAOperation(sapHostControl, arguments, -1);
        return opRes;
    }

    /**
     * Request form of createDirectory: directory as target, ownership as source, permissions as
     * additional parameter.
     */
    public static ProvisionRequest createDirectoryRequest(String fileSystem,
            String user,
            String group,
            String permissions) {
        if (fileSystem == null) {
            throw new IllegalArgumentException("Argument fileSystem is null!");
        }
        // Same ownership rules as createDirectory, for example ":grpA" when only a group is given.
        String ownership = "";
        if (user != null) {
            ownership = user;
        }
        if (group != null) {
            ownership += (':' + group);
        }
        ProvisionRequest provReq = new ProvisionRequest(ProvisioningOperation.CREATE_DIRECTORY,
                fileSystem,
                ownership);
        // Null or empty permissions are not sent, because executeProvisionRequest skips empty
        // additional parameters.
        provReq.setAdditionalParameter(permissions);
        return provReq;
    }

    /**
     * Builds CreateHdbQuiesce for the base directory with user and group options, each present
     * only when non-null.
     */
    public static ProvisionRequest createHDBQuiesceFile(String baseDir,
            String user,
            String group) {
        if (baseDir == null) {
            throw new IllegalArgumentException("Argument baseDir is null!");
        }
        // Options travel as a map, so executeProvisionRequest builds SEARCHLEVELS from them with
        // addOption.
        Map<String, String> options = new HashMap<String, String>(2);
        if (user != null) {
            options.put(OPTION_USER, user);
        }
        if (group != null) {
            options.put(OPTION_GROUP, group);
        }
        ProvisionRequest provReq = new ProvisionRequest(ProvisioningOperation.CREATE_HDB_QUIESCE_FILE,
                baseDir,
                "",
                options);
        return provReq;
    }

    /**
     * Builds RemoveHdbQuiesce for the base directory with an empty source.
     */
    public static ProvisionRequest removeHDBQuiesceFile(String baseDir) {
        if (baseDir == null) {
            throw new IllegalArgumentException("Argument baseDir is null!");
        }
        ProvisionRequest provReq = new ProvisionRequest(ProvisioningOperation.REMOVE_HDB_QUIESCE_FILE,
                baseDir,
                "");
        return provReq;
    }

    /**
     * Returns {release, changelist, code line} for the installer under sapInstPath: the first two
     * are read from product.catalog and the code line from manifest.mf.
     */
    public static String[] getSWPMRelease(SAPHostControlInterface sapHostControl, String sapInstPath) throws EngineBaseException {
        String PRODUCT_CATALOG = "product.catalog";
        String swpmRelease;
        String changeList;
        String searchString;
        String file;
        String codeLine;
        try {
            String keySearch = "Version:";
            // A failure of either catalog lookup aborts with an exception naming the host
            // endpoint.
            swpmRelease = checkString(keySearch, sapInstPath, PRODUCT_CATALOG, sapHostControl);

            keySearch = "Changelist:";
            changeList = checkString(keySearch, sapInstPath, PRODUCT_CATALOG, sapHostControl);
            searchString = "code line:";
            file = "manifest.mf";
            codeLine = null;
        } catch (EngineBaseException e) {
            throw new EngineException("Error getting SWPM Release on host '"
                    + WSUtil.getEndPointAddressFromStub(sapHostControl)
                    + "' Cause:" + e.getMessage(),
                    e);
        }
        // The code line is optional: any failure is logged and leaves it null in the result.
        try {
            codeLine = checkString(searchString, sapInstPath, file, sapHostControl);
        } catch (Exception ex) {
            j2eeLog.logThrowable(
                    IJ2eeLog.SEVERITY_ERROR,
                    "getSWPMRelease",
                    " Error searching for {0} in {2}/{1}"
                            + "\nCause: " + ex.getMessage(),
                    new Object[] { searchString, sapInstPath, file }, ex);
        }
        // Index 0 release, 1 changelist, 2 code line or null.
        return new String[] { swpmRelease, changeList, codeLine };
    }

    /**
     * Reads a profile file with GET_FILE and returns its "name=value" lines as a map, or null when
     * the response carries no results.
     */
    public static Map<String, String> getProfileParameters(SAPHostControlInterface sapHostControl,
            String profile) throws EngineBaseException, VCMHAException {
        if (profile == null) {
            throw new IllegalArgumentException("Argument fileSystem is null!");
        }
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ASProvHelper.ASProvACOperation.GET_FILE.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), profile);
        OperationResult opResult = executeHAOperation(sapHostControl, arguments, -1);
        ASProvMessages asProvMessages = new ASProvMessages(opResult);
        Collection<String> allResults = asProvMessages.getAllResults();
        if (allResults != null) {
            Map<String, String> parameters = new HashMap<String, String>(allResults.size());
            for (String result : allResults) {
                if (result == null) {
                    continue;
                }
                // Lines the split gives no value for are skipped, and a later line with the same
                // name overwrites an earlier one.
                String[] parameterArray = MiscUtil.splitParameter(result, '=');
                if (parameterArray[1] != null) {
                    parameters.put(parameterArray[0], parameterArray[1]);
                }
            }
            return parameters;
        }
        return null;
    }

    /**
     * Sends GetVersionInfo for directory and file name and parses the first VERSION_INFO message.
     * A file-open error becomes FileNotFoundException; other operation failures and a missing
     * message give null.
     */
    public static IPatchVersion getVersionInfo(SAPHostControlInterface sapHostControl, String directory, String filename) throws EngineBaseException,
            FileNotFoundException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.GET_VERSION_INFO.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), directory);
        arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), filename);

        try {
            OperationResult opResult = executeHAOperation(sapHostControl, arguments, -1);
            ASProvMessages asProvMessages = new ASProvMessages(opResult);
            Collection<ASProvACOSPrepMessage> allResults = asProvMessages.getAllMessages();
            if (allResults != null) {
                for (ASProvACOSPrepMessage msg : allResults) {
                    if (msg == null || !VCMErrorCode.VERSION_INFO.toString().equals(msg.getMessageCode())) {
                        continue;
                    }
                    String msgStr = msg.getMessage();
                    // Only the text before the first ';' of the message is handed to the parser.
                    int idx = msgStr.indexOf(';');
                    // 'File=sapevt.exe;Version=7.10.70;Changelist=0.000000;CompileTime=Jan
                    // 6 2013 15:00:53;'
                    String versionInformation = msgStr;
                    if (idx != -1) {
                        versionInformation = versionInformation.substring(0, idx);
                    }
                    // The first VERSION_INFO message decides the result; any later ones are
                    // ignored.
                    return VersionValidationUtil.parseVersionString(versionInformation, false);
                }
            }
            return null;
        } catch (VCMHAException vhe) {
            // The first OPEN_FILE_ERROR message's first argument becomes the exception text.
            Collection<ASProvACOSPrepMessage> messagesByCode = vhe.getASProvMessages().getMessagesByCode(
                    VCMErrorCode.OPEN_FILE_ERROR.toString());
            if (MiscUtil.notNullAndEmpty(messagesByCode)) {
                throw new FileNotFoundException(messagesByCode.iterator().next().getArgs()[0]);
            }
            // Other operation failures are not passed on; the caller gets null, as if no version
            // were found.
            return null;
        }
    }

    /**
     * Sends UpdateLibs with PATH "internal" and returns the raw messages for the caller to
     * inspect.
     */
    public static ASProvMessages updateLibraries(SAPHostControlInterface sapHostControl) throws EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.UPDATE_LIBS.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), "internal");
        OperationResult opResult = executeHAOperation(sapHostControl, arguments, -1);
        ASProvMessages asProvMessages = new ASProvMessages(opResult);
        return asProvMessages;
    }

    /**
     * Sends the library diagnosis operation and returns one LibraryVersion per STORAGE_LIB or
     * PLATFORM_LIB message.
     */
    public static Collection<LibraryVersion> getLibraryInfos(SAPHostControlInterface sapHostControl) throws EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.GET_LIB_INFO.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), "");
        OperationResult opResult = executeHAOperation(sapHostControl, arguments, -1);
        ASProvMessages asProvMessages = new ASProvMessages(opResult);
        Collection<ASProvACOSPrepMessage> allResults = asProvMessages.getAllMessages();

        Collection<LibraryVersion> libs = new ArrayList<LibraryVersion>();
        if (allResults != null) {
            for (ASProvACOSPrepMessage msg : allResults) {
                if (msg == null) {
                    continue;
                }
                // Every other message code is skipped.
                boolean isStorageLib = VCMErrorCode.STORAGE_LIB.toString().equals(msg.getMessageCode());
                boolean isPlattformLib = VCMErrorCode.PLATFORM_LIB.toString().equals(msg.getMessageCode());
                if (!isStorageLib && !isPlattformLib) {
                    continue;
                }

                // Arguments by position: 0 version text, 1 to 4 major, minor, patch and partner
                // API version as integers, 5 partner id. A non-numeric value throws
                // NumberFormatException.
                String[] args = msg.getArgs();
                String versionInformation = args[0];
                int majorVersion = Integer.parseInt(args[1]);
                int minorVersion = Integer.parseInt(args[2]);
                int patchVersion = Integer.parseInt(args[3]);
                int partnerAPIVersion = Integer.parseInt(args[4]);
                String partnerId = args[5];
                LibraryVersion libVersion = new LibraryVersion(partnerId, majorVersion, minorVersion,
                        patchVersion, versionInformation, partnerAPIVersion, isPlattformLib);
                libs.add(libVersion);
            }
        }
        return libs;
    }

    /**
     * One directory entry from a listing, as built by parseDirLine; size holds bytes and
     * readableSize the text as received.
     */
    public static class FileInfo {
        public String name;
        public String ownerUser;
        public String ownerGroup;
        public long changeTime;
        public char type;
        public long size;
        public String readableSize;

        public FileInfo(String name, long changeTime, char type, String readableSize, long size, String ownerUser, String ownerG) {
            super();
            this.name = name;
            this.changeTime = changeTime;
            this.type = type;
            this.readableSize = readableSize;
            this.size = size;
            this.ownerUser = ownerUser;
            this.ownerGroup = ownerG;
        }

        /**
         * For example name "a", owner "u:g", size "2M", type 'f' and time 1244271124 give "a
         * ownership: u:g, size: 2M, type: f,  changed on: 1244271124".
         */
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(this.name);
            builder.append(" ");
            if (ownerUser != null) {
                builder.append(" ownership: ");
                builder.append(ownerUser);
                if (ownerGroup != null) {
                    builder.append(':');
                }
            }
            if (ownerGroup != null) {
                if (ownerUser == null) {
                    builder.append("ownership: :");
                }
                builder.append(ownerGroup);
                builder.append(", ");
            }
            if (readableSize != null) {
                builder.append("size: ");
                builder.append(readableSize);
                builder.append(", ");
            }
            builder.append("type: ");
            builder.append(type);
            builder.append(", ");
            builder.append(" changed on: ");
            builder.append(changeTime);
            return builder.toString();
        }
    }

    /**
     * Turns one listing line of key=value pairs separated by ';' into a FileInfo, parsing size,
     * time, owner and type.
     */
    protected static FileInfo parseDirLine(String line) {
        // Missing keys give null from the map, so name and owner may be null in the result.
        Map<String, String> map = MiscUtil.splitToMap(line, '=', ';');
        String sizeStr = map.get("size");
        long size = 0;
        if (MiscUtil.notNullAndEmpty(sizeStr)) {
            // When the second-to-last character is a letter, the text before the last two
            // characters is parsed and scaled, so "12KB" gives 12 × 1024 = 12288. Otherwise only
            // the last character is dropped, so "512B" gives 512.
            if (Character.isLetter(sizeStr.charAt(sizeStr.length() - 2))) {
                // size with unit suffix
                size = Long.parseLong(sizeStr.substring(0, sizeStr.length() - 2));

                // The cases fall through on purpose: 'G' is multiplied by 1024 three times, 'M'
                // twice and 'K' once, so "2GB" gives 2147483648. Any other letter leaves the
                // number unscaled.
                switch (sizeStr.charAt(sizeStr.length() - 2)) {
                case 'G':
                    size *= 1024;
                case 'M':
                    size *= 1024;
                case 'K':
                    size *= 1024;
                }
            } else {
                // size without unit
                size = Long.parseLong(sizeStr.substring(0, sizeStr.length() - 1));
            }
        }
        // The change time is taken as a plain number.
        String timeStr = map.get("time");
        long time = 0;
        if (MiscUtil.notNullAndEmpty(timeStr)) {
            time = Long.parseLong(timeStr);
        }
        String user = null;
        String group = null;
        // "user:group" is split into the two owner fields.
        String owner = map.get("owner");
        if (MiscUtil.notNullAndEmpty(owner)) {
            String[] strings = MiscUtil.splitParameter(owner, ':');
            user = strings[0];
            group = strings[1];
        }
        String typeStr = map.get("type");
        // Without a type key the entry is treated as a directory, 'd'.
        char type = 'd';
        if (typeStr != null) {
            type = typeStr.charAt(0);
        }
        // 'name=sapinst.exe;owner=DOMAIN\\sidadm:<UNKNOWN_OWNER>;time=1244271124;type=f;size=2M;'

        return new FileInfo(map.get("name"), time, type, sizeStr, size, user, group);

    }

    /**
     * Sends ListDirectory for the directory and optional sub folder and parses each DIR_ENTRY
     * message, or returns null when there are none.
     */
    public static Collection<FileInfo> listDirectory(SAPHostControlInterface sapHostControl,
            String directoryName,
            String subFolder)
            throws EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.LIST_DIR.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), directoryName);
        if (MiscUtil.notNullAndEmpty(subFolder)) {
            arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), subFolder);
        }
        OperationResult opResult = executeHAOperation(sapHostControl, arguments, -1);
        ASProvMessages asProvMessages = new ASProvMessages(opResult);

        // Only DIR_ENTRY messages are listed; other message codes are ignored.
        Collection<ASProvACOSPrepMessage> allEntries = asProvMessages.getMessagesByCode(VCMErrorCode.DIR_ENTRY.toString());
        if (allEntries != null) {
            List<FileInfo> fileInfos = new ArrayList<FileInfo>(allEntries.size());
            for (ASProvACOSPrepMessage msg : allEntries) {
                if (msg == null) {
                    continue;
                }
                fileInfos.add(parseDirLine(msg.getMessage()));
            }
            return fileInfos;
        }
        return null;
    }

    /**
     * Like listDirectory, but runs ListRepository with the search level sent as a decimal in
     * SEARCHLEVELS.
     */
    public static Collection<FileInfo> listRepository(SAPHostControlInterface sapHostControl,
            String directoryName,
            String subFolder,
            int searchlevel)
            throws EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.LIST_REPOSITORY.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), directoryName);
        // For example a search level of 2 is sent as "2".
        arguments.setProperty(ASPROV_ACPARAMS.SEARCHLEVELS.toString(), String.valueOf(searchlevel));
        if (MiscUtil.notNullAndEmpty(subFolder)) {
            arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), subFolder);
        }
        OperationResult opResult = executeHAOperation(sapHostControl, arguments, -1);
        ASProvMessages asProvMessages = new ASProvMessages(opResult);

        Collection<ASProvACOSPrepMessage> allEntries = asProvMessages.getMessagesByCode(VCMErrorCode.DIR_ENTRY.toString());
        if (allEntries != null) {
            List<FileInfo> fileInfos = new ArrayList<FileInfo>(allEntries.size());
            for (ASProvACOSPrepMessage msg : allEntries) {
                if (msg == null) {
                    continue;
                }
                fileInfos.add(parseDirLine(msg.getMessage()));
            }
            return fileInfos;
        }
        return null;
    }

    /**
     * Sends FindInstMaster for the directory with imFolder and dbType options and returns the
     * first argument of the first IM_ENTRY message, or null.
     */
    public static String getInstMasterPath(SAPHostControlInterface sapHostControl,
            String directoryName,
            String subFolder,
            String imPlatformName,
            String dbType)
            throws EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.FIND_IM.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), directoryName);
        if (MiscUtil.notNullAndEmpty(subFolder)) {
            arguments.setProperty(ASPROV_ACPARAMS.FILE.toString(), subFolder);
        }
        StringBuilder optBuf = new StringBuilder();
        addOption(optBuf, OPTION_IMFOLDER, imPlatformName);
        addOption(optBuf, OPTION_DBTYPE, dbType);
        arguments.setProperty(ASPROV_ACPARAMS.SEARCHLEVELS.toString(), optBuf.toString());
        // SEARCHSTRING is set to the fixed value "4".
        arguments.setProperty(ASPROV_ACPARAMS.SEARCHSTRING.toString(), Integer.toString(4));
        OperationResult opResult = executeHAOperation(sapHostControl, arguments, -1);
        ASProvMessages asProvMessages = new ASProvMessages(opResult);

        // Only the first non-null IM_ENTRY message counts.
        Collection<ASProvACOSPrepMessage> allEntries = asProvMessages.getMessagesByCode(VCMErrorCode.IM_ENTRY.toString());
        if (allEntries != null) {
            if (allEntries != null) {
                for (ASProvACOSPrepMessage asProvacosPrepMessage : allEntries) {
                    if (asProvacosPrepMessage == null) {
                        continue;
                    }
                    return asProvacosPrepMessage.getArgs()[0];
                }
            }
        }
        return null;
    }

    /**
     * Sends GetRealPath for the file and returns the part after the first '=' of the first
     * REAL_PATH message, or null.
     */
    public static String getRealPath(SAPHostControlInterface sapHostControl, String fileName) throws EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.GET_REAL_PATH.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), fileName);
        OperationResult opResult = executeHAOperation(sapHostControl, arguments, -1);
        ASProvMessages asProvMessages = new ASProvMessages(opResult);

        Collection<ASProvACOSPrepMessage> allEntries = asProvMessages.getMessagesByCode(VCMErrorCode.REAL_PATH.toString());
        if (allEntries != null) {
            for (ASProvACOSPrepMessage msg : allEntries) {
                if (msg == null) {
                    continue;
                }
                // LNK-1000=linkfile=/usr/sap/XY0/SYS/exe/uc/linuxx86_64;realpath=/usr/sap/hostctrl/exe/linuxx86_64;
                String message = msg.getMessage();
                // splitParameter gives the text after the first '='; a message without one gives a
                // null path.
                String realPath = MiscUtil.splitParameter(message, '=')[1];
                // A trailing fileName + "=s" is cut off the returned path; any other path is
                // returned as is.
                String prepBufSuffix = fileName + "=s";
                if (realPath != null && realPath.endsWith(prepBufSuffix)) {
                    return realPath.substring(0, realPath.length() - prepBufSuffix.length());
                } else {
                    return realPath;
                }
            }
        }
        return null;
    }

    /**
     * Splits at the first occurrence of a separator of any length: split("x;fsType=nfs",
     * ";fsType=") gives {"x", "nfs"}. Without the separator it gives {line, null}, and a null line
     * or separator gives {null, null}.
     */
    protected static String[] split(String line, String splitItem) {
        if (line == null || splitItem == null) {
            return new String[2];
        }
        int idx = line.indexOf(splitItem);
        if (idx > -1) {
            String key = line.substring(0, idx);
            String value = line.substring(idx + splitItem.length());
            return new String[] { key, value };
        }
        return new String[] { line, null };
    }

    /**
     * Finds the file system for the mount point, or creates one with that local path and adds it
     * to the map.
     */
    private static AttachedFileSystem getOrAddFS(Map<String, AttachedFileSystem> fileSystems, String mountPoint) {
        AttachedFileSystem attachedFileSystem = fileSystems.get(mountPoint);
        if (attachedFileSystem == null) {
            attachedFileSystem = new AttachedFileSystem();
            attachedFileSystem.setLocalPath(mountPoint);
            fileSystems.put(mountPoint, attachedFileSystem);
        }
        return attachedFileSystem;
    }

    /**
     * Sends ListFileSystems and parses the result through parseFileSystems, keyed by local path.
     */
    public static Map<String, AttachedFileSystem> getAttachedFileSystems(SAPHostControlInterface sapHostControl) throws EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.LIST_ATTACHED_FILE_SYSTEMS.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), "");
        OperationResult opResult = executeHAOperation(sapHostControl, arguments, -1);
        ASProvMessages asProvMessages = new ASProvMessages(opResult);
        return parseFileSystems(asProvMessages);
    }

    /**
     * Sends FilterFile with the pattern in SEARCHLEVELS and returns the RESULT texts, with or
     * without their line number prefix.
     */
    public static List<String> getFilteredFileEntries(SAPHostControlInterface sapHostControl,
            String filename,
            String pattern,
            boolean showLineNumbers) throws EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.FILTER_FILE.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), filename);
        arguments.setProperty(ASPROV_ACPARAMS.SEARCHLEVELS.toString(), pattern);
        OperationResult opResult = executeHAOperation(sapHostControl, arguments, -1);
        ASProvMessages asProvMessages = new ASProvMessages(opResult);
        return parseFilteredFileEntries(asProvMessages, showLineNumbers);
    }

    /**
     * Reads the RESULT-severity texts in the order the messages list gives them.
     */
    private static List<String> parseFilteredFileEntries(ASProvMessages asProvMessages, boolean showLineNumbers) {
        List<String> result = new ArrayList<String>();
        for (String resultEntry : asProvMessages.getMessagesBySeverity(ASProvSeverity.RESULT)) {
            if (!showLineNumbers) {
                // Drops everything up to and including the first ':'; for example "12:text" gives
                // "text", and a text without ':' is kept whole.
                resultEntry = resultEntry.substring(resultEntry.indexOf(':') + 1);
            }
            result.add(resultEntry);
        }
        return result;
    }

    /**
     * Parses each filtered line, without line numbers, into a ProductCatalogEntry.
     */
    public static List<ProductCatalogEntry> getFilteredEntries(SAPHostControlInterface connector,
            String filename,
            String pattern) throws EngineBaseException {
        List<ProductCatalogEntry> pces = new ArrayList<>();
        for (String rawentry : getFilteredFileEntries(connector, filename, pattern, false)) {
            pces.add(ProductCatalogEntry.parseRawEntry(rawentry));
        }
        return pces;
    }

    /**
     * Builds file systems keyed by local path from two message formats. The first format keys
     * messages by export and sends a storage type message before the others of the same export;
     * the second keys every message by mount point.
     */
    protected static Map<String, AttachedFileSystem> parseFileSystems(ASProvMessages asProvMessages) {
        Collection<ASProvACOSPrepMessage> allResults = asProvMessages.getAllResultMessages();
        // file systems by their local path
        Map<String, AttachedFileSystem> fileSystems = new HashMap<String, AttachedFileSystem>();
        if (allResults != null) {
            // export holds the export of the latest storage type message; it is used after the
            // loop for the final first-format file system.
            String export = null;
            String mountPoint = null;
            AttachedFileSystem fs = new AttachedFileSystem();
            // Stays true only while no second-format message has been seen; any second-format code
            // clears it and skips the final step below.
            boolean old = true;
            for (ASProvACOSPrepMessage msg : allResults) {
                if (msg == null) {
                    continue;
                }
                String message = msg.getMessage();
                String[] parts = null;
                // A storage type message begins a new file system in the first format and stores
                // the previous one under its local path, if it had one.
                if (VCMErrorCode.ST_TYPE.toString().equals(msg.getMessageCode())) {
                    // FS="filer.example:/sid1pas";storageType=SIRD
                    parts = split(message, ";storageType=");
                    export = parts[0];
                    if (export != null) {
                        // A file system without a local path is not stored at this point.
                        if (fs.getLocalPath() != null) {
                            fileSystems.put(fs.getLocalPath(), fs);
                        }
                        fs = new AttachedFileSystem();
                        fs.setRemotePath(export);
                    }
                    String st = parts[1];
                    String storageType = "DFS";
                    // Only the value "SIRD" yields storage type "SIRD"; every other value yields
                    // "DFS". The value as received is kept as the real storage type.
                    if (MiscUtil.equals(st, "SIRD")) {
                        storageType = "SIRD";
                    }

                    fs.setStorageType(storageType);
                    fs.setRealStorageType(parts[1]);
                } else if (VCMErrorCode.FS_PARTNER_ID.toString().equals(msg.getMessageCode())) {
                    // FS="filer.example:/sid1pas";partnerId=DFS
                    parts = split(message, ";partnerId=");
                    // The messages after the storage type fill the current file system; setExport
                    // keeps the export set first.
                    fs.setVendor(parts[1]);
                    // The export of each message is checked against the current one; a different
                    // value is logged, not applied.
                    setExport(parts[0], fs);
                } else if (VCMErrorCode.FS_TYPE.toString().equals(msg.getMessageCode())) {
                    // FS="filer.example:/sid1pas";fsType=cifs
                    parts = split(message, ";fsType=");
                    fs.setFsType(parts[1]);
                    setExport(parts[0], fs);
                } else if (VCMErrorCode.FS_MNT.toString().equals(msg.getMessageCode())) {
                    // FS="filer.example:/sid1pas";mountPoint="u:"
                    parts = split(message, ";mountPoint=");
                    fs.setLocalPath(parts[1]);
                    setExport(parts[0], fs);
                } else if (VCMErrorCode.FS_OPTION.toString().equals(msg.getMessageCode())) {
                    // FS="filer.example:/sid1pas";options="vers=2.1,rsize=32768,wsize=32768,dir_cache_timeout=300,nolock"
                    parts = split(message, ";options=");
                    fs.setMountOptions(parts[1]);
                    setExport(parts[0], fs);

                } else if (VCMErrorCode.FS_DEV.toString().equals(msg.getMessageCode())) {
                    // FS="filer.example:/sid1pas";device="u:"
                    parts = split(message, ";device=");
                    fs.setDevice(parts[1]);
                    setExport(parts[0], fs);

                } else if (VCMErrorCode.NEW_ST_TYPE.toString().equals(msg.getMessageCode())) {
                    // <mount point>;storageType=SIRD
                    old = false;
                    // In the second format each message is routed to its file system through the
                    // mount point, so messages for different mounts can interleave.
                    parts = split(message, ";storageType=");
                    mountPoint = parts[0];
                    // getOrAddFS ensures one object per mount point no matter which code arrives
                    // first.
                    fs = getOrAddFS(fileSystems, mountPoint);
                    String st = parts[1];
                    String storageType = "DFS";
                    if (MiscUtil.equals(st, "SIRD")) {
                        storageType = "SIRD";
                    }

                    fs.setStorageType(storageType);
                    fs.setRealStorageType(parts[1]);
                } else if (VCMErrorCode.NEW_FS_PARTNER_ID.toString().equals(msg.getMessageCode())) {
                    // <mount point>;partnerId=DFS
                    old = false;
                    parts = split(message, ";partnerId=");
                    mountPoint = parts[0];
                    fs = getOrAddFS(fileSystems, mountPoint);
                    fs.setVendor(parts[1]);
                } else if (VCMErrorCode.NEW_FS_TYPE.toString().equals(msg.getMessageCode())) {
                    // <mount point>;fsType=cifs
                    old = false;
                    parts = split(message, ";fsType=");
                    mountPoint = parts[0];
                    fs = getOrAddFS(fileSystems, mountPoint);
                    fs.setFsType(parts[1]);
                } else if (VCMErrorCode.NEW_REMOTE.toString().equals(msg.getMessageCode())) {
                    // <mount point>;remote=<export>
                    old = false;
                    parts = split(message, ";remote=");
                    mountPoint = parts[0];
                    fs = getOrAddFS(fileSystems, mountPoint);
                    fs.setRemotePath(parts[1]);
                } else if (VCMErrorCode.NEW_FS_OPTION.toString().equals(msg.getMessageCode())) {
                    // u:;options="vers=2.1,rsize=32768,wsize=32768,dir_cache_timeout=300,nolock"
                    old = false;
                    parts = split(message, ";options=");
                    mountPoint = parts[0];
                    fs = getOrAddFS(fileSystems, mountPoint);
                    fs.setMountOptions(parts[1]);

                } else if (VCMErrorCode.NEW_FS_DEV.toString().equals(msg.getMessageCode())) {
                    // u:;device="\\filer.example\SHARE01"
                    old = false;
                    parts = split(message, ";device=");
                    mountPoint = parts[0];
                    fs = getOrAddFS(fileSystems, mountPoint);
                    fs.setDevice(parts[1]);
                }
            }
            // In the first format the last file system is stored when it has a local path and no
            // entry is keyed by the last export.
            if (old) {
                if (fs != null && MiscUtil.notNullAndEmpty(fs.getLocalPath())) {
                    if (fileSystems.get(export) == null && export != null) {
                        // use last found export
                        fs.setRemotePath(export);
                        fileSystems.put(fs.getLocalPath(), fs);
                    }
                }
            }
        }
        return fileSystems;
    }

    /**
     * Sets the export only when none is set yet; a different later value is logged and ignored.
     */
    private static void setExport(String export, AttachedFileSystem fs) {
        // An empty remote path counts as unset, so it is overwritten.
        if (MiscUtil.notNullAndEmpty(fs.getRemotePath())) {
            if (!MiscUtil.equals(export, fs.getRemotePath())) {
                j2eeLog.logError("setExport", " different export path {0} should be set for ", export, fs.toString());
            }
            // ignore the export should be set before
        } else {
            fs.setRemotePath(export);
        }
    }

    /**
     * Sends GetResourceStorageProperties with the given timeout and returns the raw result.
     */
    public static OperationResult getResourceStorageProperties(SAPHostControlInterface sapHostControl, int operationTimeout) throws EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.GET_RESOURCE_STORAGE_PROPERTIES.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), "");
        return executeHAOperation(sapHostControl, arguments, operationTimeout);
    }

    /**
     * Sends the same operation with timeout -1 and parses the properties grouped by partner.
     */
    @SuppressWarnings("deprecation")
    public static Map<String, Map<String, String>> getResourceStorageProperties(SAPHostControlInterface sapHostControl) throws EngineBaseException {
        Properties arguments = new Properties();
        arguments.setProperty(ASPROV_ACPARAMS.OPERATION.toString(), ProvisioningOperation.GET_RESOURCE_STORAGE_PROPERTIES.toString());
        arguments.setProperty(ASPROV_ACPARAMS.PATH.toString(), "");

        OperationResult opResult = executeHAOperation(sapHostControl, arguments, -1);
        return getResourceStorageProperties(opResult);
    }

    /**
     * Flattens the nested map into "partner_key" property names; for example partner "iscsi" and
     * key "param_3" give "iscsi_param_3".
     */
    public static Properties getResourceStorageProperties(Map<String, Map<String, String>> partnerStorageProps) {
        Properties props = new Properties();
        for (Entry<String, Map<String, String>> entry : partnerStorageProps.entrySet()) {
            String partnerId = entry.getKey();
            for (Entry<String, String> prop : entry.getValue().entrySet()) {
                // If two partner and key pairs form the same name, the later one in iteration
                // order wins.
                String key = partnerId + '_' + prop.getKey();
                props.setProperty(key, prop.getValue());
            }
        }
        return props;
    }

    /**
     * Collects FS_RESOURCE_PROP messages into a map from partner id to its key and value pairs.
     */
    public static Map<String, Map<String, String>> getResourceStorageProperties(OperationResult opResult) {
        ASProvMessages asProvMessages = new ASProvMessages(opResult);
        Collection<ASProvACOSPrepMessage> allResults = asProvMessages.getAllResultMessages();
        Map<String, Map<String, String>> partnerProps = new HashMap<String, Map<String, String>>();
        if (allResults != null) {
            for (ASProvACOSPrepMessage msg : allResults) {
                if (msg == null) {
                    continue;
                }
                String message = msg.getMessage();
                // Other result codes are skipped.
                if (VCMErrorCode.FS_RESOURCE_PROP.toString().equals(msg.getMessageCode())) {
                    // WIN: iscsi;param_3=Base \"Datadbs\"
                    parsePropString(partnerProps, message);
                }
            }
        }
        return partnerProps;
    }

    /**
     * Parses "partner;key=value"; for example "iscsi;param_3=Base x" stores "Base x" under param_3
     * for partner iscsi.
     */
    protected static void parsePropString(Map<String, Map<String, String>> partnerProps, String message) {
        int idx = message.indexOf(';');
        // A message without ';', or starting with it, is ignored.
        if (idx > 0) {
            String partnerId = message.substring(0, idx);
            // The value is everything after the first '=' following the ';', so it may itself
            // contain '=' or be empty.
            int valueIdx = message.indexOf('=', idx + 1);
            if (valueIdx >= 0) {
                String key = message.substring(idx + 1, valueIdx);
                if (valueIdx + 1 <= message.length()) {
                    String value = message.substring(valueIdx + 1, message.length());
                    Map<String, String> props = partnerProps.get(partnerId);
                    if (props == null) {
                        props = new HashMap<String, String>();
                        partnerProps.put(partnerId, props);
                    }
                    props.put(key, value);
                }
            }
        }
    }

    /**
     * Looks up the ports of a set of service names on the host and returns them as a map. The
     * names come from the mapping string when given, else from a default list, with
     * instance-specific names added when an instance number is given.
     */
    public static Map<String, String> getServiceMappings(SAPHostControlInterface hostAgentConnection,
            String instNr, String sid,
            String dbName, String dbtype,
            String serviceMappingsString) throws VCMHAException, EngineBaseException {
        Collection<String> defServices = null;
        Map<String, String> servicePortMappings = null;
        // With a mapping string such as "svcA=3300;svcB=3301", its names are looked up and the
        // given ports serve as the base of the result.
        if (MiscUtil.notNullAndEmpty(serviceMappingsString)) {
            servicePortMappings = MiscUtil.splitToMap(serviceMappingsString, '=', ';');
            defServices = new HashSet<String>(servicePortMappings.keySet());
        } else {
            // Without a mapping string a fixed default list is used, plus "sapctrl" and "sapctrls"
            // names when an instance number is given.
            defServices = new ArrayList<String>();
            if (MiscUtil.notNullAndEmpty(instNr)) {
                defServices.add("sapctrl" + instNr);
                defServices.add("sapctrls" + instNr);
            }
            defServices.add("sql30");
            defServices.add("sql6");
            defServices.add("as-edrsql");
            defServices.add("sapdni72");
            defServices.add("sdbnissl76");

            // The database-specific names are added only when the type maps to DB6; dbName must
            // then be non-null.
            if (MiscUtil.notNullAndEmpty(dbtype)) {
                DbTypeForSAP dbType = DbTypeForSAP.getDbType(dbtype);
                if (DbTypeForSAP.equals(DbTypeForSAP.DB6, dbType)) {

                    // DB2 services
                    String dbNAME = dbName.toUpperCase(Locale.ENGLISH);
                    // The names combine the database name in upper case for one and lower case for
                    // the rest.
                    String dbname = dbName.toLowerCase(Locale.ENGLISH);
                    defServices.add("sapdb2" + dbNAME);
                    defServices.add("DB2_db2" + dbname);
                    defServices.add("DB2_db2_1" + dbname);
                    defServices.add("DB2_db2_2" + dbname);
                    defServices.add("DB2_db2_3" + dbname);
                    defServices.add("DB2_db2_END" + dbname);

                }
            }
            defServices.add("ldapdb2svcids");
            defServices.add("ldapdb2svcidsi");
        }
        // For example instance "00" and SID "abc" add "sapmsABC", "sapgw00", "sapgw00s" and
        // "sapdp00".
        if (MiscUtil.notNullAndEmpty(instNr)) {
            defServices.add("sapms" + sid.toUpperCase(Locale.ENGLISH));
            defServices.add("sapgw" + instNr);
            defServices.add("sapgw" + instNr + "s");

            defServices.add("sapdp" + instNr);
        }

        // Names the host does not know are absent from the returned map.
        Map<String, String> servicePorts = getServicePorts(hostAgentConnection, defServices);
        // An empty lookup result or one equal to the given mapping is returned as is; otherwise
        // the given mapping is updated with the looked-up ports, which win on conflicts, and
        // returned.
        if (!MiscUtil.notNullAndEmpty(servicePorts) || MiscUtil.equals(servicePorts, servicePortMappings)) {
            return servicePorts;
        } else if (servicePortMappings != null) {
            servicePortMappings.putAll(servicePorts);
            return servicePortMappings;
        } else {
            return servicePorts;
        }
    }

    /**
     * This methods writes originalContent in chunks to a separate file on the
     * remote host and returns the name of this file.
     * 
     * @param hostAgentConnection
     * @param originalContent
     * @return name of the temp file
     * @throws VCMHAException
     * @throws EngineBaseException
     */
    public static String createTemporaryFile(SAPHostControlInterface hostAgentConnection, String originalContent) throws VCMHAException, EngineBaseException {
        // Splits the content into pieces of at most MAX_PARAM_LENGTH characters with
        // splitLargeString and writes them one call at a time.
        String subLocation = "createTempFile(hostAgentConnection, originalContent)";
        j2eeLog.traceEntering(subLocation, originalContent);
        // The pieces are cut where neither the end of one nor the start of the next is whitespace.
        List<String> parts = splitLargeString(originalContent);
        String tempFile = null;
        if (parts != null) {
            for (String part : parts) {
                if (part == null) {
                    continue;
                }
                // Each call after the first passes the file name returned so far, so later pieces
                // name the same remote file; a null answer keeps the previous name.
                String tmpFile = createTemporaryFile(hostAgentConnection, part, tempFile);
                if (tmpFile != null) {
                    tempFile = tmpFile;
                }
            }
        }
        // Null when every call returned null.
        j2eeLog.traceExiting(subLocation, tempFile);
        return tempFile;
    }

    /**
     * This methods writes originalContent in chunks to a separate file on the
     * remote host and returns the name of this file.
     * 
     * @param hostAgentConnection
     * @param originalContent
     * @return name of the temp file
     * @throws VCMHAException
     * @throws EngineBaseException
     */
    public static String createTemporaryFileWithLessCalls(SAPHostControlInterface hostAgentConnection,
            String originalContent) throws VCMHAException, EngineBaseException {
        // Sends the content encoded, up to 50 pieces per call, which needs far fewer calls than
        // createTemporaryFile for long text.
        String subLocation = "createTempFile(hostAgentConnection, originalContent)";
        j2eeLog.traceEntering(subLocation, originalContent);
        // For example 1000 characters give pieces of 382, 382 and 236 characters before encoding,
        // sent in one call; 20000 characters give 53 pieces, sent in calls of 50 and 3.
        List<String> parts = splitLargeStringBase64URL(originalContent);
        List<List<String>> partLists = new ArrayList<List<String>>();
        // subList views of the piece list; they are only read, so they stay valid.
        for (int i = 0; i < parts.size(); i += 50) {
            partLists.add(parts.subList(i, (i + 50) > parts.size() ? parts.size() : (i + 50)));
        }
        String tempFile = null;
        for (List<String> partList : partLists) {
            if (partList == null) {
                continue;
            }
            // Each call passes the file name from the previous call, as in createTemporaryFile.
            String tmpFile = createTemporaryFile(hostAgentConnection, partList, tempFile, true);
            if (tmpFile != null) {
                tempFile = tmpFile;
            }
        }

        j2eeLog.traceExiting(subLocation, tempFile);
        return tempFile;
    }

    /**
     * Cuts the text into pieces of MAX_PARAM_LENGTH_BASE64ENCODE characters and encodes each with
     * Base64Coder.encodeURL. For example 800 characters give raw pieces of 382, 382 and 36
     * characters.
     */
    protected static List<String> splitLargeStringBase64URL(String originalContent) {
        // Base64 increases the string by one third, so the chunks are kept
        // below the maximum parameter length once encoded
        List<String> parts = new ArrayList<String>();

        // The loop runs at least once, so empty content still gives one encoded piece.
        do {
            String content = originalContent;
            int idx = 0;
            // Text of exactly 382 characters or less is taken whole and ends the loop.
            if (content.length() > MAX_PARAM_LENGTH_BASE64ENCODE) {
                idx = MAX_PARAM_LENGTH_BASE64ENCODE;
                if (originalContent != null) {
                    content = originalContent.substring(0, idx);
                    originalContent = originalContent.substring(idx);
                }
            } else {
                originalContent = null;
            }
            // Each piece is encoded separately, so the remote side has to decode each one by
            // itself.
            parts.add(Base64Coder.encodeURL(content));
        } while (MiscUtil.notNullAndEmpty(originalContent));

        return parts;
    }

    /**
     * Cuts the text into pieces of at most MAX_PARAM_LENGTH characters, moving each cut left until
     * neither the last character of the piece nor the first of the rest is whitespace.
     */
    protected static List<String> splitLargeString(String originalContent) {
        String subLocation = "splitLargeString(originalContent)";
        String origContent = originalContent;
        List<String> parts = new ArrayList<String>();
        // Text of MAX_PARAM_LENGTH characters or less gives one piece, and empty text gives one
        // empty piece.
        do {
            String content = originalContent;
            int idx = 0;
            boolean trimed = false;
            // For example 600 characters with a space at index 511 give a first piece of 510
            // characters, since the cut moves until both neighbours are non-whitespace.
            if (content.length() > MAX_PARAM_LENGTH) {
                idx = MAX_PARAM_LENGTH;
                // do not split next to whitespace, take shorter content
                while (idx > 0 && (originalContent.length() > (idx - 1)
                        && Character.isWhitespace(originalContent.charAt(idx - 1))
                        || originalContent.length() > (idx + 1)
                        && Character.isWhitespace(originalContent.charAt(idx)))) {
                    idx--;
                }
                if (idx == 0) {
                    j2eeLog.logError(subLocation, "There are more than {0} whitespaces in  string {1}",
                            MAX_PARAM_LENGTH, origContent);
                    originalContent = originalContent.substring(0, MAX_PARAM_LENGTH);
                }
                if (!trimed) {

                    content = originalContent.substring(0, idx);
                    originalContent = originalContent.substring(idx);
                }
            } else {
                originalContent = null;
            }
            // Each piece is added in order, so joining them gives back the original text.
            parts.add(content);
        } while (MiscUtil.notNullAndEmpty(originalContent));
        return parts;
    }

    private static String handleParameter(String originalContent, SAPHostControlInterface hostAgentConnection) throws VCMHAException, EngineBaseException {
        // Null and empty values pass through so executeHAOperation can copy them as is.
        if (MiscUtil.nullOrEmpty(originalContent)) {
            return originalContent;
        }
        // A value of exactly 512 characters is already moved to a temp file.
        if (originalContent.length() < MAX_PARAM_LENGTH || SimulationHelper.isSimulated(hostAgentConnection)) {
            return originalContent;
        }

        // The upload itself goes through executeOperation directly, so it does not come back here.
        String file = ProvisionHelper.createTemporaryFile(hostAgentConnection, originalContent);
        boolean isSimulated = SimulationHelper.isSimulated(hostAgentConnection);
        // If no file name came back, the original long text is sent as is.
        if (file != null && !isSimulated) {
            file = "tempfile://" + MiscUtil.getFile(file);
        } else {
            file = originalContent;
        }
        return file;
    }

}
