/*
 * Describes how a custom operation is carried out: an execution type that ties a short id and a
 * numeric code to an operation provider id, a set of option bit masks with boolean accessors named
 * after them, target, host, credentials, and the operation parameters. OperationExecutionType
 * lookups scan the enum constants in declaration order and return null when nothing matches.
 */
package com.sap.nw.lm.aci.engine.base.api.util.customop;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomOpDefinitionConfig;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface ICustomOperationDefinition {

    public enum  OperationExecutionType {
        /**
         * Each constant carries a short id, a numeric type from 1 to 7 and a provider id from
         * ICustomOperationDefinitionRegistry. URL and LINK share PROVIDER_ID_EXECUTE_CUSTOM_URL,
         * so a provider id alone does not identify one execution type, while ids and numeric types
         * are each unique.
         */
        HostAgentOperation("HAOp", 1, ICustomOperationDefinitionRegistry.PROVIDER_ID_EXECUTE_OPERATION_HA), URL("URL", 2, ICustomOperationDefinitionRegistry.PROVIDER_ID_EXECUTE_CUSTOM_URL), WebServiceDestination("WSDest", 3, ICustomOperationDefinitionRegistry.PROVIDER_ID_EXECUTE_CUSTOM_WS), Class("Class", 4, ICustomOperationDefinitionRegistry.PROVIDER_ID_EXECUTE_CUSTOM_CLASS), RFC( "RFC", 5, ICustomOperationDefinitionRegistry.PROVIDER_ID_EXECUTE_CUSTOM_RFC), LINK("Link", 6, ICustomOperationDefinitionRegistry.PROVIDER_ID_EXECUTE_CUSTOM_URL), CONFIRM("Confirm", 7, ICustomOperationDefinitionRegistry.PROVIDER_ID_EXECUTE_CUSTOM_CONFIRM);

        private OperationExecutionType(String id, int type, String operationProviderId) {
            this.id = id;
            this.type = type;
            this.operationProviderId = operationProviderId;
        }

        private String id;
        private int type;
        private String operationProviderId;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getOperationProviderId() {
            return operationProviderId;
        }

        /**
         * Returns null at once for an id that MiscUtil.notNullAndEmpty rejects; otherwise returns
         * the first constant whose id matches under MiscUtil.equals, for example "WSDest" gives
         * WebServiceDestination, and an unknown id falls through to null.
         */
        public static OperationExecutionType getById(String id) {
            if (!MiscUtil.notNullAndEmpty(id)) {
                return null;
            }
            
            OperationExecutionType[] opTypes = values();
            
            if( null != opTypes ) {
                for (OperationExecutionType operationType : opTypes) {
                    if (operationType != null && MiscUtil.equals(operationType.getId(), id)) {
                        return operationType;
                    }
                }
            }
            

            return null;
        }
        
        /**
         * Matches the numeric type field, not the ordinal: getByType(5) gives RFC, whose ordinal
         * is 4, and any value outside 1 to 7 gives null.
         */
        public static OperationExecutionType getByType( int type ) {
            OperationExecutionType[] opTypes = values();
            
            if( null != opTypes ) {
                for (OperationExecutionType operationType : opTypes) {
                    if (operationType != null && operationType.type == type ) {
                        return operationType;
                    }
                }
            }
            return null;
        }
    }
    
    /**
     * Option masks, each a distinct power of two so several combine in one int with OR and are
     * tested with AND; NEEDS_MOUNT_XML | HAS_OKAY | HAS_CANCEL is 1 + 16 + 64 = 81. These values
     * differ from the like-named masks in ICustomCommonOp, where NEEDS_MOUNT_XML is 32 and
     * USE_PARAMETER_FILE is 256, so the two sets can't be mixed.
     */
    public static final int NEEDS_MOUNT_XML = 1 ;
    
    public static final int USE_PARAMETER_FILE = 2 ;
    
    public static final int UPDATES_PROPERTIES = 4 ;
    
    public static final int ALLOW_HTML = 8 ;
    
    public static final int HAS_OKAY = 16 ; 
    
    public static final int HAS_SKIPP = 32;
    
    public static final int HAS_CANCEL = 64 ;
    
    public static final int HAS_YES = 128  ;
    
    public static final int HAS_NO = 256 ;
    
    public static final int HAS_TEXT = 512 ; 

    public static final int IS_SECURE = 1024 ;
    
    /**
     * Host agent operation for restart of all j2ee instances
     */
    public static final String OPER_RESTART_ALLJ2EE = "RebootAllJ2EEProcesses";    
    

    public String getOperationId();

    public String getOperationCaption();

    public OperationExecutionType getOperationExecutionType();

    public String getOperationTargetFull();

    public String getOperationTarget();

    public String getConfiguredHostagentHost();

    public String getConfiguredCentralSystem();

    public String getUsername();

    public String getPassword();

    public String getOperationProviderId();

    public ICustomOpDefinitionConfig getConfigObject();

    public boolean isInternal();

    public boolean isMarkedForDeletion();

    /**
     * Besides the full parameter collection, three views are exposed: input parameters, input
     * mapping parameters (config properties to operation parameter) and output mapping parameters
     * (operation parameter to config properties), the directions described for
     * ICustOpParamType.isInputMappingOnly and isOutputMappingOnly.
     */
    public Collection<ICustOpParameter> getAllOperationParameters();

    public Collection<ICustOpParameter> getInputOperationParameters();

    public Collection<ICustOpParameter> getInputMappingParameters();

    public Collection<ICustOpParameter> getOutputMappingParameters();

    public ICustOpParameter getCustomOperationParameter(String parameterName);

    public boolean hasOperationEntityType(ICustomOpDefinitionConfig.OperationEntityType entityType);

    public boolean isNeedsMountXML();

    /**
     * Use parameter file when executing operation
     */
    public boolean useParameterFile();
    
    public int getOptions();

    public Set<String> getUsedSecureProperties();

    public boolean updatesCustomProperties();

    public boolean allowHtml();

    public boolean hasOkayButton();

    public boolean hasCancellButton();

    public boolean hasSkippButton();

    public boolean hasYesButton();

    public boolean hasNoButton();

    public boolean hasTextInput();

    public boolean isSecureInput();

    public Map<String, String> getInternalParameterMapping();
    
    

}
