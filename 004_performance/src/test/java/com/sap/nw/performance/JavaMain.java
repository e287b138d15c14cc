/*
 * Starts a main class in a child JVM that uses the same java executable and class path as the
 * test. run waits up to 120 seconds and returns the exit code together with the captured stdout
 * and stderr. Output goes to temporary files in workDir instead of pipes, so a child that writes a
 * lot cannot block on a full pipe while run waits.
 */
package com.sap.nw.performance;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a program's main class in a JVM of its own, as README starts it, since the programs end
 * with System.exit.
 */
public final class JavaMain {
    public final int exitCode;
    public final String out;
    public final String err;

    private JavaMain(int exitCode, String out, String err) {
        this.exitCode = exitCode;
        this.out = out;
        this.err = err;
    }

    public static JavaMain run(File workDir, Class<?> mainClass, String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        // Points Derby's system home at workDir, so the child's database files are created there.
        cmd.add("-Dderby.system.home=" + workDir.getAbsolutePath());
        cmd.add(mainClass.getName());
        cmd.addAll(Arrays.asList(args));
        Path out = Files.createTempFile(workDir.toPath(), "out", ".txt");
        Path err = Files.createTempFile(workDir.toPath(), "err", ".txt");
        Process p = new ProcessBuilder(cmd).directory(workDir)
                .redirectOutput(out.toFile()).redirectError(err.toFile()).start();
        // On timeout the child is killed before the exception is thrown, so it does not keep
        // running after the test fails.
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new IllegalStateException(mainClass.getName() + " did not end in time");
        }
        return new JavaMain(p.exitValue(), Files.readString(out, Charset.defaultCharset()),
                Files.readString(err, Charset.defaultCharset()));
    }
}
