/*
 * Writes values into MemoryPersistence's map and builds the value wrappers it accepts, giving the
 * two JSON-backed ones the owner's JSON handler.
 */
package com.sap.nw.performance.docslib.persist.memory;

import com.sap.nw.performance.docslib.persist.PersistanceKey;
import com.sap.nw.performance.docslib.persist.PersistanceValue;
import com.sap.nw.performance.docslib.persist.PersistenceException;
import com.sap.nw.performance.docslib.persist.UpdateHandler;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MemoryUpdateHandler implements UpdateHandler {

    private final MemoryPersistence persistence;

    MemoryUpdateHandler(MemoryPersistence persistence) {
        this.persistence = Objects.requireNonNull(persistence);
    }

    @Override
    public void createValue(final PersistanceKey key, final PersistanceValue value) {
        // Keys are write-once: an existing key is rejected before any serializing, so the stored
        // entry stays unchanged.
        if (persistence.values.containsKey(key))
            throw new IllegalArgumentException("Duplicate key " + key.toLogString());

        String asString;
        try {
            // If serializing fails, the failure is wrapped and nothing is stored, because the put
            // comes after this step.
            asString = value.toPersistedString();
        } catch (Exception e) {
            throw new PersistenceException("Cannot serialize value " + value, e);
        }
        // The runtime class is saved with the text so that a later read can pick the matching
        // parser.
        persistence.values.put(key, new TypeAndStringValue(value.getClass(), asString));
    }

    @Override
    public PersistanceValue buildForListOfMaps(List<Map<String, String>> listOfMaps) {
        return new StringMapListPersistanceValue(persistence.jsonHandler, listOfMaps);
    }

    @Override
    public PersistanceValue buildForMap(Map<String, String> map) {
        return new StringMapPersistanceValue(persistence.jsonHandler, map);
    }

    @Override
    public PersistanceValue buildForString(String s) {
        return new StringPersistanceValue(s);
    }

}
