/*
 * Exercises ConfigurationUtil against the configuration store bound by the test environment.
 * Properties are kept per folder and entry, split into secure and plain parts; sub-configurations
 * hold several sheets, and files and single config entries sit beside them. Further tests check
 * that sibling sub-folders do not replace each other, that a failed commit leaves the stored
 * values and no lock behind, and that a write waits while another handler holds the configuration
 * open.
 */
package com.sap.nw.lm.aci.engine.base.api.util.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.Environment;

class ConfigurationUtilTest {

	/**
	 * Held to redirect its storage file in the failed-commit test.
	 */
	private static ConfigurationHandlerFactory store;

	@BeforeAll
	static void bind() throws Exception {
		store = Environment.bindConfiguration();
	}

	/**
	 * Takes alternating keys and values; an odd count would index past the end.
	 */
	private static Properties props(String... keyValues) {
		Properties p = new Properties();
		for (int i = 0; i < keyValues.length; i += 2) {
			p.setProperty(keyValues[i], keyValues[i + 1]);
		}
		return p;
	}

	@Test
	void storesReadsListsAndDeletesSettings() throws Exception {
		// Third argument is the secure part, fourth the plain part; h2 below has no secure part.
		ConfigurationUtil.setProperties("Hosts", "h1", props("password", "s3cret"), props("user", "adm", "url", "http://127.0.0.1:1128"));
		ConfigurationUtil.setProperties("Hosts", "h2", null, props("user", "dba"));
		// getProperties merges both parts into one set.
		assertEquals(props("password", "s3cret", "user", "adm", "url", "http://127.0.0.1:1128"), ConfigurationUtil.getProperties("Hosts", "h1"));
		// Copied into a Properties so the comparison uses Properties equality whatever type comes
		// back.
		assertEquals(props("password", "s3cret"), new Properties() {{ putAll(ConfigurationUtil.getSecureProperties("Hosts", "h1")); }});
		// Compared as a set, so the order of entries does not matter.
		assertEquals(Set.of("h1", "h2"), new HashSet<>(Arrays.asList(ConfigurationUtil.getAllEntries("Hosts"))));
		Map<String, Properties> named = new LinkedHashMap<>();
		for (ConfigurationUtil.NamedProperties p : ConfigurationUtil.getAllNamedProperties("Hosts")) {
			named.put(p.getName(), p);
		}
		// h2 holds only its plain values.
		assertEquals(props("user", "dba"), named.get("h2"));

		ConfigurationUtil.removeProperties("Hosts", "h1", new String[] { "url" });
		assertNull(ConfigurationUtil.getProperties("Hosts", "h1").getProperty("url"));
		ConfigurationUtil.removeAllProperties("Hosts", "h2");
		// After removing all its properties an entry reads as null, not as an empty set.
		assertNull(ConfigurationUtil.getProperties("Hosts", "h2"));

		// sub-configuration below the folder, several sheets at once
		Map<String, Properties> sheets = new LinkedHashMap<>();
		sheets.put("s1", props("a", "1"));
		sheets.put("s2", props("b", "2"));
		// With the first flag true, s1's value is then readable through getSecureProperties.
		ConfigurationUtil.updateProperties(null, "Ops", "op1", sheets, true, false);
		assertEquals("2", ConfigurationUtil.getProperties("Ops", "op1", "s2").getProperty("b"));
		assertEquals("1", ConfigurationUtil.getSecureProperties("Ops", "op1", "s1").getProperty("a"));
		// A null key list removes the whole sub-configuration, so its path no longer exists.
		ConfigurationUtil.removeProperties(null, "Ops", "op1", null);
		assertFalse(ConfigurationUtil.checkSubConfigPath("Ops/op1"));

		// files and config entries
		ConfigurationUtil.setFile("Files", "a.txt", new ByteArrayInputStream("one".getBytes(StandardCharsets.UTF_8)));
		// A second setFile overwrites the first content.
		ConfigurationUtil.setFile("Files", "a.txt", new ByteArrayInputStream("two".getBytes(StandardCharsets.UTF_8)));
		assertEquals("two", new String(ConfigurationUtil.getFile("Files", "a.txt").readAllBytes(), StandardCharsets.UTF_8));
		ConfigurationUtil.removeFile("Files", "a.txt");
		assertNull(ConfigurationUtil.getFile("Files", "a.txt"));
		ConfigurationUtil.setConfigEntry("Files", "Version", Double.valueOf(210));
		assertEquals(Double.valueOf(210), ConfigurationUtil.getConfigEntry("Files", "Version"));
		// Setting null removes the entry, so it reads back as null.
		ConfigurationUtil.setConfigEntry("Files", "Version", null);
		assertNull(ConfigurationUtil.getConfigEntry("Files", "Version"));
	}

	@Test
	void sheetsOfANewSubFolderAreStoredBelowIt() throws Exception {
		ConfigurationUtil.updateProperties(null, "Subs", "op1", Map.of("s", props("a", "1")), false, false);
		// Creating op2 must not replace op1, checked by reading op1's sheet afterwards.
		ConfigurationUtil.updateProperties(null, "Subs", "op2", Map.of("s", props("a", "2")), false, false);
		assertEquals("1", ConfigurationUtil.getProperties("Subs", "op1", "s").getProperty("a"));
	}

	@Test
	void failedCommitLeavesTheStoredSettings(@TempDir Path dir) throws Exception {
		ConfigurationUtil.setProperties("Commit", "sheet", null, props("k", "old"));
		// a directory that is not empty where the store file should go: the commit cannot write it
		File blocked = dir.resolve("store").toFile();
		Files.createDirectories(blocked.toPath().resolve("in-the-way"));
		// The store writes to this path on commit; a non-empty directory there makes the write
		// fail.
		store.setStorageFile(blocked);
		try {
			EngineBaseException e = assertThrows(EngineBaseException.class,
					() -> ConfigurationUtil.setProperties("Commit", "sheet", null, props("k", "new")));
			assertTrue(e.getMessage().contains("Could not update properties"), e.getMessage());
		} finally {
			// Reset in finally so later writes reach the normal storage again.
			store.setStorageFile(null);
		}
		// The old value remains after the failed commit.
		assertEquals("old", ConfigurationUtil.getProperties("Commit", "sheet").getProperty("k"));
		// nothing stays locked: the next write goes through at once
		long start = System.currentTimeMillis();
		ConfigurationUtil.setProperties("Commit", "sheet", null, props("k", "newer"));
		// Under one second shows no lock from the failed write delayed it.
		assertTrue(System.currentTimeMillis() - start < 1000);
		assertEquals("newer", ConfigurationUtil.getProperties("Commit", "sheet").getProperty("k"));
	}

	@Test
	void writeWaitsWhileAnotherHandlerLocksTheConfiguration() throws Exception {
		ConfigurationUtil.setProperties("Locked", "sheet", null, props("k", "old"));
		// A second handler opens the folder directly; its path shows folders live below VCM.
		ConfigurationHandler other = ConfigurationUtil.getConfigurationHandler();
		other.openConfiguration("VCM/Locked", 1);
		Thread releaser = new Thread(() -> {
			try {
				// Rollback after 500 ms releases the lock the write is waiting on.
				Thread.sleep(500);
				other.rollback();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		long start = System.currentTimeMillis();
		releaser.start();
		ConfigurationUtil.setProperties("Locked", "sheet", null, props("k", "new"));
		long waited = System.currentTimeMillis() - start;
		releaser.join();
		// 400 instead of 500 leaves slack for timer granularity while still proving the write
		// blocked.
		assertTrue(waited >= 400, "waited only " + waited + " ms");
		assertEquals("new", ConfigurationUtil.getProperties("Locked", "sheet").getProperty("k"));
	}
}
