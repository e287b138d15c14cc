/*
 * Maps free-form database role text to a role constant: getDBRole tries each constant in
 * declaration order and takes the first whose name matches ignoring case or whose case-insensitive
 * pattern matches the whole text, e.g. "Master 2" gives MASTER and "slave" gives WORKER; any other
 * non-empty text gives UNKNOWN.
 */
package com.sap.nw.lm.aci.engine.base.types;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;

import java.util.regex.Pattern;

/**
 * Literals for different data base roles.
 */
public enum DBRole {

	MASTER("MASTER", "master\\s*\\d*"),
	WORKER("WORKER", "worker|slave"), 
	STANDBY("STANDBY", "standby"),
	INACTIVE("INACTIVE", "inactive"),
	NONE("NONE", "none"),
	UNKNOWN("unknown", "\\?");
	
	private final String name;
	private final Pattern regex;

	DBRole(String name, String regex) {
		this.name = name;
		this.regex = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
	}
		
	public static DBRole getDBRole(String name) {
		if (MiscUtil.nullOrEmpty(name)) {
			return null;
		}

		DBRole[] values = DBRole.values();
		for (DBRole dbRole : values) {
			if (dbRole == null) {
				continue;
			}	
			if (MiscUtil.equalsIgnoreCase(name, dbRole.name) || dbRole.regex.matcher(name).matches()) {
				return dbRole;
			}
		}
		return UNKNOWN;
	}
	
	/**
	 * Because unrecognised text resolves to UNKNOWN, UNKNOWN.equals("xyz") is true.
	 */
	public boolean equals(String string) {
		if (MiscUtil.nullOrEmpty(string)) {
			return false;
		}
		return super.equals(getDBRole(string));
	}
}
