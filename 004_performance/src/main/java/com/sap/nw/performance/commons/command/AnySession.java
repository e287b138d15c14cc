/*
 * Opens one session from an AnyConnection when constructed and forwards each session call to it.
 * Each instance wraps exactly one opened session.
 */
package com.sap.nw.performance.commons.command;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AnySession {
    private final IAnySession session;
    
    public AnySession(AnyConnection anyConnection) throws IOException {
        super();
        // The session is opened eagerly, so an IOException from the connection surfaces from this
        // constructor.
        session = anyConnection.openSession();
    }

    public void execCommand(String cmd) throws IOException {
        session.execCommand(cmd);
    }

    public InputStream getStdout() {
        return session.getStdout();
    }

    public Integer getExitStatus() {
        return session.getExitStatus();
    }

    public InputStream getStderr() {
        return session.getStderr();
    }

    public void close() {
        session.close();
    }

    /**
     * Whether the argument stream is read depends on the session type; LocalSession ignores it and
     * returns its captured output.
     */
    public List<String> readLines(InputStream in) throws IOException {
        return session.readLines(in);
    }

    public List<String> readLines2(InputStream stderr) throws IOException {
        return session.readLines2(stderr);
    }

}
