/*
 * Stand-in for the application server's job scheduler: a point in time with its time zone.
 */
package com.sap.scheduler.api;

import java.util.Date;
import java.util.TimeZone;

public class SchedulerTime {

	final long time;
	final TimeZone timeZone;

	public SchedulerTime(Date date, TimeZone timeZone) {
		this.time = date.getTime();
		this.timeZone = timeZone;
	}
}
