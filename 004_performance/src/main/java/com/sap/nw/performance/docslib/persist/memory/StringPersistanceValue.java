/*
 * Holds a plain string that is stored as it is, with no JSON step, so the persisted form and the
 * output object are the same text.
 */
package com.sap.nw.performance.docslib.persist.memory;

import com.sap.nw.performance.docslib.persist.PersistanceValue;
import com.sap.nw.performance.docslib.render.RenderObject;

import java.util.Objects;

public class StringPersistanceValue implements PersistanceValue, RenderObject {
    private final String s;

    StringPersistanceValue(String s) {
        this.s = Objects.requireNonNull(s);
    }

    @Override
    public Object asOutputObject() {
        return s;
    }

    @Override
    public RenderObject asRenderObject() {
        return this;
    }

    @Override
    public String toPersistedString() {
        return s;
    }

    @Override
    public boolean isEqualTo(PersistanceValue other) {
        // Null and every other value type compare as not equal.
        if (other instanceof StringPersistanceValue)
            return s.equals(((StringPersistanceValue) other).s);
        return false;
    }

}
