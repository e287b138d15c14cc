/*
 * Lifecycle that, in addition to the normal component phases, fires cluster-wide startup and
 * shutdown callbacks. Before deciding, it runs a cluster synchronization round with
 * ClusterContextSynchronizer. Only when no other node answered does it notify the listeners that
 * implement ClusterAwareComponentLifecycleListener.
 */
package com.sap.tc.vcm.base.component;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.locking.ILockingAdapter;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.tc.vcm.base.cluster.ClusterContext;
import com.sap.tc.vcm.base.util.BaseController;

public class ClusterAwareComponentLifecycleImpl extends ComponentLifecycleImpl {

   private ClusterContextSynchronizer clusterContextSynchronizer;
   private ClusterContext clusterContext;

   /**
    * A failure to obtain the locking adapter is rethrown unchecked, so construction fails
    * outright; the synchronizer gets this lifecycle so it can read the current phase when
    * answering peers.
    */
   public ClusterAwareComponentLifecycleImpl(ClusterContext clusterContext, String componentId) {
      this.clusterContext = clusterContext;
      ILockingAdapter lockingAdapter;
      try {
         lockingAdapter = BaseController.getInstance().getLockingAdapter();
      } catch (EngineBaseException e) {
         throw new RuntimeException(e);
      }
      clusterContextSynchronizer = new ClusterContextSynchronizer(clusterContext, componentId, this, MessageBus.getInstance(), lockingAdapter);
   }

   @Override
   public void startup() {
      // Must run first: it broadcasts HELLO and waits, which refills the known node set used by
      // the check below.
      clusterContextSynchronizer.initialize();
      // No answering peer means this node is alone for this component, so the cluster startup
      // callbacks fire before the normal startup.
      if (!clusterContext.isAwareOfOtherNodes()) {
         synchronized (listeners) {
            for (ComponentLifecycleListener listener: listeners) {
               if (listener instanceof ClusterAwareComponentLifecycleListener) {
                  ((ClusterAwareComponentLifecycleListener) listener).onClusterStartup();
               }
            }
         }
      }
      // The ordinary startup of all listeners runs only after any cluster startup callbacks.
      super.startup();
   }

   @Override
   public void shutdown() {
      // Broadcasts BYE and waits; peers still running answer with RESPONSE, which puts them back
      // into the known node set cleared at the start of the round.
      clusterContextSynchronizer.shutdown();
      super.shutdown();
      // Cluster shutdown callbacks fire after the normal shutdown, and only if no peer answered
      // the BYE.
      if (!clusterContext.isAwareOfOtherNodes()) {
         synchronized (listeners) {
            for (ComponentLifecycleListener listener: listeners) {
               if (listener instanceof ClusterAwareComponentLifecycleListener) {
                  ((ClusterAwareComponentLifecycleListener) listener).onClusterShutdown();
               }
            }
         }
      }
   }

}
