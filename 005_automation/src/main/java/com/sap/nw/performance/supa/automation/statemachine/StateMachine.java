package com.sap.nw.performance.supa.automation.statemachine;

import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class StateMachine<S, E> {

	/**
	 * Changes only in end; begin throws before touching anything, so a failed begin leaves the
	 * machine in its previous state.
	 */
	private S currentState;
	/**
	 * Set by begin and read by end, so end needs a prior begin given the same event object, or
	 * trigger throws.
	 */
	private Transition<S, E> transition;
	private List<Transition<S, E>> transitions;
	private static final Logger logger = Logger.getLogger(StateMachine.class.getCanonicalName());

	public StateMachine(S initialState, List<Transition<S, E>> transitions) {
		this.currentState = initialState;
		this.transitions = transitions;
	}

	// Selects the single transition leaving the current state on the given event; states and events are compared by identity.
	public void begin(E event) throws Exception {
		List<Transition<S, E>> candidates = this.transitions
				.stream()
				.filter(t -> t.getFromState() == this.currentState && t.getOnEvent() == event)
				.collect(Collectors.toList());
		if (candidates.isEmpty())
			throw new Exception("SUPA client: No Transition found from state " + this.currentState + " on event " + event);
		if (candidates.size() > 1)
			throw new Exception("SUPA client: Multiple transitions found from state " + this.currentState + " on event "
					+ event);
		this.transition = candidates.get(0);
	}
	
	// Completes the transition selected by begin and logs it, optionally tagged with the step name.
	public void end(E event, String step) throws Exception {
		this.currentState = this.transition.trigger(this.currentState, event);
		String msg = "Transition from " + transition.getFromState() + " to " + transition.getToState() + " on "
				+ transition.getOnEvent();
		if (step != null)
			msg += "(" + step + ")";
		
		logger.info(msg);
	}
		
	public void end(E event) throws Exception {
		this.end(event, null);
	}
}
