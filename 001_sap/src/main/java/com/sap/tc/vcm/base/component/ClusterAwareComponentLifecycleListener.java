/*
 * Adds two cluster-level callbacks, which ClusterAwareComponentLifecycleImpl fires only when it
 * knows of no other node.
 */
package com.sap.tc.vcm.base.component;

public interface ClusterAwareComponentLifecycleListener extends
      ComponentLifecycleListener {

   void onClusterStartup();

   void onClusterShutdown();

}
