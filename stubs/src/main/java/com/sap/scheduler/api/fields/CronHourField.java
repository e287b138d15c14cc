/*
 * Stand-in for the application server's job scheduler: the hour field of a cron entry (0..23).
 */
package com.sap.scheduler.api.fields;

public class CronHourField extends CronField {

	public CronHourField(String spec) {
		super(spec, 0, 23);
	}

	public CronHourField(int value) {
		this(Integer.toString(value));
	}
}
