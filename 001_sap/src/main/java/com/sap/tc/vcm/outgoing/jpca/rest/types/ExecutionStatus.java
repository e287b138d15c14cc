package com.sap.tc.vcm.outgoing.jpca.rest.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The state of an execution session: the overall status (0 initial, 1 executing, 2 finished,
 * 3 finished with skipped steps, 4 cancelled, 5 error) and the status of each step (20 executing,
 * 21 skipped after an error, 22 finished, 25 cancelled; none yet while waiting).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "sessionId", "status", "steps" })
@XmlRootElement(name = "ExecutionStatus")
public class ExecutionStatus {

	protected String sessionId;
	protected int status;
	@XmlElement(name = "step")
	protected List<ExecutionStatus.Step> steps;

	public String getSessionId() {
		return sessionId;
	}

	public int getStatus() {
		return status;
	}

	/** The live list, created on first access. */
	public List<ExecutionStatus.Step> getSteps() {
		if (steps == null) {
			steps = new ArrayList<ExecutionStatus.Step>();
		}
		return this.steps;
	}

	/**
	 * One step of the session: its name, status (absent while waiting) and message.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "name", "status", "message" })
	public static class Step {

		protected String name;
		protected Integer status;
		protected String message;

		public String getName() {
			return name;
		}

		public Integer getStatus() {
			return status;
		}

		public String getMessage() {
			return message;
		}
	}
}
