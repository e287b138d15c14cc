/*
 * Streams a JSON file whose top level is an array of objects, handing each element to a shared
 * JsonObjectParser and then to the subclass hook onParsedObject, between calls to onStartArray and
 * onEndArray. The file is opened through JsonHandler and closed even when parsing throws. When
 * built with an expected version, the first array element must be an object holding a "version"
 * field equal to that number, plus an optional "comment"; the inner JopWithVersion parser checks
 * it, and it is neither counted nor passed to the hooks. Parsing can stop early after a maximum
 * number of objects.
 */
package com.sap.nw.performance.measrules.json;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.FileNotFoundException;
import java.util.Objects;
import java.util.Optional;

public abstract class JsonArrayParser {

////////////////////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////////////////////

    public static final boolean ALLOW_MISSING = true;

    public static final boolean FORCE_EXISTING = false;

////////////////////////////////////////////////////////////////////////////////
// Class JopWithVersion
////////////////////////////////////////////////////////////////////////////////

    private class JopWithVersion extends JsonObjectParser {

        private static final String VERSION_FIELD_NAME = "version";

        private static final String COMMENT_FIELD_NAME = "comment";

        private final int expVersion;
        /**
         * Becomes true when a matching version field is read; any later field other than comment
         * in the same object then raises an error.
         */
        private boolean currObjectIsVersion;

        /**
         * Only the versioned outer constructor creates this parser, and it has already rejected
         * values of 0 or less, so the assert restates that precondition.
         */
        JopWithVersion(int expVersion) {
            super(JsonArrayParser.this.jsonHandler);
            assert expVersion > 0;
            this.expVersion = expVersion;
        }

        @Override // JsonObjectParser
        void onStartObject(JsonParser jsonParser) {
        }

        @Override // JsonObjectParser
        void onFieldValue(JsonParser jsonParser, String fieldName, JsonToken token) throws Exception {
            // A comment field is ignored wherever it appears, so {"comment": "x", "version": 2} is
            // accepted when version 2 is expected.
            if (fieldName.equals(JopWithVersion.COMMENT_FIELD_NAME)) {
                return;
            }

            if (fieldName.equals(JopWithVersion.VERSION_FIELD_NAME)) {
                // getIntValue reads the current value token, and Jackson throws if that value is
                // not numeric.
                final int givenVersion = jsonParser.getIntValue();
                if (givenVersion != this.expVersion) {
                    throw new JsonParseException(jsonParser,
                            String.format("Versions don't match: expected %d, got %d", this.expVersion, givenVersion));
                }
                this.currObjectIsVersion = true;
            } else {
                // After a matching version, only comment may follow, so {"version": 2, "x": 1}
                // fails at "x".
                if (this.currObjectIsVersion) {
                    throw new JsonParseException(jsonParser,
                            String.format("Only element '%s' or element '%s' expected, bot got %s",
                                    JopWithVersion.VERSION_FIELD_NAME, JopWithVersion.COMMENT_FIELD_NAME, fieldName));
                }
                this.currObjectIsVersion = false;
            }
        }

        @Override // JsonObjectParser
        void onEndObject(JsonParser jsonParser) throws Exception {
        }

        boolean isVersion() {
            return this.currObjectIsVersion;
        }
    }

////////////////////////////////////////////////////////////////////////////////
// Instance
////////////////////////////////////////////////////////////////////////////////

    protected final JsonHandler jsonHandler;
    protected final JsonObjectParser jsonObjectParser;
    /**
     * Present only when an expected version was given; parseAsVersion calls get() on it, and it
     * runs only when checkVersion is true, which that same constructor sets.
     */
    final Optional<JopWithVersion> optJopWithVersion;
    private final boolean checkVersion;

    public JsonArrayParser(JsonHandler jsonHandler, JsonObjectParser jsonObjectParser) {
        this.jsonHandler = Objects.requireNonNull(jsonHandler);
        this.jsonObjectParser = Objects.requireNonNull(jsonObjectParser);
        this.optJopWithVersion = Optional.empty();
        this.checkVersion = false;
    }

    public JsonArrayParser(JsonHandler jsonHandler, JsonObjectParser jsonObjectParser,
            int expVersion) {
        this.jsonHandler = Objects.requireNonNull(jsonHandler);
        this.jsonObjectParser = Objects.requireNonNull(jsonObjectParser);
        if (expVersion <= 0) {
            throw new IllegalArgumentException("Expected version must be > 0");
        }
        this.optJopWithVersion = Optional.of(new JopWithVersion(expVersion));
        this.checkVersion = true;
    }

    abstract void onStartArray(JsonParser jsonParser);

    abstract void onParsedObject(JsonParser jsonParser, JsonToken token) throws Exception;

    abstract void onEndArray(JsonParser jsonParser) throws Exception;

    public int parseAndClose(String baseName, boolean allowMissing) throws Exception {
        return parseAndClose(baseName, allowMissing, Integer.MAX_VALUE);
    }

    public int parseAndClose(String baseName, boolean allowMissing, int maxObjects) throws Exception {
        int nbObjects = 0;
        final Optional<JsonParser> optJsonParser = this.jsonHandler.getJsonParserForFile(baseName);
        // A missing or unreadable file yields 0 when allowMissing is set, and otherwise a
        // FileNotFoundException carrying the base name.
        if (!optJsonParser.isPresent() && allowMissing) {
            return nbObjects;
        }
        final JsonParser jsonParser = optJsonParser.orElseThrow(() -> new FileNotFoundException(baseName));

        try {
            JsonToken token = jsonParser.nextToken();
            // The first token is expected to be START_ARRAY, as parseArray asserts.
            nbObjects = parseArray(jsonParser, token, maxObjects);
        } finally {
            jsonParser.close();
        }
        return nbObjects;
    }

    private int parseArray(JsonParser jsonParser, JsonToken token, int maxObjects) throws Exception {
        assert token == JsonToken.START_ARRAY : token;
        int nbObjects = 0;
        // A local copy, so the version element is checked once per parse while checkVersion stays
        // unchanged for later parseAndClose calls.
        boolean needsToCheckVersion = this.checkVersion;
        onStartArray(jsonParser);
        // The count test runs before nextToken, so reaching maxObjects stops without reading
        // further; with maxObjects 2 and a version check, the loop reads the version element and
        // two objects, then stops before a third. onEndArray still runs in that case.
        while (nbObjects < maxObjects && (token = jsonParser.nextToken()) != JsonToken.END_ARRAY) {
            // The version object is consumed here and not counted, so the returned number covers
            // only data objects.
            if (nbObjects == 0 && needsToCheckVersion) {
                parseAsVersion(jsonParser, token);
                needsToCheckVersion = false;
                continue;
            }
            this.jsonObjectParser.parseObject(jsonParser, token);
            onParsedObject(jsonParser, token);
            ++nbObjects;
        }
        onEndArray(jsonParser);
        assert token == JsonToken.END_ARRAY || nbObjects >= maxObjects : token;
        return nbObjects;
    }

    private void parseAsVersion(JsonParser jsonParser, JsonToken token) throws Exception {
        final JopWithVersion jopWithVersion = this.optJopWithVersion.get();
        jopWithVersion.parseObject(jsonParser, token);
        // A first element without a version field, such as a plain data object, fails here instead
        // of being treated as data.
        if (!jopWithVersion.isVersion()) {
            throw new JsonParseException(jsonParser,
                    String.format("Version element '%s' with version %d expected, but no version found",
                            JopWithVersion.VERSION_FIELD_NAME, jopWithVersion.expVersion));
        }
    }


}
