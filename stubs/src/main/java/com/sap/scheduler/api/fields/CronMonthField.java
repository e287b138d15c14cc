/*
 * Stand-in for the application server's job scheduler: the month (0 is January) field of a cron entry (0..11).
 */
package com.sap.scheduler.api.fields;

public class CronMonthField extends CronField {

	public CronMonthField(String spec) {
		super(spec, 0, 11);
	}
}
