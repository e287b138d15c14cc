/*
 * Command-session contract: run a command, then read its exit status and its output lines. Ssh
 * applies readLines2 to the stderr stream.
 */
package com.sap.nw.performance.commons.command;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface IAnySession {

    public void execCommand(String cmd) throws IOException;

    public InputStream getStdout();

    public Integer getExitStatus();

    public InputStream getStderr();

    public void close();

    public List<String> readLines(InputStream in) throws IOException;

    public List<String> readLines2(InputStream stderr) throws IOException;

}
