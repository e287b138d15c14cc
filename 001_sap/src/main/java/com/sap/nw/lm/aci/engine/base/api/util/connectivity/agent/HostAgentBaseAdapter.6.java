package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;
import com.sap.nw.lm.aci.engine.base.api.util.ASProvHelper;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.ProvisionHelper;
import com.sap.nw.lm.aci.engine.base.api.util.VersionValidationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.WSUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.custom_operations.CustomOperationDeployer;
import com.sap.nw.lm.aci.engine.base.api.util.exception.DeployHAOpException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.GenericTranslateableException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HAOperationException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HostAgentOperationException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.InvalidCredentials;
import com.sap.nw.lm.aci.engine.base.api.util.exception.MissingArgumentException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.NoSuchHAOperation;
import com.sap.nw.lm.aci.engine.base.api.util.exception.OscolNotRunningException;
import com.sap.nw.lm.aci.engine.base.types.IHDBConstants;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfHostAgentConfiguration;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfInstanceOptionsFlags;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfProperty;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfResponseMessages;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfString;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ExecuteOperation;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.HostAgentConfiguration;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.InstanceOptionsFlags;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationOptions;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.Property;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ResponseMessage;
import java.net.SocketTimeoutException;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;
import javax.xml.ws.WebServiceException;

/**
 * This class maps host agent web service calls and their failures onto engine exceptions, and
 * deploys operations on demand.
 */
public final class HostAgentBaseAdapter implements IHDBConstants
{

    /**
     * This pattern recognises fault messages that report a missing required argument.
     */
    private final static Pattern             REGEX_INVALID_ARG;

    private static OperationResult executeOperationInternal(SAPHostControlInterface sapHostControl, ExecuteOperation execOp, String[] operationConfiguration,
                                                            boolean alreadyDeployed)
                                                                                     throws InvalidCredentials,
                                                                                     RemoteException,
                                                                                     DeployHAOpException,
                                                                                     OperationExceptionFault {

        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!");
        }

        // execute operation
        OperationResult eoRes = null;
        String operationName = execOp.getAOperation();
        boolean deploymentSuccessFull = false;
        try {

            eoRes = executeOperation(sapHostControl, execOp);

        }
        catch (NoSuchHAOperation e) {
            // Operation not deployed
            if ( !alreadyDeployed) {
                // operation not deployed. Let's deploy it
                String checkSum = null;
                // try to deploy the configuration
                ArrayOfProperty deployResp = deployConfiguration(sapHostControl, operationName, operationConfiguration);
                // A deployment counts as successful only if some returned property key contains
                // the operation name. Its value is taken as the checksum. If no key matches, the
                // original NoSuchHAOperation is rethrown below.
                for (Property prop : deployResp.getItem()) {
                    if (prop.getMKey().contains(operationName)) {
                        checkSum = prop.getMValue();
                        break;
                    }
                }

                if (checkSum != null) {
                    deploymentSuccessFull = true;
                }

                if (deploymentSuccessFull) {
                    // try to execute another
                    OperationResult eor = executeOperationInternal(sapHostControl, execOp, true);
                    return eor;
                }
            }

            throw e;
        }
        return eoRes;
    }

    /**
     * Deploy the operation with the given name on the target agent.
     *
     * @param sapHostControl the stub to the agent.
     * @param operationName the deployed operation name.
     * @param confItem the file content with deployment data.
     * @return the deployBundleResponse
     * @throws RemoteException one of the non-forwarded RemoteExceptions
     * @throws InvalidCredentials invalid user or password specified
     */
    public static ArrayOfProperty deployConfiguration(SAPHostControlInterface sapHostControl, String operationName, String confItem[])
                                                                                                                                       throws InvalidCredentials,
                                                                                                                                       RemoteException,
                                                                                                                                       OperationExceptionFault,
                                                                                                                                       DeployHAOpException {

        // check for null arguments

        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!");
        }

        if (operationName == null) {
            throw new IllegalArgumentException("Argument OperationName is null!");
        }

        try {
            // Internal custom operations are deployed by CustomOperationDeployer, and confItem is
            // ignored for them. Its checked EngineBaseException is wrapped unchecked, so it is not
            // declared here.
            if (CustomOperationDeployer.getInternalCustomOperations().contains(operationName)) {
                return CustomOperationDeployer.deployInternalOperation(sapHostControl, operationName);
            }
        }
        catch (EngineBaseException e1) {
            throw new RuntimeException("Error deploying custom operation " + operationName, e1);
        }

        ArrayOfString aString = new ArrayOfString();
        // A null confItem deploys an empty configuration list rather than failing.
        if (confItem != null) {
            for (String s : confItem) {
                aString.getItem().add(s);
            }
        }
        // Initialize HostAgentConfiguration
        HostAgentConfiguration haConfiguration = new HostAgentConfiguration();
        // The "operation" target tells the agent that this configuration defines an operation
        // under the given name.
        haConfiguration.setTarget("operation");
        haConfiguration.setName(operationName);
        haConfiguration.setConfiguration(aString);
        // Initialize ArrayOfHostAgentConfiguration
        ArrayOfHostAgentConfiguration arrayOfHostAgentConfiguration = new ArrayOfHostAgentConfiguration();
        arrayOfHostAgentConfiguration.getItem().add(haConfiguration);

        ArrayOfProperty dcRes = null;
        try {
            dcRes = sapHostControl.deployConfiguration(arrayOfHostAgentConfiguration);
        }
        catch (Exception e) {
            // This call turns any failure into a more specific exception.
            HostAgentBaseAdapter.throwSpecifcExeption(e, operationName, confItem, sapHostControl);
        }
        return dcRes;
    }

    /**
     * Throws correct exception for the given operation.
     *
     * @param e The Exception
     * @param operationName The name of the operation that has been executed
     * @param stub the stub to the host agent that was called to
     *        execute the operation.
     * @throws InvalidCredentials invalid user or password specified
     * @throws DeployHAOpException the deployment of the HA operation fails.
     * @throws ServerException if the WS call can't be completed.
     * @throws RemoteException if something else goes wrong.
     */
    public static void throwSpecifcExeption(Exception e, String operationName, Object stub) throws InvalidCredentials,
        DeployHAOpException, ServerException, RemoteException {
        // This overload has no configuration to report, so it passes null. It converts the checked
        // HAOperationException into HostAgentOperationException, which callers need not declare
        // because this signature does not list it.
        try {
            throwSpecifcExeption(e, operationName, null, stub);
        }
        catch (HAOperationException ex) {
            throw new HostAgentOperationException(ex);
        }
    }

    /**
     * Throws correct exception for the given operation.
     *
     * @param e Exception
     * @param operationName name of the operation that has been executed
     * @param confItem String Array with the configuration of the host agent
     * @param stub reference to the host agent
     * @throws InvalidCredentials invalid user or password specified
     * @throws DeployHAOpException HA Operation failed
     * @throws ServerException remote operation has been rejected
     * @throws RemoteException otherwise
     */
    public static void throwSpecifcExeption(Exception e, String operationName, String confItem[], Object stub)
                                                                                                      throws InvalidCredentials,
                                                                                                      DeployHAOpException,
                                                                                                      ServerException,
                                                                                                      RemoteException,
                                                                                                      HAOperationException {

        String message = e.getMessage();
        String hostnameAndPort = null;

        if (stub != null) {
            hostnameAndPort = WSUtil.getHostnameAndPortFromStub(stub);
        }

        String hostname = WSUtil.getHostname(hostnameAndPort);
        String port = WSUtil.getPort(hostnameAndPort);
        // Checks based on the message text come before the type checks. A matching message is
        // therefore mapped to MissingArgumentException or OscolNotRunningException whatever the
        // exception's type. Reordering these branches changes which exception callers see.
        if (REGEX_INVALID_ARG.matcher(message).find()) {
            // "Argument " is nine characters, so starting at indexOf + 8 keeps its trailing space,
            // which trim() drops. The end stops one character before "required". For example,
            // "Argument foo required" yields "foo". This relies on the message holding both words
            // whenever the pattern matches.
            String missingArgument = message.substring(message.indexOf("Argument ") + 8, message.lastIndexOf("required") - 1).trim();
            throw new MissingArgumentException(e.getMessage(), e, missingArgument);
        }
        else if (message.contains("Unable to load ITSAMComputerSystem")) {
            throw new OscolNotRunningException("Unable to load ITSAMComputerSystem", e);
        }
        else if (e instanceof InvalidCredentials) {
            throw (InvalidCredentials)e;
        }
        else if (e instanceof DeployHAOpException) {
            throw (DeployHAOpException)e;
        }
        else if (WSUtil.isInvalidHAException(e)) {
            String user = WSUtil.getStubProperty(stub, WSUtil.StubProperty.USERNAME_PROPERTY);
            throw new InvalidCredentials("Invalid Hostagent Credentials", e, hostname, user);
        }
        else if (WSUtil.isUnauthorizedWSException(e)) {
            throw new RemoteException("Permission denied", e);
        }
        else if (e instanceof NoSuchHAOperation) {
            throw (NoSuchHAOperation)e;
        }

        else if (e.getMessage().contains("Operation not defined")) {
            throw new NoSuchHAOperation(operationName, "Operation " + operationName + " not defined on " + hostname, e, hostname);
        }
        else if (e.getMessage().startsWith("Remote deployment not permitted")) {
            throw new DeployHAOpException(operationName, confItem, e, hostname);
        }
        else if (e instanceof OperationExceptionFault) {
            throw new HAOperationException((OperationExceptionFault)e, operationName);
        }
        else if (e instanceof SocketTimeoutException || MiscUtil.toLower(e.getMessage()).contains("socket read timeout")) {
            throw new GenericTranslateableException(e.getMessage(), "EXEC_HA_SOCKET_TIMEOUT", e, hostname, port);
        }
        else if (MiscUtil.toLower(e.getMessage()).contains("connection timeout")) {
            throw new GenericTranslateableException(e.getMessage(), "EXEC_CONNECT_TIMEOUT", e, hostname, port);
        }
        else if (e instanceof ServerException) {
            throw (ServerException)e;
        }
        else if (e instanceof RemoteException) {
            throw (RemoteException)e;
        }
        else if (e instanceof WebServiceException) {
            WebServiceException wse = (WebServiceException)e;
            // A WebServiceException that wraps another Exception is classified by its cause,
            // recursively. The identity check stops a self-referencing cause from recursing
            // forever. The return is reached only if the recursive call returns without throwing.
            if ((wse.getCause() instanceof Exception) && (wse != wse.getCause())) {
                throwSpecifcExeption((Exception)wse.getCause(), operationName, confItem, stub);
                return;
            }
            Throwable thr = wse;
            // This is reached when the cause is null or not an Exception, such as an Error. A
            // runtime throwable is rethrown as is; anything else is wrapped in a RemoteException.
            if ((wse != wse.getCause()) && (wse.getCause() != null)) {
                thr = wse.getCause();
            }
            if (thr instanceof RuntimeException) {
                throw (RuntimeException)thr;
            }
            throw new RemoteException(thr.getMessage(), thr);
        }
        else {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    public static IAgentReleaseVersion getAgentVersion(SAPHostControlInterface sapHostControl) throws EngineBaseException,
                                                                                              OperationExceptionFault,
                                                                                              RemoteException {

        // This asks the agent for its version information through the "versioninfo" operation.
        OperationResult eoRes = executeOperation(sapHostControl, "versioninfo", null, -1L);

        if (eoRes != null) {
            List<ResponseMessage> respMesgs = eoRes.getMOperationResults().getItem();
            IAgentReleaseVersion agentVersion = null;
            int patch = 0;
            int changeList = 0;
            int idx = -1;
            // Lines are matched in response order, and later matches overwrite patch and
            // changeList. A "patch number" line before the saphostexec line is therefore
            // overridden by the values parsed from the release string. For example, "patch number
            // 42" skips the label plus one separator character and parses "42". A version is
            // returned only if a saphostexec line was found; otherwise the result is null.
            for (ResponseMessage mesg : respMesgs) {
                String s = mesg.getMMessageValue();
                if (MiscUtil.nullOrEmpty(s)) {
                    continue;
                }
                // Lower-casing with Locale.ENGLISH keeps the match independent of the default
                // locale.
                if (s.toLowerCase(Locale.ENGLISH).indexOf("saphostexec") >= 0) {
                    int posOfExecutable = s.toLowerCase(Locale.ENGLISH).indexOf("saphostexec");
                    String rightPartOfVersion = s.substring(posOfExecutable);
                    // The release is taken from the text after the first colon following
                    // "saphostexec". A line without a colon aborts the whole parse.
                    String[] splittedParts = rightPartOfVersion.split(":");
                    if (splittedParts.length > 1) {
                        String relStr = splittedParts[1];
                        agentVersion = VersionValidationUtil.parseVersionString(relStr, false);
                        patch = agentVersion.getPatch();
                        changeList = agentVersion.getChangelist();
                    }
                    else {
                        throw new EngineBaseException("Problem while parsing the release " + rightPartOfVersion, null);
                    }
                }
                else if ((idx = s.indexOf("patch number")) >= 0) {
                    String patchNumber = s.substring(idx + "patch number".length() + 1);
                    patch = Integer.parseInt(patchNumber.trim());
                }
                else if ((idx = s.indexOf("latest change number")) >= 0) {
                    String numberString = s.substring(idx + "latest change number".length() + 1);
                    changeList = Integer.parseInt(numberString.trim());
                }
            }
            if (agentVersion != null) {
                return new VersionValidationUtil.AgentReleaseVersion(agentVersion.getRelease(), agentVersion.getPlatform(), patch, changeList);
            }
        }
        return null;
    }

    /**
     * @param sapHostControl reference to the according host agent
     * @param operation operation name; must not be null
     * @param properties key-value properties to be passed to the executed
     *        operation
     * @throws RemoteException non-forwarded exception
     * @return List containing response messages
     */
    public static List<ResponseMessage> executeASProvOperation(SAPHostControlInterface sapHostControl, String operation, Properties properties)
                                                                                                                                               throws RemoteException,
                                                                                                                                               OperationExceptionFault {

        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!");
        }
        if (operation == null) {
            throw new IllegalArgumentException("Argument operation is null!");
        }
        if (properties == null) {
            throw new IllegalArgumentException("Argument properties is null!");
        }

        final String DEP_CONF_OPERATION = "ASUIOperation";

        // The operation name actually executed is always "ASUIOperation". The properties are
        // passed to it as its arguments.
        OperationResult execResp = executeOperation(sapHostControl, DEP_CONF_OPERATION, properties, -1L);

        ArrayOfResponseMessages arrayOfRespMsgs = execResp.getMOperationResults();
        List<ResponseMessage> respMsgs = arrayOfRespMsgs.getItem();

        return respMsgs;
    }

    /**
     * Get the default SAPINST Inifile
     *
     * @param sapHostControl
     * @param SAPinstsourcepath
     * @return Operation response messages
     * 
     * @throws EngineBaseException error in execute installation procedure call
     */

    public static List<ResponseMessage> getSAPINSTInifile(SAPHostControlInterface sapHostControl, String SAPinstsourcepath)
                                                                                                                            throws EngineBaseException {
        String ProdID = "ByD_getInfileForACC";
        String SAPinstInifile = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><?xml-stylesheet type=\"text/xsl\" href=\"keydb.xsl\" ?>"
                                +"<!DOCTYPE tables SYSTEM \"keydb.dtd\" ><!-- to be done  --><tables/>";
        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!");
        }

        try {
            List<ResponseMessage> respMesgs = null;
            // get default (sapinst) op. options
            OperationOptions opOptions = new OperationOptions();
            opOptions.setMTimeout(-1);
            ArrayOfInstanceOptionsFlags instanceOptions = new ArrayOfInstanceOptionsFlags();
            instanceOptions.getItem().add(InstanceOptionsFlags.O_SERVICE);
            opOptions.setMOptions(instanceOptions);

            // form arguments
            ArrayOfProperty arguments = new ArrayOfProperty();
            // A source path containing ':' is treated as a mount source and mounted at a fixed
            // target path. Any other path is used as a local installation path. A null path fails
            // here and surfaces as an EngineBaseException.
            if (SAPinstsourcepath.contains(":")) {
                addProperty(arguments, "SOURCE_MOUNT_PATH", SAPinstsourcepath);
                addProperty(arguments, "TARGET_MOUNT_PATH", "/tmp/install/SC_IM_LKG");
            }
            else {
                addProperty(arguments, "SOURCE_INSTALLATION_PATH", SAPinstsourcepath);
            }
            addProperty(arguments, "PRODID", ProdID);
            addProperty(arguments, "SAPINST_TRACE", "info");
            addProperty(arguments, "DIR_HOME", "/tmp");
            addProperty(arguments, "AUTOCLEANUP", "true");
            addProperty(arguments, "SAPINST_OPTARGS", "SAPINST_START_GUISERVER=false");

            ArrayOfString parameterContainer = new ArrayOfString();
            parameterContainer.getItem().add(SAPinstInifile);

            OperationResult eipResponse = sapHostControl.executeInstallationProcedure(arguments, opOptions, parameterContainer);

            respMesgs = eipResponse.getMOperationResults().getItem();
            return respMesgs;
        }
        catch (OperationExceptionFault e) {
            // A fault is not an error here: its response messages are returned to the caller like
            // a normal result.
            return e.getFaultInfo().getMResponseMessages().getItem();

        }
        catch (Exception e) {
            throw new EngineBaseException("Error getting SAPINST inifile", e);
        }
    }



    /**
     * Check SAPINST by product ID and parameter file
     *
     * @param hostname
     * @param ostype
     * @param SAPinstsourcepath
     * @param ProdID
     * @param SAPinstInifile
     * @param sapinstUser
     * @param sapinstPwd
     * @return Operation response messages
     * 
     * @throws EngineBaseException error in execute installation procedure call
     */
    public static List<ResponseMessage> checkSAPINST(String hostname, String ostype, String SAPinstsourcepath, String ProdID, String SAPinstInifile,
                                                     String sapinstUser, String sapinstPwd) throws EngineBaseException {
        // ostype must not be null.
        boolean isWinOS = ostype.toLowerCase(Locale.ENGLISH).contains("windows");
        List<ResponseMessage> respMesgs;

        try {
            SAPHostControlInterface sapHostControl = HostAgentConnector.getConnector(hostname);
            HostAgentBaseAdapter.setTimeouts(sapHostControl, 300000L, 300000L);

            // This runs sapinst as a prerequisite checker with no mount point, parameter file,
            // extra options, cleanup or work directory.
            OperationResult eipResponse = executeSAPInst(sapHostControl, isWinOS, SAPinstsourcepath, ProdID, SAPinstInifile, -1, sapinstUser, sapinstPwd, null, false,
                            null, false, true, null);

            respMesgs = eipResponse.getMOperationResults().getItem();
            return respMesgs;

        }
        catch (OperationExceptionFault e) {
            return e.getFaultInfo().getMResponseMessages().getItem();

        }
    }
    /**
     * @param sapHostControl
     * @param isWinOS
     * @param SAPinstsourcepath
     * @param ProdID
     * @param SAPinstInifile
     * @param operationTimeout timeout for the installation operation
     * @param instEffectiveUser user under which sapinst runs on Windows
     * @param instEffectivePwd password of that user
     * @param mountPoint target mount path for a remote source on non-Windows OS
     * @param isParamFile
     * @param sapinstOptArgs
     * @param autoCleanup
     * @param isPrerequisteChecker
     * @param sapInstWorkDir
     * @throws EngineBaseException if something fails
     */
    public static OperationResult executeSAPInst(SAPHostControlInterface sapHostControl, boolean isWinOS, String SAPinstsourcepath, String ProdID, String SAPinstInifile,
                                                 int operationTimeout, String instEffectiveUser, String instEffectivePwd,
                                                 String mountPoint, boolean isParamFile, Collection<String> sapinstOptArgs,
                                                 boolean autoCleanup, boolean isPrerequisteChecker,
                                                 String sapInstWorkDir)
                                                                                          throws EngineBaseException,
                                                                                          OperationExceptionFault {

        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!");
        }

        try {

            String dir_home = ProvisionHelper.getSapinstDirHome(isWinOS, isPrerequisteChecker);
            // always define a mountpoint
            if (MiscUtil.nullOrEmpty(mountPoint) && !isWinOS) {
                mountPoint = "/tmp/install/VCM_sapinst"; // for non-Windows OS
            }

            // create the work directory
            ASProvHelper.createDir(dir_home, sapHostControl);
            // get default (sapinst) op. options
            OperationOptions opOptions = new OperationOptions();
            opOptions.setMTimeout(operationTimeout);
            ArrayOfInstanceOptionsFlags instanceOptions = new ArrayOfInstanceOptionsFlags();
            instanceOptions.getItem().add(InstanceOptionsFlags.O_SERVICE);
            opOptions.setMOptions(instanceOptions);

 
            ArrayOfProperty arguments = new ArrayOfProperty();
            if (isWinOS) {
                    // An effective user is sent only when set and not "Local System". The password
                    // is sent only together with such a user.
                    if (MiscUtil.notNullAndEmpty(instEffectiveUser) && !"Local System".equals(instEffectiveUser)) {
                        if (MiscUtil.notNullAndEmpty(instEffectiveUser)) {
                            addProperty(arguments, "INST_EFFECTIVE_USER", instEffectiveUser);
                        }
                        if (MiscUtil.notNullAndEmpty(instEffectivePwd)) {
                            addProperty(arguments, "INST_EFFECTIVE_PWD", instEffectivePwd);
                        }
                    }
                addProperty(arguments, "SOURCE_INSTALLATION_PATH", SAPinstsourcepath);

            }
            else {
                if (SAPinstsourcepath.contains(":")) {
                    addProperty(arguments, "SOURCE_MOUNT_PATH", SAPinstsourcepath);
                    addProperty(arguments, "TARGET_MOUNT_PATH", mountPoint);
                    addProperty(arguments, "UMOUNT", "true");
                    addProperty(arguments, "AUTOCLEANUP", "auto");
                }
                else {
                    addProperty(arguments, "SOURCE_INSTALLATION_PATH", SAPinstsourcepath);
                }
            }

            if (autoCleanup) {
                // add autocleanup property
                addProperty(arguments, "AUTOCLEANUP", "auto");
            }

            // The options string always starts with the GUI log threshold. Each non-null extra
            // argument is appended after a single space. For example, ["A=1", null, "B=2"] gives
            // "SAPINST_MESSAGE_GUILOG_THRESHOLD=info A=1 B=2".
            StringBuilder SAPInstOptArgs = new StringBuilder("SAPINST_MESSAGE_GUILOG_THRESHOLD=info");
            if (sapinstOptArgs != null) {
                for (String sapinstOptArg : sapinstOptArgs) {
                    if (sapinstOptArg == null) {
                        continue;
                    }
                    SAPInstOptArgs.append(' ');
                    SAPInstOptArgs.append(sapinstOptArg);
                }
            }
            // On Windows, further arguments are appended according to the sapinst patch version
            // found at the source path. This must happen before SAPINST_OPTARGS is added below.
            if (isWinOS) {
            	addSAPInstOptArgsWin(SAPinstsourcepath, sapHostControl, SAPInstOptArgs);
            }
            
            addProperty(arguments, "SAPINST_OPTARGS", SAPInstOptArgs.toString());
            addProperty(arguments, "PRODID", ProdID);
            addProperty(arguments, "SAPINST_TRACE", "external");

            // if there is a parameter file then use it
            if (isParamFile) {
                addProperty(arguments, "USE_PARAMETER_FILE", Boolean.TRUE.toString());
            }

            ArrayOfString parameterContainer = new ArrayOfString();
            parameterContainer.getItem().add(SAPinstInifile);

            // a given work directory is reused as a retry
            if (MiscUtil.notNullAndEmpty(sapInstWorkDir)) {
                addProperty(arguments, "RETRY", Boolean.TRUE.toString());
                addProperty(arguments, "DIR_HOME", sapInstWorkDir);
            }
            else {
                addProperty(arguments, "DIR_HOME", dir_home);
            }

            OperationResult eipResponse = sapHostControl.executeInstallationProcedure(arguments, opOptions, parameterContainer);
            return eipResponse;
        }
        catch (OperationExceptionFault e) {
            throw e;
        }
        catch (Exception e) {
            throw new EngineBaseException("Error checking SAPinst with product ID: " + ProdID + " Cause: " + e.getMessage(), e);
        }
        
    }

    /**
     * This appends version-dependent sapinst options for a Windows source path to the given
     * builder in place.
     */
    public static void addSAPInstOptArgsWin(String SAPinstsourcepath, SAPHostControlInterface sapHostControl, StringBuilder SAPInstOptArgs) {
        VersionValidationUtil.IPatchVersion sapinstversion = getSapinstPatchVersion(sapHostControl, SAPinstsourcepath);
        addSapinstOptArgsWin(SAPInstOptArgs, sapinstversion);
    }
}
