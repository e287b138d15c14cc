/*
 * Tests NameResolutionUtil on loopback names and plain string rules, and IP4Util on subnet, mask
 * and range arithmetic, without asking any DNS server. Two of the tests switch name resolution to
 * its mocked mode partway through, so the static flag is reset after every test. The range test
 * builds two address ranges, checks which addresses they contain and then reserves every
 * candidate, so the search for a free address must fail.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Host names and IPv4 arithmetic, loopback only, no DNS server asked. */
class NameResolutionAndIP4UtilTest {

	@AfterEach
	void unmock() {
		// Resets the static flag that some tests set partway through.
		NameResolutionUtil.setIsMocked(false);
	}

	@Test
	void loopbackNamesResolveAndValidate() {
		assertEquals("127.0.0.1", NameResolutionUtil.lookupHostname("localhost"));
		assertTrue(NameResolutionUtil.isLocalHost("LoopBack"));
		// LoopBack matches without regard to case, and a leading space is accepted while a
		// trailing one is not.
		assertTrue(NameResolutionUtil.isLocalHost(" 127.0.0.2"));
		assertFalse(NameResolutionUtil.isLocalHost("localhost "));
		assertTrue(NameResolutionUtil.isValidHostname("app01.corp.example"));
		assertFalse(NameResolutionUtil.isValidNonFQDNHostname("app01.corp"));
		// The result is trimmed and lower-cased, "_" and ".." each become "-", and "!" is dropped.
		assertEquals("my-host-name", NameResolutionUtil.getValidHostname("  My_Host..Name! "));
		// The domain is taken from the first name and lower-cased: Corp.Example becomes
		// corp.example.
		assertEquals("app02.corp.example", NameResolutionUtil.createFQDNofSameDomain("app01.Corp.Example", "app02"));
		assertEquals("host", NameResolutionUtil.getNonQualifiedHostname("Host.Corp.Local"));

		NameResolutionUtil.setIsMocked(true);
		assertNull(NameResolutionUtil.lookupHostname("localhost"));
		assertNull(NameResolutionUtil.reverseNSlookup("127.0.0.1"));
	}

	@Test
	void subnetHostsBroadcastAndPrefix() throws Exception {
		List<String> hosts = IP4Util.getSubNetIPS("255.255.255.248", "192.168.10.7");
		assertEquals(Arrays.asList("192.168.10.1", "192.168.10.2", "192.168.10.3", "192.168.10.4",
				"192.168.10.5", "192.168.10.6"), hosts);
		assertTrue(IP4Util.isInSubnet("255.255.255.248", "192.168.10.7", "192.168.10.3"));
		// Address .9 lies in the next block, .8 to .15.
		assertFalse(IP4Util.isInSubnet("255.255.255.248", "192.168.10.7", "192.168.10.9"));
		assertEquals("10.1.255.255", IP4Util.getBroadcast("10.1.2.3", "255.255.0.0").getHostAddress());
		assertEquals(20, IP4Util.getCIDRFromNetMask("255.255.240.0"));
		// Leading zeros are read as decimal, so 003 becomes 3 and 011 becomes 11.
		assertEquals("192.168.3.11", IP4Util.getInetAddress("192.168.003.011").getHostAddress());
		// 192·2^24 + 168·2^16 + 1·2^8 + 1 = 3232235777.
		assertEquals(3232235777L, IP4Util.ip2long("192.168.1.1"));
		assertEquals("192.168.1.1", IP4Util.long2Ip(3232235777L).getHostAddress());
		// An address with only three octets is rejected.
		assertThrows(IllegalArgumentException.class, () -> IP4Util.getInetAddress("10.1.2"));
	}

	@Test
	void rangesAndExhaustedFreeAddresses() {
		// Ranges are separated by ";" and their bounds by "-" or ":".
		IP4Util.IP4Range range = new IP4Util.IP4Range("127.0.0.10-127.0.0.13;127.0.0.20:127.0.0.21");
		assertTrue(range.contains("127.0.0.13"));
		assertTrue(range.contains("127.0.0.20"));
		assertFalse(range.contains("127.0.0.14"));
		// the candidates include each upper bound
		assertEquals(6, range.getAllPossibleIPs().size());

		NameResolutionUtil.setIsMocked(true);
		// These six addresses are every candidate of the range, so none is left free.
		HashSet<String> reserved = new HashSet<String>(Arrays.asList("127.0.0.10", "127.0.0.11", "127.0.0.12", "127.0.0.13",
				"127.0.0.20", "127.0.0.21"));
		// Asking for a single free address then fails with the count shown in the message.
		EngineBaseException e = assertThrows(EngineBaseException.class, () -> range.getFreeAddresses(1, reserved));
		assertTrue(e.getMessage().contains("Could not find 1 free ip addresses"), e.getMessage());
	}
}
