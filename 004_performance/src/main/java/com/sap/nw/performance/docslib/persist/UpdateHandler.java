/*
 * Writes values under keys. Implementations supply createValue and three builders that wrap a
 * string, a map or a list of maps as a PersistanceValue. Each default method turns its input into
 * one of these shapes, builds the value and hands it to createValue.
 */
package com.sap.nw.performance.docslib.persist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public interface UpdateHandler {

    default void createStringMapSortedListPersistanceValue(PersistanceKey key, List<Map<String, String>> listOfMaps, String sortKey) {
        // Sorts by the string under sortKey in natural order; every map must contain sortKey, or
        // the comparison throws NullPointerException.
        List<Map<String, String>> sortedlistOfMaps = listOfMaps.stream().sorted((m1, m2) -> {
            return m1.get(sortKey).compareTo(m2.get(sortKey));
        }).collect(Collectors.toList());
        createStringMapListPersistanceValue(key, sortedlistOfMaps);
    }

    default void createStringMapSortedListPersistanceValue(PersistanceKey key, List<Map<String, String>> listOfMaps, String sortKey1, String sortKey2) {
        List<Map<String, String>> sortedlistOfMaps = listOfMaps.stream().sorted((m1, m2) -> {
            // Ties on sortKey1 are broken by sortKey2, so (b,1), (a,2), (a,1) become (a,1), (a,2),
            // (b,1).
            int c = m1.get(sortKey1).compareTo(m2.get(sortKey1));
            if (c == 0) {
                c = m1.get(sortKey2).compareTo(m2.get(sortKey2));
            }
            return c;
        }).collect(Collectors.toList());
        createStringMapListPersistanceValue(key, sortedlistOfMaps);
    }

    default void createStringMapListPersistanceValue(PersistanceKey key, List<Map.Entry<String, String>> listOfKv, String keyTag, String valueTag, boolean sortByKey) {
        List<Map<String, String>> listOfMaps = new ArrayList<>(listOfKv.size());
        List<Map.Entry<String, String>> maybeSortedListOfKv = listOfKv;
        // Keys are compared as strings, so "10" sorts before "2".
        if (sortByKey) {
            maybeSortedListOfKv = listOfKv.stream()
                    .sorted((e1, e2) -> e1.getKey().compareTo(e2.getKey()))
                    .collect(Collectors.toList());
        }
        for (Map.Entry<String, String> kv : maybeSortedListOfKv) {
            // Each entry becomes a two-element map; tags "index" and "name" with the entry
            // ("0","A") give {index=0, name=A}. Blank tags throw IllegalArgumentException, and the
            // tags are stored trimmed.
            Map<String, String> map = new HashMap<String, String>() {
                private static final long serialVersionUID = 1L;

                {
                    put(Persistence.requireNotEmpty(keyTag), kv.getKey());
                    put(Persistence.requireNotEmpty(valueTag), kv.getValue());
                }
            };
            listOfMaps.add(map);
        }
        createStringMapListPersistanceValue(key, listOfMaps);
    }

    default void createStringMapListPersistanceValue(PersistanceKey key, List<Map<String, String>> listOfMaps) {
        createValue(key, buildForListOfMaps(listOfMaps));
    }

    default void createStringMapValue(PersistanceKey key, Map<String, String> map) {
        createValue(key, buildForMap(map));
    }

    default void createStringValue(PersistanceKey key, String value) {
        createValue(key, buildForString(value));
    }

    /**
     * Stores the key's own ident as its value, so the entry records that the name exists.
     */
    default void createIdentValue(PersistanceKey key) {
        createStringValue(key, key.getIdent());
    }

    default <T extends Enum<T>> void createEnumValues(Persistence.Application application, Class<T> enumType) {
        // Writes one ident value for each constant of the enum, keyed by the enum's simple name
        // and the constant's name.
        EnumTextKey.keysForEnum(application, enumType).forEach(tk -> createIdentValue(tk));
    }

    void createValue(PersistanceKey key, PersistanceValue value);

    PersistanceValue buildForListOfMaps(List<Map<String, String>> listOfMaps);

    PersistanceValue buildForMap(Map<String, String> map);

    PersistanceValue buildForString(String string);
}
