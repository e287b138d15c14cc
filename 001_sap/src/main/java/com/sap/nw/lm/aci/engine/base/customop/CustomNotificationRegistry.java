package com.sap.nw.lm.aci.engine.base.customop;

import com.sap.nw.lm.aci.engine.api.data.converter.CustomOpHookConverter;
import com.sap.nw.lm.aci.engine.api.data.converter.ICustomOpHookConverter;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomNotification;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomNotificationRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomCommonOpConfig;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomNotificationConfig;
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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * This class implements the base functions for the custom notification
 * registry.
 */
public class CustomNotificationRegistry extends AbstractCustomRegistry
		implements ICustomNotificationRegistry {

	/** Default log category. */
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;

	/** Track the location. */
	private static final Location location = Location
			.getLocation(CustomNotificationRegistry.class);

	/** J2ee logger. */
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(
			category, location);

	/** The identity of the singleton instance. */
	private static ICustomNotificationRegistry CUSTOM_NOTIFICATION_REGISTRY = null;

	/**
	 * @return The identity of the singleton instance.
	 */
	public static synchronized ICustomNotificationRegistry getInstance() {
		// Lazy creation is guarded by the synchronized method, so concurrent first calls still
		// share one instance.
		if (CUSTOM_NOTIFICATION_REGISTRY == null) {
			CUSTOM_NOTIFICATION_REGISTRY = new CustomNotificationRegistry();
		}
		return CUSTOM_NOTIFICATION_REGISTRY;
	}

	/**
	 * The constructor as singleton.
	 */
	private CustomNotificationRegistry() {
		super();
	}

	/**
	 * Location to store the notification via the ID.
	 */
	private Map<String, ICustomNotification> notificationIds = new Hashtable<String, ICustomNotification>();

	/**
	 * Location to store the notification via the caption.
	 */
	private Map<String, ICustomNotification> notificationCaptions = new Hashtable<String, ICustomNotification>();

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.sap.nw.lm.aci.engine.base.customop.AbstractCustomRegistry#getDBEntityType()
	 */
	@Override
	protected IDBConfigAdapter.EntityType getDBEntityType() {
		return IDBConfigAdapter.EntityType.CUSTOM_OP_HOOK;
	}

	/**
	 * Refresh the collection of custom notification registered in the engine.
	 * 
	 * <p>
	 * Before reading the collection from the database, check if it is
	 * outdated. The decision is done based on the last modification time in
	 * the database.
	 * </p>
	 * 
	 * <p>
	 * This implementation use fine granular changes of ICustomNotification to
	 * update the registry with the latest values.
	 * </p>
	 * 
	 * @param force
	 *            Force the refresh operation.
	 * 
	 * @throws EngineException
	 *             Refreshing the registry failed.
	 */
	@Override
	public void refreshRegistry(boolean force) throws EngineException {

		// Check first if there is any updated notification

		long registryLastUpdatedTime = getRegistryLastUpdatedTime();

		// The query returns the latest modification time from the database

		long currentUpdateTime = DBConfigAdapter.getInstance()
				.getLastModified(IDBConfigAdapter.EntityType.CUSTOM_OP_HOOK,
						-1, ICustomHook.HookType.NOTIFICATION.getType()).getTime();

		// Any difference counts as outdated, including a database time older than the stored one.
		// Only equality skips the reload.
		boolean outdated = registryLastUpdatedTime != currentUpdateTime;

		// Check if we need to load notification

		if (outdated || force) {

			ICustomOpHookConverter<ICustomCommonOpConfig> converter = new CustomOpHookConverter();

			Collection<ICustomCommonOpConfig> ops = null;

			// If the force parameter is set, load all notification without any
			// filter

			if (force) {
				// A forced load re-registers every stored notification. Entries already in memory
				// that the database no longer returns are not removed here.
				ops = DBConfigAdapter.getInstance()
						.getAllCustomOpsHooksByNotificationTypes(converter,
								ICustomHook.HookType.NOTIFICATION.getType());
			}

			// Otherwise load the modified notification only

			else {
				// Only rows changed since the stored registry time are read. After clear() that
				// time is 0, so every row counts as modified.
				ops = DBConfigAdapter.getInstance()
						.getModifiedCustomOpHooksByNotificationTypes(
								converter,
								new Timestamp(getRegistryLastUpdatedTime()),
								ICustomHook.HookType.NOTIFICATION.getType());
			}

			// If we found something modified, update the registry

			if (ops != null) {

				// Convert the result into the required data type

				Collection<ICustomNotification> notifications = new ArrayList<ICustomNotification>();

				for (Iterator<ICustomCommonOpConfig> iterator = ops.iterator(); iterator
						.hasNext();) {

					ICustomCommonOpConfig config = iterator.next();

					// Configs of other types are skipped. Null is also excluded by instanceof, so
					// the null test is only explicit.
					if (config == null || !(config instanceof ICustomNotificationConfig)) {
						continue;
					}

					ICustomNotificationConfig customOpConfig = (ICustomNotificationConfig) config;
					notifications.add(customOpConfig);

				}

				// Register the loaded notifications in the registry

				registerNotification(notifications);
			}
		}

		// Stored even when nothing was reloaded or the query returned null, so the next call
		// compares against this database time.
		setRegistryLastUpdatedTime(currentUpdateTime);

	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * See also {@link ICustomNotificationRegistry#clear()}
	 * </p>
	 */
	@Override
	public void clear() {
		this.notificationIds.clear();
		this.notificationCaptions.clear();
		// Resetting to 0 makes the next refresh see the registry as outdated, unless the database
		// also reports time 0.
		setRegistryLastUpdatedTime(0);
	}

	/**
	 * Get an registered custom notification from the registry.
	 * 
	 * <p>
	 * Only an internal insight into the registry which allows getting a
	 * model-specific representation.
	 * </p>
	 * 
	 * <p>
	 * Note: Please be aware that it may that the registry access need to be
	 * synchronized with outer code. The basic access services are
	 * synchronized, but more complex query about the collection of entries may
	 * need to be synchronized.
	 * </p>
	 * 
	 * <p>
	 * See also {@link ICustomNotificationRegistry#getRegistryEntry(String)}
	 * </p>
	 * 
	 */
	@Override
	public ICustomNotification getRegistryEntry(String key)
			throws EngineException {
		// Hashtable.get throws NullPointerException on a null key, so null maps to "not found"
		// instead.
		if (key == null) {
            return null;
        }

		return notificationIds.get(key);
	}

	/**
	 * Update the collection of registered ICustomNotification entries.
	 * 
	 * <p>
	 * See also
	 * {@link ICustomNotificationRegistry#updateRegistryEntries(Collection, String)}
	 * </p>
	 * 
	 * @see AbstractCustomRegistry#updateRegistryEntries(Collection, String)
	 * 
	 * @throws EngineException
	 *             Updating one ore more entries failed.
	 */
	@Override
	public void updateRegistryEntries(Collection<ICustomNotification> entries,
			String changeId) throws EngineException {
		this.updateRegistryEntries(entries, false, changeId);
	}

	/**
	 * Update the collection of registered ICustomNotification entries.
	 * 
	 * <p>
	 * See also
	 * {@link ICustomNotificationRegistry#updateRegistryEntries(Collection,boolean,String)}
	 * </p>
	 * 
	 * @see AbstractCustomRegistry#updateRegistryEntries(Collection,boolean,String)
	 * 
	 * @throws EngineException
	 *             Updating one ore more entries failed.
	 */
	@Override
	public void updateRegistryEntries(Collection<ICustomNotification> entries,
			boolean suppressAutoChangeLog, String changeId)
			throws EngineException {
		// The in-memory registry is updated first, including removal of entries marked for
		// deletion, and only then persisted. If persisting fails, memory already holds the new
		// state.
		registerNotification(entries);
		if (entries != null) {
			// Keyed by ID, so when entries repeat an ID only the last one is written to the
			// database.
			Map<String, ICustomCommonOpConfig> configs = new HashMap<String, ICustomCommonOpConfig>(
					entries.size());
			for (Iterator<ICustomNotification> iter = entries.iterator(); iter
					.hasNext();) {
				ICustomNotification customOperation = iter.next();
				if (customOperation == null
						|| !(customOperation instanceof ICustomNotificationConfig)) {
					continue;
				}
				ICustomCommonOpConfig config = (ICustomCommonOpConfig) customOperation;
				// Skip internal ops
				if (config.isInternal()) {
					continue;
				}
				if (config.isMarkedForDeletion()) {
					// The entry was usually removed from memory by registerNotification above, so
					// this delete normally finds nothing. The database delete still runs.
					delete((ICustomNotificationConfig) config);
					DBConfigAdapter.getInstance().deleteCustomOpHook(
							config.getId(), config.getCaption(),
							suppressAutoChangeLog, changeId);
				} else {
					configs.put(config.getId(), config);
				}
			}
			CustomOpHookConverter converter = new CustomOpHookConverter();
			// Called even when no entries remain to be written.
			DBConfigAdapter.getInstance().updateCustomOpHooks(converter,
					configs.values(), changeId);
		}
	}

	/**
	 * Update the registry entry with the given ID.
	 * 
	 * <p>
	 * See also
	 * {@link ICustomNotificationRegistry#updateRegistryEntry(String, ICustomNotification, String)}
	 * </p>
	 * 
	 * @see AbstractCustomRegistry#updateRegistryEntry(String, ICustomCommonOpConfig, String)
	 * 
	 * @param key
	 *            The ID to be updated.
	 * @param entry
	 *            The custom operation.
	 * @param changeId
	 *            to be used for changes.
	 * 
	 * @throws EngineException
	 *             Updating failed.
	 */
	@Override
	public void updateRegistryEntry(String key, ICustomNotification entry,
			String changeId) throws EngineException {
		Collection<ICustomNotification> ops = new ArrayList<ICustomNotification>(
				1);
		ops.add(entry);
		updateRegistryEntries(ops, changeId);
	}

	/**
	 * Register a collection of ICustomNotification entries.
	 * 
	 * <p>
	 * See also
	 * {@link ICustomNotificationRegistry#registerNotification(Collection)}
	 * </p>
	 * 
	 * @throws EngineException
	 *             Registering the given entries failed.
	 */
	@Override
	public void registerNotification(
			Collection<? extends ICustomNotification> collection)
			throws EngineException {
		if (collection == null) {
            return;
        }
		for (ICustomNotification co : collection) {
			if (co == null) {
                continue;
            }
			if (co.isMarkedForDeletion()) {
				delete(co);
			} else {
				registerNotification(co);
			}
		}
	}

	/**
	 * Register a ICustomNotification entry.
	 * 
	 * <p>
	 * See also
	 * {@link ICustomNotificationRegistry#registerNotification(ICustomNotification)}
	 * </p>
	 * 
	 * @param entry
	 *            The ICustomNotification to be registered.
	 */
	@Override
	public void registerNotification(ICustomNotification entry) {
		if (entry == null) {
            return;
        }
		// Hashtable rejects null keys and values, so a null ID or caption throws
		// NullPointerException here. A null caption throws at the caption put below, after the ID
		// map is already updated.
		ICustomNotification oldRegistration = notificationIds.put(entry.getId(), entry);
		if (oldRegistration != null) {
			// When an ID is re-registered under a new caption, the old caption key is dropped, so
			// the caption index never points to a replaced entry.
			if (!MiscUtil.equals(entry.getCaption(), oldRegistration.getCaption())) {
                notificationCaptions.remove(oldRegistration.getCaption());
            }
		}
		notificationCaptions.put(entry.getCaption(), entry);
	}

	/**
	 * Remove a ICustomNotification from the registry.
	 * 
	 * <p>
	 * Note: The given instance need to match exactly the stored instance using
	 * the Id's to be able to identify this instance.
	 * </p>
	 * 
	 * @param entry
	 *            The ICustomNotification to be deleted.
	 * 
	 * @return False if the given instance could not been found.
	 */
	private boolean delete(ICustomNotification entry) {
		// The caption removed is the one on the given entry, not on the stored one. The two maps
		// stay consistent only if both captions match.
		boolean found = (notificationIds.remove(entry.getId()) != null);
		if (found) {
            notificationCaptions.remove(entry.getCaption());
        }
		return found;
	}

	/**
	 * Get all registered custom notification.
	 * 
	 * <p>
	 * See also {@link ICustomNotificationRegistry#getAllNotifications()}
	 * </p>
	 * 
	 * @return collection of the registered custom notification.
	 */
	@Override
	public Collection<ICustomNotification> getAllNotifications() {
		// This is a live view of the Hashtable values, so later registrations and deletions show
		// through it.
		return notificationIds.values();
	}

	/**
	 * Get only the custom notification with the ID.
	 * 
	 * <p>
	 * See also {@link ICustomNotificationRegistry#getNotification(String)}
	 * </p>
	 * 
	 * @param notificationId
	 *            the ID of the custom notification.
	 * @return The custom notification.
	 */
	@Override
	public ICustomNotification getNotification(String notificationId) {
		// Same null guard as getRegistryEntry, because Hashtable.get rejects null.
		if (notificationId == null) {
            return null;
        }
		return notificationIds.get(notificationId);
	}

	/**
	 * Get only the custom notification with the caption.
	 * 
	 * <p>
	 * See also
	 * {@link ICustomNotificationRegistry#getNotificationByCaption(String)}
	 * </p>
	 * 
	 * @param notificationCaption
	 *            the caption of the custom notification.
	 * @return The custom notification.
	 */
	@Override
	public ICustomNotification getNotificationByCaption(String notificationCaption) {
		// Same null guard for the caption index.
		if (notificationCaption == null) {
            return null;
        }
		return notificationCaptions.get(notificationCaption);
	}

	@Override
	public Map<String, Map<?, ?>> getCacheMaps() {
		Map<String, Map<?, ?>> map = new HashMap<String, Map<?, ?>>();
		// These are read-only views over the live maps, not snapshots.
		map.put("captions", Collections.unmodifiableMap(notificationCaptions));
		map.put("notifications", Collections.unmodifiableMap(notificationIds));
		return map;
	}

}
