/*
 * Drives the annotation-based serializer through ConfigurationUtil, which splits an object into
 * plain Properties and SecureProperties and joins them back. Fields marked isSecure, and every
 * field of a class marked isAllSecure, go to the secure part. The tests check where values land,
 * that requests, lists, maps and null fields survive a round trip in order, and that deserializing
 * without the secure part leaves secure fields null. holdsValue expects every stored value to be a
 * String whose value follows a closing bracket.
 */
package com.sap.tc.vcm.base.util.serialization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.api.base.datastructure.Tuple;
import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;
import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigurationUtil;
import com.sap.nw.lm.aci.engine.base.types.provisioning.ResourceConfigRequest;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableClass;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The serializer with the properties formatter, driven as ConfigurationUtil stores objects.
 */
public class SerializerTest {

	/**
	 * Covers a plain and a secure string, a list, a plain and a secure map, and a field that stays
	 * null.
	 */
	@SerializableClass
	public static class Holder {
		@SerializableField
		public String name;
		@SerializableField(isSecure = true)
		public String password;
		@SerializableField
		public List<String> items;
		@SerializableField
		public Map<String, Integer> counts;
		@SerializableField(isSecure = true)
		public Map<String, String> secrets;
		@SerializableField
		public String nothing;
	}

	@SerializableClass(isAllSecure = true)
	public static class AllSecure {
		@SerializableField
		public String user;
		@SerializableField
		public Integer port;
	}

	/**
	 * Looks for a stored value ending in "]" plus the text, so "host1" matches "...]host1" but not
	 * a value that only contains it; a non-String value would throw ClassCastException.
	 */
	private static boolean holdsValue(Properties props, String value) {
		for (Object v : props.values()) {
			if (((String) v).endsWith("]" + value)) {
				return true;
			}
		}
		return false;
	}

	@Test
	void annotatedRequestRoundTripsWithSecretsInSecurePart() {
		// The user and password are expected in the secure part only, the host in the plain part
		// only.
		ResourceConfigRequest request = new ResourceConfigRequest("host1", "pool7", "sapadm", "s3cret", true, 1129, false);
		request.setClientCertAlias("alias1");

		Tuple<Properties, SecureProperties> stored = ConfigurationUtil.serializeObject(request);

		assertTrue(holdsValue(stored.getA(), "host1"));
		assertFalse(holdsValue(stored.getA(), "s3cret"));
		assertFalse(holdsValue(stored.getA(), "sapadm"));
		assertTrue(holdsValue(stored.getB(), "s3cret"));
		assertTrue(holdsValue(stored.getB(), "sapadm"));
		assertFalse(holdsValue(stored.getB(), "host1"));

		ResourceConfigRequest read = (ResourceConfigRequest) ConfigurationUtil.deserializeObject(stored);
		assertEquals("host1", read.getHostname());
		assertEquals("pool7", read.getPoolId());
		assertEquals("sapadm", read.getSapadmUser());
		assertEquals("s3cret", read.getSapadmPasswd());
		assertTrue(read.isHttps());
		assertEquals(1129, read.getHostagentPort());
		assertEquals("alias1", read.getClientCertAlias());
		// No proxy id was set, and it comes back as null.
		assertNull(read.getHttpProxyId());
	}

	@Test
	void collectionsMapsAndSecureFieldsRoundTrip() {
		Holder holder = new Holder();
		holder.name = "n";
		holder.password = "pw";
		// more than ten members: the index width grows to two digits and the order must hold
		holder.items = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			// Values count down from item11 to item0, so any sorting by text would change the
			// order and fail the equality below.
			holder.items.add("item" + (11 - i));
		}
		holder.counts = new LinkedHashMap<String, Integer>();
		holder.counts.put("a", 1);
		holder.counts.put("b", 2);
		// b and c share the value 2, so duplicate values under distinct keys must both survive.
		holder.counts.put("c", 2);
		holder.secrets = new LinkedHashMap<String, String>();
		holder.secrets.put("k1", "v1");
		holder.secrets.put("k2", "v2");

		Tuple<Properties, SecureProperties> stored = ConfigurationUtil.serializeObject(holder);
		// a secure map sends its keys and values to the secure part as well
		assertFalse(holdsValue(stored.getA(), "v1"));
		assertFalse(holdsValue(stored.getA(), "k2"));
		assertTrue(holdsValue(stored.getB(), "v2"));

		Holder read = (Holder) ConfigurationUtil.deserializeObject(stored);
		assertEquals("n", read.name);
		assertEquals("pw", read.password);
		assertEquals(holder.items, read.items);
		assertEquals(holder.counts, read.counts);
		// Key order a, b, c after reading shows the map keeps the order it was written in.
		assertEquals(Arrays.asList("a", "b", "c"), new ArrayList<String>(read.counts.keySet()));
		assertEquals(holder.secrets, read.secrets);
		// nothing was never set and reads back as null.
		assertNull(read.nothing);
	}

	@Test
	void unmodifiableListIsRestored() {
		Holder holder = new Holder();
		// An unmodifiable source list still reads back as a list equal to a, b.
		holder.items = Collections.unmodifiableList(Arrays.asList("a", "b"));

		Holder read = (Holder) ConfigurationUtil.deserializeObject(ConfigurationUtil.serializeObject(holder));
		assertEquals(Arrays.asList("a", "b"), read.items);
	}

	@Test
	void allSecureClassKeepsNothingInThePlainPart() {
		AllSecure secure = new AllSecure();
		secure.user = "u";
		// port is an Integer; 50000 ends up as the text 50000 in the secure part, as holdsValue
		// shows.
		secure.port = 50000;

		Tuple<Properties, SecureProperties> stored = ConfigurationUtil.serializeObject(secure);
		// only the class header stays plain
		assertEquals(1, stored.getA().size());
		assertTrue(holdsValue(stored.getB(), "u"));
		assertTrue(holdsValue(stored.getB(), "50000"));

		AllSecure read = (AllSecure) ConfigurationUtil.deserializeObject(stored);
		assertEquals("u", read.user);
		assertEquals(Integer.valueOf(50000), read.port);
	}

	@Test
	void plainPartAloneLosesTheSecrets() {
		Holder holder = new Holder();
		holder.name = "n";
		holder.password = "pw";
		Tuple<Properties, SecureProperties> stored = ConfigurationUtil.serializeObject(holder);

		// Only the plain part is given, with null as the secure part; name comes back, and
		// password stays null without an error.
		Holder read = (Holder) ConfigurationUtil.deserializeObject(new Tuple<Properties, SecureProperties>(stored.getA(), null));
		assertEquals("n", read.name);
		assertNull(read.password);
	}
}
