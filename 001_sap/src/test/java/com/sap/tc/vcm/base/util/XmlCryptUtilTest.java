/*
 * Checks the password-based string encryption and the JAXB adapters built on it. Ciphertext is
 * lowercase hex and differs on each call, and the same password reads it back. A different
 * password makes decrypt return an empty string but makes decryptStrict throw. Two tests go
 * through XML: one marshals a request whose credentials must not appear in clear, and one marshals
 * a map of properties and unmarshals it with the right key and with a wrong one.
 */
package com.sap.tc.vcm.base.util;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.api.base.property.IProperty;
import com.sap.nw.lm.aci.engine.api.base.property.Property;
import com.sap.nw.lm.aci.engine.api.base.property.SimpleProperty;
import com.sap.nw.lm.aci.engine.base.types.provisioning.ResourceConfigRequest;
import com.sap.tc.vcm.base.util.exceptions.XmlCryptException;
import com.sap.tc.vcm.infrastructure.spi.jaxb.adapter.XmlCryptAdapter;
import com.sap.tc.vcm.infrastructure.spi.jaxb.adapter.XmlCryptMapOfPropertyAdapter;
import com.sap.tc.vcm.infrastructure.spi.jaxb.adapter.XmlCryptMapOfPropertyType;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.junit.jupiter.api.Test;

class XmlCryptUtilTest {

	@Test
	void valueEncryptedAndReadBack() throws Exception {
		XmlCryptUtil crypt = new XmlCryptUtil("storage key");
		String first = crypt.encryptString("sapadm-password");
		String second = crypt.encryptString("sapadm-password");

		// Digits 0-9 and lowercase a-f only.
		assertTrue(first.matches("[0-9a-f]+"));
		// a random prefix makes every encryption differ
		assertNotEquals(first, second);
		assertEquals("sapadm-password", crypt.decrypt(first));
		// A new instance built from the same password decrypts too, so nothing beyond the password
		// is needed between encrypting and decrypting.
		assertEquals("sapadm-password", new XmlCryptUtil("storage key").decryptStrict(second));
	}

	@Test
	void wrongPasswordGivesEmptyOrThrows() {
		String encrypted = new XmlCryptUtil("right").encryptString("secret");
		XmlCryptUtil wrong = new XmlCryptUtil("wrong");

		// The lenient decrypt turns the failure into an empty string, while decryptStrict raises
		// XmlCryptException.
		assertEquals("", wrong.decrypt(encrypted));
		assertThrows(XmlCryptException.class, () -> wrong.decryptStrict(encrypted));
		// nothing encrypted is nothing to refuse
		assertEquals("", assertDoesNotThrow(() -> wrong.decryptStrict("")));
	}

	@Test
	void requestCredentialsEncryptedInXml() throws Exception {
		XmlCryptUtil crypt = new XmlCryptUtil("export key");
		ResourceConfigRequest request = new ResourceConfigRequest("host1", "pool7", "sapadm", "s3cret", false, 1128, false);

		JAXBContext context = JAXBContext.newInstance(ResourceConfigRequest.class);
		Marshaller marshaller = context.createMarshaller();
		// Registered as an instance because the adapter is constructed with the util that holds
		// the key.
		marshaller.setAdapter(new XmlCryptAdapter(crypt));
		StringWriter xml = new StringWriter();
		marshaller.marshal(request, xml);

		assertTrue(xml.toString().contains("host1"));
		assertFalse(xml.toString().contains("s3cret"));
		// Checked with the surrounding brackets, so only the user as an element's whole text
		// counts; the host name, by contrast, stays in clear.
		assertFalse(xml.toString().contains(">sapadm<"));

		Unmarshaller unmarshaller = context.createUnmarshaller();
		// A fresh util with the same key reads the XML back.
		unmarshaller.setAdapter(new XmlCryptAdapter(new XmlCryptUtil("export key")));
		ResourceConfigRequest read = (ResourceConfigRequest) unmarshaller.unmarshal(new StringReader(xml.toString()));
		assertEquals("host1", read.getHostname());
		assertEquals("sapadm", read.getSapadmUser());
		assertEquals("s3cret", read.getSapadmPasswd());
	}

	@Test
	void mapOfPropertiesEncryptedAndRefusedWithOtherKey() throws Exception {
		Map<String, IProperty> map = new LinkedHashMap<String, IProperty>();
		map.put("user", new Property(new SimpleProperty("admin")));
		map.put("port", new Property(new SimpleProperty(3600)));

		XmlCryptMapOfPropertyType encrypted = new XmlCryptMapOfPropertyAdapter(new XmlCryptUtil("k1")).marshal(map);
		assertEquals(2, encrypted.entry.size());
		// In the LinkedHashMap's order the first entry is user, and its value is no longer admin
		// after marshalling.
		assertNotEquals("admin", encrypted.entry.get(0).value.getSimpleProperty().getValueToString());

		Map<String, IProperty> read = new XmlCryptMapOfPropertyAdapter(new XmlCryptUtil("k1")).unmarshal(encrypted);
		assertEquals("admin", read.get("user").getSimpleProperty().getValueToString());
		// The port comes back as an Integer 3600, so the value's type survives, not only its text.
		assertEquals(Integer.valueOf(3600), ((SimpleProperty) read.get("port").getSimpleProperty()).value);

		// With k2 the map adapter throws instead of giving empty values.
		assertThrows(XmlCryptException.class, () -> new XmlCryptMapOfPropertyAdapter(new XmlCryptUtil("k2")).unmarshal(encrypted));
	}
}
