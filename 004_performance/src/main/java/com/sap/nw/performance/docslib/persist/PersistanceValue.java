package com.sap.nw.performance.docslib.persist;

import com.sap.nw.performance.docslib.render.RenderObject;

/**
 * Any type to be saved in {@link Persistence}
 */
public interface PersistanceValue {

    /**
     * @return value converted to a String, ready for persistent storage
     * @throws Exception if the value cannot be converted
     */
    String toPersistedString() throws Exception;

    /**
     * Converts the stored value back into a form that can be rendered.
     */
    RenderObject asRenderObject();

    /**
     * Compares stored content, as opposed to object identity.
     */
    boolean isEqualTo(PersistanceValue other);
}
