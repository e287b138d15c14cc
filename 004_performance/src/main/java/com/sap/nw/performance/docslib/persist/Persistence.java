/*
 * Entry point of a store that hands out update and query handlers. It also offers an in-memory
 * factory and string helpers that keys use to normalize their input.
 */
package com.sap.nw.performance.docslib.persist;

import com.sap.nw.performance.docslib.persist.memory.MemoryPersistence;

import java.util.Optional;

public interface Persistence {

    enum Application {
        Ipa, Supa, Measrules, Other, Test
    }

    /**
     * @return simple persistence store
     */
    static Persistence getMemoryPersistence() {
        return new MemoryPersistence();
    }

    UpdateHandler getUpdateHandler();

    QueryHandler getQueryHandler();

    /**
     * Null becomes an empty string before trimming, so null gives "" and " a " gives "a".
     */
    static String saveTrimmedString(String s) {
        String s1 = Optional.ofNullable(s).orElse("");
        return s1.trim();
    }

    /**
     * Accepts only strings that are non-empty after trimming and returns the trimmed form; null,
     * "" and "  " all throw.
     */
    static String requireNotEmpty(String s) {
        String s2 = saveTrimmedString(s);
        if (s2.isEmpty()) {
            throw new IllegalArgumentException("Unexpected null or empty string");
        }
        return s2;
    }
}
