/*
 * Reads stored values by key. tryFindByKey signals a missing key with null, and the default
 * methods build on it to supply a fallback value or to throw.
 */
package com.sap.nw.performance.docslib.persist;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public interface QueryHandler {

    PersistanceValue tryFindByKey(PersistanceKey sKey);

    /**
     * Returns the stored value if there is one, otherwise the default when it is present,
     * otherwise throws IllegalArgumentException naming the key in its log form.
     */
    default PersistanceValue findByKey(PersistanceKey key, Optional<PersistanceValue> defaultValue) {
        PersistanceValue maybeValue = tryFindByKey(key);
        if (maybeValue == null) {
            if (defaultValue.isPresent()) {
                return defaultValue.get();
            }
            throw new IllegalArgumentException("Cannot find key for find " + key.toLogString());
        }
        return maybeValue;
    }

    /**
     * With an empty default a missing key always throws, so this asserts that the key exists and
     * returns its value.
     */
    default PersistanceValue validateExists(PersistanceKey sKey) {
        return findByKey(sKey, Optional.empty());
    }

    List<Map.Entry<String, PersistanceValue>> listByApplication(Function<PersistanceKey, String> stringRep, Persistence.Application app);

}
