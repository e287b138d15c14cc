package com.sap.nw.performance.commons.command;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * Runs a command line as a local process and captures its stdout lines. Stderr lines are captured
 * only on request. Exit code and stderr stay on the instance after execute.
 */
public class LocalCommand {

    public static final String SUPA_TRACE_EXTERNAL_CMDS = "supa.trace.external.commands";
    public static final String SUPA_TIMEOUT_EXTERNAL_CMDS = "supa.timeout.external.commands";

    /**
     * Stays -1 when waiting for the process's exit is interrupted.
     */
    private int returnCode = -1;

    private boolean traceExec = false;
    private final List<String> stderr;

    public LocalCommand() {

        stderr = new ArrayList<String>();
        // Any value of the property, even an empty one, turns tracing to System.out on.
        if (System.getProperty(SUPA_TRACE_EXTERNAL_CMDS) != null) {
            traceExec = true;
        }
    }

    public int getReturnCode() {
        return returnCode;
    }

    public List<String> getStdErr() {
        return stderr;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = { "DM_DEFAULT_ENCODING" })
    public List<String> execute(String commandLine, boolean error) throws IOException {

        String traceLine = filterPasswords(commandLine);
        trace("Execute: " + traceLine);
        Date start = new Date();
        trace("Started at " + start);

        Process process;

        // Ssh.execute wraps commands in exactly this prefix when bash is set. Here the prefix is
        // cut off, including the touch and .bashrc steps, and the trailing quote is removed. The
        // rest goes to bash -c as a single argument, e.g. "PATH=~/sapjvm_8/bin:$PATH;ls -l". This
        // stops Runtime.exec from splitting it at spaces.
        if (commandLine.startsWith("bash -c 'touch ~/.bashrc;. ~/.bashrc;")) {
            String[] cmd = new String[3];
            cmd[0] = "bash";
            cmd[1] = "-c";
            cmd[2] = StringUtils.substringBeforeLast(StringUtils.substringAfter(commandLine,
                    "bash -c 'touch ~/.bashrc;. ~/.bashrc;"), "'");

            process = Runtime.getRuntime().exec(cmd);
        } else {
            // Runtime.exec(String) splits on whitespace and does not honour quotes.
            process = Runtime.getRuntime().exec(commandLine);
        }

        // Stderr is read on a thread of its own while stdout is read, so a process that fills the
        // stderr pipe cannot block before it closes its stdout.
        final BufferedReader errReader = new BufferedReader(new InputStreamReader(
                process.getErrorStream()));
        final CompletableFuture<List<String>> errLines = CompletableFuture.supplyAsync(
                () -> errReader.lines().collect(Collectors.toList()), task -> {
                    Thread thread = new Thread(task);
                    thread.setDaemon(true);
                    thread.start();
                });

        BufferedReader reader = new BufferedReader(new InputStreamReader(
                process.getInputStream()));

        List<String> lines = new ArrayList<String>();
        String line;
        try {
            // Blocks until the process closes its stdout.
            while ((line = reader.readLine()) != null) {
                lines.add(line);
                trace("Output:" + line);
            }
        } finally {
            reader.close();
        }

        // Without the flag, stderr lines are dropped and getStdErr stays as it was.
        if (error) {
            try {
                for (String errLine : errLines.join()) {
                    // The list is never cleared, so stderr lines accumulate across execute calls
                    // on the same instance.
                    stderr.add(errLine);
                    trace("Error:" + errLine);
                }
            } finally {
                errReader.close();
            }
        }
        // Stop time is taken before waitFor, so the duration covers starting the process and
        // reading its output.
        Date stop = new Date();
        try {
            // Stdout is closed, but the exit may not yet be recorded: wait for it. If the
            // wait is interrupted, the process is destroyed, and returnCode keeps its previous value.
            returnCode = process.waitFor();
            trace("ReturnCode: " + returnCode);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            process.destroy();

        }
        long duration = stop.getTime() - start.getTime();
        trace("Duration: " + duration + " ms");
        trace("EndOfExecute\n");

        return lines;
    }

    private String filterPasswords(String commandLine) {
        return commandLine;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = { "DM_DEFAULT_ENCODING" })
    public List<String> execute(String commandLine) throws IOException {

        // Stderr is not collected on this path.
        return execute(commandLine, false);
    }

    private void trace(String message) {
        if (traceExec) {
            System.out.println(message);
        }
    }

    /**
     * Runs the specified commandLine and returns a list of all lines with the
     * specified linePrefix.
     * 
     * @param commandLine
     *            the command to execute
     * @param linePrefix
     *            the prefix to identify the relevant lines in the output
     * @return a List<String> of all lines (with surrounding blanks removed)
     *         which start with the given prefix in the output of the
     *         commandLine
     * @throws IOException
     *             on I/O errors while creating the process
     */
    public List<String> executeAndSearchAll(String commandLine, String linePrefix) throws IOException {
        List<String> found = new ArrayList<String>();
        List<String> lines = execute(commandLine);
        for (String line : lines) {
            line = line.trim();
            // Lines are trimmed, then matched ignoring case, e.g. prefix "pid" matches "  PID: 42"
            // and yields "PID: 42".
            if (startsWithIgnoreCase(line, linePrefix)) {
                found.add(line);
            }
        }
        return found;
    }

    /**
     * Runs the specified commandLine and returns the first line with the
     * specified linePrefix.
     * 
     * @param commandLine
     *            the command to execute
     * @param linePrefix
     *            the prefix to identify the relevant line in the output
     * @return the first line (with surrounding blanks removed) which starts
     *         with the given prefix in the output of the commandLine
     * @throws IOException
     *             on I/O errors while creating the process
     */
    public String executeAndSearchFirst(String commandLine, String linePrefix) throws IOException {
        List<String> lines = execute(commandLine);
        for (String line : lines) {
            line = line.trim();
            if (startsWithIgnoreCase(line, linePrefix)) {
                return line;
            }
        }
        // Returns null, not an empty string, when no line matches.
        return null;

    }

    private boolean startsWithIgnoreCase(String string, String prefix) {
        // Guards substring against a prefix longer than the line. An empty prefix matches every
        // line.
        if (string.length() < prefix.length()) {
            return false;
        }
        return string.substring(0, prefix.length()).equalsIgnoreCase(prefix);
    }

}
