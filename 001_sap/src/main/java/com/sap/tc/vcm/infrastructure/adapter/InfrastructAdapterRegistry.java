/*
 * Keeps a cache of adapter instances, built by handing each configuration from the configurator to
 * the factory that the factory registry holds for its factory id, plus a map of exceptions for
 * configurations that could not become adapters. Read methods first call refreshRegistry(false),
 * which does nothing within configReadTtl milliseconds of the last read and otherwise rebuilds
 * only when the configurator reports a new update timestamp. A rebuild fills fresh local maps and
 * swaps them in together with that timestamp. Writes go through to the configurator and, like a
 * change notice from the factory registry, reset both timestamps so the next read rebuilds.
 */
package com.sap.tc.vcm.infrastructure.adapter;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.infrastructure.adapter.config.InfrastructAdapterConfig;
import com.sap.tc.vcm.infrastructure.adapter.request.BaseHostAgentCallback;
import com.sap.tc.vcm.infrastructure.adapter.request.JavaEeLog;
import com.sap.tc.vcm.infrastructure.api.adapter.IInfrastructAdapter;
import com.sap.tc.vcm.infrastructure.api.adapter.IInfrastructAdapterRegistry;
import com.sap.tc.vcm.infrastructure.api.adapter.InfrastructAdapterException;
import com.sap.tc.vcm.infrastructure.api.adapter.InfrastructAdapterFactoryMissingException;
import com.sap.tc.vcm.infrastructure.api.adapter.InfrastructAdapterInstanceId;
import com.sap.tc.vcm.infrastructure.api.adapter.config.IInfrastructAdapterConfig;
import com.sap.tc.vcm.infrastructure.api.adapter.config.IInfrastructAdapterConfigMetaData;
import com.sap.tc.vcm.infrastructure.api.adapter.config.IInfrastructAdapterConfigurator;
import com.sap.tc.vcm.infrastructure.api.adapter.factory.IInfrastructAdapterFactory;
import com.sap.tc.vcm.infrastructure.api.adapter.factory.IInfrastructAdapterFactoryRegistry;
import com.sap.tc.vcm.infrastructure.api.adapter.request.IHostAgentCallback;
import com.sap.tc.vcm.infrastructure.api.adapter.request.IJavaEeLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * The type parameters tie adapters to their config type, so a factory from factoryRegistry takes a
 * C and returns an I.
 */
public abstract class InfrastructAdapterRegistry<I extends IInfrastructAdapter, C extends IInfrastructAdapterConfig>
	implements IInfrastructAdapterRegistry<I, C>, Observer {

	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(InfrastructAdapterRegistry.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	protected IInfrastructAdapterConfigurator<C> configurator;

	protected IInfrastructAdapterFactoryRegistry<? extends IInfrastructAdapterFactory<I, C, ? extends IInfrastructAdapterConfigMetaData>> factoryRegistry;

	/**
	 * -1 means not yet loaded: any configurator timestamp other than -1 fails the equality test in
	 * doRefreshRegistry and triggers a rebuild.
	 */
	private long configUpdatedTimestamp = -1l;
	/**
	 * Time of the last refresh that got past the TTL gate; -1 lets the gate open once the current
	 * time exceeds configReadTtl - 1.
	 */
	private long configReadTimestamp = -1l;
	/**
	 * Read once in the constructor, so a later change to the configurator's TTL has no effect on
	 * this registry.
	 */
	private long configReadTtl;

	/**
	 * This class never edits either map after it is built: a rebuild fills new maps and switchMaps
	 * assigns them, so a map handed out earlier keeps its old contents.
	 */
	private Map<InfrastructAdapterInstanceId, I> adapterInstanceMap;
	private Map<InfrastructAdapterInstanceId, InfrastructAdapterException> instantiationExceptionMap;
	private IHostAgentCallback hostAgentCallback;

	public InfrastructAdapterRegistry(IInfrastructAdapterFactoryRegistry<? extends IInfrastructAdapterFactory<I, C, ? extends IInfrastructAdapterConfigMetaData>> factoryRegistry,
									  IInfrastructAdapterConfigurator<C> configurator) {
		super();
		this.configurator = configurator;
		this.factoryRegistry = factoryRegistry;
		// Subscribing here routes every notification from the factory registry to update, which
		// schedules a rebuild so the next read picks up added or removed factories.
		factoryRegistry.addObserver(this);
		this.configReadTtl = configurator.getConfigReadTtl();
		this.adapterInstanceMap = new HashMap<InfrastructAdapterInstanceId, I>();
		this.instantiationExceptionMap = new HashMap<InfrastructAdapterInstanceId, InfrastructAdapterException>();
		this.hostAgentCallback = new BaseHostAgentCallback(); 
	}

	@Override
	public Map<InfrastructAdapterInstanceId, I> getAllAdapterInstances() throws InfrastructAdapterException {
		// The read-only view wraps the map current at this call; a later rebuild assigns a new
		// map, which the view does not follow.
		refreshRegistry(false);
		return Collections.unmodifiableMap(this.adapterInstanceMap);
	}

	@Override
	public Map<InfrastructAdapterInstanceId, InfrastructAdapterException> getAllFailedInstantiations() throws InfrastructAdapterException {
		refreshRegistry(false);
		return this.instantiationExceptionMap;
	}

	@Override
	public I getAdapterInstance(InfrastructAdapterInstanceId id) throws InfrastructAdapterException {
		refreshRegistry(false);
		// An instance takes precedence over a stored exception, which is rethrown only when no
		// instance exists; null means neither map holds the id, for example when no configuration
		// with that id was loaded.
		if(this.adapterInstanceMap.get(id) != null) {
			return this.adapterInstanceMap.get(id);
		} else if (this.instantiationExceptionMap.get(id) != null) {
			throw this.instantiationExceptionMap.get(id);
		}
		return null;
	}

	@Override
	public InfrastructAdapterInstanceId getAdapterInstanceId(I adapter) {

		// Matches by reference, not equals, and does not refresh first, so it searches the
		// instances from the most recent rebuild; an adapter not held there gives null.
		Set<Map.Entry<InfrastructAdapterInstanceId, I>> entries = adapterInstanceMap.entrySet();

		for(Map.Entry<InfrastructAdapterInstanceId, I> entry : entries) {
			if(adapter == entry.getValue()) {
				return entry.getKey();
			}
		}

		return null;

	}

	@Override
	public synchronized void refreshRegistry(boolean forced) throws InfrastructAdapterException {
		refreshRegistryWithResult(forced);
	}

	protected synchronized Collection<C> refreshRegistryWithResult(boolean forced) throws InfrastructAdapterException {
		// Example: with configReadTtl 60000 and a last read at 1000000, a call at 1030000 returns
		// null without touching the configurator, while a call at 1070000 goes on; forced skips
		// this gate.
		if(!forced && System.currentTimeMillis() <= this.configReadTimestamp + this.configReadTtl) {
			// null tells subclasses that nothing was reread, as opposed to the collection of
			// configurations a rebuild used.
			return null;
		} else {
			Collection<C> refreshedConfigs =  doRefreshRegistry(forced);
			// Set only after doRefreshRegistry returns; if it throws, the old timestamp stays, so
			// a failed refresh does not restart the TTL window.
			this.configReadTimestamp = System.currentTimeMillis();
			return refreshedConfigs;
		}
	}

	protected synchronized Collection<C> doRefreshRegistry(boolean forced) throws InfrastructAdapterException {

		// Read before the configurations, so switchMaps records the timestamp this rebuild was
		// based on.
		long configUpdated = this.configurator.getLastConfigUpdateTimestamp();

		// This is the second gate after the TTL check: an unchanged timestamp keeps the current
		// maps and returns null.
		if(!forced && configUpdated == this.configUpdatedTimestamp) {
			return null;
		} else {
			Collection<C> configs = this.configurator.getAllAdapterInstanceConfigs();
			// New maps are filled instead of the live ones, so readers never see a half-built
			// registry, and entries for deleted configurations disappear with the old maps.
			Map<InfrastructAdapterInstanceId, I> adapterInstanceMapLoc = new HashMap<InfrastructAdapterInstanceId, I>();
			Map<InfrastructAdapterInstanceId, InfrastructAdapterException> instantiationExceptionMapLoc = new HashMap<InfrastructAdapterInstanceId, InfrastructAdapterException>();

			for(C config : configs) {
				// When no factory is registered, getFactory has already recorded a missing-factory
				// exception for this id, and createAdapterInstance then returns without adding an
				// instance.
				IInfrastructAdapterFactory<I, C, ? extends IInfrastructAdapterConfigMetaData> factory = getFactory(config.getInstanceId(), instantiationExceptionMapLoc);
				createAdapterInstance(factory, config, instantiationExceptionMapLoc, adapterInstanceMapLoc);
			}

			switchMaps(adapterInstanceMapLoc, instantiationExceptionMapLoc, configUpdated);
			return configs;
		}

	}

	/**
	 * Clearing both timestamps opens the TTL gate and, unless the configurator's timestamp is
	 * itself -1, makes the timestamp comparison fail, so the next read rebuilds.
	 */
	private synchronized void refreshNextTime() {
		this.configReadTimestamp = -1l;
		this.configUpdatedTimestamp  = -1l;
	}

	/**
	 * Not synchronized itself; its only caller is the synchronized doRefreshRegistry, which holds
	 * the lock while both maps and the timestamp are assigned.
	 */
	private void switchMaps(Map<InfrastructAdapterInstanceId, I> adapterInstanceMapLoc, Map<InfrastructAdapterInstanceId, InfrastructAdapterException> instantiationExceptionMapLoc, long configUpdated) {
		this.adapterInstanceMap = adapterInstanceMapLoc;
		this.instantiationExceptionMap = instantiationExceptionMapLoc;
		this.configUpdatedTimestamp = configUpdated;
	}

	@SuppressWarnings("unchecked")
	private void createAdapterInstance(IInfrastructAdapterFactory<I, C, ? extends IInfrastructAdapterConfigMetaData> factory,
			C config, Map<InfrastructAdapterInstanceId, InfrastructAdapterException> instantiationExceptionMapLoc, Map<InfrastructAdapterInstanceId, I> adapterInstanceMapLoc) {
		if(factory == null) {
			//this is an edge case, will occur if we add config for a not-deployed adapter factory.
			//in this case we should simply ignore the config.
			return;
		}

		// Any failure in this block, including a ClassCastException when the config is not an
		// InfrastructAdapterConfig, is caught below and stored under its id, so one bad config
		// does not stop the others.
		try {
			// The logger handed to the adapter is located by the factory's class and uses the
			// plugin category, apart from this registry's own log.
			Location location = Location.getLocation(factory.getClass());
			IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_LVM_PLUGINS, location);
			IJavaEeLog logger = new JavaEeLog(j2eeLog);

			((InfrastructAdapterConfig) config).setLogger(logger);
			((InfrastructAdapterConfig) config).setHostAgentCallback(hostAgentCallback);
			
			I instance = factory.createAdapterInstance(config);
			adapterInstanceMapLoc.put((config).getInstanceId(), instance);
		} catch (Exception e) {
			// The wrapping exception keeps the cause and names the instance id; it is logged at
			// error severity and later rethrown by getAdapterInstance for that id.
			InfrastructAdapterException exc = new InfrastructAdapterException("Unable to instantiate adapter with ID '" + config.getInstanceId() + "': " + e.getMessage(), e);
			InfrastructAdapterRegistry.j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "createAdapterInstance(...)", exc.getMessage(), null, exc);
			instantiationExceptionMapLoc.put((config).getInstanceId(), exc);
		}

	}

	private IInfrastructAdapterFactory<I, C, ? extends IInfrastructAdapterConfigMetaData> getFactory(InfrastructAdapterInstanceId id, Map<InfrastructAdapterInstanceId, InfrastructAdapterException> instantiationExceptionMapLoc) {
		IInfrastructAdapterFactory<I, C, ? extends IInfrastructAdapterConfigMetaData> factory = this.factoryRegistry.getAdapterFactory(id.getFactoryId());
		// A missing factory is recorded as a failure for this id rather than thrown, and the null
		// return makes the caller skip creation.
		if(factory == null) {
			InfrastructAdapterException exc = new InfrastructAdapterFactoryMissingException("Unable to instantiate adapter with ID '" + id.getId() + "' because adapter factory with ID '" + id.getFactoryId() + "' is not registered!");
			instantiationExceptionMapLoc.put(id, exc);
		}
		return factory;
	}

	@Override
	public void addAdapterInstanceConfig(C config, String changeId) throws InfrastructAdapterException {
		this.configurator.addAdapterInstanceConfig(config, changeId);
		// Nothing is rebuilt here; the reset runs only after the configurator call succeeds and
		// makes the next read rebuild.
		refreshNextTime();
	}

	@Override
	public void deleteAdapterInstanceConfig(C config, String changeId) throws InfrastructAdapterException {
		this.configurator.deleteAdapterInstanceConfig(config, changeId);
		refreshNextTime();
	}

	@Override
	public C getAdapterInstanceConfig(InfrastructAdapterInstanceId id) throws InfrastructAdapterException {
		// Reads straight from the configurator, without refreshing or consulting the cached
		// instances.
		return this.configurator.getAdapterInstanceConfig(id);
	}

	@Override
	public Collection<C> getAllAdapterInstanceConfigs() throws InfrastructAdapterException {
		return this.configurator.getAllAdapterInstanceConfigs();
	}

	@Override
	public void updateAdapterInstanceConfig(C config, String changeId) throws InfrastructAdapterException {
		this.configurator.updateAdapterInstanceConfig(config, changeId);
		refreshNextTime();
	}

	@Override
	public void update(Observable o, Object arg) {
		// Ignores which observable fired and its argument; any notification just schedules a
		// rebuild.
		refreshNextTime();
	}

	@Override
	public List<I> getAdapterInstancesForFactoryId(String factoryId) throws InfrastructAdapterException {
		refreshRegistry(false);
		List<I> rval = new ArrayList<I>();
		for(Map.Entry<InfrastructAdapterInstanceId, I> entry : this.adapterInstanceMap.entrySet()) {
			InfrastructAdapterInstanceId key = entry.getKey();
			// Calls equals on each key's factory id; adapters whose creation failed are not in
			// this map, and no match gives an empty list.
			if(key.getFactoryId().equals(factoryId)) {
				rval.add(entry.getValue());
			}
		}
		return rval;
	}

}
