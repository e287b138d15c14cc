package com.sap.tc.vcm.base.component;

/**
 * Exception indicating that a phase transition was refused.
 *
 */
public class IllegalPhaseTransitionException extends IllegalStateException {

    private static final long serialVersionUID = -6391930718226104236L;

    /**
     * Unchecked, since it extends IllegalStateException, so callers are not forced to catch it.
     */
    private final ComponentLifecycle.Phase from;
    private final ComponentLifecycle.Phase to;

    /** Constructs a new IllegalPhaseTransitionException with the current phase transition details as formatted message.
     * @param from Phase transitions from.
     * @param to   Phase transitions to.
     */
    public IllegalPhaseTransitionException(ComponentLifecycle.Phase from, ComponentLifecycle.Phase to) {
        // Both phases must be non-null; toString on a null phase throws NullPointerException
        // before any field is set.
        super("Illegal lifecycle phase transition from " + from.toString() + " to " + to.toString() + ".");
        this.from = from;
        this.to = to;
    }

    /**
     * @return The phase transition failed from.
     */
    public ComponentLifecycle.Phase getFrom() {
        return this.from;
    }

    /**
     * @return The phase transition failed to.
     */
    public ComponentLifecycle.Phase getTo() {
        return this.to;
    }

}
