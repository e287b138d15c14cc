/*
 * Stand-in for the application server's job scheduler: a parameter a job definition declares.
 */
package com.sap.scheduler.runtime;

public final class JobParameterDefinition {

	final String name;

	JobParameterDefinition(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
