/*
 * Parses a single JSON object as a series of events. parseObject walks the fields between
 * START_OBJECT and END_OBJECT, calling onStartObject, then onFieldValue once per field with the
 * parser on that field's value token, then onEndObject. parseAndClose applies this to a file
 * holding one or more top-level objects in sequence, counting them up to a limit and closing the
 * parser afterwards. JsonArrayParser reuses parseObject for each array element.
 */
package com.sap.nw.performance.measrules.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.FileNotFoundException;
import java.util.Objects;
import java.util.Optional;

public abstract class JsonObjectParser {

////////////////////////////////////////////////////////////////////////////////
//////// Static
////////////////////////////////////////////////////////////////////////////////

    public static boolean ALLOW_MISSING = true;

    public static boolean FORCE_EXISTING = false;

////////////////////////////////////////////////////////////////////////////////

    protected final JsonHandler jsonHandler;

    public JsonObjectParser(JsonHandler jsonHandler) {
        this.jsonHandler = Objects.requireNonNull(jsonHandler);
    }

    abstract void onStartObject(JsonParser jsonParser);

    abstract void onFieldValue(JsonParser jsonParser, String fieldName, JsonToken token) throws Exception;

    abstract void onEndObject(JsonParser jsonParser) throws Exception;

    public int parseAndClose(String baseName, boolean allowMissing) throws Exception {
        return parseAndClose(baseName, allowMissing, Integer.MAX_VALUE);
    }

    public int parseAndClose(String baseName, boolean allowMissing, int maxRecords) throws Exception {
        int nbRecords = 0;
        final Optional<JsonParser> optJsonParser = this.jsonHandler.getJsonParserForFile(baseName);
        if (!optJsonParser.isPresent() && allowMissing) {
            return nbRecords;
        }
        final JsonParser jsonParser = optJsonParser.orElseThrow(() -> new FileNotFoundException(baseName));

        try {
            JsonToken token;
            // nextToken runs before the limit test, so with maxRecords 1 and two objects the
            // second object's start token is read but not parsed; the loop also ends at end of
            // input, when nextToken returns null.
            while ((token = jsonParser.nextToken()) != null && nbRecords < maxRecords) {
                ++nbRecords;
                assert token == JsonToken.START_OBJECT : token;
                parseObject(jsonParser, token);
            }
        } finally {
            jsonParser.close();
        }
        return nbRecords;
    }

    void parseObject(JsonParser jsonParser, JsonToken token) throws Exception {
        assert token == JsonToken.START_OBJECT : token;
        onStartObject(jsonParser);
        while ((token = jsonParser.nextToken()) != JsonToken.END_OBJECT) {
            assert token == JsonToken.FIELD_NAME : token;
            final String fieldName = jsonParser.getCurrentName();
            // Advances to the value token; for a nested object or array, onFieldValue receives its
            // start token and must consume it fully, or this loop would meet its inner tokens.
            token = jsonParser.nextToken();
            onFieldValue(jsonParser, fieldName, token);
        }
        onEndObject(jsonParser);
        assert token == JsonToken.END_OBJECT : token;
    }
}
