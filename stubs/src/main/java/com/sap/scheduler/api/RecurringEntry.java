/*
 * Stand-in for the application server's job scheduler: runs at a start time and then every
 * period (milliseconds).
 */
package com.sap.scheduler.api;

public class RecurringEntry {

	private final SchedulerTime start;
	private final long period;

	public RecurringEntry(SchedulerTime start, long period) {
		if (period <= 0) {
			throw new IllegalArgumentException("Period must be positive: " + period);
		}
		this.start = start;
		this.period = period;
	}

	/** The first run at or after the given time. */
	long next(long after) {
		if (after <= start.time) {
			return start.time;
		}
		long periods = (after - start.time + period - 1) / period;
		return start.time + periods * period;
	}
}
