/*
 * Runs RemoteCommands.main in-process with each command's arguments and compares what it prints.
 * Before each test, standard out and standard error are swapped for in-memory buffers, and they
 * are restored after it. run clears both buffers, calls main and splits stdout into lines, so each
 * assertion sees the output of one call only. The file commands work on files in a JUnit temporary
 * directory. systemSpeed downloads from a local HTTP server that the test starts.
 */
package com.sap.nw.performance.commons.remote.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * RemoteCommands.main with each command, as the measured host runs it.
 */
class RemoteCommandsTest {
    @TempDir
    Path dir;

    /**
     * The buffers live for the whole test instance, and run resets them rather than replacing
     * them, so the PrintStreams installed in redirect keep writing into them.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private PrintStream stdout;
    private PrintStream stderr;

    @BeforeEach
    void redirect() {
        // The original streams are kept so that restore can put them back; otherwise later tests
        // in the same JVM would print into this instance's buffers.
        stdout = System.out;
        stderr = System.err;
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
        System.setErr(stderr);
    }

    private List<String> run(String... args) {
        out.reset();
        err.reset();
        RemoteCommands.main(args);
        // An empty stdout gives an empty list, because splitting an empty string would give one
        // empty element; the second deleteFile call relies on this.
        return out.size() == 0 ? List.of() : Arrays.asList(out.toString().split("\n"));
    }

    @Test
    void fileCommands() throws IOException {
        Path log = Files.writeString(dir.resolve("server.log"), "line1\nline2\n");
        Path trc = Files.writeString(dir.resolve("dev_w0.trc"), "trace\n");
        Files.createDirectory(dir.resolve("sub"));

        // 12 is the byte length of two five-character lines plus their two newlines.
        assertEquals(List.of("12"), run("fileSize", "-file", log.toString()));
        assertEquals(List.of(log.toAbsolutePath() + " 12"), run("multipleFileSizes", "-path", dir.toString(), "-pattern", ".*\\.log"));

        // run returns a fixed-size Arrays.asList view, so it is copied before the header line is
        // removed.
        List<String> listing = new ArrayList<>(run("listFiles", "-dir", dir.toString()));
        assertEquals("filename type perm modified length", listing.remove(0));
        // Sorting removes any dependence on listing order and puts dev_w0.trc, server.log and sub
        // in that order.
        listing.sort(null);
        assertEquals(3, listing.size(), listing::toString);
        assertTrue(listing.get(0).matches("dev_w0\\.trc F rw- \\d+ 6"), listing::toString);
        assertTrue(listing.get(1).matches("server\\.log F rw- \\d+ 12"), listing::toString);
        assertTrue(listing.get(2).matches("sub D rwx \\d+ \\d+"), listing::toString);

        // Offset 6 lies just past the first line and its newline, so what remains is "line2" and
        // its newline. With -stdout that text is printed. Without it, the command prints 6 and
        // then the path of a file holding the copied bytes.
        assertEquals(List.of("line2"), run("copyBytesFromMark", "-file", log.toString(), "-mark", "6", "-stdout"));
        List<String> copied = run("copyBytesFromMark", "-file", log.toString(), "-mark", "6");
        assertEquals("6", copied.get(0));
        assertEquals("line2\n", Files.readString(Path.of(copied.get(1))));
        Files.delete(Path.of(copied.get(1)));

        // Each file gets a header line with its path and two numbers, then its copied text. The
        // trace file is exactly 6 bytes long, so mark 6 leaves nothing of it and its numbers are 0
        // 0.
        assertEquals(List.of(log + " 1 6", "line2", "", trc + " 0 0"),
                run("copyBytesFromMultipleMarks", "-files", log + "," + trc, "-marks", "6,6", "-stdout"));

        assertEquals(List.of("File " + trc + " deleted"), run("deleteFile", "-file", trc.toString()));
        assertFalse(Files.exists(trc));
        // Deleting a file that is already gone prints nothing on stdout and one ERROR line on
        // stderr, which is checked next.
        assertEquals(List.of(), run("deleteFile", "-file", trc.toString()));
        assertEquals("ERROR: java.io.FileNotFoundException: " + trc, err.toString());
    }

    @Test
    void logCommands() throws IOException {
        Path logs = Files.createDirectories(dir.resolve("usr/sap/work"));
        Path log = Files.writeString(logs.resolve("std_server0.out"), "started\n");
        Path deep = Files.writeString(Files.createDirectories(logs.resolve("j2ee")).resolve("default.trc"), "trace\n");
        Path other = Files.writeString(logs.resolve("readme.txt"), "not a log\n");

        // In this path list, * stands for the usr level and ... reaches work and work/j2ee below
        // sap; the expected entries show that readme.txt is not packed.
        List<String> zipped = run("zipLogs", "-pathList", dir + "/*/sap/...");
        Path zip = Path.of(zipped.get(0));
        try (ZipFile zf = new ZipFile(zip.toFile())) {
            List<String> names = new ArrayList<>();
            zf.stream().forEach(e -> names.add(e.getName()));
            names.sort(null);
            // Entry names are the full file paths, sorted so the order in which the command adds
            // them does not matter.
            assertEquals(List.of(deep.toString(), log.toString()), names);
        } finally {
            Files.delete(zip);
        }

        // Only std_server0.out goes: the trace file one level down and the .txt file both stay.
        assertEquals(List.of("File " + log + " deleted"), run("deleteLogs", "-pathList", logs.toString()));
        assertFalse(Files.exists(log));
        assertTrue(Files.exists(deep) && Files.exists(other));
    }

    @Test
    void helpAndWrongArguments() {
        // Running without arguments and running an unknown command both print the same 11-line
        // usage text.
        List<String> help = run();
        assertEquals("java -jar RemoteCommand.jar <command> [options]", help.get(0));
        assertEquals(11, help.size(), help::toString);
        assertTrue(help.contains("    systemSpeed"));
        assertEquals(help, run("noSuchCommand"));

        List<String> fileSizeHelp = run("fileSize", "-?");
        assertEquals("usage: java -jar RemoteCommand.jar fileSize [options]", fileSizeHelp.get(0));
        assertTrue(fileSizeHelp.get(2).startsWith("    -file <-file>"), fileSizeHelp::toString);

        // A missing required option gives the parser's message and a pointer to the command's
        // help, on stdout.
        assertEquals(List.of("Missing required option: file",
                "Execute \"java -jar RemoteCommand.jar fileSize -?\" to display help on this command"), run("fileSize"));
    }

    @Test
    void systemSpeedDownloadsFromSourceUrl() throws IOException {
        byte[] image = new byte[64 * 1024];
        AtomicInteger downloads = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/images/sample.jpg", exchange -> {
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(image);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/images/sample.jpg";
            // CPU (1), receive (2) and throughput (4), one loop each; two threads download for 1 s
            List<String> result = run("systemSpeed", "-system", "QA1", "-testNo", "7", "-loops", "1",
                    "-threads", "2", "-time", "1", "-sourceURL", url);
            assertEquals("Speed_CPUJava (QA1),Speed_NetReceive (QA1),NetThroughput [MB/s] (QA1)", result.get(0), err::toString);
            String[] values = result.get(1).split(",");
            assertEquals(3, values.length, result::toString);
            assertTrue(Double.parseDouble(values[2]) > 0, result::toString);
            // one download for the receive test, then at least one per throughput thread
            assertTrue(downloads.get() >= 3, () -> downloads.get() + " downloads");
        } finally {
            // stop(0) ends the server without waiting for open exchanges, also after a failed
            // assertion.
            server.stop(0);
        }
    }
}
