/*
 * Checks that MapUtil.dumpEntries renders a map whose null value comes first and one whose null
 * value follows a Row bean.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MapUtilTest {

	private static String dump(Map<String, ?> map) {
		MapUtil.HtmlEntryHandler hd = new MapUtil.HtmlEntryHandler();
		MapUtil.dumpEntries(hd, map, "row", "key");
		return hd.toString();
	}

	@Test
	void dumpsNullValuesFirstAndLater() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("a", null);
		map.put("b", "text");
		// The leading null entry does not stop the later "text" value from being dumped.
		assertTrue(dump(map).contains("text"), dump(map));
		map.clear();
		map.put("a", new HTMLUtilTest.Row(0));
		map.put("b", null);
		// The null that follows a Row is rendered as a NullPointerException.
		assertTrue(dump(map).contains("java.lang.NullPointerException"), dump(map));
	}
}
