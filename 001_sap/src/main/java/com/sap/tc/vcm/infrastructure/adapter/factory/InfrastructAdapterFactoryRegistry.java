/*
 * Keeps infrastructure adapter factories keyed by factory id and reports each change to Observable
 * observers. Registration ignores null, rejects a duplicate id with IllegalStateException, and
 * otherwise adds the factory. Removal by id notifies only when a factory was actually removed.
 * Observers receive a FactoryRegistryNotification holding the event type and the affected factory.
 */
package com.sap.tc.vcm.infrastructure.adapter.factory;

import com.sap.tc.vcm.infrastructure.api.adapter.factory.IInfrastructAdapterFactory;
import com.sap.tc.vcm.infrastructure.api.adapter.factory.IInfrastructAdapterFactoryRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Implementation of an infrastructure adapter factory registry backed by a synchronized map.
 * 
 * @param <FCTRY>
 *          the infrastructure adapter factory type
 */
public class InfrastructAdapterFactoryRegistry<FCTRY extends IInfrastructAdapterFactory<?, ?, ?>>
    extends Observable implements IInfrastructAdapterFactoryRegistry<FCTRY> {

  /**
   * Single calls are locked on the map's own monitor, but check-then-act sequences must lock on it
   * explicitly.
   */
  private Map<String, FCTRY> adapterFactoryMap = Collections
      .synchronizedMap(new HashMap<String, FCTRY>());

  @Override
  public Collection<FCTRY> getAllAdapterFactories() {
    // Returns a read-only copy taken under the map's lock, so later registrations do not show
    // through.
    return Collections.unmodifiableCollection(new ArrayList<FCTRY>(this.adapterFactoryMap.values()));
  }

  @Override
  public FCTRY getAdapterFactory(String factoryId) {
    // Returns null when no factory is registered under the id.
    return this.adapterFactoryMap.get(factoryId);
  }

  @Override
  public void registerAdapterFactory(FCTRY adapterFactory) {
    if (adapterFactory == null) {
      return;
    }
    // Holding the map's monitor joins containsKey and put into one step, so two concurrent
    // registrations with the same id cannot both pass the check.
    synchronized (this.adapterFactoryMap) {
      if (this.adapterFactoryMap.containsKey(adapterFactory.getFactoryId())) {
        throw new IllegalStateException("Registry already contains factory with key '"
            + adapterFactory.getFactoryId() + "'.");
      }
      this.adapterFactoryMap.put(adapterFactory.getFactoryId(), adapterFactory);
    }

    // Observable drops notifyObservers unless setChanged was called first; observers are called
    // after the map lock is released.
    this.setChanged();
    FactoryRegistryNotification<FCTRY> factoryRegistryNotification = new FactoryRegistryNotification<FCTRY>(
        FactoryRegistryNotification.EventType.Register, adapterFactory);
    notifyObservers(factoryRegistryNotification);
  }

  @Override
  public void deregisterAdapterFactory(String adapterFactoryId) {
    // remove returns the previous value, so an unknown id yields null and sends no notification.
    FCTRY removed = this.adapterFactoryMap.remove(adapterFactoryId);
    if (removed != null) {
      this.setChanged();
      FactoryRegistryNotification<FCTRY> factoryRegistryNotification = new FactoryRegistryNotification<FCTRY>(
          FactoryRegistryNotification.EventType.Deregister, removed);
      notifyObservers(factoryRegistryNotification);
    }
  }

  /**
   * Payload given to observers; two notifications are equal when both event type and factory are
   * equal.
   */
  public static class FactoryRegistryNotification<FCTRY> {
    public static enum EventType {
      Register, Deregister;
    }

    public EventType eventType;
    public FCTRY factory;

    public FactoryRegistryNotification(EventType eventType, FCTRY factory) {
      this.eventType = eventType;
      this.factory = factory;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      // Null fields add 0, keeping the hash consistent with equals.
      result = prime * result + ((this.eventType == null) ? 0 : this.eventType.hashCode());
      result = prime * result + ((this.factory == null) ? 0 : this.factory.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      // Comparing getClass means an instance of a subclass never equals an instance of this class.
      if (getClass() != obj.getClass())
        return false;
      FactoryRegistryNotification<?> other = (FactoryRegistryNotification<?>) obj;
      if (this.eventType == null) {
        if (other.eventType != null)
          return false;
      } else if (!this.eventType.equals(other.eventType))
        return false;
      if (this.factory == null) {
        if (other.factory != null)
          return false;
      } else if (!this.factory.equals(other.factory))
        return false;
      return true;
    }
  }

}
