package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The keys of an HDB user store as listed by the user store tool: each "KEY name" line opens an
 * entry, and the "ENV" and "USER" lines below it give its connect address and user.
 */
public class HdbUserStore {

    private final Map<String, String[]> keys = new LinkedHashMap<String, String[]>();

    private HdbUserStore() {
    }

    /**
     * Parses the listed lines. Lines before the first key and lines other than ENV and USER are
     * skipped; a key without them keeps null for the missing value.
     */
    public static HdbUserStore parseHdbstore(List<String> lines) {
        HdbUserStore store = new HdbUserStore();
        String[] current = null;
        if (lines == null) {
            return store;
        }
        for (String line : lines) {
            if (line == null) {
                continue;
            }
            String trimmed = line.trim();
            if (trimmed.startsWith("KEY ")) {
                current = new String[2];
                store.keys.put(trimmed.substring(4).trim(), current);
                continue;
            }
            int colon = trimmed.indexOf(':');
            if (current == null || colon < 0) {
                continue;
            }
            String name = trimmed.substring(0, colon).trim();
            String value = trimmed.substring(colon + 1).trim();
            if ("ENV".equals(name)) {
                current[0] = value;
            } else if ("USER".equals(name)) {
                current[1] = value;
            }
        }
        return store;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String[]> entry : keys.entrySet()) {
            sb.append(entry.getKey()).append(": ENV=").append(entry.getValue()[0]).append(" USER=")
                    .append(entry.getValue()[1]).append('\n');
        }
        return sb.toString();
    }
}
