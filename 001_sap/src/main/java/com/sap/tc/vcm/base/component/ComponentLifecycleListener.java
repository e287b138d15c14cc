package com.sap.tc.vcm.base.component;

/**
 * An interface declaring methods that are called when the corresponding life-cycle phases start.<p>
 * Listeners are comparable; registered listeners are kept sorted.
 *
 */
public interface ComponentLifecycleListener extends Comparable<ComponentLifecycleListener> {

    /**
     * @return An identifier of the listener instance that is unique within the process/cluster.
     */
    public String getId();

    /**
     * @return An explicit ordinal number of the instance.
     */
    public int getOrdinal();

    /**
     * Callback method with an arbitrary implementation called by {@link ComponentLifecycleManager} when
     * {@link ComponentLifecycle.Phase#STARTUP} is reached.
     */
    public void onStartup();

    /**
     * Callback method called by {@link ComponentLifecycleManager} when {@link ComponentLifecycle.Phase#OPERATION} is reached.
     */
    public void onOperation();

    /**
     * Callback method called by {@link ComponentLifecycleManager} when {@link ComponentLifecycle.Phase#SHUTDOWN} is reached.
     */
    public void onShutdown();

}
