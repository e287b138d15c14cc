/*
 * Stand-in for the application server's Open SQL library (com.sap.sql): normalizes time values
 * to what the SQL types hold.
 */
package com.sap.sql;

import java.util.Calendar;

public final class DateTimeNormalizer {

	private DateTimeNormalizer() {
	}

	/**
	 * @return the milliseconds of the start (00:00:00.000, default time zone) of the day the given
	 *         milliseconds fall on, which is all an SQL DATE holds
	 */
	public static long normalizeSqlDateMillies(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
}
