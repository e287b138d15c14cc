/*
 * Checks how HANANameServerIniFileUtil turns the [landscape] group of a nameserver.ini into host
 * roles, working on an in-memory map with no host access. Each test gets a new instance and so a
 * freshly built landscape of three listed hosts: hostA is the active master, hostb is the first
 * configured master and a standby, and hostc is only a worker. parseIniFile fills a
 * caller-supplied properties map, while getRole and getConfigRole answer for one host at a time.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The landscape of a HANA nameserver.ini, as parsed for a multi-node database. */
class HANANameServerIniFileUtilTest {

	/**
	 * Group name to key to value; only the landscape group is filled.
	 */
	private final Map<String, Map<String, String>> ini = new HashMap<String, Map<String, String>>();

	@BeforeEach
	void landscape() {
		NameResolutionUtil.setIsMocked(true);
		Map<String, String> landscape = new LinkedHashMap<String, String>();
		landscape.put("roles_hostA", "worker");
		landscape.put("roles_hostb", "standby");
		landscape.put("id", "5a1b2c3d-0000-0001-0000-000000000001");
		landscape.put("active_master", "hostA:30001");
		// A space-separated list in which hostb comes first, so hostA is the second configured
		// master.
		landscape.put("master", "hostb:30001 hostA:30001");
		// hostc appears only here and has no roles_ entry.
		landscape.put("worker", "hostA hostc");
		landscape.put("standby", "hostb");
		ini.put(HANANameServerIniFileUtil.GROUP_LANDSCAPE, landscape);
	}

	@AfterEach
	void unmock() {
		NameResolutionUtil.setIsMocked(false);
	}

	@Test
	void activeMasterWinsOverTheConfiguredRole() throws Exception {
		Map<String, String> props = new HashMap<String, String>();
		// The null first argument needs no host connection, and the results are written into
		// props.
		HANANameServerIniFileUtil.parseIniFile(null, "hosta", "ABC", props, ini);
		assertEquals("5a1b2c3d-0000-0001-0000-000000000001", props.get("hdbLandscapeId"));
		// dbHostname comes back spelled as in the ini (hostA), not as the "hosta" passed in.
		assertEquals("hostA", props.get("dbHostname"));
		assertEquals("MASTER", props.get("dbRole"));
		// The configured role is WORKER because hostA is not the first entry of the master list
		// but does appear in the worker list.
		assertEquals("WORKER", props.get("dbRoleConfig"));
	}

	@Test
	void rolesOfTheOtherHosts() {
		// the short name of a full name finds the roles_ entry; the first configured master outranks standby
		assertEquals("standby", HANANameServerIniFileUtil.getRole(ini, "hostb.example.org"));
		// hostb is first in the master list, so it is MASTER even though it is also a standby.
		assertEquals(HANANameServerIniFileUtil.ROLE_MASTER, HANANameServerIniFileUtil.getConfigRole(ini, "hostb"));
		// Upper-case HOSTC still matches hostc in the worker list.
		assertEquals(HANANameServerIniFileUtil.ROLE_WORKER, HANANameServerIniFileUtil.getConfigRole(ini, "HOSTC"));
		// hostc has no roles_ entry, so getRole returns null.
		assertNull(HANANameServerIniFileUtil.getRole(ini, "hostc"));
		// hostd appears in no list, so no configured role is found.
		assertNull(HANANameServerIniFileUtil.getConfigRole(ini, "hostd"));
	}

	@Test
	void landscapeWithoutMastersAndHostWithoutRoles() {
		// ini.get returns the same landscape map that setup stored, so these removals change what
		// the calls below see.
		ini.get(HANANameServerIniFileUtil.GROUP_LANDSCAPE).remove("active_master");
		ini.get(HANANameServerIniFileUtil.GROUP_LANDSCAPE).remove("master");
		// with no master entry the roles_ entry is the role
		assertEquals("worker", HANANameServerIniFileUtil.getRole(ini, "hostA"));
		// a host with neither a roles_ entry nor a configured role is refused
		assertThrows(EngineException.class,
				() -> HANANameServerIniFileUtil.parseIniFile(null, "hostd", "ABC", new HashMap<String, String>(), ini));
	}
}
