package com.sap.nw.lm.aci.engine.base.api.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HTMLUtilTest {

	@Test
	void scriptAndFormTagsAreDetected() {
		assertTrue(HTMLUtil.containsScriptles("<b>x</b><script>alert(1)</script>"));
		assertTrue(HTMLUtil.containsScriptles("<form action=x>"));
		assertTrue(HTMLUtil.containsScriptles("<a onclick=x>"));
		assertFalse(HTMLUtil.containsScriptles("<b>bold</b></script>"));
	}
}
