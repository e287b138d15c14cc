package com.sap.nw.lm.aci.engine.base.dbpersistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.api.base.dbpersistence.IBaseDBConfigAdapter;

import stubs.server.Environment;

/**
 * The global key/value store on the embedded database: values per domain, upsert, delete.
 */
class BaseDBConfigAdapterTest {

	@BeforeAll
	static void bindDataSource() throws Exception {
		Environment.bindDataSource();
	}

	@Test
	void storesReadsUpdatesAndDeletesValuesPerDomain() throws Exception {
		IBaseDBConfigAdapter store = BaseDBConfigAdapter.getInstance();
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("host", "alpha");
		values.put("port", "3200");
		store.updateGenericKeyVals("kv.test", values);
		store.updateKeyVals("kv.other", "host", "beta");

		assertEquals("alpha", store.readGenericKeyVal("kv.test", "host"));
		assertEquals(values, store.readGenericKeyVals("kv.test"));

		// a second write of the key replaces the value: one row per domain and key
		store.updateKeyVals("kv.test", "host", "gamma");
		assertEquals("gamma", store.readGenericKeyVal("kv.test", "host"));
		assertEquals(2, store.readGenericKeyVals("kv.test").size());
		assertEquals("beta", store.readGenericKeyVal("kv.other", "host"));

		assertTrue(store.deleteGenericKeyVal("kv.test", "host"));
		assertFalse(store.deleteGenericKeyVal("kv.test", "host"));
		// a missing key reads as the empty string, a stored NULL as null
		assertEquals("", store.readGenericKeyVal("kv.test", "host"));
		store.updateKeyVals("kv.test", "empty", null);
		assertNull(store.readGenericKeyVal("kv.test", "empty"));
	}
}
