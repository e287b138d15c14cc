/*
 * Exposes MemoryPersistence's read operations through QueryHandler by forwarding each call
 * unchanged, so results come from the same map the update handler fills.
 */
package com.sap.nw.performance.docslib.persist.memory;

import com.sap.nw.performance.docslib.persist.PersistanceKey;
import com.sap.nw.performance.docslib.persist.PersistanceValue;
import com.sap.nw.performance.docslib.persist.Persistence;
import com.sap.nw.performance.docslib.persist.QueryHandler;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

public class MemoryQueryHandler implements QueryHandler {
    private final MemoryPersistence persistence;

    /**
     * Package-private and built only by MemoryPersistence, which passes itself; a null owner fails
     * at once.
     */
    MemoryQueryHandler(MemoryPersistence persistence) {
        this.persistence = Objects.requireNonNull(persistence);

    }

    @Override
    public List<Map.Entry<String, PersistanceValue>> listByApplication(
            Function<PersistanceKey, String> fnKeyToTag, Persistence.Application application) {
        return persistence.listByApplication(fnKeyToTag, application);
    }

    @Override
    public PersistanceValue tryFindByKey(final PersistanceKey key) {
        return persistence.tryFindByKey(key);
    }
}
