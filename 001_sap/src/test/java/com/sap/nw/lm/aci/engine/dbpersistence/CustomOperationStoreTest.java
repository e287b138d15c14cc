/*
 * Stores custom operation definitions and hooks through the DB config adapter, using Def and Hook
 * as plain holders and DefConverter and HookConverter as the converters through which the store
 * creates, reads and fills them. The test writes two definitions, one with a parameter that refers
 * to the other, then two hooks that use the first definition. It reads everything back, checks
 * modification timestamps and references, and finally deletes a hook and a definition. Definitions
 * are stored before the references that name them are queried.
 */
package com.sap.nw.lm.aci.engine.dbpersistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.api.data.converter.ICustomOpDefinitionConverter;
import com.sap.nw.lm.aci.engine.api.data.converter.ICustomOpHookConverter;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;

import stubs.server.Environment;

/**
 * Custom operation definitions with their parameters, and the operations/hooks that use them with
 * default values and additional properties, through the store's converter calls.
 */
class CustomOperationStoreTest {

	/**
	 * Plain holder for a definition; params holds each parameter as the string array described on
	 * DefConverter.
	 */
	static final class Def {
		String id, caption, target, usedProps, username, password;
		int type, options, configType;
		boolean deleted;
		final Collection<String[]> params = new ArrayList<String[]>();
	}

	/**
	 * Plain holder for a hook; defaults maps parameter names to values, and additional maps a
	 * section name to its own key/value map.
	 */
	static final class Hook {
		String id, group, caption, dynCaption, constraints, definitionId, permissions, docu, supplier;
		int type, options, index, entityType;
		boolean deleted;
		Map<String, String> defaults = new HashMap<String, String>();
		Map<String, Map<String, String>> additional = new HashMap<String, Map<String, String>>();
	}

	/** A parameter is kept as {name, label, description, type, type value, options, index}. */
	static final class DefConverter implements ICustomOpDefinitionConverter<Def, String[]> {
		/**
		 * Options and index are stored as decimal text in slots 5 and 6 and parsed back by
		 * getParameterOptions and getParameterIndex, so 1 and 0 go in as "1" and "0" and come back
		 * as 1 and 0.
		 */
		public void addOperationParameter(Def d, String name, String label, String description, String type, String typeValue,
				int options, int index) {
			d.params.add(new String[] { name, label, description, type, typeValue, String.valueOf(options), String.valueOf(index) });
		}
		/**
		 * Sets only the fields the store passes at creation; the rest are filled through the
		 * setters.
		 */
		public Def create(String id, String caption, String target, int type, int options) {
			Def d = new Def(); d.id = id; d.caption = caption; d.target = target; d.type = type; d.options = options; return d;
		}
		public String getCaption(Def d) { return d.caption; }
		public int getConfigType(Def d) { return d.configType; }
		public String getDefinitionId(Def d) { return d.id; }
		public int getOptions(Def d) { return d.options; }
		public Collection<String[]> getOperationParameters(Def d) { return d.params; }
		public String getOperationTarget(Def d) { return d.target; }
		public int getOperationType(Def d) { return d.type; }
		public String getParameterDescription(String[] p) { return p[2]; }
		public String getParameterLabel(String[] p) { return p[1]; }
		public String getParameterName(String[] p) { return p[0]; }
		/**
		 * Integer.parseInt would throw NumberFormatException on non-digit text, which cannot
		 * happen here because addOperationParameter writes the slot with String.valueOf.
		 */
		public int getParameterOptions(String[] p) { return Integer.parseInt(p[5]); }
		public String getParameterType(String[] p) { return p[3]; }
		public String getParameterTypeValue(String[] p) { return p[4]; }
		public int getParameterIndex(String[] p) { return Integer.parseInt(p[6]); }
		public String getPassword(Def d) { return d.password; }
		public String getUsername(Def d) { return d.username; }
		public void setCaption(Def d, String v) { d.caption = v; }
		public void setConfigType(Def d, int v) { d.configType = v; }
		public void setIsDeleted(Def d, boolean v) { d.deleted = v; }
		public void setOperationTarget(Def d, String v) { d.target = v; }
		public void setOperationType(Def d, int v) { d.type = v; }
		public void setOptions(Def d, int v) { d.options = v; }
		public void setPassword(Def d, String v) { d.password = v; }
		public void setUsername(Def d, String v) { d.username = v; }
		public void setUsedSecureProperties(Def d, String v) { d.usedProps = v; }
		public String getUsedSecureProperties(Def d) { return d.usedProps; }
	}

	static final class HookConverter implements ICustomOpHookConverter<Hook> {
		/**
		 * As with definitions, creation sets only id, group and type; every other field arrives
		 * through the setters.
		 */
		public Hook create(String id, String group, int type) { Hook h = new Hook(); h.id = id; h.group = group; h.type = type; return h; }
		public String getCaption(Hook h) { return h.caption; }
		public String getDynamicCaption(Hook h) { return h.dynCaption; }
		public String getConstraints(Hook h) { return h.constraints; }
		public String getDefinitionId(Hook h) { return h.definitionId; }
		public String getGroupOpName(Hook h) { return h.group; }
		public String getId(Hook h) { return h.id; }
		public int getIndex(Hook h) { return h.index; }
		public int getOptions(Hook h) { return h.options; }
		public int getEntityType(Hook h) { return h.entityType; }
		public int getType(Hook h) { return h.type; }
		public void setCaption(Hook h, String v) { h.caption = v; }
		public void setDynamicCaption(Hook h, String v) { h.dynCaption = v; }
		public void setConstraints(Hook h, String v) { h.constraints = v; }
		public void setOptions(Hook h, int v) { h.options = v; }
		public void setIndex(Hook h, int v) { h.index = v; }
		public void setEntityType(Hook h, int v) { h.entityType = v; }
		public void setIsDeleted(Hook h, boolean v) { h.deleted = v; }
		public void setPermissions(Hook h, String v) { h.permissions = v; }
		public void setOperationDefinitionId(Hook h, String v) { h.definitionId = v; }
		public String getPermissions(Hook h) { return h.permissions; }
		public Map<String, String> getDefaultParameterValues(Hook h) { return h.defaults; }
		public void setDefaultParameterValues(Hook h, Map<String, String> v) { h.defaults = v; }
		public void setAdditionalPropeties(Hook h, Map<String, Map<String, String>> v) { h.additional = v; }
		public Map<String, Map<String, String>> getAdditionalProperties(Hook h) { return h.additional; }
		public void setDefaultSupplierDefinitionId(Hook h, String v) { h.supplier = v; }
		public void setDocumentation(Hook h, String v) { h.docu = v; }
		public String getDocumentation(Hook h) { return h.docu; }
		public String getDefaultSupplierDefinitionId(Hook h) { return h.supplier; }
	}

	private final IDBConfigAdapter store = DBConfigAdapter.getInstance();

	@BeforeAll
	static void environment() throws Exception {
		// Data source and configuration are bound before any store call; the mocked bus needs no
		// broker.
		Environment.bindDataSource();
		Environment.bindConfiguration();
		MessageBus.setMocked(true);
	}

	@Test
	void storesReadsAndDeletesDefinitionsAndHooks() throws Exception {
		DefConverter dc = new DefConverter();
		Def script = dc.create("def-script", "Run script", "/usr/local/bin/run.sh", 1, 0);
		dc.addOperationParameter(script, "TARGET", "Target", "target host", "STRING", null, 1, 0);
		Def supplier = dc.create("def-supplier", "Supply value", "/usr/local/bin/supply.sh", 1, 0);
		// This second parameter is added to script, not to supplier: its type CUST_OP with type
		// value def-supplier makes script refer to supplier, which getReferencingParameters
		// reports below.
		dc.addOperationParameter(script, "VALUE", "Value", "supplied value", "CUST_OP", "def-supplier", 0, 1);
		// Both definitions are written in one call, and the test requires the returned collection
		// to be empty.
		assertTrue(store.updateCustomOpDefinitions(dc, Arrays.asList(script, supplier), null).isEmpty());

		// Keyed by id so the checks do not depend on the order in which the store returns
		// definitions.
		Map<String, Def> defs = new HashMap<String, Def>();
		for (Def d : store.getAllCustomOpDefinitions(dc)) {
			defs.put(d.id, d);
		}
		assertEquals("/usr/local/bin/run.sh", defs.get("def-script").target);
		assertEquals(2, defs.get("def-script").params.size());
		// Only def-script references def-supplier, so the list of referencing definition ids holds
		// exactly that one.
		assertEquals(Arrays.asList("def-script"), new ArrayList<Object>(collectIds(store.getReferencingParameters("CUST_OP", "def-supplier"))));

		// One second before now, leaving a margin so the hooks written next are later than it.
		Timestamp beforeHooks = new Timestamp(System.currentTimeMillis() - 1000);
		HookConverter hc = new HookConverter();
		// The operation and pre share the group Restart and definition def-script and differ only
		// in hook type, NORMAL versus PRE.
		Hook operation = hc.create("op-restart", "Restart", ICustomHook.HookType.NORMAL.getType());
		operation.caption = "Restart with script";
		operation.definitionId = "def-script";
		operation.defaults.put("TARGET", "lnx01");
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("timeout", "600");
		// Additional properties are nested: section EXEC holds timeout 600, which is read back two
		// levels deep below.
		operation.additional.put("EXEC", extra);
		Hook pre = hc.create("hook-pre", "Restart", ICustomHook.HookType.PRE.getType());
		pre.caption = "Before restart";
		pre.definitionId = "def-script";
		assertTrue(store.updateCustomOpHooks(hc, Arrays.asList(operation, pre), null).isEmpty());

		Hook read = null;
		// Picks op-restart out of whatever NORMAL hooks the store returns.
		for (Hook h : store.getAllCustomOpsHooksByType(hc, ICustomHook.HookType.NORMAL.getType())) {
			if ("op-restart".equals(h.id)) {
				read = h;
			}
		}
		assertEquals("lnx01", read.defaults.get("TARGET"));
		assertEquals("600", read.additional.get("EXEC").get("timeout"));
		Collection<String> modified = new ArrayList<String>();
		// Both hooks are later than beforeHooks; a timestamp one second in the future yields none.
		for (Hook h : store.getModifiedCustomOpHooks(hc, beforeHooks)) {
			modified.add(h.id);
		}
		assertTrue(modified.containsAll(Arrays.asList("op-restart", "hook-pre")));
		assertTrue(store.getModifiedCustomOpHooks(hc, new Timestamp(System.currentTimeMillis() + 1000)).isEmpty());
		// Both hooks name def-script, so both ids are among the operations that reference it.
		assertTrue(store.getReferencedHookOperationIds("def-script").containsAll(Arrays.asList("op-restart", "hook-pre")));

		// Deleting by id returns true, with the text pre hook passed along; afterwards hook-pre no
		// longer counts as referencing def-script.
		assertTrue(store.deleteCustomOpHook("hook-pre", "pre hook", null));
		assertFalse(store.getReferencedHookOperationIds("def-script").contains("hook-pre"));
		// If the deleted definition is still returned, the converter must have set its deleted
		// field; the loop asserts nothing when it is absent.
		assertTrue(store.deleteCustomOpDefinition("def-supplier", "Supply value", null));
		for (Def d : store.getAllCustomOpDefinitions(dc)) {
			if ("def-supplier".equals(d.id)) {
				assertTrue(d.deleted);
			}
		}
	}

	/**
	 * Flattens the references to the ids of the definitions that hold them, in the order the store
	 * returns them.
	 */
	private static Collection<String> collectIds(Collection<IDBConfigAdapter.ParameterReference> references) {
		Collection<String> ids = new ArrayList<String>();
		for (IDBConfigAdapter.ParameterReference reference : references) {
			ids.add(reference.custOpDefId);
		}
		return ids;
	}
}
