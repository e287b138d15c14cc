/*
 * Stand-in for the application server's job scheduler: the year field of a cron entry (1970..9999).
 */
package com.sap.scheduler.api.fields;

public class CronYearField extends CronField {

	public CronYearField(String spec) {
		super(spec, 1970, 9999);
	}
}
