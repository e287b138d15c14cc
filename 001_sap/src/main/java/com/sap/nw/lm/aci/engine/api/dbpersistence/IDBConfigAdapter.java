/*
 * Declares a database-backed store for configuration data and a change log of edits to it. The
 * data covers services and systems, resources, networks, custom operation definitions and hooks,
 * custom and secure properties, cache tables and provisioning history. Most reads and writes are
 * generic in the caller's model types. The caller passes a converter whose type parameters fix
 * what the method returns or accepts, so one adapter serves any model without depending on it.
 * Many writes take a description string, and many overloads add a boolean systems flag. A
 * change-log header comes from insertChangeLogHeader and goes back through updateChangeLogHeader,
 * while appended entries are addressed by an int change-log id.
 */
package com.sap.nw.lm.aci.engine.api.dbpersistence;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableLogHeader;
import com.sap.nw.lm.aci.engine.api.base.provisioning.history.IProvisioningHistoryConverter;
import com.sap.nw.lm.aci.engine.api.base.provisioning.history.ProvisioningHistoryFilter;
import com.sap.nw.lm.aci.engine.api.data.converter.ICustomOpDefinitionConverter;
import com.sap.nw.lm.aci.engine.api.data.converter.ICustomOpHookConverter;
import com.sap.nw.lm.aci.engine.api.data.converter.IResourceConverter;
import com.sap.nw.lm.aci.engine.api.data.converter.IServiceConverter;
import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.dbpersistence.DBConfigAdapter;
import com.sap.tc.vcm.base.eventing.api.IComponentIdentification;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Type parameters are declared on each method, not on the interface, so one adapter instance can
 * be called in turn with converters of different types.
 */
public interface IDBConfigAdapter
{
    /**
     * As an interface field this is implicitly public, static and final, so every implementation
     * and caller shares it. Because it is a compile-time String constant, callers compiled against
     * an older value keep the inlined old text until they are recompiled.
     */
    public static final String CHANGELOG_MULTI_OP_HEADER = "Multi";
    
    /**
     * Selects the entity kind for getLastModified and getRemovedEntityIds. A new constant adds a
     * case that implementations of those two methods have to handle.
     */
    public enum EntityType
    {
        SERVICE,
        RESOURCE,
        NETWORK,
        CUSTOM_OP_DEFINITION,
        CUSTOM_OP_HOOK,
        CUSTOM_PROPERTY;
    }
    
    /**
     * Value pair returned by getReferencingParameters, and implicitly static as a class nested in
     * an interface. Both fields are final and set once. It does not override equals or hashCode,
     * so two instances with the same ids compare unequal, and hash-based sets keep both.
     */
    public static class ParameterReference
    {
        public final String custOpDefId;
        public final String custOpParamName;
        

        /**
         * Stores both arguments exactly as given, with no null or empty checks.
         */
        public ParameterReference(String custOpDefId, String custOpParamName)
        {
            this.custOpDefId = custOpDefId;
            this.custOpParamName = custOpParamName;
        }

    }

    /**
     * The converter's five type parameters bind SERVICE and its related types, so the returned
     * collection holds whatever type the caller's converter produces. The boolean systems flag is
     * the same switch that many write and delete overloads below also take.
     */
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<SERVICE> getAllManagedServicesWithContext(
	    IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter, boolean systems)
	    throws EngineException;

    /**
     * Overload without the systems flag; which flag value it stands for is left to the
     * implementation.
     */
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<SERVICE> getAllManagedServicesWithContext(
	    IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter)
	    throws EngineException;

    /**
     * Without-context counterpart of the call above, again taking the systems flag.
     */
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<SERVICE> getAllManagedServicesWithoutContext(
	    IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter, boolean systems)
	    throws EngineException;

    /**
     * The wildcard return type lets an implementation return a collection of a SERVICE subtype.
     * Callers can read SERVICE elements from it but cannot add anything except null.
     */
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<? extends SERVICE> getAllUnmanagedServicesWithContext(
	    IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter)
	    throws EngineException;

    /**
     * Same wildcard contract as the unmanaged variant, so the result is likewise read-only for
     * additions of SERVICE.
     */
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<? extends SERVICE> getAllServicesWithContext(
	    IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter)
	    throws EngineException;

    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<SERVICE> getAllSystemsWoutContext(
	    IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter)
	    throws EngineException;

    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<SERVICE> getAllSystemsWithContext(
	    IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter)
	    throws EngineException;

    public Collection<String> getAllCustomPropertyNames() throws EngineException;
  
    /**
     * There are two ways to obtain SecureProperties. Looking them up by id can fail with
     * EngineBaseException. Building them from an existing Properties object declares no checked
     * exception.
     */
    public SecureProperties getSecureCustomProperties(String id) throws EngineBaseException;
    public SecureProperties getSecureCustomProperties(Properties props);
    
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<SERVICE> getSystemWithChildren(
	    IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter,
	    String serviceId) throws EngineException;

    /**
     * Adds a deleteProperties flag to the two-argument overload; the shorter form leaves that
     * choice to the implementation.
     */
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<SERVICE> getSystemWithChildren(
	    IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter, 
	    String serviceId, boolean deleteProperties)
	    throws EngineException;

    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<SERVICE> getAllSystemsWithChildren(
	    IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter)
	    throws EngineException;

    public int getServicesCount() throws EngineException;

    /**
     * The result maps each caller-supplied service object to an Exception, so failures can be
     * reported per entry. EngineException is the only checked exception that ends the whole call.
     * Looking up a service in the map goes through the SERVICE type's equals, so a caller should
     * look up with the same objects it passed in.
     */
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Map<SERVICE, Exception> updateServices(
	    IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter,
	    Collection<SERVICE> services, boolean systems, String sDescription) throws EngineException;

    /**
     * Overload without the systems flag that returns the same per-entry failure map.
     */
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Map<SERVICE, Exception> updateServices(
	    IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter,
	    Collection<SERVICE> services, String sDescription) throws EngineException;

    /**
     * Unlike most methods here, this takes the caller's Connection and declares SQLException. The
     * work runs on that connection, and the caller keeps responsibility for its transaction state
     * and for closing it.
     */
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> void updateMounts(Connection conn,
	    IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter,
	    SERVICE service) throws SQLException, EngineException;

    /**
     * Same connection-passing contract as updateMounts.
     */
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> void setAutoMount(Connection conn,
	    IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter,
	    SERVICE service) throws SQLException, EngineException;

    /**
     * Networks come back as the converter's NETWS type; RESOURCE and NIC are bound by the same
     * converter but do not appear in the result.
     */
    public <RESOURCE, NIC, NETWS> Collection<NETWS> getAllNetworks(
	    final IResourceConverter<RESOURCE, NIC, NETWS> resourceConverter) throws EngineException;

    public <RESOURCE, NIC, NETWS> void updateNetworks(
	    final IResourceConverter<RESOURCE, NIC, NETWS> resourceConverter, Collection<NETWS> networks,
	    String sDescription) throws EngineException;

    /**
     * Networks to delete are named through a String-to-String map, not through converted network
     * objects.
     */
    public void deleteNetworks(Map<String, String> networks, String sDescription) throws EngineException;

    /**
     * Overload of the network deletion that adds the systems flag.
     */
    public void deleteNetworks(Map<String, String> networks, boolean systems, String sDescription)
	    throws EngineException;

    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> void updateRequiredResourceTypes(
	    IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter,
	    SERVICE service, String sDescription) throws EngineException;

    /**
     * The parameter order differs from the neighbouring methods: the service id comes first and
     * the converter second.
     */
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<FIXEDREQ> getRequiredResourceTypesForService(
	    String serviceId,
	    IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter)
	    throws EngineException;

    public <RESOURCE, NIC, NETWS> Collection<RESOURCE> getAllResources(
	    final IResourceConverter<RESOURCE, NIC, NETWS> resourceConverter) throws EngineException;

    /**
     * Looks up a single resource by both name and type string, returning the converter's RESOURCE
     * type.
     */
    public <RESOURCE, NIC, NETWS> RESOURCE getResource(String resourceName, String resType,
	    final IResourceConverter<RESOURCE, NIC, NETWS> resourceConverter) throws EngineException;

    public <RESOURCE, NIC, NETWS> Collection<RESOURCE> getAllManagedResources(
	    final IResourceConverter<RESOURCE, NIC, NETWS> resourceConverter) throws EngineException;

    /**
     * Hostnames are returned as plain strings, so this call needs no converter.
     */
    public List<String> getAllManagedResourcesHostnames() 
        throws EngineException;    
    
    public <RESOURCE, NIC, NETWS> void updateResources(
	    final IResourceConverter<RESOURCE, NIC, NETWS> resourceConverter, Collection<RESOURCE> resources,
	    String sDescription) throws EngineException;

    /**
     * Definitions are generic in CUSTOM_DEFINITIONS and OP_PARAM, both fixed by the definition
     * converter.
     */
    public <CUSTOM_DEFINITIONS, OP_PARAM> Collection<CUSTOM_DEFINITIONS> getAllCustomOpDefinitions(
	    final ICustomOpDefinitionConverter<CUSTOM_DEFINITIONS, OP_PARAM> definitionConverter)
	    throws EngineException;

    public Collection<String> getReferencedHookOperationIds(String definitionId)
        throws EngineException;

    /**
     * Returns a per-definition Exception map, shaped like the one from updateServices.
     */
    public <CUSTOM_DEFINITIONS, OP_PARAM> Map<CUSTOM_DEFINITIONS, Exception> updateCustomOpDefinitions(
	    final ICustomOpDefinitionConverter<CUSTOM_DEFINITIONS, OP_PARAM> definitionConverter,
	    Collection<CUSTOM_DEFINITIONS> definitions, String sDescription) throws EngineException;

    public <CUSTOM_OP_HOOK> Collection<CUSTOM_OP_HOOK> getAllCustomOpHooks(
	    final ICustomOpHookConverter<CUSTOM_OP_HOOK> hookConverter) throws EngineException;

    /**
     * Same per-entry failure map, keyed by the caller's hook objects.
     */
    public <CUSTOM_OP_HOOK> Map<CUSTOM_OP_HOOK, Exception> updateCustomOpHooks(
	    final ICustomOpHookConverter<CUSTOM_OP_HOOK> hookConverter,
	    Collection<CUSTOM_OP_HOOK> hooks, String sDescription) throws EngineException;

    /**
     * Deletions report their outcome as a boolean and still declare EngineException; what a false
     * result means is left to the implementation.
     */
    public boolean deleteService(String serviceId, String sDescription) throws EngineException;

    public boolean deleteService(String serviceId, boolean systems, String sDescription)
	    throws EngineException;

    /**
     * Plural form that takes a whole collection of ids together with the systems flag.
     */
    public boolean deleteServices(Collection<String> suids, boolean systems, String sDescription)
	    throws EngineException;

    /**
     * A definition is identified for deletion by its id together with a type string.
     */
    public boolean deleteCustomOpDefinition(String customOpId, String customOpType, String sDescription)
	    throws EngineException;

    public boolean deleteCustomOpDefinition(String customOpId, String customOpType, boolean systems,
	    String sDescription) throws EngineException;

    /**
     * A hook is identified for deletion by its id together with a mode string.
     */
    public boolean deleteCustomOpHook(String customOpId, String mode, String sDescription)
	    throws EngineException;

    public boolean deleteCustomOpHook(String customOpId, String mode, boolean systems,
	    String sDescription) throws EngineException;

    public boolean deleteResource(String serviceId, String sDescription) throws EngineException;

    public boolean deleteResource(String resourceName, boolean systems, String sDescription)
	    throws EngineException;

    /**
     * Only this deleteResource overload also takes a resource type, matching the name-and-type
     * lookup of getResource.
     */
    public boolean deleteResource(String serviceId, String resType, boolean systems, String sDescription)
	    throws EngineException;

    /**
     * Bulk resource deletion takes a collection of id strings.
     */
    public boolean deleteResources(Collection<String> resources, boolean systems, String sDescription)
	    throws EngineException;

    public Timestamp getLastModified(EntityType type) throws EngineException;

    /**
     * The longer overload adds serviceTabNo and maxResultCount as plain ints.
     */
    public Timestamp getLastModified(EntityType type, int serviceTabNo, int maxResultCount)
	    throws EngineException;

    /**
     * This and the next two property calls declare no checked exception, so callers get no checked
     * failure signal from them. The update reports its outcome only as a boolean.
     */
    public Map<String, String> getResourceProperties(String resourceName);

    public boolean updateResourceProperties(String resourceName, Map<String, String> newProperties);

    public void updateDiagInstProfPath(String serviceId, String path);

    /**
     * traceActivation is a separate switch passed beside the description.
     */
    public void updateCustomInsecureProperties(Map<String, String> insecureCustProps, String sDescription,
            boolean traceActivation) throws EngineException;

    /**
     * Returns mounts for one service, typed by the converter's MOUNT parameter. It declares no
     * checked exception, unlike getAllMounts, which declares SQLException.
     */
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<MOUNT> getMountsForService(
	    String serviceUid,
	    IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter);

    /**
     * Setter and getter for the start profile path, both keyed by service id.
     */
    public void updateStartProfilePath(String serviceId, String startProfilePath) throws EngineException;

    public String getStartProfilePath(String serviceId) throws EngineException;
    
    /**
     * Constraints are read and written as a String-to-String map per service id.
     */
    public Map<String, String> getCustomConstraintsForService(String serviceId) throws EngineException;
    
    public void updateCustomServiceConstraints(String serviceId, Map<String, String> constraints) throws EngineException;

    /**
     * Applies one boolean value to every service id in the collection.
     */
    public void updateServiceAcEnabledProperties(Collection<String> services, boolean isAcEnabled) throws EngineException;

    public boolean cleanupConfigTables() throws EngineException;

    /**
     * A mount is identified by the service uid together with a type string.
     */
    public boolean deleteMountForService(String serviceUid, String type) throws EngineException;
    
    /**
     * The secure operation parameter calls come in forms with and without a prefix or name. Single
     * writes take SecureProperties.
     */
    public void setSecureOperationParameters(String operationId, SecureProperties props) throws EngineBaseException;
    
    public void setSecureOperationParameters(String operationId, String name, SecureProperties props) throws EngineBaseException;
    
    /**
     * The mass form instead takes plain Properties per key, all stored under one prefix.
     */
    public void setSecureOperationParametersMass(String prefix, Map<String, Properties> props) throws EngineBaseException;
    
    public SecureProperties getSecureOperationParameters(String operationId) throws EngineBaseException;
    
    public SecureProperties getSecureOperationParameters(String prefix, String operationId) throws EngineBaseException;
    
    /**
     * Removal always takes a prefix and a collection of operation ids.
     */
    public void removeSecureOperationParameters(String prefix, Collection<String> operationIds) throws EngineBaseException;
    
    /**
     * Returns entities relative to the given timestamp. The same timestamp pattern repeats below
     * for systems, resources, hooks and definitions.
     */
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<? extends SERVICE> getModifiedServicesWithContext(
	    IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter,
	    final java.sql.Timestamp timestamp) throws EngineException;

    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<? extends SERVICE> getModifiedSystemWithContext(
	    IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter,
	    final java.sql.Timestamp timestamp) throws EngineException;

    public <RESOURCE, NIC, NETWS> Collection<RESOURCE> getModifiedResources(
	    final IResourceConverter<RESOURCE, NIC, NETWS> resourceConverter, final Timestamp timestamp)
	    throws EngineException;

    /**
     * The EntityType parameter is named resources but accepts any constant; dataAge is the
     * reference timestamp.
     */
    public Collection<String> getRemovedEntityIds(EntityType resources, Timestamp dataAge)
	    throws EngineException;

    /**
     * Gets all Mounts for all Services
     * 
     * @param serviceConverter
     * @return Map of all Mounts
     * @throws SQLException
     */
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Map<String, Collection<MOUNT>> 
    getAllMounts(
	    IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> serviceConverter)
	    throws SQLException;

    /**
     * Maps id strings to Exceptions and declares no checked exception; the resource variant below
     * has the same shape.
     */
    public Map<String, Exception> getServicesLastIssues();

    public Map<String, Exception> getResourcesLastIssues();

    /**
     * Takes an array of old labels plus the systems flag, and returns a collection of strings.
     */
    public Collection<String> updateResourceCredentials(String[] oldLabels, boolean systems) throws EngineException;
    
    /**
     * Hook queries filter by an int invocation type. The OtherTypes variant takes the same int,
     * and the NotificationTypes variant takes an int notification type.
     */
    public <CUSTOM_OP_HOOK> Collection<CUSTOM_OP_HOOK> getAllCustomOpsHooksByType(
            final ICustomOpHookConverter<CUSTOM_OP_HOOK> hookConverter, final int invocationType) throws EngineException;
    
    public <CUSTOM_OP_HOOK> Collection<CUSTOM_OP_HOOK> getAllCustomOpsHooksByOtherTypes(
            final ICustomOpHookConverter<CUSTOM_OP_HOOK> hookConverter, final int invocationType) throws EngineException;

    public <CUSTOM_OP_HOOK> Collection<CUSTOM_OP_HOOK> getAllCustomOpsHooksByNotificationTypes(
	    final ICustomOpHookConverter<CUSTOM_OP_HOOK> hookConverter, final int notificationType)
	    throws EngineException;

    /**
     * Timestamp-based counterparts of the hook queries above, with the same int filters.
     */
    public <CUSTOM_OP_HOOK> Collection<CUSTOM_OP_HOOK> getModifiedCustomOpHooks(
	    final ICustomOpHookConverter<CUSTOM_OP_HOOK> hookConverter, Timestamp timeStamp)
	    throws EngineException;

    public <CUSTOM_OP_HOOK> Collection<CUSTOM_OP_HOOK> getModifiedCustomOpHooksByType(
	    final ICustomOpHookConverter<CUSTOM_OP_HOOK> hookConverter, Timestamp timeStamp,
	    final int invocationType) throws EngineException;

    public <CUSTOM_OP_HOOK> Collection<CUSTOM_OP_HOOK> getModifiedCustomOpHooksByOtherTypes(
            final ICustomOpHookConverter<CUSTOM_OP_HOOK> hookConverter, Timestamp timeStamp,
         final int invocationType) throws EngineException; 
    
    public <CUSTOM_OP_HOOK> Collection<CUSTOM_OP_HOOK> getModifiedCustomOpHooksByNotificationTypes(
            final ICustomOpHookConverter<CUSTOM_OP_HOOK> hookConverter, Timestamp timeStamp,
            final int notificationType) throws EngineException;
    
    /**
     * Timestamp-based counterpart of getAllCustomOpDefinitions.
     */
    public <CUSTOM_DEFINITIONS, OP_PARAM> Collection<CUSTOM_DEFINITIONS> getModifiedCustomOpDefinitions(
	    final ICustomOpDefinitionConverter<CUSTOM_DEFINITIONS, OP_PARAM> definitionConverter,
	    final Timestamp timestamp) throws EngineException;

    /**
     * ChangeLogData is a nested type of DBConfigAdapter, so this interface depends on that class
     * at compile time. This call takes changes and a user but no change-log id.
     */
    public void traceConfigChanges(DBConfigAdapter.ChangeLogData[] changesData, String user) throws AceLogException;

    /**
     * Adds changes to an existing change log, addressed by its int id.
     */
    public void appendConfigChanges(int changeLogId, DBConfigAdapter.ChangeLogData[] changesData, String user)
            throws AceLogException;

    public void appendConfigChange(int changeLogId, DBConfigAdapter.ChangeLogData changeData, String user) throws AceLogException;

    /**
     * Creates a header from the calling component type, an operation name and a user, and returns
     * it in mutable form.
     */
    public IMutableLogHeader insertChangeLogHeader(IComponentIdentification.ComponentType caller, String operation, String user) throws AceLogException;

    public IMutableLogHeader updateChangeLogHeader(IMutableLogHeader logHeader) throws AceLogException;

    /**
     * This overload also sets a status and declares no checked exception, while the
     * single-argument form declares AceLogException.
     */
    public IMutableLogHeader updateChangeLogHeader(IMutableLogHeader logHeader, ILogHeader.Status status);

    /**
     * The forResources flag chooses between two hostname sets for the same query.
     */
    public Collection<String> getAllAcManagedHostnames(final boolean forResources) throws EngineBaseException;

    public String getDiagAgntSysNo(String acHostname) throws EngineBaseException;

    /**
     * Returns service ids as strings for the given instance id.
     */
    public Collection<String> getServicesWithSameUUID(String instanceId) throws EngineBaseException;

    /**
     * Existence checks return a boolean instead of loading and converting the entity.
     */
    public boolean existsResource(final String resourceName) throws EngineException;
    
    public boolean existsServiceId(String existingUid) throws EngineException;

    public String getServiceProperty(String suid, String propertyName) throws EngineBaseException;

    /**
     * The bulk clears take no arguments and cover all resources or all services.
     */
    public void massClearResources() throws EngineException;
    
    public void massClearServices() throws EngineException;
    
    public boolean updateRelease(String serviceId, String newRelease) throws EngineException;

    /**
     * The extended property writes are keyed in different ways: by resource name, by service id
     * plus domain, or by a source string.
     */
    public void updateExtendedResourceProperties(Map<String, String> extendedProperties, String resourceName)
            throws EngineException;

    public void updateExtendedServicePropertiesForDomain(Map<String, String> extendedProperties, String serviceId,
            String domain) throws EngineException;

    public void updateExtendedProperties(Map<String, String> extendedProperties, String propertySource) throws EngineException;

    /**
     * Deletes a single extended property, identified by id and source type.
     */
    public void deleteExtendedProperty(String id, String sourceType) throws EngineException;

    public void updateExtendedServiceProperty(String id, String propertyName, String propertyValue) throws EngineException;

    /**
     * Cache tables are chosen by an int, and values are raw byte arrays keyed by string.
     */
    public void deleteCacheEntries(int cacheTable, Collection<String> keys) throws EngineBaseException;
    
    /**
     * A single call combines a reset flag, entries to write and keys to delete, so a caller can
     * replace or patch a cache table at once.
     */
    public void updateAllCacheEntries(int cacheTable, boolean reset, Map<String, byte[]> values, Set<String> deletions) throws EngineBaseException;
    
    public Map<String, byte[]> getAllCacheEntries(int cacheTable) throws EngineBaseException;

    public Collection<String> getServicesByPrefix(String serviceType, String prefix) throws EngineException;
    
    /**
     * Provisioning history is generic in PROV_HISTORY, fixed by the history converter.
     */
    public <PROV_HISTORY> void updateProvisioningHistory(
	    IProvisioningHistoryConverter<PROV_HISTORY> historyConverter,
            PROV_HISTORY history) throws EngineException;
    
    /**
     * Returns histories keyed by string, narrowed by the given filter.
     */
    public <PROV_HISTORY> Map<String, PROV_HISTORY> getAllProvisioningHistory(
	    IProvisioningHistoryConverter<PROV_HISTORY> historyConverter,
	    ProvisioningHistoryFilter filter) throws EngineException;
    
    public boolean deleteProvisionHistory(String serviceId) throws EngineException;

    /**
     * Sets a status string for one service's history and reports the outcome as a boolean.
     */
    public boolean updateProvisioningHistoryStatus(String serviceId, String status) throws EngineException;
    
    public void updateResourceStorageProperties(Map<String, String> properties, String resName)
            throws EngineException;
    
    /**
     * Declares no checked exception, like setSystemDirty below.
     */
    public String getParentServiceId (String serviceId);

    public boolean setSystemDirty(String serviceUid);

    public Collection<String> getReferencedDefinitionIds(String operationId) throws EngineException;

    public Collection<String> getDependentProvisionedServiceIds(String definitionId) throws EngineException;

    public Collection<String> getServiceIdsForCustomNotification(Collection<String> customNotificationIds) throws EngineException;

    public void setServiceUpdated(String suid) throws EngineException;

    public boolean deleteCustNotifSettingFromSystem(Collection<String> serviceIds) throws EngineException;

    /**
     * Results are ParameterReference pairs, which compare by identity.
     */
    public Collection<ParameterReference> getReferencingParameters(String definitionId, String parameterId) throws EngineException;

    public Map<String, String> getAllCustomProvSystems() throws EngineBaseException;

    /**
     * Creates basic data for a resource from just its name and type.
     */
    public void createResourceBasicData(String resName, String resType) throws EngineException;

    /**
     * Differs from the two-argument updateExtendedProperties: it targets one service uid and adds
     * a clearProperties flag.
     */
    public void updateExtendedProperties (Map<String, String> extendedConfigurations, String serviceUid, boolean clearProperties)
            throws EngineException;

}
