/*
 * Base lifecycle listener giving each instance a GUID id and an ordinal, with empty startup,
 * operation and shutdown hooks. Listeners compare by ordinal, lower first, and those built without
 * an ordinal get Integer.MAX_VALUE so they compare after any that were given one.
 */
package com.sap.tc.vcm.base.component;

import com.sap.nw.lm.aci.engine.base.api.util.guid.GUIDGeneratorUtil;

public abstract class AbstractComponentLifecycleListener implements
      ComponentLifecycleListener {

   private String id;
   private int ordinal;

   public AbstractComponentLifecycleListener(int ordinal)
         throws IllegalArgumentException {
      // A new GUID per instance, so two listeners never share an id even when their ordinals are
      // equal.
      this.id = GUIDGeneratorUtil.createGUID().toString();

      this.ordinal = Integer.MAX_VALUE;

      // Zero and negative ordinals are rejected with IllegalArgumentException, so an explicit
      // ordinal is always 1 or more.
      if (ordinal < 1)
         throw new IllegalArgumentException(
               "ordinal must be a positive integer value, i.e., greater then 0, but passed value was "
                     + ordinal);

      this.ordinal = ordinal;
   }

   public AbstractComponentLifecycleListener() {
      super();
      this.id = GUIDGeneratorUtil.createGUID().toString();
      // Integer.MAX_VALUE is the default ordinal, so these listeners compare after every
      // explicitly ordered one.
      this.ordinal = Integer.MAX_VALUE;
   }

   /* (non-Javadoc)
    * @see com.sap.tc.vcm.base.component.ComponentLifecycleListener#onStartup()
    */
   @Override
   public void onStartup() {
   }

   /* (non-Javadoc)
    * @see com.sap.tc.vcm.base.component.ComponentLifecycleListener#onOperation()
    */
   @Override
   public void onOperation() {
   }

   /* (non-Javadoc)
    * @see com.sap.tc.vcm.base.component.ComponentLifecycleListener#onShutdown()
    */
   @Override
   public void onShutdown() {
   }

   /* (non-Javadoc)
    * @see com.sap.tc.vcm.base.component.ComponentLifecycleListener#getId()
    */
   @Override
   public String getId() {
      return id;
   }

   /* (non-Javadoc)
    * @see com.sap.tc.vcm.base.component.ComponentLifecycleListener#getOrdinal()
    */
   @Override
   public int getOrdinal() {
      return this.ordinal;
   }

   /* (non-Javadoc)
    * @see java.lang.Comparable#compareTo(java.lang.Object)
    */
   @Override
   public int compareTo(ComponentLifecycleListener o) {
      // For two listeners of this class both ordinals are at least 1, so the subtraction cannot
      // overflow: ordinal 3 against the default gives 3 - 2147483647 = -2147483644, putting 3
      // first.
      return this.ordinal - o.getOrdinal();
   }

}
