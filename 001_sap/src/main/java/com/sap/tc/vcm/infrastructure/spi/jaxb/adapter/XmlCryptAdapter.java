package com.sap.tc.vcm.infrastructure.spi.jaxb.adapter;

import com.sap.tc.vcm.base.util.IXmlCryptUtil;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XML adapter for secret strings: the value is encrypted on marshalling and decrypted on
 * unmarshalling. The adapter needs the crypt helper, so an instance has to be registered on the
 * marshaller or unmarshaller.
 */
public class XmlCryptAdapter extends XmlAdapter<String, String> {

	private IXmlCryptUtil crypt;

	public XmlCryptAdapter(IXmlCryptUtil crypt) {
		this.crypt = crypt;
	}

	@Override
	public String marshal(String plainText) throws Exception {
		if (plainText == null) {
			return null;
		}
		return crypt.encryptString(plainText);
	}

	@Override
	public String unmarshal(String cipherText) throws Exception {
		if (cipherText == null) {
			return null;
		}
		// a value that does not decrypt aborts the unmarshalling
		return crypt.decryptStrict(cipherText);
	}
}
