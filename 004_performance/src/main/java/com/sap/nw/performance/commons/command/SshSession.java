/*
 * Wraps one trilead Session opened on an SshConnection's transport: a caller runs execCommand,
 * reads stdout and stderr as line lists through readLines, reads the exit status, then closes the
 * session.
 */
package com.sap.nw.performance.commons.command;

import com.trilead.ssh2.Session;
import com.trilead.ssh2.StreamGobbler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class SshSession implements IAnySession {

    private Session session = null;

    public SshSession(IAnyConnection anyConnection) throws IOException {
        // Only an SshConnection works here; other IAnyConnection types throw ClassCastException.
        session = ((SshConnection)anyConnection).sshConn.openSession();
    }

    @Override
    public void execCommand(String cmd) throws IOException {
        session.execCommand(cmd);
    }

    @Override
    public InputStream getStdout() {
        return session.getStdout();
    }

    @Override
    public Integer getExitStatus() {
        // Boxed Integer, so the result can be null when no status is known.
        return session.getExitStatus();
    }

    @Override
    public InputStream getStderr() {
        return session.getStderr();
    }

    @Override
    public void close() {
        session.close();
    }

    @Override
    public List<String> readLines(InputStream in) throws IOException {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            // StreamGobbler drains the stream with its own worker thread, and the reader decodes
            // with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(new StreamGobbler(in)));

            String line = reader.readLine();
            while (line != null) {
                lines.add(line);
                line = reader.readLine();
            }
        } finally {
            // Closes the reader chain even when reading throws.
            IOUtils.closeQuietly(reader);
        }
        return lines;
    }

    @Override
    public List<String> readLines2(InputStream stderr) throws IOException {
        return readLines(stderr);
    }
}
