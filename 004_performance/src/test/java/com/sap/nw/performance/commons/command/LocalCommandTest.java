/*
 * Runs real bash commands through LocalCommand. It checks that a large amount of stderr does not
 * stall the command, and that the return code matches the exit status on repeated runs.
 */
package com.sap.nw.performance.commons.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * LocalCommand on commands run through bash, as Ssh wraps them.
 */
class LocalCommandTest {
    /**
     * The command appended after this prefix must close the single quote itself, as "exit 3'"
     * does.
     */
    private static final String BASH = "bash -c 'touch ~/.bashrc;. ~/.bashrc;";

    @Test
    void stderrBeyondThePipeBufferIsReadWithStdout() {
        LocalCommand command = new LocalCommand();
        // seq 20000 writes about 109 KB to stderr, more than a pipe buffer holds. If stderr were
        // read only after stdout ended, the process would block and the timeout would fail the
        // test.
        List<String> lines = assertTimeoutPreemptively(Duration.ofSeconds(20),
                () -> command.execute(BASH + "seq 20000 >&2;echo done'", true));
        assertEquals(List.of("done"), lines);
        assertEquals(20000, command.getStdErr().size());
        assertEquals("20000", command.getStdErr().get(19999));
    }

    @Test
    void returnCodeIsTheExitStatus() throws Exception {
        for (int i = 0; i < 20; i++) {
            LocalCommand command = new LocalCommand();
            command.execute(BASH + "exit 3'", true);
            assertEquals(3, command.getReturnCode());
        }
    }
}
