/*
 * Keeps a process-wide, in-memory index of custom operations and keeps four lookups consistent
 * with one another: by id, by caption (a set per caption), by operation group (an ordered list),
 * and validation-only operations by caption. Every addition goes through registerOperation and
 * every removal through delete, and both update all four maps. They also tell registered validator
 * listeners when a validation-only operation appears or disappears. refreshRegistry pulls normal
 * hooks from the configuration database by comparing a stored timestamp with the database's
 * last-modified time. updateRegistryEntries applies caller changes in memory, renumbers the
 * affected groups and persists the result.
 */
package com.sap.nw.lm.aci.engine.base.customop;

import com.sap.nw.lm.aci.engine.api.data.converter.CustomOpHookConverter;
import com.sap.nw.lm.aci.engine.api.data.converter.ICustomOpHookConverter;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperation;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomCommonOpConfig;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomOperationConfig;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomOperationRegistry extends AbstractCustomRegistry implements ICustomOperationRegistry{

	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(CustomOperationRegistry.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);
	
	/**
	 * Lazily created by getInstance; the private constructor makes this the only instance.
	 */
	private static ICustomOperationRegistry CUSTOMOP_REGISTRY = null;
	
	/**
	 * Keyed by operation id; the primary store that isKnownOperation, getAllOperationIDs and
	 * delete consult.
	 */
	private Map<String, ICustomOperation> operations = new Hashtable<String, ICustomOperation>();
    /**
     * Validation-only operations keyed by caption, so a later validation-only operation with the
     * same caption replaces the earlier one here.
     */
    private Map<String, ICustomOperation> validationOperations = new Hashtable<String, ICustomOperation>();
    /**
     * Caption to every operation sharing that caption; a caption's key is removed once its set
     * becomes empty.
     */
    public Map<String, Set<ICustomOperation>> opNames = new Hashtable<String, Set<ICustomOperation>>();
    /**
     * Group name to that group's operations, without validation-only ones; updateRegistryEntries
     * keeps each list sorted and numbered from 1.
     */
    private Map<String, List<ICustomOperation>> opGroups = new Hashtable<String, List<ICustomOperation>>();

	/**
	 * Synchronized so concurrent first calls cannot create two registries.
	 */
	public static synchronized ICustomOperationRegistry getInstance() {
		if (CUSTOMOP_REGISTRY == null) {
			CUSTOMOP_REGISTRY = new CustomOperationRegistry();
		}
		return CUSTOMOP_REGISTRY;
	}

	/**
	 * Notified through notifyListeners when validation-only operations are added or removed; the
	 * HashSet ignores a listener added twice.
	 */
	private final Collection<ICustomValidatorListener> listeners = new HashSet<ICustomValidatorListener>();
	private CustomOperationRegistry() {
		
	}
 	

	/**
	 * Null entries are skipped; every other entry is removed if flagged for deletion, otherwise
	 * added or replaced, in collection order.
	 */
	public void registerOperations(Collection<ICustomOperation> customOperations) throws EngineException {
		if (customOperations != null) {
			for (ICustomOperation customOperation : customOperations) {
				if (customOperation == null)
					continue;
				if (customOperation.isMarkedForDeletion()) {
					delete(customOperation);
				} else {
					registerOperation(customOperation);
				}
			}
		}
	}
	
	 public void registerOperation(ICustomOperation customOp) {
	        // put returns whatever was stored under the same id, and that decides the replace path
	        // below; the old caption and group may differ from the new ones.
	        ICustomOperation oldOp = operations.put(customOp.getId(), customOp);
	        if (oldOp != null && oldOp.isValidationOnly()) {
	            // The replaced operation was validation-only; drop its validation entry.
	            validationOperations.remove(oldOp.getCaption());
	        }

	        if (oldOp != null) {
	            // The old operation is taken out of its own group, which differs from the new
	            // group when the operation moved.
	            List<ICustomOperation> ops = opGroups.get(oldOp.getOperationGroup());
	            if (ops != null) {
	                ops.remove(oldOp);
	            }

	            // Example: renaming caption A to B removes the old object from A's set and drops A
	            // entirely if nothing else uses that caption.
	            if(!MiscUtil.equals(oldOp.getCaption(), customOp.getCaption())) {
	                // The caption changed, so remove the old one from the name index first
	                Set<ICustomOperation> oldCustNames = opNames.get(oldOp.getCaption());
	                if(oldCustNames!=null) {
	                    oldCustNames.remove(oldOp); 
	                    if (oldCustNames.size() == 0) {
	                        opNames.remove(oldOp.getCaption());
	                    }
	                }
	            }

	            Set<ICustomOperation> custNames = opNames.get(customOp.getCaption());
	            if (custNames == null) {
	                custNames = new HashSet<ICustomOperation>(4);
	                opNames.put(customOp.getCaption(), custNames);
	            }
	            // Removing before adding swaps an equal element already in the set for the new
	            // instance, since HashSet.add keeps the existing element when an equal one is
	            // present.
	            custNames.remove(customOp);
	            custNames.add(customOp);
	        } else {
	            Set<ICustomOperation> custNames = opNames.get(customOp.getCaption());
	            if(custNames==null) {
	                custNames = new HashSet<ICustomOperation>(4);
	                opNames.put(customOp.getCaption(), custNames);
	            }
	            custNames.remove(customOp);
	            custNames.add(customOp);
	            if(!customOp.isValidationOnly()) {
	                if(custNames.add(customOp) == false) {
	                    custNames.remove(customOp);
	                    custNames.add(customOp);
	                }
	            }
	        }

	        // A group list is created on demand even for a validation-only operation, which then
	        // leaves it without that operation.
	        List<ICustomOperation> ops = opGroups.get(customOp.getOperationGroup());
	        if (ops == null) {
	            ops = new ArrayList<ICustomOperation>();
	            opGroups.put(customOp.getOperationGroup(), ops);
	        }

	        // Removing first keeps a re-registered operation to one slot; validation-only
	        // operations go to the caption map instead of the group.
	        ops.remove(customOp);
	        if (!customOp.isValidationOnly()) {
	            ops.add(customOp);
	        } else {
	            validationOperations.put(customOp.getCaption(), customOp);
	        }

	        // Events follow transitions only: validation-only to regular fires an unregister for
	        // the old object, and new or regular to validation-only fires a register; replacing
	        // one validation-only operation with another fires nothing.
	        if (oldOp != null && oldOp.isValidationOnly() && (!customOp.isValidationOnly() || customOp.isMarkedForDeletion())) {
	            // Old operation was a validation-only operation but the new one isn't or is being deleted
	            notifyListeners(oldOp, true);
	        } else {
	            // A new validation-only operation, or one that was not validation-only before
	            if (customOp != null && customOp.isValidationOnly() && !customOp.isMarkedForDeletion() && (oldOp == null || !oldOp.isValidationOnly())) {
	                notifyListeners(customOp, false);
	            }
	        }

	    }
	 
	 /**
	  * delete true selects unregisterCustomValidator, false selects registerCustomValidator; null
	  * listeners are skipped.
	  */
	 private void notifyListeners(ICustomOperation operation, boolean delete) {
	        if (listeners != null) {
	            for (ICustomValidatorListener listener : listeners) {
	                if (listener == null)
	                    continue;
	                if (!delete) {
	                    listener.registerCustomValidator(operation);
	                } else {
	                    listener.unregisterCustomValidator(operation);
	                }
	            }
	        }
	    }

	@Override
	public ICustomOperation getCustomOperation(String operationID) {
		String subLocation = "getOperation()";
		// A null or blank id is logged and rejected with IllegalArgumentException; an unknown id
		// returns null.
		if(operationID == null || operationID.trim().equals("")) {
            j2eeLog.logError(subLocation, "null or empty String supplied as operation id", null); 
            throw new IllegalArgumentException("Operation id is null or empty.");
        }
        return operations.get(operationID);
	}

	@Override
	public ICustomOperation getCustomValidation(String validationName) {
		String subLocation = "getOperation()";
        // Same contract as getCustomOperation, but looks up validation-only operations by caption.
        if(validationName == null || validationName.trim().equals("")) {
            j2eeLog.logError(subLocation, "null or empty String supplied as validationName id", null); 
            throw new IllegalArgumentException("Operation id is null or empty.");
        }
        return validationOperations.get(validationName);
	}

	@Override
	public Collection<ICustomOperation> getAllCustomValidations() {
		// Returns the table's live values view, so it reflects later registrations and removals.
		return validationOperations.values();
	}

	@Override
	public Collection<String> getAllOperationIDs() {
		// A copy, so callers can iterate while the registry changes.
		return new HashSet<String>(operations.keySet());
	}

	@Override
	public boolean isKnownOperation(String operation) {
		return operations.containsKey(operation);
	}

	@Override
	public boolean isKnownOperationName(String customOperationName) {
		return opNames.containsKey(customOperationName);
	}

	@Override
	public Set<ICustomOperation> getOperationsByName(String customOperationName) {
		// Returns the internal set itself, or null when no operation has this caption.
		return opNames.get(customOperationName);
	}

	@Override
	public Set<ICustomOperation> getOperationsByType(ICustomCommonOpConfig.EntityType type) {
		// Linear scan over all operations; the result is empty when none match.
		Set<ICustomOperation> result = new HashSet<ICustomOperation>();
		for (ICustomOperation op : operations.values()) {
			if (op.getEntityType().equals(type)) {
				result.add(op);
			}
		}
		return result;
	}

	@Override
	public boolean isCriticalOperation(String operation) {
		return false;
	}

	@Override
	public Collection<ICustomOperation> getAllOperations() {
		return new ArrayList<ICustomOperation>(operations.values());
	}

	@Override
	public Collection<ICustomOperation> getOperationsByGroup(String groupName) {
		// Returns a copy; an unknown group gives an empty list rather than null.
		List<ICustomOperation> ops = opGroups.get(groupName);
	        if (ops != null) {
	            return new ArrayList<ICustomOperation>(ops);
	        } else {
	            return new ArrayList<ICustomOperation>();
	        }
	}

	  /**
	   * The validation entry is removed only when it belongs to this id; the name entry is removed
	   * even if the id was not registered. The group list is touched only when the id was found,
	   * and an emptied group is dropped.
	   */
	  private boolean delete(ICustomOperation operation) {
	        // oldVal stays non-null only when this operation's own validation entry was removed,
	        // and that later decides whether listeners hear of the deletion.
	        ICustomOperation oldVal = validationOperations.get(operation.getCaption());
	        if (oldVal != null && MiscUtil.equals(oldVal.getId(), operation.getId())) {
	            validationOperations.remove(operation.getCaption());
	        } else {
	            oldVal = null;
	        }
	        boolean found = operations.remove(operation.getId()) != null;
	        deleteFromOpNames(operation);
	        if (found) {
	            Collection<ICustomOperation> ops = opGroups.get(operation.getOperationGroup());
	            if (ops != null) {
	                // found becomes the result of the group removal, so a known id whose group
	                // list lacks the operation returns false.
	                found = ops.remove(operation);
	                if (ops.size() == 0)
	                    opGroups.remove(operation.getOperationGroup());
	            }
	        }
	        if(operation.isValidationOnly() && (oldVal != null)) {
	            notifyListeners(operation, true);          
	        }
	        return found;
	    }

	private void deleteFromOpNames(ICustomOperation operation) {
        // Removes by equality from the caption's set and drops the caption key once the set is
        // empty.
        String operationName = operation.getCaption();
        Set<ICustomOperation> operationsByName = opNames.get(operationName);
        if (operationsByName != null) {
            operationsByName.remove(operation);
            if(operationsByName.isEmpty()) {
                opNames.remove(operationName);
            }
        }
    }
	@Override
	public boolean remove(ICustomOperationConfig definition) {
		 // The definition goes straight to delete, so it gets the same cleanup and listener notice
		 // as a deletion flagged during registration.
		 return delete(definition);
	}

	@Override
	public Collection<String> getAllOperationGroups() {
		return new HashSet<String>(opGroups.keySet());
	}

	@Override
	public void clear() {
		operations.clear();
        opGroups.clear();
        validationOperations.clear();
        opNames.clear();
        // Resetting to 0 makes the next refreshRegistry see the database time as different and
        // reload, unless that time is itself 0.
        setRegistryLastUpdatedTime(0L);
	}

	@Override
	public synchronized void refreshRegistry(boolean force) throws EngineException {
		 long registryLastUpdatedTime = getRegistryLastUpdatedTime();
		 long currentUpdateTime = DBConfigAdapter.getInstance().getLastModified(IDBConfigAdapter.EntityType.CUSTOM_OP_HOOK, ICustomHook.HookType.NORMAL.getType(), -1).getTime();
		 // Outdated means the stored time differs from the database's last-modified time for
		 // normal hooks, in either direction.
		 boolean outdated = registryLastUpdatedTime != currentUpdateTime;

		    if (outdated || force) {
		        ICustomOpHookConverter<ICustomCommonOpConfig> converter = new CustomOpHookConverter();
		        Collection<ICustomCommonOpConfig> ops = null;
		        // A forced refresh reads every normal hook; otherwise only hooks changed since the
		        // stored time are read and merged onto the existing maps by registerOperations,
		        // which removes those flagged for deletion.
		        if (force) {
		            ops = DBConfigAdapter.getInstance().getAllCustomOpsHooksByType(converter, ICustomHook.HookType.NORMAL.getType());
		        } else {
		            ops = DBConfigAdapter.getInstance().getModifiedCustomOpHooksByType(converter, new Timestamp(getRegistryLastUpdatedTime()), ICustomHook.HookType.NORMAL.getType());
		        }

		        if (ops != null) {
		            Collection<ICustomOperation> hooks = new ArrayList<ICustomOperation>();
		            for (ICustomCommonOpConfig config : ops) {
		                if (config == null)
		                    continue;
		                // Only operation configs are registered; other config kinds returned by
		                // the converter are dropped.
		                if (config instanceof ICustomOperationConfig) {
		                    ICustomOperationConfig customHookConfig = (ICustomOperationConfig)config;
		                    hooks.add(customHookConfig);
		                }
		            }
		            registerOperations(hooks);
		        }
		    }	    
		    // Stored even when nothing was reloaded, so the next call compares against the latest
		    // database time.
		    setRegistryLastUpdatedTime(currentUpdateTime);
	}

	@Override
	protected IDBConfigAdapter.EntityType getDBEntityType() {
		return IDBConfigAdapter.EntityType.CUSTOM_OP_HOOK;
	}

	  @Override
	    public ICustomOperation getRegistryEntry(String key) throws EngineException {
	        return operations.get(key);
	    }

	@Override
	public void updateRegistryEntry(String key, ICustomOperation customOp,
			String changeId) throws EngineException {
		// Wraps the single operation so it follows the batch path; key is not used.
		Collection<ICustomOperation> ops = new ArrayList<ICustomOperation>(1);
        ops.add(customOp);
        updateRegistryEntries(ops, changeId);
	}

	@Override
	public void updateRegistryEntries(Collection<ICustomOperation> customOperations, String changeId) throws EngineException {
		 // Delegates with the automatic change log not suppressed.
		 updateRegistryEntries(customOperations, false, changeId);
	}
	 @Override
	    public synchronized void updateRegistryEntries(Collection<ICustomOperation> customOperations, boolean suppressAutoChangeLog, String changeId) throws EngineException {
	        // Three phases: apply each change in memory and queue it for persistence, sort and
	        // renumber every affected group, then write all queued configs in one call; only
	        // ICustomOperationConfig entries are processed.
	        if (customOperations != null) {
	            // for each affected group sort the operations and set the index
	            Set<String> affectedGroups = new HashSet<String>();
	            Map<String, ICustomCommonOpConfig> configs = new HashMap<String, ICustomCommonOpConfig>(customOperations.size());
	            for (ICustomOperation customOperation : customOperations) {
	                if (customOperation == null)
	                    continue;
	                if (customOperation instanceof ICustomOperationConfig) {
	                    ICustomOperationConfig config = (ICustomOperationConfig)customOperation;
	                    // The previous group is renumbered too, closing the gap left when an
	                    // operation moves out of it.
	                    String previousGroupName = config.getPreviousGroupName();
	                    if (previousGroupName != null) {
	                        affectedGroups.add(previousGroupName);
	                    }
	                    if (!customOperation.isValidationOnly()) {
	                        affectedGroups.add(customOperation.getOperationGroup());
	                    }                    
	                    // Don't persist internal predefined operations.
	                    if (!config.isInternal()) {
	                        // Deletions are written to the database at once, while other changes
	                        // are queued by id, so a later entry with the same id wins and a
	                        // renumbered operation is stored only once.
	                        if (config.isMarkedForDeletion()) {
	                            DBConfigAdapter.getInstance().deleteCustomOpHook(config.getId(), config.getCaption(), suppressAutoChangeLog, changeId);
	                        } else {
	                            configs.put(config.getId(), config);
	                        }
	                    }
	                    // Internal operations still update the in-memory maps even though they are
	                    // never persisted.
	                    if (config.isMarkedForDeletion()) {
	                        delete(config);
	                    } else {
	                        this.registerOperation(config);

	                    }
	                } 
	            }
	            
	            for (String groupId : affectedGroups) {
	                if (groupId == null)
	                    continue;
	                List<ICustomOperation> groupOps = opGroups.get(groupId);
	                if (groupOps != null) {
	                    // Sorting uses ICustomOperation's natural ordering.
	                    Collections.sort(groupOps);
	                }

	                if (groupOps != null) {
	                    List<ICustomOperation> newGroupOps = new ArrayList<ICustomOperation>(groupOps.size());
	                    // Iterate over all operations in the same group and reindex them
	                    int idx = 0;
	                    // idx counts every position of the sorted list, and each operation whose
	                    // stored index differs from its 1-based position is given that position;
	                    // example: stored indexes 1, 4, 6 become 1, 2, 3, and the last two are
	                    // queued for saving.
	                    for (int i = 0; i < groupOps.size(); i++, idx++) {
	                        ICustomOperation customOp = groupOps.get(i);
	                        // Entries whose group no longer matches this key are left out of the
	                        // rebuilt list.
	                        if (groupId.equals(customOp.getOperationGroup())) {
	                            newGroupOps.add(customOp);
	                            int index = customOp.getIndex();
	                            if (index != idx + 1) {
	                                if (customOp instanceof ICustomOperationConfig) {
	                                    ICustomOperationConfig config = (ICustomOperationConfig)customOp;
	                                    config.setIndex(idx + 1);
	                                    if (!config.isInternal()) {
	                                        configs.put(config.getId(), config);
	                                    }
	                                }

	                            }
	                        }

	                    }
	                    // The rebuilt list replaces the old list in the group map.
	                    opGroups.put(groupId, newGroupOps);

	                }
	            }

	            // convert and store the custom operations
	            CustomOpHookConverter converter = new CustomOpHookConverter();
	            // Saves every queued config, including those renumbered above, under the same
	            // change id.
	            DBConfigAdapter.getInstance().updateCustomOpHooks(converter, configs.values(), changeId);
	        }
	    }

	@Override
	public boolean isCustomLinkGroup(String groupName) {
		 // A group counts as a custom-link group only when its name is one of these two built-in
		 // constants.
		 return "BUILT_IN_CUSTOM_LINKS_RESOURCE".equals(groupName) ||  "BUILT_IN_CUSTOM_LINKS_SERVICE".equals(groupName); 
	}

	@Override
	public ICustomOperation getOperationByName(String opName, int entityType,
			boolean isCustomLink) {
		// Null or empty names return null without a lookup.
		if(MiscUtil.nullOrEmpty(opName)) {
            return null;
        }
        Set<ICustomOperation> opList = getOperationsByName(opName);
        if(opList != null) {
            // Returns the first operation whose entity type code matches and whose custom-link
            // status equals isCustomLink; with several matches the choice follows the set's
            // iteration order.
            for (ICustomOperation op : opList) {
                if(op == null) {
                    continue;
                }                
                if(entityType != op.getEntityType().getType()) {
                    continue;
                }
                boolean opIsCustomLink = isCustomLinkGroup(op.getOperationGroup());
                if((isCustomLink && opIsCustomLink) || ((!isCustomLink && !opIsCustomLink))) {
                    return op;
                }
            }
        }
        return null;
	}
	 @Override
	    public void registerValidatorListener(ICustomValidatorListener listener) {
	        // A new listener hears only of later validation-only changes, not of those already
	        // registered.
	        listeners.add(listener);
	    }

	    @Override
	    public boolean unregisterValidatorListener(ICustomValidatorListener listener) {
	        return listeners.remove(listener);
	    }

	@Override
	public Map<String, Map<?, ?>> getCacheMaps() {
		// Read-only views of the live maps; the validation map is not included.
		Map<String, Map<?, ?>> map = new HashMap<String, Map<?, ?>>();
	        map.put("operations", Collections.unmodifiableMap(operations));
	        map.put("groups", Collections.unmodifiableMap(opGroups));
	        map.put("names", Collections.unmodifiableMap(opNames));
	        return map;
	}
}
