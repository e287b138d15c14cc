/*
 * Parses a semicolon-separated key=value service line and checks that release and system ID come
 * from service_release and system_sid.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CustomServiceDetailsTest {

	@Test
	void releaseAndSystemIdOfAServiceLine() {
		CustomServiceDetails csd = CustomServiceDetails.buildCustomServiceDetails("service_name=svc1;service_release=7.50;system_sid=ABC");
		assertEquals("7.50", csd.getRelease());
		assertEquals("ABC", csd.getSystemId());
	}
}
