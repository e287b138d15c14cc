/*
 * Keeps a single in-memory cache of hooks in three Hashtable indexes: by id, by caption, and by
 * HookName to a set of hooks. registerHook and delete keep the indexes consistent. When a
 * re-registered hook has a changed caption or HookName, it is moved out of its old entries.
 * refreshRegistry compares a stored timestamp with the database's last-modified time and registers
 * whatever configs it loads. updateRegistryEntries first registers the given hooks, then renumbers
 * each affected HookName group. It then deletes or persists the non-internal configs through
 * DBConfigAdapter.
 */
package com.sap.nw.lm.aci.engine.base.customop;

import com.sap.nw.lm.aci.engine.api.data.converter.CustomOpHookConverter;
import com.sap.nw.lm.aci.engine.api.data.converter.ICustomOpHookConverter;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHookRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomCommonOpConfig;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomHookConfig;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.dbpersistence.DBConfigAdapter;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomHookRegistry extends AbstractCustomRegistry implements ICustomHookRegistry {

	/**
	 * Created lazily by the synchronized getInstance.
	 */
	private static CustomHookRegistry			CUSTOMHOOK_REGISTRY	= null;

	protected final static HookComparator	comparator			= new HookComparator();

	private Map<String, ICustomHook>			hookIds				= new Hashtable<String, ICustomHook>();
	private Map<String, ICustomHook>			nameHooks			= new Hashtable<String, ICustomHook>();

	/**
	 * A group is removed from this map when registerHook or delete leaves its set empty.
	 */
	private Map<ICustomHook.HookName, Set<ICustomHook>>	hookNameHooks		= new Hashtable<ICustomHook.HookName, Set<ICustomHook>>();

	public static synchronized CustomHookRegistry getInstance() {
		if (CUSTOMHOOK_REGISTRY == null) {
			CUSTOMHOOK_REGISTRY = new CustomHookRegistry();
		}
		return CUSTOMHOOK_REGISTRY;
	}

	private CustomHookRegistry() {
	}

	@Override
	public Collection<String> getAllHookNames() {
		Set<ICustomHook.HookName> hookNames = hookNameHooks.keySet();
		if (hookNames != null) {
			Collection<String> names = new HashSet<String>(hookNames.size());
			for (ICustomHook.HookName hookName : hookNames) {
				if (hookName == null)
					continue;
				// Each name is the HookName's toString form.
				names.add(hookName.toString());
			}
			return names;
		}
		return null;
	}

	@Override
	public Collection<ICustomHook> getAllHooks() {
		// Returns the live values view of the id map, not a copy.
		return hookIds.values();
	}

	@Override
	public List<ICustomHook> getAllHooks(String operationName) {

		List<ICustomHook> allOperationHooks = new ArrayList<ICustomHook>();

		ICustomHook.HookType[] hookTypes = ICustomHook.HookType.values();
		if (hookTypes != null) {

			for (ICustomHook.HookType hookType : hookTypes) {
				if (hookType == null)
					continue;

				List<ICustomHook> hookTypeHooks = getHooksByType(operationName, hookType);
				if (hookTypeHooks != null) {
					allOperationHooks.addAll(hookTypeHooks);
				}
			}
		}

		// After merging the per-type lists, the whole list is sorted again with HookComparator, so
		// different types end up ordered by ascending priority.
		Collections.sort(allOperationHooks, comparator);

		return allOperationHooks;
	}

	@Override
	public List<ICustomHook> getHooksByType(String operationName, ICustomHook.HookType hooktype) {
		// Returns null when no group exists for this operation name and type.
		return getHooksByHookName(new ICustomHook.HookName(operationName, hooktype));
	}

	private List<ICustomHook> getHooksByHookName(ICustomHook.HookName hookName) {
		if (hookName == null)
			return null;

		Set<ICustomHook> hooks = hookNameHooks.get(hookName);

		if (hooks != null) {

			List<ICustomHook> custHooks = new ArrayList<ICustomHook>(hooks.size());

			for (ICustomHook customHook : hooks) {
				if (customHook == null)
					continue;

				// Keeps only hooks whose current HookName still equals the key. A hook whose name
				// changed after it was registered is therefore left out.
				if (customHook.getHookName() != null && customHook.getHookName().equals(hookName)) {
					custHooks.add(customHook);
				}
			}
			Collections.sort(custHooks, comparator);
			return custHooks;
		}
		return null;
	}

	@Override
	public ICustomHook getHook(String hookId) {
		return this.hookIds.get(hookId);
	}

	@Override
	public boolean isKnownHook(String hookId) {
		return this.hookIds.containsKey(hookId);
	}

	@Override
	public synchronized void registerHooks(Collection<? extends ICustomHook> hooks) throws EngineException {

		// A null collection is ignored. Hooks marked for deletion are removed instead of being
		// registered.
		if (hooks != null) {

			for (ICustomHook customHook : hooks) {
				if (customHook == null) {
					continue;
				}

				if (customHook.isMarkedForDeletion()) {
					delete(customHook);
				} else {
					this.registerHook(customHook);
				}
			}
		}
	}

	@Override
	public synchronized void registerHook(ICustomHook hook) {

		if (hook == null) {
			return;
		}

		ICustomHook oldHook = hookIds.put(hook.getId(), hook);

		if (oldHook != null) {

			// If the caption changed, the old caption key is dropped so it no longer resolves to
			// this id.
			if (!MiscUtil.equals(hook.getCaption(), oldHook.getCaption())) {
				this.nameHooks.remove(oldHook.getCaption());
			}

			// If the HookName changed, the old instance leaves its old group, and the group is
			// dropped once it is empty.
			if (!oldHook.getHookName().equals(hook.getHookName())) {

				Set<ICustomHook> hooknames = this.hookNameHooks.get(oldHook.getHookName());
				if (hooknames != null) {
					hooknames.remove(oldHook);
					if (hooknames.isEmpty()) {
						this.hookNameHooks.remove(oldHook.getHookName());
					}
				}
			}
		}

		this.nameHooks.put(hook.getCaption(), hook);

		Set<ICustomHook> hooks = hookNameHooks.get(hook.getHookName());

		if (hooks == null) {
			hooks = new HashSet<ICustomHook>(3);
			hookNameHooks.put(hook.getHookName(), hooks);
		}

		// HashSet.add keeps an existing equal element. Removing it and adding again makes the set
		// hold the new instance instead of the stale one.
		if (!hooks.add(hook)) {
			hooks.remove(hook);
			hooks.add(hook);
		}

	}

	@Override
	public boolean hasHook(String hookName) {

		// A string that does not parse into a HookName counts as not present.
		ICustomHook.HookName name = ICustomHook.HookName.parseHookName(hookName);

		if (name == null) {
			return false;
		}

		Set<ICustomHook> hooks = this.hookNameHooks.get(name);

		return hooks != null && hooks.size() > 0;
	}

	/**
	 * compare hooks based on their hook type first and then, if the hook type is the same, by sequence number
	 * 
	 */
	protected static class HookComparator implements Comparator<ICustomHook> {

		@Override
		public int compare(ICustomHook o1, ICustomHook o2) {

			// Within PRE the result sorts by descending sequence number, as do types other than
			// POST and ERROR. For example, sequence numbers 1 and 3 give -(1-3) = 2, so 3 comes
			// first. POST and ERROR flip the sign to give ascending order, with 1 first. Different
			// types are ordered by ascending priority.
			int result = -1 * ((o1.getHookSequenceNr() - o2.getHookSequenceNr()));

			ICustomHook.HookType type1 = o1.getHookType();
			ICustomHook.HookType type2 = o2.getHookType();

			if (type2.equals(type1)) {
				if (type1.equals(ICustomHook.HookType.PRE)) {
					return result;
				} else if (type1.equals(ICustomHook.HookType.POST) || type1.equals(ICustomHook.HookType.ERROR)) {
					return (-1) * result;
				} else {
					return result;
				}
			} else {
				int prioO1 = type1.getPriority();
				int prioO2 = type2.getPriority();
				return prioO1 - prioO2;
			}
		}

	}

	private boolean delete(ICustomHook hook) {

		boolean found = this.hookIds.remove(hook.getId()) != null;
		// The caption key is removed even if the id was not registered.
		nameHooks.remove(hook.getCaption());

		if (found) {
			Collection<ICustomHook> ops = hookNameHooks.get(hook.getHookName());
			if (ops != null) {
				// Returns true only if the id was registered and the hook was also found in its
				// HookName group.
				found = ops.remove(hook);
				if (ops.size() == 0) {
					hookNameHooks.remove(hook.getHookName());
				}
			}
		}

		return found;
	}

	@Override
	public boolean remove(ICustomHookConfig definition) {
		return delete(definition);
	}

	@Override
	public void clear() {
		hookIds.clear();
		nameHooks.clear();
		hookNameHooks.clear();
		// Resetting the time to 0 makes the next refreshRegistry treat the cache as outdated,
		// unless the database time is also 0.
		setRegistryLastUpdatedTime(0l);
	}

	@Override
	protected IDBConfigAdapter.EntityType getDBEntityType() {
		return IDBConfigAdapter.EntityType.CUSTOM_OP_HOOK;
	}

	@Override
	public synchronized void refreshRegistry(boolean force) throws EngineException {
		long registryLastUpdatedTime = getRegistryLastUpdatedTime();

		long currentUpdateTime = DBConfigAdapter.getInstance().getLastModified(IDBConfigAdapter.EntityType.CUSTOM_OP_HOOK, -1, ICustomHook.HookType.NORMAL.getType()).getTime();

		// Any difference counts as outdated, not only a newer database time.
		boolean outdated = registryLastUpdatedTime != currentUpdateTime;

		if (outdated || force) {

			ICustomOpHookConverter<ICustomCommonOpConfig> converter = new CustomOpHookConverter();

			Collection<ICustomCommonOpConfig> ops = null;

			// A forced refresh reloads every hook config. Otherwise only configs modified since
			// the stored time are loaded.
			if (force) {
				ops = DBConfigAdapter.getInstance().getAllCustomOpsHooksByOtherTypes(converter, ICustomHook.HookType.NORMAL.getType());
			} else {
				ops = DBConfigAdapter.getInstance().getModifiedCustomOpHooksByOtherTypes(converter, new Timestamp(getRegistryLastUpdatedTime()), ICustomHook.HookType.NORMAL.getType());
			}

			if (ops != null) {

				Collection<ICustomHook> hooks = new ArrayList<ICustomHook>();
				for (ICustomCommonOpConfig config : ops) {

					// Loaded configs that are not hook configs are skipped.
					if (config == null || !(config instanceof ICustomHookConfig)) {
						continue;
					}

					ICustomHookConfig customHookConfig = (ICustomHookConfig) config;
					hooks.add(customHookConfig);
				}
				registerHooks(hooks);
			}
		}

		// The database time is stored even when nothing was loaded or registered.
		setRegistryLastUpdatedTime(currentUpdateTime);

	}

	@Override
	public ICustomHook getRegistryEntry(String key) throws EngineException {
		return hookIds.get(key);
	}

	@Override
	public void updateRegistryEntry(String key, ICustomHook hook, String changeId) throws EngineException {
		Collection<ICustomHook> ops = new ArrayList<ICustomHook>(1);
		ops.add(hook);
		updateRegistryEntries(ops, changeId);
	}

	@Override
	public void updateRegistryEntries(Collection<ICustomHook> hooks, String changeId) throws EngineException {
		updateRegistryEntries(hooks, false, changeId);
	}

	@Override
	public synchronized void updateRegistryEntries(Collection<ICustomHook> hooks, boolean suppressAutoChangeLog, String changeId) throws EngineException {

		// Registration must come first so that getHooksByHookName below sees the updated groups.
		this.registerHooks(hooks);

		if (hooks != null) {

			Set<ICustomHook.HookName> affectedHooks = new HashSet<ICustomHook.HookName>();

			Map<String, ICustomCommonOpConfig> configs = new HashMap<String, ICustomCommonOpConfig>(hooks.size());

			for (ICustomHook customHook : hooks) {
				if (customHook == null || !(customHook instanceof ICustomHookConfig)) {
					continue;
				}

				//update sequence no as necessary
				affectedHooks.add(customHook.getHookName());

				//if the operation name of the hook instance was changed, update the hook with the previous name as well in order to adjust the sequence number there.
				ICustomHook.HookName previousHookname = ((ICustomHookConfig) customHook).getPreviousHookName();

				if (previousHookname != null) {
					affectedHooks.add(previousHookname);
				}

				ICustomCommonOpConfig config = (ICustomCommonOpConfig) customHook;

				// Internal configs are never deleted from or written to the database here.
				if (!config.isInternal()) {

					if (config.isMarkedForDeletion()) {
						// Deleted hooks go straight to the database delete and are left out of the
						// batch update. suppressAutoChangeLog applies only to these deletes.
						DBConfigAdapter.getInstance().deleteCustomOpHook(config.getId(), config.getCaption(), suppressAutoChangeLog, changeId);
						continue;
					}

					configs.put(config.getId(), config);
				}
			}

			if (affectedHooks != null) {

				for (ICustomHook.HookName hookName : affectedHooks) {

					if (hookName == null) {
						continue;
					}

					List<ICustomHook> hookOps = getHooksByHookName(hookName);

					if (hookOps != null) {

						// This sort uses the hooks' own compareTo, not HookComparator.
						Collections.sort(hookOps);

						Set<ICustomHook> newHookOps = new HashSet<ICustomHook>(hookOps.size());

						// idx counts sequence slots, and the numbers assigned start at 1. An
						// internal hook may be set to idx+1 but then decrements idx, so the next
						// hook gets the same number. For example, normal A gets 1, internal B gets
						// 2, and normal C also gets 2. Non-internal hooks whose number changed are
						// queued for persisting.
						int idx = 0;
						for (int i = 0; i < hookOps.size(); i++, idx++) {

							ICustomHook customOp = hookOps.get(i);

							if (hookName.equals(customOp.getHookName())) {

								newHookOps.add(customOp);

								int index = customOp.getIndex();
								if (index != idx + 1) {
									if (customOp instanceof ICustomHookConfig) {
										ICustomHookConfig config = (ICustomHookConfig) customOp;
										config.setIndex(idx + 1);
										if(!config.isInternal()) {
											configs.put(config.getId(), config);
										} else {
											idx--;
										}
									}
								} else if(customOp.isInternal()) {
									idx--;
								}

							}
						}

						// The group's set is replaced by a fresh set holding only hooks that still
						// match its name.
						hookNameHooks.put(hookName, newHookOps);
					}

				}
			}

			CustomOpHookConverter converter = new CustomOpHookConverter();

			// All queued non-internal configs are written in one call under changeId.
			DBConfigAdapter.getInstance().updateCustomOpHooks(converter, configs.values(), changeId);
		}
	}

	@Override
	public ICustomHook getHookByName(String hookname) {

		// Tries the caption index first, then falls back to a linear scan over all hooks comparing
		// captions. Returns null if neither finds a match.
		ICustomHook hook = nameHooks.get(hookname);

		if (hook != null) {
			return hook;
		}

		Collection<ICustomHook> values = hookIds.values();

		if (values != null) {
			for (ICustomHook customHook : values) {

				if (customHook != null) {
					if (customHook.getCaption().equals(hookname)) {
						return customHook;
					}
				}
			}
		}

		return hook;
	}
	
	@Override
	public boolean isKnownHookName(String hookName) {
		// Checks only the caption index, without the scan fallback of getHookByName.
		return this.nameHooks.containsKey(hookName);
	}

	@Override
	public Map<String, Map<?, ?>> getCacheMaps() {
		Map<String, Map<?, ?>> map = new HashMap<String, Map<?, ?>>();
		
		// The maps are wrapped read-only, but the views still reflect later changes to the
		// registry.
		map.put("hookIds", Collections.unmodifiableMap(hookIds));
		map.put("hooks", Collections.unmodifiableMap(hookNameHooks));
		map.put("names", Collections.unmodifiableMap(nameHooks));
		
		return map;
	}
}
