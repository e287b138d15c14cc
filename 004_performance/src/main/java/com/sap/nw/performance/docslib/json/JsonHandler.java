/*
 * Converts string maps, and lists of string maps, to and from JSON text with one Jackson
 * ObjectMapper. Maps with other value types are first turned into string maps through a function
 * the caller supplies.
 */
package com.sap.nw.performance.docslib.json;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * General object to json converters - basic objects, not optimized
 */
public class JsonHandler {
    /**
     * One mapper is reused for every call and is not reconfigured after construction.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    public String mapToJson(Map<String, String> map) throws JsonProcessingException {
        return mapToJson(map, (v) -> v);
    }

    /**
     * Each value goes through the function first; for example, an Integer value 5 with
     * String::valueOf is written as "5". Key order in the output follows the HashMap, not the
     * input map.
     */
    public <V> String mapToJson(Map<String, V> map, Function<V, String> fnValueToString) throws JsonProcessingException {
        Map<String, String> sMap = new HashMap<>(map.size());
        map.entrySet().stream().forEach(kv -> {
            sMap.put(kv.getKey(), fnValueToString.apply(kv.getValue()));
        });
        return objectMapper.writeValueAsString(sMap);
    }

    public Map<String, String> mapFromJson(String asJson) throws JsonParseException, JsonMappingException, IOException {
        // The anonymous TypeReference subclass keeps the full generic type at runtime, so Jackson
        // knows to build a HashMap of String to String.
        TypeReference<HashMap<String, String>> typeRef = new TypeReference<HashMap<String, String>>() {
        };
        return objectMapper.readValue(asJson, typeRef);
    }

    public String listOfMapsToJson(List<Map<String, String>> listOfMaps) throws JsonProcessingException {
        return objectMapper.writeValueAsString(listOfMaps);
    }

    public List<Map<String, String>> listOfMapsFromJson(String asJson) throws JsonParseException, JsonMappingException, IOException {
        // The same TypeReference technique tells Jackson to build a list whose elements are maps
        // of String to String.
        TypeReference<List<Map<String, String>>> typeRef = new TypeReference<List<Map<String, String>>>() {
        };
        return objectMapper.readValue(asJson, typeRef);
    }
}
