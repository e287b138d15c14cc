package com.sap.nw.lm.aci.engine.base.api.util.customop.config;

import com.sap.nw.lm.aci.engine.base.api.util.CloneUtil;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustOpParameter;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationDefinition;

import java.util.Collection;
import java.util.Map;

/**
 * Custom operation interface for accessing the different properties.
 *
 */
public interface ICustomOpDefinitionConfig extends ICustomOperationDefinition, CloneUtil.CloneableWithCloneMethod {

    /**
     * Defines the entity types of operations and hooks supported by the engine core
     */
    public static enum OperationEntityType {
        /** Operation executed on the service */
        SERVICE_OP(1, false, ICustomCommonOpConfig.EntityType.SERVICE),
        /** Hooks performed on the service */
        SERVICE_HOOK(1 << 1, true, ICustomCommonOpConfig.EntityType.SERVICE),
        /** Hooks performed on the virtual resource */
        VIRTUALRES_HOOK(1 << 2, true, ICustomCommonOpConfig.EntityType.VIRTUAL_RESOURCE),
        /** Operation executed on the resource */
        RESOURCE_OP(1 << 3, false, ICustomCommonOpConfig.EntityType.RESOURCE),
        /** Generic Resource related hook definition */
        RESOURCE_HOOK(1 << 7, true, ICustomCommonOpConfig.EntityType.RESOURCE),
        /** Operation working on events (like a mail) */
        NOTIFICATION(1 << 4, false, ICustomCommonOpConfig.EntityType.ALL),
        /** Operation providing parameter for other operations via function executeRequested() */
        PARAMETER_SUPPLIER(1 << 5, false, ICustomCommonOpConfig.EntityType.ALL),
        /** Operation creates the new target system/service for an external, non-SAP service request */
        PROVISION_REPLACEMENT(1 << 6, false, ICustomCommonOpConfig.EntityType.SERVICE),
        /** Operation providing default parameter for other operations when creating the operation with its configuration */
        DEFAULTS_SUPPLIER(1 << 8, false, ICustomCommonOpConfig.EntityType.ALL);

        /**
         * Each index is one distinct bit, so values can be OR-ed into one int field. Declaration
         * order is not bit order: RESOURCE_HOOK is 128, but it sits before NOTIFICATION, which is
         * 16. A new constant needs an unused power of two.
         */
        private OperationEntityType(int index, boolean isHook, ICustomCommonOpConfig.EntityType entityType) {
            this.index = index;
            this.isHook = isHook;
            this.entityType = entityType;
        }

        private int index;
        private boolean isHook;
        private ICustomCommonOpConfig.EntityType entityType;

        /** @return whether the enum value is a hook */
        public boolean isHook() {
            return this.isHook;
        }

        /** @return the entityType */
        public ICustomCommonOpConfig.EntityType getEntityType() {
            return entityType;
        }

        public int getI() {
            return this.index;
        }

        /**
         * Only an exact single-bit match is returned. Any other value, including combined fields
         * such as 3, falls back to SERVICE_OP and never to null.
         */
        public static OperationEntityType getByIndex(int i) {
            OperationEntityType[] values = OperationEntityType.values();
            if (values != null) {
                for (OperationEntityType O : values) {
                    if (O != null && O.index == i)
                        return O;
                }
            }
            return SERVICE_OP; //Just to be save
        }

        // ====================================================================
        // One set of methods for checking bits for special types
        // ====================================================================
        public static boolean isType(int field, OperationEntityType opType) {
            // True if any bit overlaps. For example, a field of 9 (SERVICE_OP|RESOURCE_OP) is true
            // for SERVICE_OP.
            return (field & opType.index) != 0;
        }

        /**
         * With a multi-bit opType this is true when any one of those bits is set, not all of them.
         */
        public static boolean isType(int field, int opType) {
            return (field & opType) != 0;
        }

        /**
         * Needs an exact single-bit match. A combined field such as 3 returns false even though it
         * contains SERVICE_HOOK.
         */
        public static boolean isHook(int type) {
            OperationEntityType[] values = OperationEntityType.values();
            if (values != null) {
                for (OperationEntityType O : values) {
                    if (O != null && O.index == type)
                        return O.isHook();
                }
            }
            return false;
        }

        public static boolean isServiceOperation(int type) {
            return isType(type, SERVICE_OP);
        }

        public static boolean isServiceHook(int type) {
            return isType(type, SERVICE_HOOK);
        }

        public static boolean isVirtualHook(int type) {
            return isType(type, VIRTUALRES_HOOK);
        }

        public static boolean isResourceOperation(int type) {
            return isType(type, RESOURCE_OP);
        }
        
        // ====================================================================
        // One set of methods for setting bits for special types
        // ====================================================================
        
        public static int setServiceOperation(int type, boolean set) {
            // Sets or clears only the SERVICE_OP bit and leaves the others as they were. For
            // example, setServiceOperation(9, false) gives 8, and setServiceOperation(8, true)
            // gives 9.
            if (set) {
                type = type | SERVICE_OP.index;
            } else {
                type = type & (~SERVICE_OP.index);
            }
            return type;
        }

        /**
         * Same as setServiceOperation, but for the bit of the given type. For example, (1, true,
         * RESOURCE_HOOK) gives 129. A null execOpType throws a NullPointerException.
         */
        public static int setExecutionOperationType(int type, boolean set, ICustomOpDefinitionConfig.OperationEntityType execOpType) {
            if (set) {
                type = type | execOpType.getI();
            } else {
                type = type & (~execOpType.getI());
            }
            return type;
        }

    }

    public abstract void setCaption(String caption);

    public abstract void setOperationTarget(String operationTarget);

    public abstract void setUsername(String usernamePlain);

    public abstract void setPassword(String passwordPlainJKA);

    public abstract void setOperationExecutionType(OperationExecutionType executionType);

    public abstract void setOperationProviderId(String operationProviderId);

    /**
     * 
     * @return clone of this instance
     */
    public abstract ICustomOpDefinitionConfig clone();

    /**
     * 
     * @return clone of this instance with a new ID
     */
    public abstract ICustomOpDefinitionConfig cloneWithNewId(String id);

    /**
     * 
     * @param isMarkedForDeletion
     */
    public abstract void setMarkedForDeletion(boolean isMarkedForDeletion);

    /**
     * 
     * @return
     */
    public abstract boolean isMarkedForDeletion();

    public abstract int getOperationEntityType();

    public abstract OperationEntityType[] getOperationEntityTypes();

    /**
     * The varargs form also accepts an empty call.
     */
    public void setOperationEntityTypes(OperationEntityType... opEntities);

    /**
     * Sets this values as the custom operation entity type (e.g. used for the global timeout)
     * 
     * @param operationEntityType
     */
    public void setOperationEntityType(int operationEntityType);

    public String getId();

    /**
     * Adds a new operation parameter to this definition.
     *
     * @param customOpParameter
     *            the parameter to be added
     */
    public abstract void addCustOpParameter(ICustOpParameter customOpParameter);

    /**
     * Removal is by parameter ID; the removed parameter is returned.
     */
    public abstract ICustOpParameter removeCustomOperationParameter(String id);

    /**
     * Removes the parameters from this definition.
     *
     */
    public abstract void clearOperationParameters();

    public void setNeedsMountXML(boolean needsMountXML);

    public void setUseParameterFile(boolean useParameterFile);

    public abstract void setOptions(int options);

    public void setUsedSecureProperties(Collection<String> usedSecureProperties);

    /**
     * Adds one name, whereas setUsedSecureProperties passes a whole collection.
     */
    public void addUsedSecureProperty(String usedSecureProperty);

    public void setUpdateCustomProperties(boolean updateCustomProperties);

    /**
     * Use this method to configure this operation to accept any HTML content from its provider.
     *
     * @param allowHtml
     */
    public void setAllowHtml(boolean allowHtml);

    public void setHasOkayButton(boolean hasOkayButton);

    public void setHasCancelButton(boolean hasCancelButton);

    public void setHasSkippButton(boolean hasSkippButton);

    public void setHasYesButton(boolean hasYesButton);

    public void setHasNoButton(boolean hasNoButton);

    public void setHasInput(boolean hasInput);

    public void setInputSecure(boolean inputSecure);

    void setInternalParameterMapping(Map<String, String> internalParameterMapping);
}
