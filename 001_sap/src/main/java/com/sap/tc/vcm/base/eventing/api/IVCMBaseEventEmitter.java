package com.sap.tc.vcm.base.eventing.api;

import java.util.Collection;

/**
 * <p>
 * Emits VCM base events
 * </p>
 * 
 */
public interface IVCMBaseEventEmitter {

  /**
   * <p>
   * Emit a root event
   * </p>
   * 
   * @param newEvent
   *          the root event
   */
  void sendEvent(IVCMBaseEvent newEvent) throws Exception;

  /**
   * <p>
   * Emit several root events
   * </p>
   * 
   * @param events
   *          the root events
   */
  void sendEvents(Collection<IVCMBaseEvent> events) throws Exception;

  /**
   * <p>
   * Emit a root event
   * </p>
   * 
   * @param newEvent
   *          the root event
   * @param flush
   *          flush flag
   */
  void sendEvent(IVCMBaseEvent newEvent, boolean flush) throws Exception;

  /**
   * <p>
   * Emit several root events
   * </p>
   * 
   * @param events
   *          the root events
   * @param flush
   *          flush flag
   */
  void sendEvents(Collection<IVCMBaseEvent> events, boolean flush) throws Exception;

}
