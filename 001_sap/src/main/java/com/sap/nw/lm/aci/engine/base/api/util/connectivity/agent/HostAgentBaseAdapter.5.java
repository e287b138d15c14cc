package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.api.base.mountpoints.FileSystemEntry;
import com.sap.nw.lm.aci.engine.base.api.util.CIMHelper;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.NameResolutionUtil;
import com.sap.nw.lm.aci.engine.base.api.util.VersionValidationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.custom_operations.CustomOperationDeployer;
import com.sap.nw.lm.aci.engine.base.api.util.exception.DeployHAOpException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HAOperationException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.InvalidCredentials;
import com.sap.nw.lm.aci.engine.base.api.util.exception.NoSuchHAOperation;
import com.sap.nw.lm.aci.engine.base.api.util.exception.OscolNotRunningException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.types.IHDBConstants;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfCIMAttribute;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfCIMObject;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfInstanceOptionsFlags;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfProperty;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.CIMAttribute;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.CIMObject;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ExecuteOperation;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationOptions;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.Property;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HostAgentBaseAdapter implements IHDBConstants {
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);
    private final static Pattern INTERNAL_VERSION;

    /**
     * Holds the OperationName and the Crc32CheckSum of a generic operation.
     */
    public static class GenericOperation {
        protected String operationName;
        protected long crc32CheckSum;

        /**
         * Constructs a Generic Operation
         * @param operationName the unique operationName
         * @param crc32CheckSum the Crc32CheckSum of the Operation.
         */
        public GenericOperation(String operationName, long crc32CheckSum) {
            this.operationName = operationName;
            this.crc32CheckSum = crc32CheckSum;
        }

        public String getOperationName() {
            return operationName;
        }

        public void setOperationName(String operationName) {
            this.operationName = operationName;
        }

        public long getCrc32CheckSum() {
            return crc32CheckSum;
        }

        public void setCrc32CheckSum(long crc32CheckSum) {
            this.crc32CheckSum = crc32CheckSum;
        }
    }

    /**
     * Class to allow distinction between Post, Pre, and Error hooks.
     */
    public static class GenericHook extends GenericOperation{
        public static enum HookType {
            PRE("Pre"),
            POST("Post"),
            ERROR("Error");

            private String fType;

            HookType(String pKey) {
                fType = pKey;
            }

            public String getType() {
                return fType;
            }

            @Override
            public String toString(){
                return getType();
            }
        }

        private String realOperation;
        private HookType hookType = null;

        public GenericHook(GenericOperation genOp) {
            super(genOp.getOperationName(), genOp.crc32CheckSum);
            // Matching is by case-sensitive prefix: "PreStart" gives PRE with real operation
            // "Start". A name with none of the prefixes leaves both hookType and realOperation
            // null.
            for(HookType type : HookType.values()){
                if(operationName.startsWith(type.toString()))
                {
                    hookType = type;
                    break;
                }
            }
            if(hookType!=null){
                realOperation = operationName.substring(hookType.toString().length());
            }
        }

        public HookType getHookType() {
            return hookType;
        }

        public String getRealOperation() {
            return realOperation;
        }
    }

    /**
     * Returns null, not an empty map, when the agent rejects the query with a ServerException;
     * other remote errors propagate.
     */
    private static Map<String, GenericOperation> listGenericOperations(SAPHostControlInterface pHostControlStub, String opType) throws RemoteException {
        ArrayOfCIMObject resp = null;
        try {
            resp = GetCIMHostAgent(pHostControlStub);
        } catch(ServerException ex) {
            return null;
        }
        return listGenericOperations(resp, opType);
    }

    public static Map<String, GenericOperation> listGenericOperations(ArrayOfCIMObject result, String opType) {
        Map<String, GenericOperation> map = new HashMap<String, GenericOperation>();
        // Null means "no answer" and an empty map means "answered, nothing found"; callers can
        // tell them apart.
        if (result == null)
            return null;
        Collection<CIMObject> items = CIMHelper.getCIMObjects(result, new String[] {"SAPHostAgent",opType}, 0);
        if (items == null)
            return null;

        for (CIMObject cimItem : items) {
            Map<String, CIMHelper.CIMValue> values = CIMHelper.getCIMAttributes(cimItem, "Name", "Checksum");
            String name = CIMHelper.CIMValue.toString(values.get("Name"));
            long checkSum = CIMHelper.CIMValue.toLong(values.get("Checksum"));
            // Entries without a Name are dropped; for duplicate names the last entry wins.
            if (name != null) {
                map.put(name, new GenericOperation(name, checkSum));
            }
        }
        return map;
    }

    /**
     * Pads on the right up to length and never truncates. ("ab", 5) gives "ab   ", a longer string
     * comes back unchanged, and null gives length spaces.
     */
    private static String fillWhiteSpaces(String chars, int length) {
        int whiteSpaces = (chars == null) ? length : length - chars.length();
        StringBuffer sb = new StringBuffer();
        if (chars != null)
            sb.append(chars);
        for (int i=0; i < whiteSpaces; i++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Collects findings instead of failing. Only a ServerException from the hook query that is not
     * one of the two known old-agent messages is rethrown; errors while reading the computer
     * system become error issues.
     */
    public static List<ValidationIssue> validateResourceVF(SAPHostControlInterface hostControl, String hostname, FileSystemValidationSettings fsvs) throws RemoteException, OperationExceptionFault {
        List<ValidationIssue> validationIssues = new ArrayList<ValidationIssue>();
        String hn;
        try {
            ArrayOfCIMObject cimObjectResponse = GetCIMHostAgent(hostControl);
            listGenericOperations(cimObjectResponse);
            Collection<GenericHook> hooks = listHooks(cimObjectResponse);
            if(hooks!=null)
                for(GenericHook hook: hooks){
                    // Any hook name without a Pre, Post or Error prefix is reported as info, not
                    // as an error.
                    if(hook.getHookType()==null){
                        validationIssues.add(ValidationIssue.newInfo("Hook: " + hook.getOperationName() + " is not a valid hook-type Pre/Post/Error"));
                    }
                }
        } catch(ServerException ex) {
            //The hostagent is too old to report host-agent generic operations.
            if(ex.getMessage().startsWith("Server Exception: GetCIMObject failed. Wrong Arguments")||
               ex.getMessage().startsWith("Server Exception: Invalid argument: Unsupported instance type 'SAPHostAgent'")){
                validationIssues.add(ValidationIssue.newInfo("Hostagent is too old, to report generic operations and hooks"));
            } else {
                throw ex;
            }
        }
        try{
            CIMObject csResp = getComputerSystem(hostControl, -1, -1);
            if(csResp!=null){
                hn = extractHostname(csResp);
                String[] hostnames = extractHostnames(csResp);

                // A mismatch between the configured and the reported host names is only a warning.
                if(!NameResolutionUtil.isPhysicalHostInHostnames(hostname, hostnames)) {
                    validationIssues.add(ValidationIssue.newWarning("Physical hostname " + hn + " and configured hostname "+ hostname +" don't match"));
                } else {
                    validationIssues.add(ValidationIssue.newInfo("Physical hostname is: " + hn));
                }
            }
        }catch (OscolNotRunningException ex) {
            validationIssues.add(ValidationIssue.newError(ex.getHintMessage()));
        }
        catch(ServerException ex) {
            validationIssues.add(ValidationIssue.newError(ex));
        }
        return validationIssues;
    }

    /**
     * Throws IllegalArgumentException for a null object. Only members whose first attribute is a
     * file system type are taken, keyed by local path; for a repeated path the last entry wins.
     */
    public static HashMap<String, FileSystemEntry> extractFileSystems(CIMObject cimObj) {
       if(cimObj==null){
           throw new IllegalArgumentException("Argument CIMObject is null!");
       }
       HashMap<String,FileSystemEntry> fsMap = new HashMap<String,FileSystemEntry>();
       ArrayOfCIMAttribute cimPropsArray = cimObj.getMProperties();
       List<CIMObject> cimObjArray = cimObj.getMMembers().getItem();
       Iterator<CIMObject> cimObjArrayIter = cimObjArray.iterator();
       while (cimObjArrayIter.hasNext()) {
          CIMObject co = cimObjArrayIter.next();
          cimPropsArray = co
                .getMProperties();
        List<CIMAttribute> cimAttribute =  cimPropsArray.getItem();
        String AttrType = cimAttribute.get(0).getMValue();
        if ("ITSAMFileSystem".equals(AttrType) || "SAP_ITSAMFileSystem".equals(AttrType)) {
           FileSystemEntry fse = createFsEntryFromCim(cimAttribute);
           fsMap.put(fse.fsLocalPath,fse);
        }
       }
       return fsMap;
   }

    /**
     * Unknown attribute names are ignored, and a repeated name keeps its last value. The export
     * value is only used as a substitute source and is not stored on its own.
     */
    private static FileSystemEntry createFsEntryFromCim(List<CIMAttribute> cas) {
        String fsName = null;
        String fsSource = null;
        String fsExport = null;
        String fsSize = null;
        String fsAvailSpace = null;
        String fsOptions = null;
        String fsType = null;
        String fsRoot = null;
        Iterator<CIMAttribute> casIt = cas.iterator();
        CIMAttribute ca = null;
        while (casIt.hasNext()) {
            ca = casIt.next();
            if ("Name".equals(ca.getMName())) {
                fsName = ca.getMValue();
            } else if ("Device".equals(ca.getMName())) {
                fsSource = ca.getMValue();
            } else if ("FileSystemType".equals(ca.getMName())) {
                fsType = ca.getMValue();
            } else if ("FileSystemSize".equals(ca.getMName())) {
                fsSize = ca.getMValue();
            } else if ("AvailableSpace".equals(ca.getMName())) {
                fsAvailSpace = ca.getMValue();
            } else if ("MountOptions".equals(ca.getMName())) {
                fsOptions = ca.getMValue();
            } else if ("Export".equals(ca.getMName())) {
                fsExport = ca.getMValue();
            } else if ("Root".equals(ca.getMName())) {
                fsRoot = ca.getMValue();
            }
        }
        // A non-empty export stands in for a missing or empty device.
        if (!MiscUtil.notNullAndEmpty(fsSource) && MiscUtil.notNullAndEmpty(fsExport)) {
            fsSource = fsExport;
        }
        // no device and no export but a root: the name is the source, the root is the mount path
        if (MiscUtil.nullOrEmpty(fsSource) && MiscUtil.nullOrEmpty(fsExport) && MiscUtil.notNullAndEmpty(fsRoot)) {
            fsSource = fsName;
            fsName = fsRoot;
        }
        return new FileSystemEntry(fsName, fsSource, fsOptions, fsSize, fsAvailSpace, fsType);
    }

    /**
     * Thresholds of -1 and null patterns are the "not set" values.
     */
    public static class FileSystemValidationSettings {
        public int fsThreshRel                  = -1;
        public long fsThreshAbs                 = -1;
        public Pattern fsExcludePattern         = null;
        public Pattern fsTypeExcludePattern     = null;

        private Map<String, Collection<String>> ignoreMntOptions = null;

        /**
         * The exclude expression is a list separated by ";" whose items have the form
         * "option!neg1!neg2". For "ro!nfs!cifs;noexec" the map gets ro -> {nfs, cifs} and noexec
         * -> an empty set. A repeated option keeps its last negatives.
         */
        public FileSystemValidationSettings(long pFsThreshAbs, int pFsThreshRel, Pattern pFsExcludeRegex, Pattern pFsTypeExcludeRegex, String pMntOptionExcludeExpr) {
            fsThreshAbs = pFsThreshAbs;
            fsThreshRel = pFsThreshRel;
            fsExcludePattern = pFsExcludeRegex;
            fsTypeExcludePattern = pFsTypeExcludeRegex;
            if (MiscUtil.notNullAndEmpty(pMntOptionExcludeExpr)) {
                String[] ignoreExpressions = pMntOptionExcludeExpr.split(";");
                ignoreMntOptions = new HashMap<String, Collection<String>>(ignoreExpressions.length);
                for (String expr : ignoreExpressions) {
                    String[] negativeOptions = expr.split("\\!");
                    String ignoreOption = negativeOptions[0];
                    Set<String> negativeFSOptions = new HashSet<String>(negativeOptions.length - 1);
                    if (negativeOptions.length > 1) {
                        for (int i=1; i < negativeOptions.length; i++) {
                            negativeFSOptions.add(negativeOptions[i]);
                        }
                    }
                    ignoreMntOptions.put(ignoreOption, negativeFSOptions);
                }
            }
        }

        /**
         * Null when no expression was given or the option is not listed; an empty collection when
         * it is listed without negatives.
         */
        public Collection<String> getNegativeOptions(String mntOption) {
            if (ignoreMntOptions != null)
                return ignoreMntOptions.get(mntOption);
            return null;
        }
    }

    /**
     * Validates agent version
     * 
     * @param sapHostControl    stub to connect to host agent
     * @param relMap            map of min. release versions
     * @return                  validation issue
     */
    public static ValidationIssue validateAgentVersion (SAPHostControlInterface sapHostControl, Map<String, IAgentReleaseVersion> relMap) {
        String msgAgentMissingOrTooOld = "Error while trying to detect host agent version: Either failed to get the version or agent is too old to report a version.";

        IAgentReleaseVersion haVersion = null;        
        try {
            haVersion = getAgentVersion(sapHostControl);
        } catch (EngineBaseException ebe) {
            return ValidationIssue.newError(msgAgentMissingOrTooOld + "\n" + ebe.getMessage());
        } catch (NoSuchHAOperation nsha) {
            return ValidationIssue.newError("Hostagent is too old to report a version");
        } catch (ServerException se) {
            return ValidationIssue.newError(msgAgentMissingOrTooOld + "\n" + se.getMessage());
        } catch (Exception e) {
            return ValidationIssue.newError(msgAgentMissingOrTooOld + "\n" + e.getMessage());
        }
        
        if (haVersion == null) {
            return ValidationIssue.newError(msgAgentMissingOrTooOld);
        }
        
        boolean isValid = VersionValidationUtil.isValidAgentVersion(haVersion, relMap);
        if (!isValid) {
            String minVer;            
            IAgentReleaseVersion vi = null;
            if (relMap != null ) {
                // The minimum version is looked up for the platform key first and then for the
                // default key. It is reported as a patch only when both sides have a patch above
                // zero, otherwise as a changelist.
                vi = (relMap.get(haVersion.getReleasePlatformKey()) != null) ? relMap.get(haVersion.getReleasePlatformKey()) : relMap.get(haVersion.getDefaultReleasePlatformKey());
            }
            if (vi != null) {
                if (vi.getPatch() > 0 && haVersion.getPatch() > 0) {
                    minVer = "patch " + vi.getPatch();                    
                } else {
                    minVer = "changelist " + vi.getChangelist();
                }
                return ValidationIssue.newError("Host Agent Version '" + haVersion + "' is too old. The minimum required version is: " + minVer);
            }
            return ValidationIssue.newError("Host Agent Version '" + haVersion + "' is too old.");
        }
        return ValidationIssue.newInfo("Host Agent Version: " + haVersion.toString());
    }

    /**
     * A null Properties gives an empty array, never null. Keys whose value is not a String make
     * getProperty return null and are skipped.
     */
    private static ArrayOfProperty toWSArrayOfProperties(Properties props) {
        ArrayOfProperty arrayOfProperty = new ArrayOfProperty();
        if (props == null) {
            return arrayOfProperty;
        }

        Set<Object> keys = props.keySet();
        for (Object obj : keys) {
            String key = obj.toString();
            String value = props.getProperty(key);
            if (value == null) {
                continue;
            }
            addProperty(arrayOfProperty, key, value);
        }

        return arrayOfProperty;
    }

    /**
     * Only the operation name is checked for null; the request has no option flags and an empty
     * argument array when arguments is null.
     */
    public static ExecuteOperation createExecuteOperationRequest(String operationName, Properties arguments, long operationTimeout) {
        if (operationName == null) {
            throw new IllegalArgumentException("Argument OperationName is null!");
        }

        ExecuteOperation execOp = new ExecuteOperation();
        execOp.setAOperation(operationName);
        OperationOptions oOptions = new OperationOptions();
        oOptions.setMTimeout(operationTimeout);
        oOptions.setMOptions(new ArrayOfInstanceOptionsFlags());
        execOp.setAOptions(oOptions);
        execOp.setAArguments(toWSArrayOfProperties(arguments));
        return execOp;
    }

    /** Get the operation name of the previous version.
     *
     * @param operationName - the versioned operation name
     * @return the name without version suffix if the version is 1 or lower, otherwise the name with the
     *         version decreased by one, or null, if the name did not match the version pattern.
     */
    protected static String getOldVersionOperationName(String operationName) {
        Matcher matcher = INTERNAL_VERSION.matcher(operationName);
        // Names that do not match give null, which callers treat as "no older version".
        if (matcher.matches()&& matcher.groupCount()==2) {
            int version = Integer.parseInt(matcher.group(2));
            if(version <=1){
                return matcher.group(1);
            }else{
                version--;
                return matcher.group(1) + "_v" + version;
            }
        }
        return null;
    }

    public static OperationResult executeOperation(SAPHostControlInterface sapHostControl, String operationName, Properties arguments, long operationTimeout)
            throws NoSuchHAOperation, InvalidCredentials, RemoteException, HAOperationException {

        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!");
        }

        // No check on operationName here; a null name reaches executeOperationInternal.
        OperationOptions oOptions = new OperationOptions();
        oOptions.setMTimeout(operationTimeout);
        oOptions.setMOptions(new ArrayOfInstanceOptionsFlags());
        ExecuteOperation execOp = new ExecuteOperation();
        execOp.setAArguments(toWSArrayOfProperties(arguments));
        execOp.setAOptions(oOptions);
        execOp.setAOperation(operationName);
        return executeOperationInternal(sapHostControl, execOp, false);
    }

    public static OperationResult executeOperation(SAPHostControlInterface sapHostControl, ExecuteOperation execOp)
            throws NoSuchHAOperation, InvalidCredentials, RemoteException, HAOperationException {
        return executeOperationInternal(sapHostControl, execOp, false);
    }

    /**
     * Runs the operation and, when the agent does not know it, deploys it once if it is an
     * internal custom operation, otherwise falls back to the previous version of its name. Each
     * retry recurses, so one call may end up running a different operation than requested.
     */
    private static OperationResult executeOperationInternal(SAPHostControlInterface sapHostControl, ExecuteOperation execOp, boolean alreadyDeployed)
            throws NoSuchHAOperation, InvalidCredentials, RemoteException, HAOperationException {

        String subLocation = "executeOperation(sapHostControl, execOp)";

        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!");
        }

        OperationResult eoRes = null;
        String operationName = execOp.getAOperation();
        ArrayOfProperty aArguments = execOp.getAArguments();
        // Every argument value is checked before anything is sent; a single value over 1024
        // characters aborts the whole call with IllegalArgumentException.
        if(aArguments!=null){
            List<Property> items = aArguments.getItem();
            if(items!=null){
                for(Property property : items) {
                    if(property!=null){
                        if (property.getMValue() != null && property.getMValue().length() > 1024) {
                            throw new IllegalArgumentException("Value for Parameter " + property.getMKey() + " execeeds max value of " + 1024);
                        }
                    }
                }
            }
        }
        try {
            j2eeLog.traceEntering(subLocation, sapHostControl, operationName);
            // The context class loader is switched to this class's loader for the web service call
            // only, and the finally block always restores the caller's loader, even when the call
            // throws.
            ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(HostAgentBaseAdapter.class.getClassLoader());
            try {
                eoRes = sapHostControl.executeOperation(operationName, aArguments, execOp.getAOptions());
            } finally {
                Thread.currentThread().setContextClassLoader(currentLoader);
            }
            j2eeLog.traceExiting(subLocation, eoRes);
        } catch (OperationExceptionFault e) {
            throw new HAOperationException(e, operationName);
        } catch (Exception e) {
            try {
                throwSpecifcExeption(e, operationName, null, sapHostControl);
            } catch (NoSuchHAOperation nsoe) {
                String oldOpName = getOldVersionOperationName(operationName);
                Collection<String> internalCustomOperations;
                try {
                    internalCustomOperations = CustomOperationDeployer.getInternalCustomOperations();
                } catch (EngineBaseException e2) {
                    throw new RuntimeException("Error getting internal custom operations", e2);
                }
                try {
                    // alreadyDeployed stops a loop: after one deployment the retry passes true, so
                    // a still missing operation falls through to the version fallback instead of
                    // deploying again.
                    if (!alreadyDeployed && internalCustomOperations.contains(operationName)) {
                        CustomOperationDeployer.deployInternalOperation(sapHostControl, operationName);
                        return executeOperationInternal(sapHostControl, execOp, true);
                    }
                } catch (EngineBaseException e1) {
                    // deployment failed: retry with the previous version of the operation, if it is known
                    if (oldOpName != null && internalCustomOperations.contains(oldOpName)) {
                        Throwable allowedIssue = e1;
                        j2eeLog.logThrowable(500, "executeOperationInternal", " Cause: " + allowedIssue.getMessage() + " for {0}, trying old version {1} now", new Object[] { operationName, oldOpName }, allowedIssue );
                        execOp.setAOperation(oldOpName);
                        return executeOperationInternal(sapHostControl, execOp, false);
                    }
                    throw new RuntimeException("Error deploying custom operation " + operationName + " Cause:" + e1.getMessage(), e1);
                }
                // operation not available: retry with the previous version of the operation, if it is known
                if (oldOpName != null && internalCustomOperations.contains(oldOpName)) {
                    execOp.setAOperation(oldOpName);
                    j2eeLog.log(500, "executeOperationInternal", " Operation {0} does not exist trying old version {1} now", operationName, oldOpName);
                    return executeOperationInternal(sapHostControl, execOp, false);
                }
                // No deployable operation and no known older version: the original
                // NoSuchHAOperation reaches the caller.
                throw nsoe;
            }
        }
        return eoRes;
    }

    public static OperationResult executeOperation(SAPHostControlInterface sapHostControl, ExecuteOperation execOp, String[] operationConfiguration)
            throws InvalidCredentials, RemoteException, DeployHAOpException, OperationExceptionFault {

        return executeOperationInternal(sapHostControl, execOp, operationConfiguration, false);
    }  
}
