/*
 * Keeps persisted values in memory as a class token plus serialized string per key, and rebuilds a
 * fresh value object from that string on every read. The update and query handlers are created in
 * the constructor and work on this instance: the update handler writes into the shared map
 * directly, and the query handler reads through the package-level lookup methods. Both handlers
 * also use the same JSON handler for map values.
 */
package com.sap.nw.performance.docslib.persist.memory;

import com.sap.nw.performance.docslib.json.JsonHandler;
import com.sap.nw.performance.docslib.persist.PersistanceKey;
import com.sap.nw.performance.docslib.persist.PersistanceValue;
import com.sap.nw.performance.docslib.persist.Persistence;
import com.sap.nw.performance.docslib.persist.PersistenceException;
import com.sap.nw.performance.docslib.persist.QueryHandler;
import com.sap.nw.performance.docslib.persist.UpdateHandler;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class MemoryPersistence implements Persistence {
    /**
     * Package-visible so MemoryUpdateHandler can check and insert entries directly; a plain
     * HashMap, so it keeps no order.
     */
    final Map<PersistanceKey, TypeAndStringValue> values;
    final JsonHandler jsonHandler;
    private final UpdateHandler updateHandler;
    private final QueryHandler queryHandler;

    public MemoryPersistence() {
        values = new HashMap<>();
        jsonHandler = new JsonHandler();
        updateHandler = new MemoryUpdateHandler(this);
        queryHandler = new MemoryQueryHandler(this);
    }

    @Override
    public UpdateHandler getUpdateHandler() {
        return updateHandler;
    }

    @Override
    public QueryHandler getQueryHandler() {
        return queryHandler;
    }

    /**
     * Returns null for an absent key; otherwise the stored text is parsed again, so each call
     * yields a new object and changes to it never reach the map.
     */
    PersistanceValue tryFindByKey(final PersistanceKey key) {
        TypeAndStringValue tAndV = values.get(key);
        if (tAndV == null)
            return null;

        return fromPersistedString(tAndV.valueType, tAndV.valueAsString);
    }

    /**
     * Scans every entry and keeps those whose key has the given application, pairing the tag from
     * fnKeyToTag with the rebuilt value; the list follows the map's iteration order, and keys that
     * produce the same tag all appear.
     */
    List<Map.Entry<String, PersistanceValue>> listByApplication(
            Function<PersistanceKey, String> fnKeyToTag, Application application) {
        return values.entrySet().stream()
                .filter(kv -> kv.getKey().getApplication().equals(application))
                .map(kv -> new AbstractMap.SimpleEntry<String, PersistanceValue>(
                        fnKeyToTag.apply(kv.getKey()),
                        fromPersistedString(kv.getValue().valueType,
                                kv.getValue().valueAsString)))
                .collect(Collectors.toList());
    }

    /**
     * The stored class picks the parser: plain strings are wrapped as they are, while map and
     * list-of-map values are parsed as JSON, with parse errors wrapped in PersistenceException. A
     * class that matches none of the three branches ends in the exception at the bottom.
     */
    private PersistanceValue fromPersistedString(
            Class<? extends PersistanceValue> valueType, String asString) {
        if (valueType.isAssignableFrom(StringPersistanceValue.class)) {
            return new StringPersistanceValue(asString);
        }
        if (valueType.isAssignableFrom(StringMapPersistanceValue.class)) {
            try {
                return StringMapPersistanceValue.fromPersistedString(jsonHandler,
                        asString);
            } catch (IOException e) {
                throw new PersistenceException(
                        "Cannot de-serialize string " + asString, e);
            }

        }
        if (valueType.isAssignableFrom(StringMapListPersistanceValue.class)) {
            try {
                return StringMapListPersistanceValue.fromPersistedString(jsonHandler,
                        asString);
            } catch (IOException e) {
                throw new PersistenceException(
                        "Cannot de-serialize string " + asString, e);
            }

        }
        throw new PersistenceException("Unexpected valueType " + valueType);
    }

}
