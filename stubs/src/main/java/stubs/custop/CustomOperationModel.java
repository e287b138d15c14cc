/*
 * Stand-in for what stands behind a custom operation web service (part of the custom operation
 * stand-in, see CustomOperationStandIn): the operations and hooks registered with it, each with the
 * result it ends with and the number of result polls it keeps running for, the runs by id with
 * their messages, and the notifications received.
 */
package stubs.custop;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CustomOperationModel {

	/** A registered operation (hook type null) or hook (PRE, POST, ERROR, CUSTOM, REPLACEMENT). */
	public static final class Operation {
		public final String name;
		public final String hookType;
		/** SUCCESS, FAILED, WARNING or TIMEOUT: how a run ends. */
		public String result = "SUCCESS";
		/** How many result polls a run stays RUNNING; 0 ends it within the call. */
		public int polls;

		Operation(String name, String hookType) {
			this.name = name;
			this.hookType = hookType;
		}
	}

	/** A run of an operation: its messages (key, value) and the polls it still runs for. */
	public static final class Run {
		public final String id;
		public final Operation operation;
		public final List<String[]> messages = new ArrayList<String[]>();
		public int pollsLeft;

		Run(String id, Operation operation) {
			this.id = id;
			this.operation = operation;
			this.pollsLeft = operation.polls;
		}

		public String result() {
			return pollsLeft > 0 ? "RUNNING" : operation.result;
		}
	}

	/** A refusal of the service: the fault's message and its response messages. */
	public static final class Refusal extends Exception {
		private static final long serialVersionUID = 1L;

		public Refusal(String message) {
			super(message);
		}
	}

	public final Map<String, Operation> operations = new LinkedHashMap<String, Operation>();
	public final Map<String, Run> runs = new LinkedHashMap<String, Run>();
	public final List<String> notifications = new ArrayList<String>();

	public Operation register(String name, String hookType) {
		Operation op = new Operation(name, hookType);
		operations.put(key(name, hookType), op);
		return op;
	}

	private static String key(String name, String hookType) {
		return hookType == null ? name : hookType + ":" + name;
	}

	/**
	 * Runs an operation or hook on a target: its messages name the target and the user and echo the
	 * arguments, secure values masked.
	 */
	public Run run(String name, String hookType, String target, String user, Map<String, String[]> arguments) throws Refusal {
		Operation op = operations.get(key(name, hookType));
		if (op == null) {
			throw new Refusal((hookType == null ? "Operation " : hookType + " hook ") + name + " not defined");
		}
		Run run = new Run(Integer.toString(runs.size() + 1), op);
		run.messages.add(new String[] { "INFO", (hookType == null ? "operation " : hookType + " hook ") + name + " started on " + target
				+ (user == null ? "" : " for " + user) });
		for (Map.Entry<String, String[]> a : arguments.entrySet()) {
			run.messages.add(new String[] { "RESULT", a.getKey() + "=" + ("true".equals(a.getValue()[1]) ? "********" : a.getValue()[0]) });
		}
		runs.put(run.id, run);
		if (run.pollsLeft == 0) {
			end(run);
		}
		return run;
	}

	/** One poll of a run: it runs on for the polls left, then ends with its operation's result. */
	public Run poll(String id) throws Refusal {
		Run run = runs.get(id);
		if (run == null) {
			throw new Refusal("No results for operation id " + id);
		}
		if (run.pollsLeft > 0 && --run.pollsLeft == 0) {
			end(run);
		}
		return run;
	}

	private static void end(Run run) {
		run.messages.add(new String[] { "SUCCESS".equals(run.operation.result) ? "INFO" : "ERROR",
				run.operation.name + " ended: " + run.operation.result });
	}
}
