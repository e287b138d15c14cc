/*
 * Calls Main.mainEntryPoint directly with a ConfigArgs built for each test. It reads back the
 * total KPI returned, the errors collected and the named details filled in. Several tests copy the
 * sample bundle into a temporary folder and rewrite one file in it, invalid.marks or Save.csv,
 * before evaluating. errors and details are instance fields, so each test method starts with empty
 * lists; the test that evaluates in a loop clears them itself.
 */
package com.sap.nw.performance.measrules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.performance.measrules.bundle.BundleHandlerParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules behind the KPI, evaluated through Main.mainEntryPoint on the sample bundle: two steps
 * of 8 iterations; "Open Page" has one outlier (2500 ms), "Save" spreads from 600 to 1000 ms.
 */
class RulesTest {
    static final Path BUNDLE = Paths.get("src/test/resources/measrules/bundle");
    static final Path RULES = Paths.get("src/test/resources/measrules/rules");

    @TempDir
    Path tmp;

    final List<Throwable> errors = new ArrayList<>();
    final List<Map.Entry<String, List<Object>>> details = new ArrayList<>();

    private ConfigArgs args(Path bundle, String ruleSet, boolean skipOutliers) {
        ConfigArgs args = new ConfigArgs();
        args.bundleRootDir = bundle.toString();
        args.ruleRootDir = RULES.toString();
        // The database lies under the test's own temporary folder.
        args.dbName = tmp.resolve("db").toString();
        args.setRuleSetId(ruleSet);
        args.skipOutliers = skipOutliers;
        return args;
    }

    private Optional<Double> eval(Path bundle, String ruleSet, boolean skipOutliers) {
        // An empty result means the evaluation produced no KPI, as the bad-marks test shows.
        return Main.mainEntryPoint(Level.OFF, Optional.empty(), false, args(bundle, ruleSet, skipOutliers), errors, details);
    }

    private List<Object> detail(String key) {
        // Takes the first detail with that key; get throws when the run recorded none, which fails
        // the test.
        return details.stream().filter(d -> d.getKey().equals(key)).findFirst().get().getValue();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Double> perStepKpis() {
        Map<String, Double> kpis = new TreeMap<>();
        // The entries come back as plain objects, so each is cast to a String-to-Double entry.
        // They are collected in a TreeMap, which equals compares by content with the Map.of
        // expectations.
        detail("perStepKpis").forEach(e -> kpis.put(((Map.Entry<String, Double>) e).getKey(), ((Map.Entry<String, Double>) e).getValue()));
        return kpis;
    }

    /**
     * Copies only the bundle's top-level files, so a test can overwrite one of them without
     * touching the resources.
     */
    private Path copyBundle() throws IOException {
        Path copy = Files.createDirectories(tmp.resolve("bundle"));
        try (Stream<Path> files = Files.list(BUNDLE)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, copy.resolve(f.getFileName()));
            }
        }
        return copy;
    }

    @Test
    void stddevRuleIsViolatedInTheSpreadStepOnly() {
        // Save: mean 793.75, sample standard deviation 145.01 > max(140, 10% of the mean); the
        // rule has weight 2 of 5 used in "general" (ERP 2, EEG, SRT, HMS 1 each)
        assertEquals(0.2, eval(BUNDLE, "general", true).get(), 1e-9);
        assertEquals(List.of("ERP"), detail("ruleViolationCodes"));
        // The total of 0.2 is the mean of the step KPIs: (0.0 + 0.4) / 2, where 0.4 is one
        // violated rule of weight 2 out of 5 in Save.
        assertEquals(Map.of("Open Page", 0.0, "Save", 0.4), perStepKpis());
        assertTrue(errors.isEmpty(), errors::toString);
    }

    @Test
    void outlierCountsOnlyWhenOutliersAreNotSkipped() {
        // with the 2500 ms iteration kept, "Open Page" spreads as well
        assertEquals(0.4, eval(BUNDLE, "general", false).get(), 1e-9);
        assertEquals(Map.of("Open Page", 0.4, "Save", 0.4), perStepKpis());
    }

    @Test
    void invalidMarkDropsTheMarkedIteration() throws IOException {
        Path bundle = copyBundle();
        // 0-based data row 7 is the 2500 ms iteration
        Files.writeString(bundle.resolve("invalid.marks"), "Open Page: [7]\n");
        // Marking the outlier invalid gives the same numbers as skipping outliers, although
        // skipOutliers is false here.
        assertEquals(0.2, eval(bundle, "general", false).get(), 1e-9);
        assertEquals(Map.of("Open Page", 0.0, "Save", 0.4), perStepKpis());
    }

    @Test
    void naCellsLeaveTooFewValidIterations() throws IOException {
        Path bundle = copyBundle();
        List<String> lines = new ArrayList<>(Files.readAllLines(bundle.resolve("Save.csv")));
        lines.set(2, lines.get(2).replace(",800,", ",N/A,"));
        lines.set(4, lines.get(4).replace(",700,", ",,"));
        Files.write(bundle.resolve("Save.csv"), lines);
        // 6 of 8 iterations stay valid, fewer than 7: every rule of "Save" fails on its prerequisite
        assertEquals(0.5, eval(bundle, "general", true).get(), 1e-9);
        assertEquals(List.of("CVI"), detail("ruleViolationCodes"));
        // Save fails every rule and scores 1.0, so the total is (0.0 + 1.0) / 2 = 0.5.
        assertEquals(Map.of("Open Page", 0.0, "Save", 1.0), perStepKpis());
    }

    @Test
    void userQueryRuleFromRuleParams() {
        // MIN_E2E_RESP_TIME >= 700 fails for "Save" (600 ms)
        assertEquals(0.5, eval(BUNDLE, "_userQueryAggr", true).get(), 1e-9);
        assertEquals(List.of("JS:1"), detail("ruleViolationCodes"));
        assertEquals(Map.of("Open Page", 0.0, "Save", 1.0), perStepKpis());
    }

    @Test
    void badInvalidMarksAreReportedAsErrors() throws IOException {
        Path bundle = copyBundle();
        // Each file content is paired with the start of the cause message it must produce: a token
        // that is not a number, and a step the bundle does not have.
        Map<String, String> causes = Map.of("Save: [x]\n", "Cannot parse token x",
                "Log Out: [1]\n", "Found unknown step named 'Log Out'");
        for (Map.Entry<String, String> marks : causes.entrySet()) {
            errors.clear();
            details.clear();
            Files.writeString(bundle.resolve("invalid.marks"), marks.getKey());
            // A parse error gives no KPI, records RTE as the only violation code and puts a
            // BundleHandlerParseException first in errors.
            assertFalse(eval(bundle, "general", true).isPresent());
            assertEquals(List.of("RTE"), detail("ruleViolationCodes"));
            assertTrue(errors.get(0) instanceof BundleHandlerParseException, errors::toString);
            assertTrue(errors.get(0).getCause().getMessage().startsWith(marks.getValue()), errors.get(0).getCause()::getMessage);
        }
    }

    @Test
    void withLogFileTheReportGoesBesideIt() throws IOException {
        Path log = tmp.resolve("run.log");
        // This overload takes a log file path instead of the details list. The HTML report is
        // written beside the log with .html appended and embeds the logged lines under Logger
        // details.
        assertEquals(0.2, Main.mainEntryPoint(Level.INFO, log.toString(), false, args(BUNDLE, "general", true), errors).get(), 1e-9);
        String html = Files.readString(tmp.resolve("run.log.html"));
        assertTrue(html.contains("<tr><td>  log file path</td><td><a href=\"" + log.toUri().toURL() + "\">"), html);
        assertTrue(html.contains("<h2>Logger details</h2>\n\n<pre>\n1: "), html);
        assertTrue(html.contains(": INFO: DerbyDbViolatingKpiProvider;KPI results"), html);
    }
}
