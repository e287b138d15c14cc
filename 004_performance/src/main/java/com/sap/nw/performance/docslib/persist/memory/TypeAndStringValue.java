/*
 * Pairs a value's class with its serialized text; the class later selects the parser, and neither
 * part may be null.
 */
package com.sap.nw.performance.docslib.persist.memory;

import com.sap.nw.performance.docslib.persist.PersistanceValue;

import java.util.Objects;

public class TypeAndStringValue {
    final Class<? extends PersistanceValue> valueType;
    final String valueAsString;

    public TypeAndStringValue(Class<? extends PersistanceValue> valueType,
            String valueAsString) {
        this.valueType = Objects.requireNonNull(valueType);
        this.valueAsString = Objects.requireNonNull(valueAsString);
    }
}
