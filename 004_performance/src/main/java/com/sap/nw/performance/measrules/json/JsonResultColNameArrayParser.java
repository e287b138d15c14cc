/*
 * Reads a JSON array of single-entry objects, such as [{"a": "X"}, {"b": "Y"}], into a map from
 * each field name to its text value. The nested object parser keeps the current pair in fields
 * that the array callback reads after each object, and a later duplicate key replaces the earlier
 * mapping. No version element is expected.
 */
package com.sap.nw.performance.measrules.json;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.sap.nw.performance.measrules.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class JsonResultColNameArrayParser extends JsonArrayParser {

    private final Map<String, String> colNameMappings = new HashMap<>();

    public JsonResultColNameArrayParser(JsonHandler jsonHandler) {
        super(jsonHandler, new JsonResultColNameObjectParser(jsonHandler));
    }

    static class JsonResultColNameObjectParser extends JsonObjectParser {

        private String key;
        private String value;

        public JsonResultColNameObjectParser(JsonHandler jsonHandler) {
            super(jsonHandler);
        }

        @Override // JsonObjectParser
        void onStartObject(JsonParser jsonParser) {
            // Reset for each object so that the single-pair check in onFieldValue applies to each
            // element separately.
            this.key = null;
            this.value = null;
        }

        @Override // JsonObjectParser
        void onFieldValue(JsonParser jsonParser, String fieldName, JsonToken token) throws Exception {
            if (this.key != null) {
                throw new JsonParseException(jsonParser, "Only single key/value pair expected for " //NON-NLS
                        + this.key + ", but got: " + fieldName); //NON-NLS
            }
            this.key = Objects.requireNonNull(fieldName);
            // getText gives the textual form of the value token, for example "5" for the number 5.
            this.value = jsonParser.getText();
        }

        @Override // JsonObjectParser
        void onEndObject(JsonParser jsonParser) throws Exception {
            // An empty object {} reaches this point with both key and value still null.
            this.key = Config.requireNotEmpty("key", this.key); //NON-NLS
            this.value = Config.requireNotEmpty("colName", this.value); //NON-NLS
        }
    }

    @Override // JsonArrayParser
    void onStartArray(JsonParser jsonParser) {
    }

    @Override // JsonArrayParser
    void onParsedObject(JsonParser jsonParser, JsonToken token) throws Exception {
        final JsonResultColNameObjectParser op = (JsonResultColNameObjectParser) this.jsonObjectParser;
        this.colNameMappings.put(Objects.requireNonNull(op.key), Objects.requireNonNull(op.value));
    }

    @Override // JsonArrayParser
    void onEndArray(JsonParser jsonParser) throws Exception {
    }

    public Map<String, String> getColNameMappings() {
        // Returns the live map, so entries added by later parses also appear in it.
        return this.colNameMappings;
    }
}
