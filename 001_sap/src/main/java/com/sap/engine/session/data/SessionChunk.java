package com.sap.engine.session.data;

/**
 * Has no methods; LifecycleManagedData builds expiry on top of this type.
 */
public interface SessionChunk {
  //marker interface
}
