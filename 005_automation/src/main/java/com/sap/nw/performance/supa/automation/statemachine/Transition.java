/*
 * Holds one state change, made of a from-state, a to-state and the triggering event, all set only
 * by the constructor. trigger checks a caller's state and event against the stored ones and yields
 * the target state; static factories build single transitions and self-loops.
 */
package com.sap.nw.performance.supa.automation.statemachine;

import java.util.List;
import java.util.stream.Collectors;

public class Transition<S, E> {

	private S fromState;
	private S toState;
	private E onEvent;

	public Transition(S fromState, S toState, E onEvent) {
		this.fromState = fromState;
		this.toState = toState;
		this.onEvent = onEvent;
	}

	public S getFromState() {
		return fromState;
	}

	public S getToState() {
		return toState;
	}

	public E getOnEvent() {
		return onEvent;
	}

	/**
	 * Returns toState only when both the state and the event match; any mismatch throws instead.
	 */
	public S trigger(S state, E event) throws Exception {
		// Uses ==, so states and events must be the same instances, such as enum constants; equal
		// but distinct objects are rejected.
		if (this.fromState != state)
			throw new Exception("Not in state " + state);
		if (this.onEvent != event)
			throw new Exception("Wrong event " + event);

		return this.toState;
	}
	
	@Override
	public String toString() {
		return "Transition [from " + this.fromState + " to " + this.toState + " on " + this.onEvent + "]"; 
	}
	
	public static <S, E> Transition<S, E> transition(S from, S to, E on) {
		return new Transition<S, E>(from, to, on);
	}
	
	// Builds a self-transition for each given state on the same event.
	public static <S, E> List<Transition<S, E>> loops(List<S> state, E on) {
		return state.stream().map(s -> new Transition<S, E>(s, s, on)).collect(Collectors.toList());
	}

}
