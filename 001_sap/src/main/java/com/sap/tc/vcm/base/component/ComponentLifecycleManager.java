package com.sap.tc.vcm.base.component;

/**
 * The necessary management view on its life-cycle that a component instance requires.
 *
 */
public interface ComponentLifecycleManager {

    /**
     * Start the component.
     * 
     * @throws IllegalPhaseTransitionException
     *             When attempting to transition from an illegal life-cycle phase.
     */
    public void startup() throws IllegalPhaseTransitionException;

    /**
     * Enable operation mode of the component.
     * 
     * @throws IllegalPhaseTransitionException
     *             When attempting to transition from an illegal life-cycle phase.
     */
    public void operation() throws IllegalPhaseTransitionException;

    /**
     * Shut down the component.
     * 
     * @throws IllegalPhaseTransitionException
     *             When attempting to transition from an illegal life-cycle phase.
     */
    public void shutdown() throws IllegalPhaseTransitionException;

    /**
     * Destroy the component.
     * 
     * @throws IllegalPhaseTransitionException
     *             When attempting to transition from an illegal life-cycle phase.
     */
    public void destroy() throws IllegalPhaseTransitionException;

    /**
     * @return The management view on the component's life-cycle.
     */
    public ComponentLifecycle getLifecycle();

}
