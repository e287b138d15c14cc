/*
 * Starts measrules.Main through JavaMain.run with a given working directory and checks the exit
 * code and the captured stdout and stderr. The tests cover the HTML report for one bundle and a
 * folder holding a bundle directory and a zipped bundle. They also cover the no-argument mode,
 * which prints only the total KPI, and the mode where the first argument is a template file
 * rendered into documentation. The sample bundle and rules are copied into temporary folders when
 * a test changes them or needs them in its working directory.
 */
package com.sap.nw.performance.measrules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.performance.JavaMain;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * measrules.Main started as README starts it, on the sample bundle and rules.
 */
class MainTest {
    /**
     * The paths are made absolute because each run gets a temporary working directory, where the
     * relative resource paths would not resolve.
     */
    static final Path BUNDLE = Paths.get("src/test/resources/measrules/bundle").toAbsolutePath();
    static final Path RULES = Paths.get("src/test/resources/measrules/rules").toAbsolutePath();
    /**
     * %s takes the total KPI as the report prints it, with two decimals.
     */
    static final String TOTAL_KPI = "<tr><td>  total KPI</td><td>%s (0 means no violation, > 0 means rules are violated)</td></tr>";

    @TempDir
    Path tmp;

    /**
     * Copies only the direct entries of from. Files.copy on a subdirectory would create an empty
     * directory, and an existing target file makes the copy throw.
     */
    private static void copyAll(Path from, Path to) throws IOException {
        Files.createDirectories(to);
        try (Stream<Path> files = Files.list(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, to.resolve(f.getFileName()));
            }
        }
    }

    /**
     * Pattern.quote turns part into a literal, so the HTML in it is not read as regex; matches are
     * counted without overlap.
     */
    private static int count(String text, String part) {
        Matcher m = Pattern.compile(Pattern.quote(part)).matcher(text);
        int n = 0;
        while (m.find()) {
            n++;
        }
        return n;
    }

    @Test
    void reportOnBundleShowsKpiPerStepAndInTotal() throws Exception {
        JavaMain run = JavaMain.run(tmp.toFile(), Main.class, "-r", BUNDLE.toString(), "-k", RULES.toString(),
                "-d", tmp.resolve("db").toString(), "-S", "general");
        // run.err is the failure message, so a nonzero exit shows what the process logged.
        assertEquals(0, run.exitCode, run.err);
        assertTrue(run.out.contains(String.format(TOTAL_KPI, "0.20")), run.out);
        assertTrue(run.out.contains("<tr><td>Save</td><td>0.40</td><td>STDDEV_E2E_RESP_TIME_LT_x_OR_yPCT</td>"), run.out);
        assertTrue(run.out.contains("<td>Standard dev for E2E response time: 145.01; Average for E2E response time: 793.75</td>"), run.out);
        // The row is counted rather than searched for, so a duplicated row also fails.
        assertEquals(1, count(run.out, "<tr><td>OpenPage.csv</td><td>End to End Response Time [ms]</td>"), run.out);
        assertTrue(run.out.contains("<tr><td>totalHttpMsgSz</td><td>HTTP bytes [B]</td><td>user defined</td></tr>"), run.out);
        assertTrue(run.out.contains("<tr><td>showOkKpis</td><td>false</td></tr>"), run.out);
        assertTrue(run.out.trim().endsWith("</html>"), run.out);
    }

    @Test
    void folderOfBundlesGetsOneReportPerBundle() throws Exception {
        Path root = tmp.resolve("bundles");
        copyAll(BUNDLE, root.resolve("run1"));
        // run2.zip holds the same files at its root, so the folder contains two bundles with
        // identical data.
        try (OutputStream os = Files.newOutputStream(root.resolve("run2.zip")); ZipOutputStream zip = new ZipOutputStream(os);
                Stream<Path> files = Files.list(BUNDLE)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                zip.putNextEntry(new ZipEntry(f.getFileName().toString()));
                zip.write(Files.readAllBytes(f));
                zip.closeEntry();
            }
        }
        // all rule sets: the user query rule of ruleParams.json and the JavaScript rule included
        JavaMain run = JavaMain.run(tmp.toFile(), Main.class, root.toString(), "-k", RULES.toString(),
                "-d", tmp.resolve("db").toString(), "-v");
        assertEquals(0, run.exitCode, run.err);
        assertEquals(2, count(run.out, "</html>"), run.out);
        // each bundle starts again from the initial log level
        assertEquals(2, count(run.err, "Log level: CONFIG"), run.err);
        // Both reports give 0.32 with all rule sets, against 0.20 for the general set alone in the
        // first test.
        assertEquals(2, count(run.out, String.format(TOTAL_KPI, "0.32")), run.out);
        assertTrue(run.out.contains("<td>finished processing</td><td>" + root.resolve("run2.zip") + "</td>"), run.out);
        assertTrue(run.out.contains("<tr><td>MIN_E2E_RESP_TIME_1</td><td>JS:1</td><td class=\"violation\">violation</td><td>Save</td>"), run.out);
    }

    @Test
    void withoutArgumentsPrintsTheTotalKpiOfTheCurrentFolder() throws Exception {
        Path dir = tmp.resolve("run");
        copyAll(BUNDLE, dir);
        copyAll(RULES, dir);
        // Without arguments, the bundle and rules come from the working directory and only the
        // unrounded total is printed. That total is 0.3181818181818182, which rounds to the 0.32
        // of the folder test.
        JavaMain run = JavaMain.run(dir.toFile(), Main.class);
        assertEquals(0, run.exitCode, run.err);
        assertEquals("0.3181818181818182", run.out.trim(), run.err);
    }

    @Test
    void existingFileIsRenderedAsDocumentation() throws Exception {
        Path template = Files.copy(Paths.get("src/test/resources/measrules/docs/rules.md"), tmp.resolve("rules.md"));
        copyAll(RULES, tmp);
        // A single existing file argument is taken as a template. The output lands beside it,
        // rules.md becomes rules.md.md, and the rules are read from tmp, the working directory.
        JavaMain run = JavaMain.run(tmp.toFile(), Main.class, template.toString());
        assertEquals(0, run.exitCode, run.err);
        String doc = Files.readString(tmp.resolve("rules.md.md"));
        assertTrue(doc.contains("Rule sets: s4Hana, general, minimal, empty."), doc);
        assertTrue(doc.contains("| STDDEV_E2E_RESP_TIME | ERP | 200.0 | 0.1 |"), doc);
        assertTrue(doc.contains("The column `End to End Response Time [ms]` (e2eRespTime) is stored as END_TO_END_RESPONSE_TIME in table RAW_DATA."), doc);
    }

    @Test
    void templateTakesTheOptionsAfterIt() throws Exception {
        // no extension, in a folder whose name has a dot: the output is rules.out beside it
        Path template = Files.copy(Paths.get("src/test/resources/measrules/docs/rules.md"),
                Files.createDirectories(tmp.resolve("docs.v1")).resolve("rules"));
        // -k after the template still applies, so the rules come from the resource folder instead
        // of the working directory.
        JavaMain run = JavaMain.run(tmp.toFile(), Main.class, template.toString(), "-k", RULES.toString());
        assertEquals(0, run.exitCode, run.err);
        String doc = Files.readString(tmp.resolve("docs.v1/rules.out"));
        assertTrue(doc.contains("| STDDEV_E2E_RESP_TIME | ERP | 200.0 | 0.1 |"), doc);
    }

    @Test
    void stepWithoutCsvFileIsReportedAsError() throws Exception {
        Path bundle = tmp.resolve("bundle");
        copyAll(BUNDLE, bundle);
        // Log Out gets only a .trc file. The expected name LogOut.csv shows that the step name is
        // looked up with its space removed.
        Files.writeString(bundle.resolve("config.properties"), "scenario.step=Open Page, Save, Log Out\n");
        Files.writeString(bundle.resolve("LogOut_1.trc"), "trace\n");
        JavaMain run = JavaMain.run(tmp.toFile(), Main.class, "-r", bundle.toString(), "-k", RULES.toString(),
                "-d", tmp.resolve("db").toString());
        // Exit code 1 marks the error, and run.out is shown if the check fails.
        assertEquals(1, run.exitCode, run.out);
        assertTrue(run.err.contains("SEVERE: Cannot find CSV file 'LogOut.csv' for step 'Log Out'"), run.err);
    }
}
