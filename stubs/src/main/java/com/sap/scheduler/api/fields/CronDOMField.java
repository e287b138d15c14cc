/*
 * Stand-in for the application server's job scheduler: the day-of-month field of a cron entry (1..31).
 */
package com.sap.scheduler.api.fields;

public class CronDOMField extends CronField {

	public CronDOMField(String spec) {
		super(spec, 1, 31);
	}
}
