package com.sap.nw.lm.aci.engine.api.base.datastructure;

/**
 * An immutable pair of two values.
 */
public class Tuple<A, B> {

	private final A a;
	private final B b;

	public Tuple(A a, B b) {
		this.a = a;
		this.b = b;
	}

	public A getA() {
		return a;
	}

	public B getB() {
		return b;
	}
}
