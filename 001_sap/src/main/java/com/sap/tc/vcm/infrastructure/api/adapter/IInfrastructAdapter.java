package com.sap.tc.vcm.infrastructure.api.adapter;

/**
 * An infrastructure adapter instance, created by its factory from an adapter configuration.
 */
public interface IInfrastructAdapter {

	/**
	 * One message an adapter operation returns, e.g. from the host agent.
	 */
	public static class LogMessage {
		public final int severity;
		public final String source;
		public final long timeMillis;
		public final String text;

		public LogMessage(int severity, String source, long timeMillis, String text) {
			this.severity = severity;
			this.source = source;
			this.timeMillis = timeMillis;
			this.text = text;
		}
	}
}
