package com.sap.tc.vcm.base.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Simple reference implementation of {@link ComponentLifecycle} and {@link ComponentLifecycleManager}.<p>
 * No cluster awareness.
 *
 */
public class ComponentLifecycleImpl implements ComponentLifecycle, ComponentLifecycleManager {

    /**
     * List of {@link ComponentLifecycleListener} objects.  
     */
    protected List<ComponentLifecycleListener> listeners;

    /**
     * Current life-cycle phase.
     */
    protected Phase currentPhase;

    /**
     * Initializes the list of {@link ComponentLifecycleListener} and set initial life-cycle phase ({@link Phase#INITIAL}).
     */
    public ComponentLifecycleImpl() {
        this.currentPhase = Phase.INITIAL;
        // Single add and remove calls lock the list; the notification loops hold the same lock
        // while iterating.
        this.listeners = Collections.synchronizedList(new ArrayList<ComponentLifecycleListener>());
    }

    @Override
    public void registerLifecycleListener(ComponentLifecycleListener listener) {

        this.listeners.add(listener);
        // Re-sorted on every add, so listeners are notified in their compareTo order, not in
        // registration order.
        Collections.sort(listeners);
    }

    @Override
    public void unregisterLifecycleListener(ComponentLifecycleListener listener) {
        // Removal uses equals; removing a listener that was never registered does nothing.
        this.listeners.remove(listener);
    }

    @Override
    public Phase getCurrentPhase() {
        return this.currentPhase;
    }

    @Override
    public void startup() {
        // The phase changes before any listener runs. If a listener throws, the phase stays
        // STARTUP and the remaining listeners are skipped.
        doTransition(Phase.INITIAL, Phase.STARTUP);
        // The lock stays held during the callbacks. Another thread that registers or unregisters
        // waits until the loop ends. The same thread doing so inside a callback gets
        // ConcurrentModificationException.
        synchronized (listeners) {
            for (ComponentLifecycleListener listener : listeners) {
                listener.onStartup();
            }
        }
    }

    @Override
    public void operation() {
        doTransition(Phase.STARTUP, Phase.OPERATION);
        synchronized (listeners) {
            for (ComponentLifecycleListener listener : listeners) {
                listener.onOperation();
            }
        }
    }

    @Override
    public void shutdown() {
        doTransition(Phase.OPERATION, Phase.SHUTDOWN);
        synchronized (listeners) {
            for (ComponentLifecycleListener listener : listeners) {
                listener.onShutdown();
            }
        }
    }

    @Override
    public void destroy() {
        // No listener is notified here. The phase returns to INITIAL, so the cycle INITIAL,
        // STARTUP, OPERATION, SHUTDOWN can run again.
        doTransition(Phase.SHUTDOWN, Phase.INITIAL);
    }

    /**
     * Standard toString() method override.
     */
    @Override
    public String toString() {
        return "[" + this.getClass().getName() + ", currentPhase:" + this.currentPhase + "]";
    }

    /**
     * Performs a lifecycle phase transition.
     * 
     * @param from
     *            The expected current phase (the implemented transition logic verifies the current phase).
     * @param to
     *            The lifecycle phase to transition to.
     * @throws IllegalPhaseTransitionException
     */
    protected synchronized void doTransition(Phase from, Phase to) {
        if (this.currentPhase == from) {
            this.currentPhase = to;
        } else {
            // The exception reports the actual current phase as "from", not the expected one.
            throw new IllegalPhaseTransitionException(this.currentPhase, to);
        }
    }

    @Override
    public ComponentLifecycle getLifecycle() {
        return this;
    }

}
