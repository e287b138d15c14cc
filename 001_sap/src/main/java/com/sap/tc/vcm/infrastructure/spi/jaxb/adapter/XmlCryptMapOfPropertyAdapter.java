/*
 * Converts a map of named properties to and from its JAXB form, encrypting each simple-property
 * value on the way out and decrypting it on the way in. marshal and unmarshal only screen out a
 * null argument and hand off to encryptMapOfProperties or decryptMapOfProperties. Those methods
 * walk every entry, build a fresh Property, and pass its single simple property and each member of
 * its optional collection through transformProperty. transformProperty chooses the direction from
 * a boolean and leaves the string work to encrypt or decrypt, which share the IXmlCryptUtil given
 * at construction. Entry order survives both ways: the XML entry list follows the map's iteration
 * order, and unmarshal fills a LinkedHashMap.
 */
package com.sap.tc.vcm.infrastructure.spi.jaxb.adapter;

import com.sap.nw.lm.aci.engine.api.base.property.IProperty;
import com.sap.nw.lm.aci.engine.api.base.property.ISimpleProperty;
import com.sap.nw.lm.aci.engine.api.base.property.Property;
import com.sap.nw.lm.aci.engine.api.base.property.SimpleProperty;
import com.sap.tc.vcm.base.util.IXmlCryptUtil;
import com.sap.tc.vcm.base.util.exceptions.XmlCryptException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XML adapter for maps of properties. The values of the contained simple
 * properties are encrypted on marshalling and decrypted on unmarshalling.
 */
public class XmlCryptMapOfPropertyAdapter extends XmlAdapter<XmlCryptMapOfPropertyType, Map<String, IProperty>> {
	
	/**
	 * Holds the only cryptographic helper; every encrypt and decrypt call in the adapter goes
	 * through it.
	 */
	private IXmlCryptUtil crypt;
	
	/**
	 * JAXB cannot create an adapter without a no-argument constructor, so an instance built here
	 * must be set on the marshaller or unmarshaller.
	 */
	public XmlCryptMapOfPropertyAdapter(IXmlCryptUtil crypt) {
		this.crypt = crypt;
	}

	@Override
	public XmlCryptMapOfPropertyType marshal(Map<String, IProperty> mapOfProperties) throws Exception {
		if (mapOfProperties == null) {
			return null;
		}
		return encryptMapOfProperties(mapOfProperties);
	}
	
	@Override
	public Map<String, IProperty> unmarshal(XmlCryptMapOfPropertyType xmlCryptMapOfProperties) throws Exception {
		if (xmlCryptMapOfProperties == null) {
			return null;
		}
		return decryptMapOfProperties(xmlCryptMapOfProperties);
	}
	
	/**
	 * Keys come straight from each entry; if a key repeats, the later value replaces the earlier
	 * one but keeps the first key's position in the LinkedHashMap.
	 */
	private Map<String, IProperty> decryptMapOfProperties(XmlCryptMapOfPropertyType xmlCryptMapOfProperties) throws XmlCryptException {
		Map<String, IProperty> result = new LinkedHashMap<String, IProperty>();
		XmlCryptMapOfPropertyEntryType entryType;
		Property value;
		Property decryptedProperty;
		ISimpleProperty simpleProperty;
		SimpleProperty encryptedSimpleProperty;
		ISimpleProperty iSimpleProperty;
		SimpleProperty encryptedSimpleProperty1;
		List<ISimpleProperty> decryptedPropertyCollection;
		Collection<ISimpleProperty> simplePropertyCollection;
		for (Iterator<XmlCryptMapOfPropertyEntryType> i = xmlCryptMapOfProperties.entry.iterator(); i.hasNext(); ) {
			entryType = i.next();
			value = entryType.value;
			decryptedProperty = new Property();
			// Each entry must carry a simple property, because transformProperty reads its value
			// string without checking for null.
			simpleProperty = value.getSimpleProperty();
			encryptedSimpleProperty = transformProperty(simpleProperty, false);
			decryptedProperty.setSimpleProperty(encryptedSimpleProperty);
			simplePropertyCollection = value.getSimplePropertyCollection();
			// A missing collection is not turned into an empty list; the rebuilt Property just
			// gets no collection set.
			if (simplePropertyCollection != null) {
				decryptedPropertyCollection = new ArrayList<>();
				for (Iterator<ISimpleProperty> i1 = simplePropertyCollection.iterator(); i1.hasNext(); ) {
					iSimpleProperty = i1.next();
					encryptedSimpleProperty1 = transformProperty(iSimpleProperty, false);
					decryptedPropertyCollection.add(encryptedSimpleProperty1);
				}
				decryptedProperty.setSimplePropertyCollection(decryptedPropertyCollection);
			}
			result.put(entryType.key, decryptedProperty);
		}
		return result;
	}

	private XmlCryptMapOfPropertyType encryptMapOfProperties(Map<String, IProperty> mapOfProperties) throws XmlCryptException {
		XmlCryptMapOfPropertyType result = new XmlCryptMapOfPropertyType();
		XmlCryptMapOfPropertyEntryType entryType;
		IProperty value;
		Property encryptedProperty;
		ISimpleProperty simpleProperty;
		SimpleProperty encryptedSimpleProperty;
		ISimpleProperty iSimpleProperty;
		SimpleProperty encryptedSimpleProperty1;
		List<ISimpleProperty> encryptedPropertyCollection;
		Collection<ISimpleProperty> simplePropertyCollection;
		for (Iterator<Map.Entry<String, IProperty>> i = mapOfProperties.entrySet().iterator(); i.hasNext();) {
			Map.Entry<String, IProperty> entry = i.next();
			value = entry.getValue();
			encryptedProperty = new Property();
			simpleProperty = value.getSimpleProperty();
			encryptedSimpleProperty = transformProperty(simpleProperty, true);
			encryptedProperty.setSimpleProperty(encryptedSimpleProperty);
			simplePropertyCollection = value.getSimplePropertyCollection();
			if (simplePropertyCollection != null) {
				encryptedPropertyCollection = new ArrayList<>();
				for (Iterator<ISimpleProperty> i1 = simplePropertyCollection.iterator(); i1.hasNext(); ) {
					iSimpleProperty = i1.next();
					encryptedSimpleProperty1 = transformProperty(iSimpleProperty, true);
					encryptedPropertyCollection.add(encryptedSimpleProperty1);
				}
				encryptedProperty.setSimplePropertyCollection(encryptedPropertyCollection);
			}
			
			// Keys are copied unencrypted; only property values are protected.
			entryType = new XmlCryptMapOfPropertyEntryType();
			entryType.key = entry.getKey();
			entryType.value = encryptedProperty;
			result.entry.add(entryType);
		}
		return result;
	}
	
	/**
	 * Only the value string changes; the value type is copied as is. Encrypting stores the cipher
	 * text in an XmlSecuredString assigned to the value field, while decrypting builds the result
	 * through the two-argument constructor with the plain text.
	 */
	private SimpleProperty transformProperty(ISimpleProperty simpleProperty, boolean encrypt) throws XmlCryptException {
		SimpleProperty newSimpleProperty;
		String valueToBeTransformed = simpleProperty.getValueToString();
		if (encrypt) {
			newSimpleProperty = new SimpleProperty();
			XmlSecuredString securedString = new XmlSecuredString();
			securedString.setValue(encrypt(valueToBeTransformed));
			
			newSimpleProperty.value = securedString;
			newSimpleProperty.valueType =  simpleProperty.getValueType();
		} else {
			newSimpleProperty = new SimpleProperty(simpleProperty.getValueType(), decrypt(valueToBeTransformed));
		}
		return newSimpleProperty;
	}
	
	/**
	 * A null value string stays null, so crypt is never called with null.
	 */
	private String encrypt(String plainText) {
		if (plainText == null) {
			return null;
		}
		return crypt.encryptString(plainText);
	}
	
	/**
	 * Uses the strict decryption call; any XmlCryptException is not caught here and propagates out
	 * through unmarshal.
	 */
	private String decrypt(String cipherText) throws XmlCryptException {
		if (cipherText == null) {
			return null;
		}
		return crypt.decryptStrict(cipherText);

	}
}
