/*
 * Checks that getUsagePercent gives the fourth argument less the fifth as a whole percent of the
 * fourth, rounded down: 3 and 1 give 66.
 */
package com.sap.nw.lm.aci.engine.api.base.mountpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FileSystemEntryTest {

	@Test
	void usagePercentCountsTheUsedShare() {
		assertEquals(75, new FileSystemEntry("/usr/sap", "/dev/sdb1", null, "100", "25", "ext4").getUsagePercent());
		// 1 free of 3 does not divide exactly
		assertEquals(66, new FileSystemEntry("/usr/sap", "/dev/sdb1", null, "3", "1", "ext4").getUsagePercent());
	}
}
