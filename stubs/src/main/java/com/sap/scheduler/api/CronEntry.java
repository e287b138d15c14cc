/*
 * Stand-in for the application server's job scheduler: a cron entry
 * "year:month:day-of-month:day-of-week:hour:minute" (month 0-11 with 0 = January, day-of-week
 * 1-7 with 1 = Sunday, each field "*" or values and ranges), in a time zone.
 */
package com.sap.scheduler.api;

import com.sap.scheduler.api.fields.CronDOMField;
import com.sap.scheduler.api.fields.CronDOWField;
import com.sap.scheduler.api.fields.CronHourField;
import com.sap.scheduler.api.fields.CronMinuteField;
import com.sap.scheduler.api.fields.CronMonthField;
import com.sap.scheduler.api.fields.CronYearField;

import java.util.Calendar;
import java.util.TimeZone;

public class CronEntry {

	/** How far ahead the next run is searched. */
	private static final int SEARCH_DAYS = 8 * 366;

	private final CronYearField years;
	private final CronMonthField months;
	private final CronDOMField daysOfMonth;
	private final CronDOWField daysOfWeek;
	private final CronHourField hours;
	private final CronMinuteField minutes;
	private final TimeZone timeZone;

	public CronEntry(String entry) {
		if (entry == null) {
			throw new IllegalArgumentException("Cron entry is null");
		}
		String[] f = entry.trim().split(":");
		if (f.length != 6) {
			throw new IllegalArgumentException("Cron entry needs 6 fields separated by ':': " + entry);
		}
		this.years = new CronYearField(f[0]);
		this.months = new CronMonthField(f[1]);
		this.daysOfMonth = new CronDOMField(f[2]);
		this.daysOfWeek = new CronDOWField(f[3]);
		this.hours = new CronHourField(f[4]);
		this.minutes = new CronMinuteField(f[5]);
		this.timeZone = TimeZone.getDefault();
	}

	public CronEntry(CronYearField years, CronMonthField months, CronDOMField daysOfMonth, CronDOWField daysOfWeek,
			CronHourField hours, CronMinuteField minutes, TimeZone timeZone) {
		this.years = years;
		this.months = months;
		this.daysOfMonth = daysOfMonth;
		this.daysOfWeek = daysOfWeek;
		this.hours = hours;
		this.minutes = minutes;
		this.timeZone = timeZone;
	}

	/** The first matching minute at or after the given time, or -1 if none comes. */
	long next(long after) {
		Calendar c = Calendar.getInstance(timeZone);
		c.setTimeInMillis(after);
		if (c.get(Calendar.SECOND) != 0 || c.get(Calendar.MILLISECOND) != 0) {
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			c.add(Calendar.MINUTE, 1);
		}
		int fromHour = c.get(Calendar.HOUR_OF_DAY);
		int fromMinute = c.get(Calendar.MINUTE);
		for (int day = 0; day < SEARCH_DAYS; day++) {
			if (years.matches(c.get(Calendar.YEAR)) && months.matches(c.get(Calendar.MONTH))
					&& daysOfMonth.matches(c.get(Calendar.DAY_OF_MONTH)) && daysOfWeek.matches(c.get(Calendar.DAY_OF_WEEK))) {
				for (int h = fromHour; h < 24; h++) {
					if (hours.matches(h)) {
						for (int m = (h == fromHour ? fromMinute : 0); m < 60; m++) {
							if (minutes.matches(m)) {
								c.set(Calendar.HOUR_OF_DAY, h);
								c.set(Calendar.MINUTE, m);
								return c.getTimeInMillis();
							}
						}
					}
				}
			}
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.add(Calendar.DAY_OF_MONTH, 1);
			fromHour = 0;
			fromMinute = 0;
		}
		return -1;
	}

	@Override
	public String toString() {
		return years + ":" + months + ":" + daysOfMonth + ":" + daysOfWeek + ":" + hours + ":" + minutes;
	}
}
