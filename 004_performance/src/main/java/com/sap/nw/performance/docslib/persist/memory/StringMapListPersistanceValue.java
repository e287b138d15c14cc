/*
 * Wraps a list of string maps so the in-memory store can keep it as JSON text and templates can
 * receive the list itself. A value is made either directly or by parsing stored JSON with the same
 * handler, and toPersistedString reverses that parse.
 */
package com.sap.nw.performance.docslib.persist.memory;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.sap.nw.performance.docslib.json.JsonHandler;
import com.sap.nw.performance.docslib.persist.PersistanceValue;
import com.sap.nw.performance.docslib.render.RenderObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class StringMapListPersistanceValue implements PersistanceValue, RenderObject {

    final JsonHandler jsonHandler;
    private final List<Map<String, String>> listOfMaps;

    /**
     * Invalid JSON surfaces as one of the declared exceptions, which MemoryPersistence wraps in
     * PersistenceException.
     */
    static StringMapListPersistanceValue fromPersistedString(JsonHandler jsonHandler,
            String asJson)
            throws JsonParseException, JsonMappingException, IOException {
        List<Map<String, String>> listOfMaps = jsonHandler.listOfMapsFromJson(asJson);
        return new StringMapListPersistanceValue(jsonHandler, listOfMaps);
    }

    StringMapListPersistanceValue(JsonHandler jsonHandler,
            List<Map<String, String>> listOfMaps) {
        this.jsonHandler = Objects.requireNonNull(jsonHandler);
        this.listOfMaps = Objects.requireNonNull(listOfMaps);
    }

    @Override
    public Object asOutputObject() {
        // Hands out the held list itself, not a copy.
        return listOfMaps;
    }

    @Override
    public RenderObject asRenderObject() {
        return this;
    }

    @Override
    public String toPersistedString() throws Exception {
        return jsonHandler.listOfMapsToJson(listOfMaps);
    }

    @Override
    public boolean isEqualTo(PersistanceValue other) {
        // Equal only to another list-of-maps value whose maps are equal in the same order; null
        // and other value types give false.
        if (other instanceof StringMapListPersistanceValue) {
            return listOfMaps.equals(((StringMapListPersistanceValue) other).listOfMaps);
        }
        return false;
    }

}
