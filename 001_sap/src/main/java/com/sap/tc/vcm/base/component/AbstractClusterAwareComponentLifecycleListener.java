/*
 * Adds empty cluster startup and shutdown callbacks on top of the base listener, so subclasses
 * override only the hooks they need. Both constructors defer the id and ordinal rules to
 * AbstractComponentLifecycleListener.
 */
package com.sap.tc.vcm.base.component;

public abstract class AbstractClusterAwareComponentLifecycleListener extends AbstractComponentLifecycleListener implements ClusterAwareComponentLifecycleListener {

   /**
    * The ordinal must be at least 1; the superclass rejects anything lower.
    */
   public AbstractClusterAwareComponentLifecycleListener(int ordinal){
      super(ordinal);
   }

   public AbstractClusterAwareComponentLifecycleListener() {
      super();
   }

   /* (non-Javadoc)
    * @see com.sap.tc.vcm.base.component.ClusterAwareComponentLifecycleListener#onClusterStartup()
    */
   @Override
   public void onClusterStartup() {
   }

   /* (non-Javadoc)
    * @see com.sap.tc.vcm.base.component.ClusterAwareComponentLifecycleListener#onClusterShutdown()
    */
   @Override
   public void onClusterShutdown() {
   }


}
