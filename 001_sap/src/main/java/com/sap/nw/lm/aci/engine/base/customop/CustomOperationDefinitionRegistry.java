/*
 * Keeps an in-memory cache of custom operation definitions in three indexes: by operation id, by
 * caption, and by the supplier id named in each "cust_op" parameter. registerDefinitions is the
 * one path that fills all three maps. refreshRegistry compares a stored timestamp with the
 * database's last-modified time and feeds either all definitions or only the changed ones into
 * registerDefinitions. updateRegistryEntries registers in memory first, then writes non-internal
 * configs to the database and throws when any write fails. A single shared instance is obtained
 * through getInstance.
 */
package com.sap.nw.lm.aci.engine.base.customop;

import com.sap.nw.lm.aci.engine.api.data.converter.CustomOperationDefinitionConverter;
import com.sap.nw.lm.aci.engine.api.data.converter.ICustomOpDefinitionConverter;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustOpParamType;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustOpParameter;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationDefinition;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationDefinitionRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomOpDefinitionConfig;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.dbpersistence.DBConfigAdapter;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class CustomOperationDefinitionRegistry extends AbstractCustomRegistry
		implements ICustomOperationDefinitionRegistry {
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(CustomOperationDefinitionRegistry.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	/**
	 * Created lazily by getInstance and reused for the life of the class.
	 */
	private static CustomOperationDefinitionRegistry CUSTOMOP_DEF_REGISTRY = null;
	/**
	 * Keyed by operation id. A Hashtable locks each single get or put, but multi-step changes
	 * across the maps depend on the synchronized registerDefinitions.
	 */
	private Map<String, ICustomOperationDefinition> opDefinitions = new Hashtable<String, ICustomOperationDefinition>();

	/**
	 * Keyed by operation caption and read by getDefinitionByName and
	 * isKnownOperationDefinitionName.
	 */
	private Map<String, ICustomOperationDefinition> nameDefinitions = new Hashtable<String, ICustomOperationDefinition>();

	/**
	 * Maps a supplier operation id to the definitions whose "cust_op" parameters name it. An entry
	 * is dropped once its collection becomes empty.
	 */
	private Map<String, Collection<ICustomOperationDefinition>> parameterSupplierReferences = new Hashtable<String, Collection<ICustomOperationDefinition>>();
	// map to specify providers for the synchronous operations
	private static Map<String, String> syncProviderMap = new HashMap<String, String>(2);
	// add here the providerid -> syncproviderid mapping
	static {
		// getSyncOperationProvider returns the mapped id for these two keys and returns any other
		// provider id unchanged.
		syncProviderMap.put("ExecuteOperation/Host_Agent", "ExecuteOperation/Host_Agent/Sync");
		syncProviderMap.put("ExecuteCustom/WebService", "ExecuteCustom/WebService/Sync");
	}

	private CustomOperationDefinitionRegistry() {

	}

	/**
	 * Synchronizing the method means concurrent first calls create only one instance.
	 */
	synchronized public static CustomOperationDefinitionRegistry getInstance() {
		if (CUSTOMOP_DEF_REGISTRY == null) {
			CUSTOMOP_DEF_REGISTRY = new CustomOperationDefinitionRegistry();
		}
		return CUSTOMOP_DEF_REGISTRY;
	}

	@Override
	public Collection<String> getAllOperationDefinitionIDs() {
		// Returns a copy, so callers can iterate over it while the registry keeps changing.
		return new ArrayList<String>(opDefinitions.keySet());
	}

	@Override
	public ICustomOperationDefinition getCustomOperationDefinition(String operationID) {
		// A null or empty id returns null without a lookup, since Hashtable.get(null) throws
		// NullPointerException.
		if (MiscUtil.nullOrEmpty(operationID)) {
			return null;
		}
		return opDefinitions.get(operationID);
	}

	@Override
	public boolean isKnownOperationDefinition(String operationID) {
		return opDefinitions.containsKey(operationID);
	}

	@Override
	public boolean isKnownOperationDefinitionName(String operationDefinitionName) {
		return nameDefinitions.containsKey(operationDefinitionName);
	}

	@Override
	public void registerDefinition(ICustomOperationDefinition opDefinition) throws EngineException {
		// Wraps the single definition in a one-element list so it goes through the same batch
		// logic.
		Collection<ICustomOperationDefinition> ops = new ArrayList<ICustomOperationDefinition>(1);
		ops.add(opDefinition);
		registerDefinitions(ops);
	}

	@Override
	public synchronized void registerDefinitions(Collection<? extends ICustomOperationDefinition> customOpDefinitions)
			throws EngineException {
		// A null collection is ignored, and null elements are skipped inside the loop.
		if (customOpDefinitions != null) {
			// Holds the captions registered in this batch, so a deletion later in the batch does
			// not remove a caption that a new definition now owns.
			final Set<String> addedDefinitions = new HashSet<String>();
			// Deletions are deferred until every addition in the batch is done. Example: A (id 1,
			// caption "X", marked for deletion) and B (id 2, caption "X") in one batch remove id 1
			// but leave "X" pointing at B.
			final Set<ICustomOperationDefinition> definitionsMarkedForDeletion = new HashSet<ICustomOperationDefinition>();
			for (ICustomOperationDefinition customOperationDefinition : customOpDefinitions) {
				if (customOperationDefinition == null) {
					continue;
				}
				ICustomOperationDefinition oldDefinition = opDefinitions.get(customOperationDefinition
						.getOperationId());
				// remove supplier references if the definition was already here before
				handleParameterSupplier(oldDefinition, true);
				if (customOperationDefinition.isMarkedForDeletion()) {
					definitionsMarkedForDeletion.add(customOperationDefinition);
				} else {
					// put returns the definition previously stored under this id, or null if the
					// id is new.
					ICustomOperationDefinition oldDef = opDefinitions.put(customOperationDefinition.getOperationId(),
							customOperationDefinition);
					addedDefinitions.add(customOperationDefinition.getOperationCaption());
					handleParameterSupplier(customOperationDefinition, false);
					// On replacement the new definition is stored under its caption; a changed
					// caption also drops the old one.
					if (oldDef != null) {
						if (!MiscUtil.equals(oldDef.getOperationCaption(), customOperationDefinition
								.getOperationCaption())) {
							nameDefinitions.remove(oldDef.getOperationCaption());
						}
						nameDefinitions.put(customOperationDefinition.getOperationCaption(),
								customOperationDefinition);
					} else {
						// new definition
						nameDefinitions.remove(customOperationDefinition.getOperationCaption());
						nameDefinitions.put(customOperationDefinition.getOperationCaption(), customOperationDefinition);
					}
				}
			}
			// Deleted ids leave opDefinitions, and their captions leave nameDefinitions unless
			// reused in this batch.
			for (ICustomOperationDefinition definition : definitionsMarkedForDeletion) {
				opDefinitions.remove(definition.getOperationId());
				if (!addedDefinitions.contains(definition.getOperationCaption())) {
					nameDefinitions.remove(definition.getOperationCaption());
				}
			}
		}
	}

	/**
	 * helper to calculate supplier references
	 * 
	 * @param definition
	 * @param delete
	 *            flag that specifies if the references should be deleted
	 */
	private void handleParameterSupplier(ICustomOperationDefinition definition, boolean delete) {
		// A null definition, as on the first registration of an id, has no references to remove.
		if (definition == null) {
			return;
		}
		Collection<ICustOpParameter> allOperationParameters = definition.getAllOperationParameters();
		if (allOperationParameters != null) {
			for (ICustOpParameter custOpParameter : allOperationParameters) {
				if (custOpParameter == null) {
					continue;
				}
				ICustOpParamType parameterType = custOpParameter.getParameterType();
				// A parameter without a type is logged and skipped, so it never creates a supplier
				// reference.
				if (parameterType == null) {
					j2eeLog.log(IJ2eeLog.SEVERITY_WARNING, "handleParameterSupplier", " "
							+ "Parameter {0} does not have a valid parameter type", custOpParameter);
					continue;
				}
				// Only "cust_op" parameters create references, and their type value is taken as
				// the supplier's id.
				if ("cust_op".equals(parameterType.getId())) {
					String supplierId = custOpParameter.getTypeValue();
					Collection<ICustomOperationDefinition> collection = parameterSupplierReferences.get(supplierId);
					if (delete) {
						// remove the reference
						if (collection != null) {
							// Removal from the HashSet depends on the definition's equals and
							// hashCode matching the stored entry.
							collection.remove(definition);
							if (collection.isEmpty()) {
								// Dropping empty sets means getReferencingDefintion returns null
								// for a supplier with no referrers.
								parameterSupplierReferences.remove(supplierId);
							}
						}
					} else {
						// new entry
						if (collection == null) {
							// A HashSet keeps a definition from being listed twice under one
							// supplier.
							collection = new HashSet<ICustomOperationDefinition>();
							parameterSupplierReferences.put(supplierId, collection);
						}
						collection.add(definition);
					}
				}
			}
		}
	}

	@Override
	public Collection<ICustomOperationDefinition> getAllOperationDefinitions() {
		return new ArrayList<ICustomOperationDefinition>(opDefinitions.values());
	}

	@Override
	public boolean remove(ICustomOpDefinitionConfig definition) {
		// Removes only the id entry; caption and supplier entries stay. The method returns true
		// only if an entry existed.
		return opDefinitions.remove(definition.getOperationId()) != null;
	}

	@Override
	public void clear() {
		opDefinitions.clear();
		nameDefinitions.clear();
		parameterSupplierReferences.clear();
		// Resetting the time to 0 makes the next refreshRegistry treat the registry as outdated
		// unless the database time is also 0.
		setRegistryLastUpdatedTime(0l);
	}

	@Override
	synchronized public void refreshRegistry(boolean force) throws EngineException {
		long registryLastUpdatedTime = getRegistryLastUpdatedTime();
		long currentUpdateTime = DBConfigAdapter.getInstance()
				.getLastModified(IDBConfigAdapter.EntityType.CUSTOM_OP_DEFINITION, -1, -1).getTime();
		// Any difference counts as outdated, whether the stored time is older or newer than the
		// database time.
		boolean outdated = registryLastUpdatedTime != currentUpdateTime;
		if (outdated || force) {
			// refresh registry
			ICustomOpDefinitionConverter<ICustomOpDefinitionConfig, ICustOpParameter> converter = new CustomOperationDefinitionConverter();
			Collection<ICustomOpDefinitionConfig> definitions = null;
			// force reloads every definition; otherwise only those changed since the stored time
			// are fetched. Example: with 1000 stored and 1500 in the database, changes after
			// Timestamp(1000) are loaded and then 1500 is stored.
			if (force) {
				definitions = DBConfigAdapter.getInstance().getAllCustomOpDefinitions(converter);
			} else {
				definitions = DBConfigAdapter.getInstance().getModifiedCustomOpDefinitions(converter,
						new Timestamp(getRegistryLastUpdatedTime()));
			}
			if (definitions != null) {
				registerDefinitions(definitions);
			}
		}
		// The database time is stored even when nothing was loaded, so repeated calls with no
		// database change do no work.
		setRegistryLastUpdatedTime(currentUpdateTime);
	}

	@Override
	protected IDBConfigAdapter.EntityType getDBEntityType() {
		return IDBConfigAdapter.EntityType.CUSTOM_OP_DEFINITION;
	}

	@Override
	public ICustomOperationDefinition getRegistryEntry(String key) throws EngineException {
		// Looks the key up directly as an operation id.
		return opDefinitions.get(key);
	}

	@Override
	public ICustomOperationDefinition getDefinitionByName(String operationDefinitionName) {
		return nameDefinitions.get(operationDefinitionName);
	}

	@Override
	public void updateRegistryEntry(String key, ICustomOperationDefinition opDefinition, String changeId)
			throws EngineException {
		Collection<ICustomOperationDefinition> ops = new ArrayList<ICustomOperationDefinition>(1);
		ops.add(opDefinition);
		updateRegistryEntries(ops, changeId);
	}

	@Override
	public void updateRegistryEntries(Collection<ICustomOperationDefinition> customOpDefinitions, String changeId)
			throws EngineException {
		// Delegates with auto change logging left on, as suppressAutoChangeLog is false.
		updateRegistryEntries(customOpDefinitions, false, changeId);
	}

	@Override
	public void updateRegistryEntries(Collection<ICustomOperationDefinition> customOpDefinitions,
			boolean suppressAutoChangeLog, String changeId) throws EngineException {
		// The in-memory maps are updated before any database call, so they already hold the new
		// state if a write below fails.
		registerDefinitions(customOpDefinitions);
		if (customOpDefinitions != null) {
			Collection<ICustomOpDefinitionConfig> configs = new ArrayList<ICustomOpDefinitionConfig>(customOpDefinitions
					.size());
			for (ICustomOperationDefinition customOperationDefinition : customOpDefinitions) {
				// Only ICustomOpDefinitionConfig instances can be persisted; any other definition
				// stays in memory only.
				if (customOperationDefinition == null
						|| !(customOperationDefinition instanceof ICustomOpDefinitionConfig)) {
					continue;
				}
				ICustomOpDefinitionConfig config = (ICustomOpDefinitionConfig) customOperationDefinition;
				// internal entries are not updated or deleted
				if (!config.isInternal()) {
					if (config.isMarkedForDeletion()) {
						// Deletions are sent one at a time with suppressAutoChangeLog, while
						// updates are batched below without that flag.
						DBConfigAdapter.getInstance().deleteCustomOpDefinition(config.getOperationId(),
								config.getOperationCaption(), suppressAutoChangeLog, changeId);
					} else {
						configs.add(config);
					}
				}
			}
			CustomOperationDefinitionConverter converter = new CustomOperationDefinitionConverter();
			Map<ICustomOpDefinitionConfig, Exception> result = DBConfigAdapter.getInstance()
					.updateCustomOpDefinitions(converter, configs, changeId);
			// The adapter returns a map from each failed config to its exception. Every failure is
			// logged, and the last one in iteration order is thrown wrapped in EngineException.
			if (MiscUtil.notNullAndEmpty(result)) {
				Exception lastEx = null;
				for (Map.Entry<ICustomOpDefinitionConfig, Exception> entry : result.entrySet()) {
					ICustomOpDefinitionConfig key = entry.getKey();
					Exception exception = entry.getValue();
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "updateRegistryEntries", " "
							+ "Error updating {0}Cause: " + exception.getMessage(), new Object[] { key }, exception);
					lastEx = exception;
				}
				if (lastEx != null) {
					throw new EngineException(lastEx);
				}
			}
		}
	}

	@Override
	public String getSyncOperationProvider(String providerId) {
		// For example, "ExecuteCustom/WebService" returns "ExecuteCustom/WebService/Sync".
		String syncProvider = syncProviderMap.get(providerId);
		if (syncProvider != null) {
			return syncProvider;
		}
		return providerId;
	}

	@Override
	public Collection<ICustomOperationDefinition> getReferencingDefintion(String supplierDefinitionId) {
		// Returns the stored set itself, not a copy, or null when no definition references the
		// supplier.
		return parameterSupplierReferences.get(supplierDefinitionId);
	}

	@Override
	public Map<String, Map<?, ?>> getCacheMaps() {
		Map<String, Map<?, ?>> map = new HashMap<String, Map<?, ?>>();
		// Read-only views over the live maps, so they show later registry changes.
		map.put("definitions", Collections.unmodifiableMap(opDefinitions));
		map.put("names", Collections.unmodifiableMap(nameDefinitions));
		map.put("supplier", Collections.unmodifiableMap(parameterSupplierReferences));
		return map;
	}

}
