/*
 * Session chunk that reports expiry and can be expired given a lock handle.
 */
package com.sap.engine.session.data;

public interface LifecycleManagedData extends SessionChunk {
  boolean isExpired();
  void expire(Object lockHandle);
}
