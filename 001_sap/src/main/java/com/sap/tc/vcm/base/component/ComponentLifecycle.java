package com.sap.tc.vcm.base.component;

/**
 * The view a component instance has on its own lifecycle.
 * 
 */
public interface ComponentLifecycle {

    /**
     * Register life-cycle listener.
     * 
     * @param listener
     *            Life-cycle listener to be registered.
     */
    public void registerLifecycleListener(ComponentLifecycleListener listener);

    /**
     * Unregister life-cycle listener.
     * 
     * @param listener
     *            Life-cycle listener to be unregistered.
     */
    public void unregisterLifecycleListener(ComponentLifecycleListener listener);

    /**
     * Phases of a component instance's life cycle.
     * 
     */
    public enum Phase {
        /** initial phase, before startup, operation, and shutdown **/
        INITIAL,
        /** startup phase **/
        STARTUP,
        /** operation phase **/
        OPERATION,
        /** shutdown phase **/
        SHUTDOWN
    };

    /**
     * @return The current life-cycle phase.
     */
    public Phase getCurrentPhase();

}
