/*
 * Holds one key and its Property for the cryptMapOfProperty list. XmlSeeAlso makes JAXB bind
 * XmlSecuredString whenever this class is bound, so that class needs no separate registration.
 */
package com.sap.tc.vcm.infrastructure.spi.jaxb.adapter;

import com.sap.nw.lm.aci.engine.api.base.property.Property;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * One key and its property in {@link XmlCryptMapOfPropertyType}.
 */
@XmlType(name = "cryptMapOfPropertyEntry")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(XmlSecuredString.class)
public class XmlCryptMapOfPropertyEntryType {

	public String key;

	public Property value;
}
