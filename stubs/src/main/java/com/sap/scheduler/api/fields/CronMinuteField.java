/*
 * Stand-in for the application server's job scheduler: the minute field of a cron entry (0..59).
 */
package com.sap.scheduler.api.fields;

public class CronMinuteField extends CronField {

	public CronMinuteField(String spec) {
		super(spec, 0, 59);
	}

	public CronMinuteField(int value) {
		this(Integer.toString(value));
	}
}
