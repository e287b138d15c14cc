package com.sap.nw.performance.commons.command;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * execCommand runs the command to completion and keeps its output in memory, so both stream
 * getters return null.
 */
public class LocalSession implements IAnySession {

    private LocalCommand proc = null;
    private List<String> output;
    
    public void execCommand(String cmd) throws IOException {
        proc = new LocalCommand();
        output = proc.execute(cmd, true);
    }

    public InputStream getStdout() {
        return null;
    }

    public Integer getExitStatus() {
        // execCommand must be called first, or proc is null. The value is -1 if the wait for the
        // process's exit was interrupted.
        return proc.getReturnCode();
    }

    public InputStream getStderr() {
        return null;
    }

    public void close() {
        
    }

    public List<String> readLines(InputStream in) throws IOException {
        return output;
    }

    public List<String> readLines2(InputStream stderr) throws IOException {
        return proc.getStdErr();
    }

}
