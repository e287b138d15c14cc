/*
 * Creates operating-system users by filling an XML inifile template with user and database values
 * and running the installer on the target host through the host agent. createUserCollection drives
 * the flow. It reads the host agent credentials and calls addUserParameters to map the configured
 * users onto template keys. On non-Windows hosts it may create the sdb user first, then loads the
 * template for the OS and database type, mounts a remote source path if needed and starts the
 * installer, returning its operation ID. The lookup overrides delegate to LocalUserManager and
 * then mark each returned user so its group assignment cannot be changed.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.nw.lm.aci.engine.api.base.provisioning.IUserManager;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ISAPInstUserConfig;
import com.sap.nw.lm.aci.engine.base.api.util.ASProvHelper;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.OpSysInfo;
import com.sap.nw.lm.aci.engine.base.api.util.ProvisionHelper;
import com.sap.nw.lm.aci.engine.base.api.util.StringInternal;
import com.sap.nw.lm.aci.engine.base.api.util.WSUtil;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvMessages;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentBaseAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.customop.IOperationLogger;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.UserNotFoundException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.VCMHAException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.Group;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.SAPInstUserMgmtObjectCollection;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.User;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfACOperation;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfInstanceOptionsFlags;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.InstanceOptionsFlags;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationOptions;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.ws.soap.SOAPFaultException;

/**
 * User manager that takes user lookups from LocalUserManager but creates users by running the
 * installer with a generated inifile. Equality and hash code depend only on getName, which returns
 * the constant class name, so any two instances of this exact class compare equal.
 */
@ConfigDataSheet(path = "UserManagement", label = "SAPInst")
public class SAPInstUserManager extends LocalUserManager implements IUserManager, IInifileTemplateConstants
{
    /**
     * Key in the tempData map of createUserCollection; only when it maps to Boolean true is the
     * directory stored under SAPINST_WORK_DIR passed on to the installer.
     */
    public static final String RETRY = "Retry";
    /**
     * Key in tempData holding the installer work directory for a retry; it is ignored unless RETRY
     * is true.
     */
    public static final String SAPINST_WORK_DIR = "SAPinstWorkDir";

    /**
     * Directory where a remote installer source path is mounted on non-Windows hosts; after the
     * mount it replaces the source path for the installer run and the template.
     */
    public static final String     SAPINST_MOUNT_POINT = "/tmp/install/VCM_sapinst_usermanager";

    private static final Category  category            = IJ2eeLog.CATEGORY_DEFAULT;
    private static final Location  location            = Location.getLocation(SAPInstUserManager.class);
    /**
     * Used in the shown code only for the template loading error; progress and results go to the
     * inherited logger.
     */
    private static final IJ2eeLog j2eeLog             = J2eeLogFactory.getInstance(category, location);

    public static final String SAP_DOMAIN = "domain";

    /**
     * Returns the fully qualified class name, so the value is the same for every instance and
     * decides equals and hashCode.
     */
    public String getName() {
        return SAPInstUserManager.class.getName();
    }

    /**
     * Product ID passed to executeSAPInst for every user creation run started by
     * createUserCollection.
     */
    private static final String ProdID              = "NW_Users";


    //default release version
    private String releaseVersion = "7.00";

    /**
     * Configuration read only by testConfig: the installer source path, the host name and the
     * expected product ID.
     */
    private ISAPInstUserConfig userCfg;

    public SAPInstUserManager(ISAPInstUserConfig userCfg) {
        this.userCfg = userCfg;
    }

    /**
     * Builds the parameter map, makes sure the sdb user exists where needed, renders the template
     * and starts the installer on collection.getResource(), returning the operation ID of that
     * run. EngineBaseException is thrown when no host is given, the sdb user cannot be created,
     * the template cannot be read or a host agent call fails. tempData may be null, in which case
     * no work directory is reused.
     */
    public String createUserCollection(IUserMgmtObjectCollection collection, Map<String, Object> tempData)
            throws EngineBaseException
    {
        SAPHostControlInterface hostAgentConn = null;
        boolean isWinOS = collection.isOnWindows();
        String resource = collection.getResource();
        // A null or empty resource stops the method before any host agent connection is opened.
        if (MiscUtil.nullOrEmpty(resource)) {
            throw new EngineBaseException("No host provided!");
        }
        List<? extends User> users = collection.getUsers();
        String sid = collection.getSid();

        hostAgentConn = HostAgentConnector.getConnector(resource);

        // The credentials set on the host agent stub are reused for the sapadm keys: the Windows
        // domain of the user name becomes SAPADM_DOMAIN and the password, encoded with Scramble,
        // becomes SAPADM_PASSWORD.
        String hostagentPassword = WSUtil.getStubProperty(hostAgentConn, WSUtil.StubProperty.PASSWORD_PROPERTY);
        String hostagentUsername = WSUtil.getStubProperty(hostAgentConn, WSUtil.StubProperty.USERNAME_PROPERTY);
        String sapadmDomain = null;
        if (MiscUtil.notNullAndEmpty(hostagentUsername)) {
            sapadmDomain = MiscUtil.getWindowsDomain(hostagentUsername);
        }

        // SAPADM_DOMAIN is always put into the map; it is empty when no host agent user name is
        // set or getWindowsDomain returns null.
        if (sapadmDomain == null) {
            sapadmDomain = "";
        }
        HashMap<String, String> parameters = new HashMap<String, String>();

        if (MiscUtil.notNullAndEmpty(collection.getSapinstUser())) {
           if (logger != null) {
               logger.writeLogEntry("INFO", "Using user  " + collection.getSapinstUser() + " to create OS Users via SapInst");
           }
        }

        // secure parameters go into the same map as the plain parameters
        User sdbUser = addUserParameters(collection.getSapinstUser(), parameters, parameters, sid, logger, collection.getDbName(), users, "DAA");
        // These keys describe the system itself. DB_TYPE holds the raw lower-cased type, while the
        // template file name uses the normalized dbType computed below.
        parameters.put("INSTALL_DB_USERS", "true");
        parameters.put("HAS_ABAP", StringInternal.toConstant(collection.isHasABAP()));
        parameters.put("HAS_JAVA",  StringInternal.toConstant(collection.isHasJava()));
        parameters.put("DB_TYPE",collection.getDbType().toLowerCase(Locale.ENGLISH));
        // INSTALLATION_MASTER_PATH keeps the path as configured, whereas SOURCE_INSTALLATION_PATH,
        // added later, may be replaced by the mount point.
        parameters.put("INSTALLATION_MASTER_PATH",collection.getSAPinstSourcePath());
        parameters.put("DB_SID", collection.getDbName());
        parameters.put("SID", sid);

        parameters.put("SAPADM_DOMAIN", sapadmDomain);
        if (MiscUtil.notNullAndEmpty(hostagentPassword)) {
            parameters.put("SAPADM_PASSWORD", new Scramble().encode(hostagentPassword));
        }

        /*
         * add default group-ids
         */
        parameters.put("DB2_SYSADM_GID", "");
        parameters.put("DB2_SYSMON_GID", "");
        parameters.put("DB2_MNT_GID", "");
        parameters.put("DB2_SYSCTL_GID", "");
        
        // Normalizes the database type for the template file name: "sap" or "max" become "ada" and
        // "db4" becomes "db6". For example, a "db4" system on Linux with release 7.00 loads
        // "7.00_linux_db6_user.xml". Any other type is used as given in lower case.
        String dbType = collection.getDbType().toLowerCase(Locale.ENGLISH);
        if ("sap".equals(dbType) || "max".equals(dbType)) {
            dbType = "ada";
        }
        if ("db4".equals(dbType)) {
            dbType = "db6";
        }

        // The sdb user is handled only on non-Windows hosts and only when addUserParameters found
        // a user whose ID is exactly "sdb". It is created directly through the host agent before
        // the installer runs, and only if the host does not have it yet.
        if (sdbUser != null && !isWinOS) {
            parameters.put("SDBUSER_ID", sdbUser.getUidNumber() != null ? sdbUser.getUidNumber() : "");
            parameters.put("SDBA_GID", sdbUser.getGidNumber() != null ? sdbUser.getGidNumber() : "");

            //check for sdbuser
            boolean create = false;
            logger.writeLogEntry("DEBUG", "Checking if sdb-user exists on  " + resource);
            try {
                // A lookup that throws UserNotFoundException marks the user for creation; any
                // normal return means the user exists and is left unchanged.
                User sdbInfo = ProvisionHelper.getUserInfo(hostAgentConn, sdbUser.getUserId());
                // A differing uid number is only logged as an error; the existing user is kept and
                // the run goes on.
                if (MiscUtil.notNullAndEmpty(sdbUser.getUidNumber())) {
                    if (!MiscUtil.equals(sdbUser.getUidNumber(), sdbInfo.getUidNumber())) {
                       logger.writeLogEntry("ERROR", "existing sdb user has uidNumer" + sdbInfo.getUidNumber()
                               + " whereas the configured sdb user has uidNumber" + sdbUser.getUidNumber() + " assigned");
                    }
                }

                logger.writeLogEntry("DEBUG", "existing sdb user already exists, do not change user '" + sdbUser.toString() + "'");
            }
            catch (UserNotFoundException e) {
                logger.writeLogEntry("INFO", "sdb user doesn't exist will be created now on "+ resource);
                create = true;
            }

            if (create) {
                if (logger != null) {
                    logger.writeLogEntry("INFO", "Creating sdb user " + sdbUser.toString() + " on host " + resource);
                    }
                try {
                    if (logger != null) {
                        logger.writeLogEntry("INFO", "Executing sapacosprep operation " + ProvisionHelper.ProvisioningOperation.CREATE_USER.toString() + " via hostagent custom operation '"  + "LVMCreateUser" + "'");
                    }
                    OperationResult eor = ProvisionHelper.createOSUser(sdbUser, hostAgentConn, false);
                    ProvisionHelper.logOperationResults(eor.getMOperationResults(), logger); 
                }
                catch (VCMHAException e) {
                    ASProvMessages asProvMessage = e.getASProvMessages();
                    ProvisionHelper.logOperationResults(asProvMessage,logger); 
                    throw new EngineBaseException(asProvMessage.printMessageTextsOnlyBySeverity(ASProvMessages.ASProvSeverity.ERROR), e);
                }
            }
        }

        String inifileTemplate = null;
        InputStream input = null;
        boolean isParameterFile = false;
        try {
            // The template is a class-path resource relative to this class, chosen by release
            // version, OS and normalized dbType. For example, an "ora" system on Windows with the
            // default release uses "inifiles/sc/7.00_windows_ora_user.xml". A missing resource
            // leaves inifileTemplate null without an error at this point.
            if (isWinOS) {
                input = getClass().getResourceAsStream("inifiles/sc/" + releaseVersion + "_windows_" +
                        dbType + "_user.xml");
            }
            else {
                input = getClass().getResourceAsStream("inifiles/sc/" + releaseVersion + "_linux_" +
                        dbType + "_user.xml");
            }
            if (input != null) {
                // The whole stream is read into memory and decoded as UTF-8.
                byte [] content = MiscUtil.getAsByteArray(input);
                inifileTemplate = new String(content, "UTF-8");
            }
        } catch (IOException e) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "createUserCollection", "Error loading inifile Cause: " +  e.getMessage(), null, e);
            throw new EngineBaseException("Error loading inifile for user management", e);
        } finally {
            // The stream is closed in every case, and a failure while closing is swallowed so it
            // cannot replace the loaded content or the load error.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // ignore errors on close
                }
            }
        }

        OperationResult result = null;
        try {
            String SAPPinstSourcePath = collection.getSAPinstSourcePath();
            // On a non-Windows host, a source path containing ":" that is not a local Windows
            // path, such as "host:/export/inst", is treated as a network share. It is mounted at
            // SAPINST_MOUNT_POINT with one acosPrepare call before the installer starts.
            if (!isWinOS && SAPPinstSourcePath.contains(":") && !MiscUtil.isLocalWindowsPath(SAPPinstSourcePath)) {
                ArrayOfACOperation arrayOfOperation = new ArrayOfACOperation();
                    arrayOfOperation.getItem().add(
                                   HostAgentBaseAdapter.prepareNetfsMount(SAPPinstSourcePath, SAPINST_MOUNT_POINT, "", true, false));
                ArrayOfInstanceOptionsFlags instanceOptions = new ArrayOfInstanceOptionsFlags();
                instanceOptions.getItem().add(InstanceOptionsFlags.O_SERVICE);
                instanceOptions.getItem().add(InstanceOptionsFlags.O_PREHOOK);
                instanceOptions.getItem().add(InstanceOptionsFlags.O_POSTHOOK);

                OperationOptions operationOptions = new OperationOptions();
                // The mount runs with timeout -1 and with the service, prehook and posthook flags
                // set.
                operationOptions.setMTimeout(-1L);
                operationOptions.setMOptions(instanceOptions);

                if (logger != null) {
                    logger.writeLogEntry("DEBUG", "Mounting " + SAPPinstSourcePath + " ->" + SAPINST_MOUNT_POINT);
                }
                hostAgentConn.acosPrepare(arrayOfOperation, operationOptions);

                if (logger != null) {
                    logger.writeLogEntry("DEBUG", "Successfully mounted " + SAPPinstSourcePath + " ->" + SAPINST_MOUNT_POINT);
                }
                // From here on the mount point replaces the remote path, so both
                // SOURCE_INSTALLATION_PATH and executeSAPInst receive the local directory.
                SAPPinstSourcePath = SAPINST_MOUNT_POINT;
            }


            if (logger != null) {
                logger.writeLogEntry("INFO", "Using sap inst from " + SAPPinstSourcePath + " to create users");
            }
            // These two keys are added only after the mount decision so the template receives the
            // final path; fillInTemplate then renders the complete map into the inifile text.
            parameters.put("SOURCE_INSTALLATION_PATH", SAPPinstSourcePath );
            parameters.put("IS_UNICODE",  StringInternal.toConstant(collection.isUnicodeSystem()));
            String SAPinstInifile = MiscUtil.fillInTemplate(inifileTemplate, parameters);
            Collection<String> sapinstParameters = new HashSet<String>();
            // A separate connector is requested for the same resource and used for the installer
            // call.
            SAPHostControlInterface sapHostControl = HostAgentConnector.getConnector(resource);
            // if a sapinst work dir has been provided through the tempData and the flag to retry
            // has been set use this for the sapinst execution as well
            String sapInstWorkDir = (String) (tempData != null ? tempData.get(SAPInstUserManager.SAPINST_WORK_DIR) : null);
            Boolean retry = (Boolean) (tempData != null ? tempData.get(RETRY) : null);
            // A work directory from tempData is kept only when RETRY is Boolean true; with no
            // flag, false or null tempData, null is passed and no earlier directory is reused.
            if (retry == null || !retry) {
                sapInstWorkDir = null;
            }
            // Starts the installer with the ProdID constant, the rendered inifile, the
            // collection's installer user and password, and the retry work directory if any.
            result = HostAgentBaseAdapter.executeSAPInst(sapHostControl, isWinOS, SAPPinstSourcePath,
                    ProdID, SAPinstInifile, 0, collection.getSapinstUser(),
                    collection.getSapinstPwd() , null, false, sapinstParameters, true, true, sapInstWorkDir);

        } catch (SOAPFaultException sfe) {
            if (logger != null) {
                logger.writeLogEntry("ERROR", "error starting sapinst " + sfe.getMessage());
            }
            throw new EngineBaseException(sfe);
        } catch (OperationExceptionFault e) {
            if (logger != null) {
                logger.writeLogEntry("ERROR", "error creating os users using sapinst " + e.getMessage());
            }
            throw new EngineBaseException(e);
        }
        // Returns the operation ID taken from the host agent result of the installer call.
        return result.getMOperationID();
    }

    /**
     * Wraps copies of the given users and groups in a collection flagged to lock its resource. A
     * null argument makes the ArrayList copy throw NullPointerException.
     */
    public IUserMgmtObjectCollection createUserMgmtObjectCollection(Collection<User> users, Collection<Group> groups) {
        SAPInstUserMgmtObjectCollection userCol = new SAPInstUserMgmtObjectCollection();
        userCol.setUsers(new ArrayList<User>(users));
        userCol.setGroups(new ArrayList<Group>(groups));
        userCol.setLocksResource(true);
        return userCol;
    }

    /**
     * Reports the concrete collection type that createUserMgmtObjectCollection produces.
     */
    public Class<? extends IUserMgmtObjectCollection> getMgmtCollectionClass() {
        return SAPInstUserMgmtObjectCollection.class;
    }

    /**
     * Copies the user through LocalUserManager and then marks the copy so its group assignment
     * cannot be changed, the same flag set by getUser and getUserById.
     */
    @Override
    public User copySIDUser(String sourceUserId, String sourceSid, String targetSid,
            Map<String, Group> assignedGroups, Collection<User> srcUsers,
            boolean isWinUser, boolean addUserToNewGroups, String... checkResources)
    throws EngineBaseException, UserNotFoundException {
        User targetUser = super.copySIDUser(sourceUserId, sourceSid, targetSid, assignedGroups, srcUsers, isWinUser, addUserToNewGroups, checkResources);
        targetUser.setGroupAssignmentCanBeChanged(false);
        return targetUser;
    }

    @Override
    public User getUser(String username, String resource)
    throws UserNotFoundException, EngineBaseException {
        // A null result from the superclass is returned unchanged; only a found user gets the
        // fixed group assignment flag.
        User user = super.getUser(username, resource);
        if (user != null) {
            user.setGroupAssignmentCanBeChanged(false);
        }
        return user;
    }

    @Override
    public void testConfig(Locale locale) throws EngineBaseException {

        // Asks ASProvHelper.checkProductId for the product ID that matches these fixed attributes
        // in "product.catalog" under the configured source path on the configured host. The locale
        // argument is not read.
        String searchString ="product-dir=!NW04/WEBAS/CP!"
                + " output-dir=!NW_USERS!"
                + " name=!NW_Users_Create!"
                + " product=!ind!"
                + " release=!ind!";

        //start real check
        String retProdId = ASProvHelper.checkProductId(searchString, userCfg.getSAPinstsourcepath(), "product.catalog", userCfg.getHostname());

        // A returned ID that differs from the configured one fails the check with both values in
        // the message.
        if (!MiscUtil.equals(retProdId, userCfg.getProdID())) {
            throw new EngineBaseException("Returned product-id " + retProdId + " doesn't match the configured one " + userCfg.getProdID());
        }
    }

    @Override
    public User getUserById(String resource, String userid) throws EngineBaseException {
        // Same pattern as getUser: a found user gets its group assignment fixed, and null is
        // passed back as is.
        User user =  super.getUserById(resource, userid);
        if (user != null) {
            user.setGroupAssignmentCanBeChanged(false);
        }
        return user;
    }

    @Override
    public int hashCode() {
        // With prime 34 and start value 1, the result is 34 plus the hash of the class name. That
        // value is identical for every instance, which keeps it consistent with equals.
        final int prime = 34;
        int result = 1;
        result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
        return result;
    }

    /**
     * Two managers are equal when they have the same runtime class and the same name. Because
     * getName returns the class name, any two SAPInstUserManager instances are equal, and an
     * instance of another class never is.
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
        SAPInstUserManager other = (SAPInstUserManager) obj;
        if (getName() == null) {
            if (other.getName() != null) {
                return false;
            }
        } else if (!getName().equals(other.getName())) {
            return false;
        }
        return true;
    }

    @Override
    public String getLogFileAnalyzerClassName() {
        // Names the analyzer for the installer logs by its fully qualified class name, given as a
        // string.
        return "com.sap.tc.vcm.engine.operation.handler.analyzer.SAPInstLogAnalyzer";
    }

    @Override
    public String getCleanupClassName() {
        // Returning null means no cleanup class is named for this manager.
        return null;
    }

    /**
     * The inherited checks run first and their issue wins. Only when they pass is the length rule
     * applied: a password longer than 14 characters on any OS type other than WINDOWS_NT yields
     * SAP_PROV_ISSUE_USER_PWD_TOO_LONG with the limit "14". A 15-character password fails on a
     * Linux user but passes on WINDOWS_NT; a null password is not checked here.
     */
    public PasswordIssue checkPasswordValidity(User user) {
        PasswordIssue issue = super.checkPasswordValidity(user);
        if (issue == null) {
            if ((user.getPassword() != null) && (user.getPassword().length() > 14)
                    && (!OpSysInfo.OpSysCategory.WINDOWS_NT.equals(user.getOsType()))) {
                return new IUserManager.PasswordIssue("SAP_PROV_ISSUE_USER_PWD_TOO_LONG", user.getUserId(), getName(),
                    Integer.toString(14));
            }
        }
        return issue;
    }

    /**
     * Sorts the users into roles by user ID suffix and writes their attributes as template keys.
     * Plain values go into parameters and Scramble-encoded passwords into secureParameters, except
     * SYBADM_PASSWORD, which goes into parameters. It returns the user whose ID is exactly "sdb",
     * or null. sid must be non-null, and a null daaSID defaults to "DAA".
     */
    public static User addUserParameters(String sapinstUsername, Map<String, String> parameters,
            Map<String,String> secureParameters, String sid, IOperationLogger logger, String dbname, Collection<? extends User> users, String daaSID) {
        User serviceUser = null;
        User sidAdmUser = null;
        User smdServiceUser = null;
        User smdAdmUser = null;
        User dbUser = null;
        User sdbUser = null;
        User db2Inst = null;
        User db2ABAP = null;
        User db2JAVA = null;
        User sybUser = null;

        // For sid "ABC" and the default daaSID the suffixes are "abcadm", "SAPServiceABC",
        // "daaadm", "SAPServiceDAA" and "sybabc". Matching uses endsWith, so any user ID ending in
        // a suffix takes that role.
        String sidAdmSuffix           = (sid.toLowerCase(Locale.ENGLISH) + "adm");
        String serviceUserSuffix     = "SAPService" + sid.toUpperCase(Locale.ENGLISH);
        if (daaSID == null) {
            daaSID = "DAA";
        }
        String smdAdmSuffix           = (daaSID.toLowerCase(Locale.ENGLISH) + "adm");
        String smdServiceUserSuffix     = "SAPService" + daaSID.toUpperCase(Locale.ENGLISH);
        String sybAdmSuffix          = "syb" + sid.toLowerCase(Locale.ENGLISH);

        if (users != null) {
            // The checks run in the order written and the first match wins, so an ID ending in
            // both "abcadm" and another suffix becomes the sidadm user. A later user with the same
            // role replaces an earlier one, and null entries are skipped.
            for (User user : users) {
                if (user == null) {
                    continue;
                }
                String userId = user.getUserId();
                if (userId.endsWith(sidAdmSuffix)) {
                    if (logger != null) {
                        logger.writeLogEntry("DEBUG", "Found sap administrator user configuration " + user.toString());
                    }
                    sidAdmUser = user;
                } else if (userId.endsWith(serviceUserSuffix)) {
                    serviceUser = user;
                    if (logger != null) {
                        logger.writeLogEntry("DEBUG", "Found sap serivce user " + user.toString());
                    }
                } else if (userId.endsWith(smdAdmSuffix)) {
                    if (logger != null) {
                        logger.writeLogEntry("DEBUG", "Found sap administrator user configuration " + user.toString() + " for diagnostic agent ");
                    }
                    smdAdmUser = user;
                } else if (userId.endsWith(smdServiceUserSuffix)) {
                    smdServiceUser = user;
                    if (logger != null) {
                        logger.writeLogEntry("DEBUG", "Found sap serivce user " + user.toString() + " for diagnostic agent ");
                    }
                } else if (userId.endsWith(sybAdmSuffix)) {
                    sybUser = user;
                    if (logger != null) {
                        logger.writeLogEntry("DEBUG", "Found sybase user " + user.toString());
                    }
                } else if (user.getUserId().equals("sdb")) {
                    if (logger != null) {
                        logger.writeLogEntry("DEBUG", "Found sdb user configuration " + user.toString());
                    }
                    sdbUser = user;
                }
                else {
                    // Every user not matched above becomes dbUser, so the last such user in
                    // iteration order wins. The same user can also be recognized as db2Inst, when
                    // its ID ends in "db2" plus the lower-case dbname, or as db2ABAP or db2JAVA.
                    if (MiscUtil.notNullAndEmpty(dbname)) {
                        if (user.getUserId().endsWith("db2" + dbname.toLowerCase(Locale.ENGLISH))) {
                               db2Inst = user;
                        }
                    }

                    // For sid "ABC", an ID ending in "sapabc" sets db2ABAP and one ending in
                    // "sapabcdb" sets db2JAVA. "sapabcdb" does not end with "sapabc", so the two
                    // cases never overlap.
                    if (user.getUserId().endsWith("sap" + sid.toLowerCase(Locale.ENGLISH))) {
                        db2ABAP = user;
                    } else if (user.getUserId().endsWith("sap" + sid.toLowerCase(Locale.ENGLISH) + "db"))  {
                        db2JAVA = user;
                    }

                    if (logger != null) {
                        logger.writeLogEntry("DEBUG", "Found DB user configuration " + user.toString());
                    }
                    dbUser = user;
                }
            }
        }

        String domain = "";
        if (sapinstUsername != null) {
            domain = MiscUtil.getWindowsDomain(sapinstUsername);
        }
        // userDomain comes from the sidadm user and is written as SAP_DOMAIN at the end. It stays
        // empty when no sidadm user was found or that user has no domain.
        String userDomain = "";
        if ((sidAdmUser != null) && (sidAdmUser.getDomain() != null)) {
            userDomain = sidAdmUser.getDomain();
        }
        if (MiscUtil.equalsIgnoreCase(domain, userDomain)) {
            domain = "";
        }

        Scramble scramble  = new Scramble();
        // Null attributes of the sidadm and diagnostic-agent admin users are written as empty
        // strings, and their keys are absent when the user is missing.
        if (sidAdmUser != null) {
            parameters.put("ADM_HOME", sidAdmUser.getHomeDirectory() != null ? sidAdmUser.getHomeDirectory() : "");
            parameters.put("ADM_SHELL", sidAdmUser.getLoginShell() != null ? sidAdmUser.getLoginShell() : "");
            parameters.put("ADM_ID", sidAdmUser.getUidNumber() != null ? sidAdmUser.getUidNumber() : "");
            parameters.put("ADM_GID", sidAdmUser.getGidNumber() != null ? sidAdmUser.getGidNumber() : "");
        }
        if (smdAdmUser != null) {
            parameters.put("SMD_ADM_HOME", smdAdmUser.getHomeDirectory() != null ? smdAdmUser.getHomeDirectory() : "");
            parameters.put("SMD_ADM_SHELL", smdAdmUser.getLoginShell() != null ? smdAdmUser.getLoginShell() : "");
            parameters.put("SMD_ADM_ID", smdAdmUser.getUidNumber() != null ? smdAdmUser.getUidNumber() : "");
            parameters.put("SMD_ADM_GID", smdAdmUser.getGidNumber() != null ? smdAdmUser.getGidNumber() : "");
        }

        // dbUser fills both the ORA_* and the generic DBUSER_* keys. ORA_SHELL takes the shell as
        // is, even when null, while DBUSER_SHELL maps null to "".
        if (dbUser != null) {
            secureParameters.put("ORA_PWD", dbUser.getPassword() != null ? scramble.encode(dbUser.getPassword()) : "");
            parameters.put("ORA_SHELL", dbUser.getLoginShell());
            parameters.put("ORA_USR_ID", dbUser.getUidNumber() != null ? dbUser.getUidNumber() : "");

            parameters.put("DBUSER_ID", dbUser.getUidNumber() != null ? dbUser.getUidNumber() : "");
            secureParameters.put("DBUSER_PWD", dbUser.getPassword() != null ? scramble.encode(dbUser.getPassword()) : "");
            // set user's SHELL (not only for oracle!)
            parameters.put("DBUSER_SHELL", dbUser.getLoginShell() != null ? dbUser.getLoginShell() : "");
            parameters.put("DBUSER_NAME", dbUser.getUserId() != null ? dbUser.getUserId() : "");

        }

        // The db2Inst values are put without null handling, unlike the keys of the users above.
        if (db2Inst != null) {
            parameters.put("DB2SID_HOME", db2Inst.getHomeDirectory());
            parameters.put("DB2SID_SHELL", db2Inst.getLoginShell());
            parameters.put("DB2SID_UID", db2Inst.getUidNumber());
            secureParameters.put("DB2SID_PWD", scramble.encode(db2Inst.getPassword()));
        }

        // When only one of db2ABAP and db2JAVA is present, the other's keys get empty strings and
        // an encoded empty password, so both key sets exist. When neither is present, no
        // DB2_ABAP_* or DB2_JAVA_* key is written.
        if (db2ABAP != null) {
            parameters.put("DB2_ABAP_HOME", db2ABAP.getHomeDirectory());
            parameters.put("DB2_ABAP_SHELL", db2ABAP.getLoginShell());
            parameters.put("DB2_ABAP_UID", db2ABAP.getUidNumber());
            secureParameters.put("DB2_ABAP_PWD", scramble.encode(db2ABAP.getPassword()));
        }
        else if (db2JAVA != null) {
            parameters.put("DB2_ABAP_HOME", "");
            parameters.put("DB2_ABAP_SHELL", "");
            parameters.put("DB2_ABAP_UID", "");
            secureParameters.put("DB2_ABAP_PWD", scramble.encode(""));
        }

        if (db2JAVA != null) {
            parameters.put("DB2_JAVA_HOME", db2JAVA.getHomeDirectory());
            parameters.put("DB2_JAVA_SHELL", db2JAVA.getLoginShell());
            parameters.put("DB2_JAVA_UID", db2JAVA.getUidNumber());
            secureParameters.put("DB2_JAVA_PWD", scramble.encode(db2JAVA.getPassword()));
        }
        else if (db2ABAP != null) {
            parameters.put("DB2_JAVA_HOME", "");
            parameters.put("DB2_JAVA_SHELL", "");
            parameters.put("DB2_JAVA_UID", "");
            secureParameters.put("DB2_JAVA_PWD", scramble.encode(""));
        }
        
        if (sybUser != null) {
            parameters.put("SYBADM_PASSWORD", scramble.encode(sybUser.getPassword()));
            parameters.put("SYBADM_HOME", sybUser.getHomeDirectory());
            parameters.put("SYBADM_SHELL", sybUser.getLoginShell());
             
            parameters.put("SYBADM_UID", sybUser.getUidNumber());
        }
        // These five password keys are written in every call, empty when the matching user is
        // missing, regardless of which users were configured.
        secureParameters.put("SAPSERVICESID_PASSWORD", serviceUser != null ? scramble.encode(serviceUser.getPassword()) : "");
        secureParameters.put("SIDADM_PASSWORD", sidAdmUser != null ? scramble.encode(sidAdmUser.getPassword()) : "");

        secureParameters.put("SMD_SAPSERVICESID_PASSWORD", smdServiceUser != null ? scramble.encode(smdServiceUser.getPassword()) : "");
        secureParameters.put("SMD_ADM_PWD", smdAdmUser != null ? scramble.encode(smdAdmUser.getPassword()) : "");

        secureParameters.put("DBM_PASSWORD", dbUser != null ? scramble.encode(dbUser.getPassword()) : "");

        // SDBUSER_ID and SDBA_GID are set here too; on non-Windows hosts createUserCollection puts
        // the same values again.
        if (sdbUser != null) {
            parameters.put("SDBUSER_ID", sdbUser.getUidNumber() != null ? sdbUser.getUidNumber() : "");
            parameters.put("SDBA_GID", sdbUser.getGidNumber() != null ? sdbUser.getGidNumber() : "");
        }
        parameters.put("SAP_DOMAIN", userDomain);
        return sdbUser;
    }

    /**
     * Always true: user creation by this manager depends on the installer run started in
     * createUserCollection.
     */
    public boolean needsSapinst() {
        return true;
    }
}
