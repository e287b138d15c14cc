/*
 * Stand-in for the application server's job scheduler: the name of a job definition.
 */
package com.sap.scheduler.runtime;

public final class JobDefinitionName {

	private final String name;

	JobDefinitionName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
