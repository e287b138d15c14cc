package com.sap.tc.vcm.infrastructure.spi.jaxb.adapter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * XML form of a map of properties whose simple values are encrypted (see {@link XmlCryptMapOfPropertyAdapter}).
 */
@XmlType(name = "cryptMapOfProperty")
@XmlAccessorType(XmlAccessType.FIELD)
public class XmlCryptMapOfPropertyType {

	public List<XmlCryptMapOfPropertyEntryType> entry = new ArrayList<XmlCryptMapOfPropertyEntryType>();
}
