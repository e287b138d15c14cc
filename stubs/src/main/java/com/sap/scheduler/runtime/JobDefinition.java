/*
 * Stand-in for the application server's job scheduler: a deployed job definition, its parameters
 * and the code each of its jobs runs (it gets the parameter values by name).
 */
package com.sap.scheduler.runtime;

import java.util.Map;
import java.util.function.Consumer;

public class JobDefinition {

	private final JobDefinitionID id = new JobDefinitionID();
	private final JobDefinitionName name;
	private final JobParameterDefinition[] parameters;
	final Consumer<Map<String, Object>> body;

	/** Used by the scheduler stand-in when a job definition is deployed. */
	public JobDefinition(String name, String[] parameterNames, Consumer<Map<String, Object>> body) {
		this.name = new JobDefinitionName(name);
		this.parameters = new JobParameterDefinition[parameterNames.length];
		for (int i = 0; i < parameterNames.length; i++) {
			parameters[i] = new JobParameterDefinition(parameterNames[i]);
		}
		this.body = body;
	}

	public JobDefinitionID getJobDefinitionId() {
		return id;
	}

	public JobDefinitionName getJobDefinitionName() {
		return name;
	}

	public JobParameterDefinition[] getParameters() {
		return parameters.clone();
	}

	/** The parameter definition of that name, or null. */
	public JobParameterDefinition getParameter(String parameterName) {
		for (JobParameterDefinition p : parameters) {
			if (p.name.equals(parameterName)) {
				return p;
			}
		}
		return null;
	}

	/** Null if the parameters fit this definition, else what is wrong with them. */
	public String checkParameters(JobParameter[] values) {
		if (values == null) {
			return null;
		}
		for (JobParameter value : values) {
			if (value != null && getParameter(value.definition.name) != value.definition) {
				return "parameter " + value.definition.name + " is not declared by job definition " + name.getName();
			}
		}
		return null;
	}
}
