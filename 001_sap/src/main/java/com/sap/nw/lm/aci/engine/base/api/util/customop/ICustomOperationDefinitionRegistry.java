/*
 * Declares the lookup and registration contract for operation definitions on top of IRegistry
 * keyed by String, together with the fixed strings used for them: action ids taken from
 * ILogHeader.Action names, built-in operation ids under the BUILT_IN_ prefix, and operation
 * provider ids. Definitions can be looked up by id or by name, registered singly or in bulk, and
 * removed by their config object.
 */
package com.sap.nw.lm.aci.engine.base.api.util.customop;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomOpDefinitionConfig;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;

public interface ICustomOperationDefinitionRegistry extends IRegistry<ICustomOperationDefinition, String> {
    
    /**
     * Same literal as ICustOpParamTypeRegistry.PARAM_TYPE_CUST_OPERATION, so both name the one
     * parameter type "cust_op".
     */
    public static final String CUST_OP_PARAM_TYPE = "cust_op";
    /**
     * These ids are the toString of ILogHeader.Action constants, computed when this interface is
     * initialized rather than being compile-time constants, so they are not inlined into callers
     * and reading any of them needs ILogHeader.Action to load.
     */
    public static final String RESTART_J2EE_ID = ILogHeader.Action.RESTART_J2EE.toString( );
    public static final String RESTART_IA_ID = ILogHeader.Action.RESTART_IA.toString( );
    public static final String REGISTER_IA_ID = ILogHeader.Action.REGISTER_IA.toString( );
    public static final String ATTACH_DB_ID = ILogHeader.Action.ATTACH_DB.toString( );
    public static final String DETACH_DB_ID = ILogHeader.Action.DETACH_DB.toString( );
    public static final String SR_TAKEOVER = ILogHeader.Action.SR_TAKEOVER.toString( );
    public static final String FORCED_SR_TAKEOVER = ILogHeader.Action.FORCED_SR_TAKEOVER.toString( );
    public static final String SR_CHANGEMODE = ILogHeader.Action.SR_CHANGEMODE.toString( );
    public static final String SR_ENABLE = ILogHeader.Action.SR_ENABLE.toString( );
    public static final String SR_DISABLE = ILogHeader.Action.SR_DISABLE.toString( );
    public static final String SR_CLEANUP = ILogHeader.Action.SR_CLEANUP.toString( );
    public static final String SR_FULLSYNC = ILogHeader.Action.SR_FULLSYNC.toString( );
    public static final String SR_REGISTER = ILogHeader.Action.SR_REGISTER.toString( );

    public static final String PREFIX_BUILT_IN_OPERATION = "BUILT_IN_";

    /**
     * Concatenating the prefix gives "BUILT_IN_RESOURCE_OPS"; the other built-in ids are formed
     * the same way.
     */
    public static final String PREFIX_BUILT_IN_RESOURCE_OPERATIONS = PREFIX_BUILT_IN_OPERATION + "RESOURCE_OPS";

    public static final String REMOVE_FROM_ALL_LOGON_GROUPS = PREFIX_BUILT_IN_OPERATION
            + "REMOVE_FROM_ALL_LOGON_GROUPS";

    /**
     * Declared without static, but any field in an interface is implicitly public static final, so
     * these behave like the others; a constant's name and value can differ, as XBP_JOB_SELECT
     * holds "BUILT_IN_XBP_JOB_SEL".
     */
    public final String SMLG_GET_SETUP = PREFIX_BUILT_IN_OPERATION + "SMLG_GET_SETUP";
    public final String SMLG_GET_DEFINED_GROUPS = PREFIX_BUILT_IN_OPERATION + "SMLG_GET_DEFINED_GROUPS";
    public final String SMLG_MODIFY = PREFIX_BUILT_IN_OPERATION + "SMLG_MODIFY";
    public final String TH_USER_LIST = PREFIX_BUILT_IN_OPERATION + "TH_USER_LIST";
    public final String SM02_ADD_MESSAGE = PREFIX_BUILT_IN_OPERATION + "SM02_ADD_MESSAGE";
    public final String SM02_READ_MESSAGES = PREFIX_BUILT_IN_OPERATION + "SM02_READ_MESSAGES";
    public final String XBP_JOB_SELECT = PREFIX_BUILT_IN_OPERATION + "XBP_JOB_SEL";
    public final String GET_SYSTEM_INFO = PREFIX_BUILT_IN_OPERATION + "GET_SYSTEM_INFO";
    public static final String TENANT_MASS_START = PREFIX_BUILT_IN_OPERATION + "START_TENANT_MASS";
    public static final String TENANT_MASS_STOP  = PREFIX_BUILT_IN_OPERATION + "STOP_TENANT_MASS";
    public static final String TENANT_GET_OVERVIEW  = PREFIX_BUILT_IN_OPERATION + "TENANT_OVERVIEW";
    
    public static final String LINK_TO_SAPMC = PREFIX_BUILT_IN_OPERATION + "LINK_TO_SAPMC";
    public static final String SCHEDULE_VALIDATION = PREFIX_BUILT_IN_OPERATION + "SCHEDULE_VALIDATION";
    public static final String CLEANUP_RESOURCE = PREFIX_BUILT_IN_OPERATION + "CLEANUP_RESOURCE";
    
    /**
     * Provider ids used by OperationExecutionType; the Sync variants for host agent and web
     * service, AsyncRFC and RMI declared here are not referenced by any OperationExecutionType
     * constant.
     */
    public final static String PROVIDER_ID_EXECUTE_OPERATION_HA = "ExecuteOperation/Host_Agent";
   
    public final static String PROVIDER_ID_EXECUTE_CUSTOM_URL = "ExecuteCustom/URL";
    public final static String PROVIDER_ID_EXECUTE_CUSTOM_WS = "ExecuteCustom/WebService";
    public final static String PROVIDER_ID_EXECUTE_OPERATION_HA_SYNC = "ExecuteOperation/Host_Agent/Sync";
    public final static String PROVIDER_ID_EXECUTE_CUSTOM_WS_SYNC = "ExecuteCustom/WebService/Sync";
    public final static String PROVIDER_ID_EXECUTE_CUSTOM_CLASS = "ExecuteCustom/Class";
    public final static String PROVIDER_ID_EXECUTE_CUSTOM_RFC = "ExecuteCustom/RFC";
    
    public final static String PROVIDER_ID_EXECUTE_CUSTOM_RFC_ASYNC = "ExecuteCustom/AsyncRFC";
    public final static String PROVIDER_ID_EXECUTE_CUSTOM_RMI = "ExecuteCustom/RMI";
    
    public final static String PROVIDER_ID_EXECUTE_CUSTOM_CONFIRM = "ExecuteCustom/Confirm";

    public ICustomOperationDefinition getCustomOperationDefinition(String id);
    
    /**
     * Both register methods declare EngineException, so a failed registration surfaces as an
     * exception rather than a return value.
     */
    public void registerDefinitions(Collection<? extends ICustomOperationDefinition> definitions) throws EngineException;

    public void registerDefinition(ICustomOperationDefinition definition) throws EngineException;

    public Collection<ICustomOperationDefinition> getAllOperationDefinitions();

    public Collection<String> getAllOperationDefinitionIDs();

    public boolean isKnownOperationDefinition(String id);

    /**
     * Removal is keyed by the definition's config object rather than by its id, and returns a
     * boolean result.
     */
    public boolean remove(ICustomOpDefinitionConfig customOperationConfig);

    @Override
    public void clear();

    /**
     * Name lookups form a second key beside the id lookups: getDefinitionByName and
     * isKnownOperationDefinitionName work on names, getCustomOperationDefinition and
     * isKnownOperationDefinition on ids.
     */
    public boolean isKnownOperationDefinitionName(String name);

    public ICustomOperationDefinition getDefinitionByName(String name);

    public String getSyncOperationProvider(String operationId);

    public Collection<ICustomOperationDefinition> getReferencingDefintion(String operationId);
}
