/*
 * Stand-in for the application server's job scheduler: the day-of-week (1 is Sunday) field of a cron entry (1..7).
 */
package com.sap.scheduler.api.fields;

public class CronDOWField extends CronField {

	public CronDOWField(String spec) {
		super(spec, 1, 7);
	}

	public CronDOWField(int value) {
		this(Integer.toString(value));
	}
}
