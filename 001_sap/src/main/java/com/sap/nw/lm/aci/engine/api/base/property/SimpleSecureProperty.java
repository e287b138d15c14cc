/*
 * Subclass of SimpleProperty whose class annotation sets isAllSecure for serialization. Each
 * constructor only passes its value to the matching SimpleProperty constructor, so storage and
 * behaviour are those of the parent.
 */
package com.sap.nw.lm.aci.engine.api.base.property;

import com.sap.tc.vcm.base.util.serialization.serializable.SerializableClass;

import java.net.URL;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@SerializableClass(isAllSecure = true)
@XmlRootElement
@XmlAccessorType(value = XmlAccessType.FIELD)
public class SimpleSecureProperty extends SimpleProperty {
    public SimpleSecureProperty() {
    }

    public SimpleSecureProperty(boolean value) {
        super(value);
    }

    public SimpleSecureProperty(double value) {
        super(value);
    }

    public SimpleSecureProperty(int value) {
        super(value);
    }

    public SimpleSecureProperty(long value) {
        super(value);
    }

    public SimpleSecureProperty(String value) {
        super(value);
    }

    public SimpleSecureProperty(URL value) {
        super(value);
    }
}
