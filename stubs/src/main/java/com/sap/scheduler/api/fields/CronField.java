/*
 * Stand-in for the application server's job scheduler: one field of a cron entry, "*" or a list
 * of values and ranges such as "1,3,5-7".
 */
package com.sap.scheduler.api.fields;

import java.util.BitSet;

public abstract class CronField {

	private final String spec;
	private final BitSet values = new BitSet();
	private final boolean any;

	protected CronField(String spec, int min, int max) {
		if (spec == null || spec.trim().isEmpty()) {
			throw new IllegalArgumentException("Empty cron field");
		}
		this.spec = spec.trim();
		this.any = this.spec.equals("*");
		if (!any) {
			for (String part : this.spec.split(",")) {
				String[] range = part.trim().split("-");
				int from = parse(range[0], min, max);
				int to = range.length > 1 ? parse(range[1], min, max) : from;
				if (range.length > 2 || to < from) {
					throw new IllegalArgumentException("Invalid cron field: " + spec);
				}
				values.set(from, to + 1);
			}
		}
	}

	private int parse(String value, int min, int max) {
		int v;
		try {
			v = Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Invalid cron field value: " + value, e);
		}
		if (v < min || v > max) {
			throw new IllegalArgumentException("Cron field value " + v + " is outside " + min + ".." + max);
		}
		return v;
	}

	public boolean matches(int value) {
		return any || (value >= 0 && values.get(value));
	}

	@Override
	public String toString() {
		return spec;
	}
}
