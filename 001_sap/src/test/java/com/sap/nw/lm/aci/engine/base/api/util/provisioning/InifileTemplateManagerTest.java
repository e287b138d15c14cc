/*
 * Checks that InifileTemplateManager stores a custom template beside the built-in SWPM_uninstall,
 * finds it for an installation query, fills it from parameters and deletes it again. The
 * configuration is bound once for the class. storeInifileTemplates takes the whole set to keep, so
 * the test adds the new template to the current list and later passes only the built-in one to
 * delete the custom one.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.server.Environment;

class InifileTemplateManagerTest {

	@BeforeAll
	static void bind() throws Exception {
		Environment.bindConfiguration();
	}

	private static List<String> names(List<InifileTemplate> templates) {
		List<String> names = new ArrayList<>();
		for (InifileTemplate t : templates) {
			// Marks built-in templates by name, so one list comparison checks both the names and
			// the flags.
			names.add(t.getName() + (t.isBuiltIn() ? " (built-in)" : ""));
		}
		return names;
	}

	@Test
	void storesGeneratesAndDeletesTemplates() throws Exception {
		InifileTemplateManager manager = InifileTemplateManager.getInstance();
		InifileTemplate custom = manager.createCustomInifileTemplate("nw75_linux_ora_install", "NW 7.5 on Linux/Oracle",
				"SAPINST_SID=${SID}\nSAPINST_DOMAIN=${SAP_DOMAIN}\n".getBytes(StandardCharsets.UTF_8));
		// The list is copied before adding, because the stored set has to include every template
		// that should stay.
		List<InifileTemplate> selected = new ArrayList<>(manager.getAllInifileTemplates());
		selected.add(custom);
		manager.storeInifileTemplates(selected);
		// After storing, the built-in template is listed first and the custom one after it.
		assertEquals(List.of("SWPM_uninstall (built-in)", "nw75_linux_ora_install"), names(manager.getAllInifileTemplates()));

		// The query returns the stored custom template, not the built-in one, with the description
		// given at creation.
		InifileTemplate stored = manager.getSuitableInifileTemplateForInstallation("NW75", "Linux", "ORA", null);
		assertFalse(stored.isBuiltIn());
		assertEquals("NW 7.5 on Linux/Oracle", stored.getDescription());
		HashMap<String, String> params = new HashMap<>();
		params.put("SID", "PRD");
		// SAP_DOMAIN is not in params, so its placeholder becomes empty: "SAPINST_DOMAIN=".
		assertEquals("SAPINST_SID=PRD\nSAPINST_DOMAIN=\n", stored.generateInifile(params));

		String uninstall = manager.getInifileTemplateByName("SWPM_uninstall").generateInifile(params);
		assertTrue(uninstall.contains("name=\"SID\" value=\"PRD\""), uninstall);
		// The built-in template fills SID and leaves no "${" placeholder behind, even for values
		// not passed.
		assertFalse(uninstall.contains("${"), uninstall);
		assertTrue(manager.getUninstallInstanceRowTemplate("SWPM").contains("${INSTANCE_NUMBER}"));

		// storing only the built-in one deletes the custom template with its file
		manager.storeInifileTemplates(List.of(manager.getInifileTemplateByName("SWPM_uninstall")));
		// Only the built-in template remains after the custom one is left out of the stored set.
		assertEquals(List.of("SWPM_uninstall (built-in)"), names(manager.getAllInifileTemplates()));
	}
}
