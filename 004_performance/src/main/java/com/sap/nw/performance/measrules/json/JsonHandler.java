/*
 * Resolves JSON configuration files against a rule root directory and opens them as Jackson
 * streaming parsers that accept comments in the JSON. Every lookup records a FINE-level entry in
 * the shared Stats, whether the path could not be resolved, the file could not be read, or it was
 * opened. Both failures come back as an empty Optional, so the array and object parsers can choose
 * between skipping a missing file and raising an error.
 */
package com.sap.nw.performance.measrules.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.MappingJsonFactory;
import com.sap.nw.performance.measrules.stats.Stats;
import com.sap.nw.performance.measrules.stats.StatsInfoProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;

public class JsonHandler {

    private final JsonFactory jsonFactory;
    private final Path ruleRootPath;
    private final Stats stats;

    public JsonHandler(Path ruleRootPath, Stats stats) {
        this.jsonFactory = new MappingJsonFactory();
        this.jsonFactory.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
        this.ruleRootPath = Objects.requireNonNull(ruleRootPath);
        this.stats = Objects.requireNonNull(stats);
    }

    public String getRuleRootDir() {
        return this.ruleRootPath.toFile().getAbsolutePath();
    }

    public Optional<JsonParser> getJsonParserForFile(String baseName) throws JsonParseException, IOException {
        final String statsMsg = "Resolve Json config"; //NON-NLS
        final File jsonFile;
        try {
            // resolve can throw for a malformed path string; that case is logged and treated like
            // a missing file.
            jsonFile = this.ruleRootPath.resolve(baseName).toFile();
        } catch (Exception e) {
            this.stats.addStatsInfo(Level.FINE, statsMsg, new StatsInfoProvider() {
                @Override
                public String toStatsInfoString() throws Exception {
                    return String.format("Cannot resolve file %s", baseName); //NON-NLS
                }
            });
            return Optional.empty();
        }
        if (!jsonFile.canRead()) {
            this.stats.addStatsInfo(Level.FINE, statsMsg, new StatsInfoProvider() {
                @Override
                public String toStatsInfoString() throws Exception {
                    return String.format("Cannot read file %s", jsonFile.getAbsolutePath()); //NON-NLS
                }
            });
            return Optional.empty();
        }
        this.stats.addStatsInfo(Level.FINE, statsMsg, new StatsInfoProvider() {
            @Override
            public String toStatsInfoString() throws Exception {
                return String.format("Resolved file %s", jsonFile.getAbsolutePath()); //NON-NLS
            }
        });
        // The returned parser owns the opened stream, and callers close it through
        // JsonParser.close, as parseAndClose does.
        return Optional.of(this.jsonFactory.createParser(new InputStreamReader(new FileInputStream(jsonFile))));
    }

}
