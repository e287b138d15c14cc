package com.sap.nw.lm.aci.engine.base.api.util.customop;

import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomCommonOpConfig;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomOperationConfig;

import java.util.Collection;
import java.util.Set;

/**
 * Interface to get the data from the custom operation registry.
 *
 */
public interface ICustomOperationRegistry extends IRegistry<ICustomOperation, String> {

    /**
     * The custom operation group for all uninstall jobs. The following operations are critical:
     * - compare system/change system
     * - uninstall SAP
     * - rolling upgrade SAP
     * - upgrade SAP
     */
    public static final String OPERATION_GROUP_CUSTOM_INTERNAL = "ACC<#+--%--+#>INTERNAL:-)";

    /**
     * The operation group for operations that were imported from a preconfigured system export and are immutable
     */
    public static final String OPERATION_GROUP_CUSTOM_PRECONFIGURED = "BUILT_IN_ACC_PRECONFIGURED";

    /**
     * The operation group for operations that create custom links in the service UI
     */
    public static final String OPERATION_GROUP_CUSTOM_LINKS_SERVICE = "BUILT_IN_CUSTOM_LINKS_SERVICE";

    /**
     * The operation group for operations that create custom links in the resource UI
     */
    public static final String OPERATION_GROUP_CUSTOM_LINKS_RESOURCE = "BUILT_IN_CUSTOM_LINKS_RESOURCE";

    /**
     * The ID for the ACOS host execution provider
     */
    public static final String PROVIDER_ID_EXECUTE_OPERATION_HA_SYNC = "ExecuteOperation/Host_Agent/Sync";

    /**
     * The ID for the default WebService provider
     */
    public static final String PROVIDER_ID_EXECUTE_CUSTOM_WS_SYNC = "ExecuteCustom/WebService/Sync";

    /**
     * Retrieves an operation from the registry.
     *
     * @param id
     *            of the operation to be retrieved
     * @return the operation; null, if the operation has not been found
     */
    public abstract ICustomOperation getCustomOperation(String id);

    /**
     * Gets all operations.
     *
     * @return all operations.
     */
    public abstract Collection<ICustomOperation> getAllOperations();

    /**
     * Gets all operation IDs.
     *
     * @return all operation IDs.
     */
    public abstract Collection<String> getAllOperationIDs();

    /**
     * Checks whether the registry holds the given operation
     *
     * @param operation
     *            the operation ID
     * @return true, if the registry holds an operation , false otherwise
     */
    public abstract boolean isKnownOperation(String operation);

    /**
     * Checks if the operation is part one of the operation groups classified as critical.
     *
     * @see #OPERATION_GROUP_CUSTOM_INTERNAL
     * @param operation
     *            the operation ID
     * @return true, if the operation is critical, false otherwise
     */
    public abstract boolean isCriticalOperation(String operation);

    /**
     * Get all operation in a group.
     *
     * @param group
     *            the group name
     * @return all operations in the group or null if the group was not found
     */
    public Collection<ICustomOperation> getOperationsByGroup(String group);

    /**
     * Removes the ICustomOperation from the registry if it exists.
     *
     * @param operation
     *            Operation to be deleted.
     * @return True if operation was deleted, false otherwise.
     */
    public abstract boolean remove(ICustomOperationConfig operation);

    /**
     * Gets all operation group names which are currently existing.
     *
     * @return all operation group names.
     */
    public abstract Collection<String> getAllOperationGroups();

    /**
     * Clears the registry.
     */
    public abstract void clear();

    /**
     * Checks whether the registry holds the operation-name
     *
     * @param operation
     *            the operation name
     * @return true the registry contains any of the corresponding operations.
     */
    public boolean isKnownOperationName(String operation);

    /**
     * Retrieves the operations with the given name from the registry.
     *
     * @param name
     *            of the operations to be retrieved
     * @return the operations
     */
    public Set<ICustomOperation> getOperationsByName(String name);

    /**
     * Gets an indication if this operation group is a "Custom Links" group. 
     * 
     * @param operationGroup Name of the operation group.
     * @return true, if the group is a "Custom Links" group
     */
    public boolean isCustomLinkGroup(String operationGroup);

    /**
     * Get an operation by some of its configuration properties
     *
     * @param operationName
     *            the technicle name
     * @param operationVersion
     *            the version
     * @param createdByMe
     *            whether the operation was created by the calling product's lifecycle manager instances or by another one
     */
    public ICustomOperation getOperationByName(String operationName, int operationVersion, boolean createdByMe);

    /**
     * Returns the custom validation operation with the specified name.
     * 
     * @param name
     * @return The custom validation operation, if found (null otherwise).
     */    
    public ICustomOperation getCustomValidation(String name);

    /**
     * All known validation operations.
     * 
     * @return all known custom validation operations.
     */    
    public Collection<ICustomOperation> getAllCustomValidations();

    /**
     * Get the custom operation for given type
     * 
     * @param entityType the type
     * @return the operation set
     */
    public abstract Set<ICustomOperation> getOperationsByType(ICustomCommonOpConfig.EntityType entityType);

    /**
     * Registers a listener that is notified about added and removed custom validations.
     * 
     * @param customValidationListener
     */    
    public void registerValidatorListener(ICustomValidatorListener customValidationListener);
    
    /**
     * Deregisters this listener, i.e. no more notifications will be sent.
     * 
     * @param customValidationListener
     * @return True, if the listener was removed (false otherwise).
     */    
    public boolean unregisterValidatorListener(ICustomValidatorListener customValidationListener);
    
    /**
     * Listener for changes to custom validations. It is registered through
     * registerValidatorListener and removed through unregisterValidatorListener. As a member of an
     * interface it is implicitly public and static, so it can be implemented without a registry
     * instance. Despite their names, its two methods are notifications that a validation was added
     * or removed. They are not requests to register anything. After unregisterValidatorListener
     * returns true, no further calls reach that listener.
     */
    interface ICustomValidatorListener {

        /**
         * Notification for new custom validation.
         * 
         * @param customValidation
         */
        void registerCustomValidator(ICustomOperation customValidation);

        /**
         * Notification for removal of custom validation.
         * 
         * @param customValidation
         */        
        void unregisterCustomValidator(ICustomOperation customValidation);
    }

}
