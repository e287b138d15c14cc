/*
 * Wraps a map of strings so the in-memory store can keep it as JSON text and a template context
 * can receive the map itself. A value is made either from a map directly or by parsing stored JSON
 * with the given handler, and toPersistedString serializes it back the same way.
 */
package com.sap.nw.performance.docslib.persist.memory;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.sap.nw.performance.docslib.json.JsonHandler;
import com.sap.nw.performance.docslib.persist.PersistanceValue;
import com.sap.nw.performance.docslib.render.RenderObject;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

public class StringMapPersistanceValue implements PersistanceValue, RenderObject {

    final JsonHandler jsonHandler;
    private final Map<String, String> map;

    static StringMapPersistanceValue fromPersistedString(JsonHandler jsonHandler,
            String asJson)
            throws JsonParseException, JsonMappingException, IOException {
        // Invalid JSON raises one of the declared exceptions instead of returning a value.
        Map<String, String> map = jsonHandler.mapFromJson(asJson);
        return new StringMapPersistanceValue(jsonHandler, map);
    }

    StringMapPersistanceValue(JsonHandler jsonHandler, Map<String, String> map) {
        this.jsonHandler = Objects.requireNonNull(jsonHandler);
        this.map = Objects.requireNonNull(map);
    }

    @Override
    public Object asOutputObject() {
        return map;
    }

    @Override
    public RenderObject asRenderObject() {
        return this;
    }

    @Override
    public String toPersistedString() throws JsonProcessingException {
        return jsonHandler.mapToJson(map);
    }

    @Override
    public boolean isEqualTo(PersistanceValue other) {
        // Map equality ignores entry order; null or any other value type yields false.
        if (other instanceof StringMapPersistanceValue) {
            return map.equals(((StringMapPersistanceValue) other).map);
        }
        return false;
    }

}
