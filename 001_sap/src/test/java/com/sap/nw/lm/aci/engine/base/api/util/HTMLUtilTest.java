/*
 * Tests HTMLUtil's detection of script-like markup and its HTML dump of map entries through
 * HtmlEntryHandler. The dump renders a bean's getter values: each byte of a byte array on its own
 * line, and a creation date in yyyy-MM-dd HH:mm:ss form. A null value is shown as a
 * NullPointerException in its row. The concurrency test runs many dumps on four threads with
 * different dates and checks that each thread gets back its own date.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class HTMLUtilTest {

	/**
	 * Public and static because MapUtilTest also uses it; its two getters supply the date and byte
	 * array cells the tests look for.
	 */
	public static class Row {
		private final long created;

		Row(long created) {
			this.created = created;
		}

		public long getCreationDate() {
			return created;
		}

		public byte[] getData() {
			return new byte[] { 1, 2 };
		}
	}

	/**
	 * Dumps with the labels "row" and "key", a null last argument and a fresh handler, and returns
	 * the handler's text.
	 */
	private static String dump(Map<String, ?> map) {
		HTMLUtil.HtmlEntryHandler hd = new HTMLUtil.HtmlEntryHandler();
		HTMLUtil.dumpEntries(hd, map, "row", "key", null);
		return hd.toString();
	}

	@Test
	void scriptAndFormTagsAreDetected() {
		assertTrue(HTMLUtil.containsScriptles("<b>x</b><script>alert(1)</script>"));
		assertTrue(HTMLUtil.containsScriptles("<form action=x>"));
		assertTrue(HTMLUtil.containsScriptles("<a onclick=x>"));
		// A closing script tag with no opening tag is not detected.
		assertFalse(HTMLUtil.containsScriptles("<b>bold</b></script>"));
	}

	@Test
	void dumpsPrimitiveArraysNullValuesAndDates() throws Exception {
		Map<String, Row> map = new LinkedHashMap<String, Row>();
		map.put("a", new Row(0));
		map.put("b", null);
		String html = dump(map);
		// The byte array {1, 2} is rendered as "1\n2\n" in one cell.
		assertTrue(html.contains("<td>1\n2\n</td>"), html);
		// The expected date is formatted here in the JVM's default time zone, the same zone the
		// dump must use for the strings to match.
		assertTrue(html.contains("<td>" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(0)) + "</td>"), html);
		// The null entry gets a key cell for b followed by a NullPointerException cell.
		assertTrue(html.contains("<td>b</td><td>java.lang.NullPointerException"), html);
		// A map whose only value is null still produces the key cell.
		assertTrue(dump(Collections.singletonMap("n", null)).contains("<td>n</td>"));
	}

	@Test
	void concurrentDumpsFormatTheirOwnDates() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(4);
		try {
			List<Future<Boolean>> results = new ArrayList<Future<Boolean>>();
			for (int t = 0; t < 4; t++) {
				// Each thread gets t times 400 days plus t seconds; for t = 1 that is
				// 34,560,001,000 ms. The dates and seconds differ, so a date formatted on the
				// wrong thread shows up as a mismatch.
				final long time = t * 400L * 24 * 3600 * 1000 + t * 1000L;
				final String expected = "<td>" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)) + "</td>";
				results.add(pool.submit(() -> {
					// Each thread runs 2000 dumps and stops with false at the first one that lacks
					// its own date.
					for (int i = 0; i < 2000; i++) {
						if (!dump(Collections.singletonMap("k", new Row(time))).contains(expected)) {
							return false;
						}
					}
					return true;
				}));
			}
			for (Future<Boolean> result : results) {
				// get waits for each task and rethrows any exception the task threw, wrapped in an
				// ExecutionException.
				assertEquals(Boolean.TRUE, result.get());
			}
		} finally {
			// shutdownNow in finally stops the pool even when an assertion fails.
			pool.shutdownNow();
		}
	}
}
