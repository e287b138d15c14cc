/*
 * Stores long string properties in chunks and rebuilds them. splitLargValue cuts a string into a
 * head of at most LIMIT characters plus ordered tail chunks of at most LIMIT each. When the value
 * is read back, addToIdDomainMap collects the tail chunks with their index under id, domain and
 * property name. expandProperties then sorts each chunk list by index and appends it to the head
 * value held in a second nested map of the same shape.
 */
package com.sap.nw.lm.aci.engine.dbpersistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBUtil {
    /**
     * Maximum length of the head value and of each tail chunk.
     */
    protected static int LIMIT = 1000;
    
    private DBUtil() {}
    
    /**
     * Result of a split: value holds the head, and parts stays null when the input needed no
     * split.
     */
    public static class DBExtPropSplit {
        public String value = null;
        public List<String> parts = null;
    }
    
    // split into a first value and further chunks of at most LIMIT characters
    public static DBExtPropSplit splitLargValue (final String value) {
        DBExtPropSplit split = new DBExtPropSplit();
        split.value = value;

        // With LIMIT 1000 and a 2500-character value, the head is characters 0 to 999 and the
        // parts are 1000 to 1999 and 2000 to 2499. A value of exactly 1000 characters is left
        // whole.
        if (value.length() > LIMIT) {
            final String subValue = value.substring(0, LIMIT);
            split.value = subValue;
            split.parts = new ArrayList<String>();

            for (int i = LIMIT; i < value.length(); ) {
                int start = i;
                i += LIMIT;
                // Clamps the last chunk to the string's end so substring stays in range.
                if (i > value.length()) {
                    i = value.length();
                }
                split.parts.add(value.substring(start, i));
            }
        }

        return split;
    }
    
    /**
     * One stored chunk together with its position; ordering uses only the index.
     */
    public static class DBSplitValue implements Comparable<DBSplitValue> {
        private String value;
        private int index;

        public DBSplitValue (final String value, final int index) {
            this.value = value;
            this.index = index;
        }

        public int compareTo(final DBSplitValue o) {
            // Orders by ascending index, so Collections.sort puts the chunks back in stored order.
            return index - o.index;
        }
    }
    
    /**
     * For each id, domain and property in mapping, appends the index-sorted chunks to the matching
     * head value in idToDomainPropValues and replaces that value in place. Any id or domain with
     * no match there is skipped.
     */
    public static void expandProperties(final Map<String, Map<String, Map<String, String>>> idToDomainPropValues, 
            final Map<String, Map<String, Map<String, List<DBSplitValue>>>> mapping) {

        
        String id = null;
        String domain = null;
        String propName = null;

        List<DBSplitValue> splittedValues;
        Map<String, Map<String, List<DBSplitValue>>> value;
        Map<String, List<DBSplitValue>> propValues; 

        for (Map.Entry<String, Map<String, Map<String, List<DBSplitValue>>>> entry : mapping.entrySet()) {
            id = entry.getKey();
            value = entry.getValue();

            for (Map.Entry<String, Map<String, List<DBSplitValue>>> entry2 : value.entrySet()) {
                domain = entry2.getKey();
                propValues = entry2.getValue();

                for (Map.Entry<String, List<DBSplitValue>> splittEntry : propValues.entrySet()) {
                    propName = splittEntry.getKey();
                    splittedValues = splittEntry.getValue();

                    // merge 
                    Map<String, Map<String, String>> idMap = idToDomainPropValues.get(id);
                    if (idMap == null) {
                        continue;
                    }

                    Map<String, String> keyValues = idMap.get(domain);
                    if (keyValues == null) {
                        continue;
                    }

                    String propValue = keyValues.get(propName);
                    Collections.sort(splittedValues);
                    StringBuilder builder = new StringBuilder(propValue);

                    if (splittedValues != null) {
                        for (DBSplitValue dbSplitValue : splittedValues) {
                            // A null chunk in the list adds nothing.
                            if (dbSplitValue == null) {
                                continue;
                            }
                            builder.append(dbSplitValue.value);
                        }
                    }

                    // The merged string replaces the head in the caller's map; nothing is
                    // returned.
                    keyValues.put(propName, builder.toString());
                }
            }
        }
    }

    /**
     * Creates the id, domain and property levels on first use and then appends one chunk. Chunks
     * may arrive in any order because expandProperties sorts them, and a repeated index is kept as
     * a further entry.
     */
    public static void addToIdDomainMap(final Map<String, Map<String, Map<String, List<DBSplitValue>>>> mapping, 
            final String id, final String domain, final String propName, final String propVal, final int index) {
        Map<String, Map<String, List<DBSplitValue>>> map = mapping.get(id);
        if (map == null) {
            map = new HashMap<>();
            mapping.put(id, map);
        }

        Map<String, List<DBSplitValue>> domainValues = map.get(domain);
        if (domainValues == null) {
            domainValues = new HashMap<>();
            map.put(domain, domainValues);
        }

        List<DBSplitValue> list = domainValues.get(propName);
        if (list == null) {
            list = new ArrayList<>();
            domainValues.put(propName, list);
        }

        DBSplitValue value = new DBSplitValue(propVal, index);
        list.add(value);
    }
}
