/*
 * Connection contract shared by the SSH and local implementations: connect, authenticate, open
 * sessions, and register a monitor with Ssh's connection pool.
 */
package com.sap.nw.performance.commons.command;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Logger;

public interface IAnyConnection {

    IAnySession openSession() throws IOException;

    boolean isAuthenticationComplete();

    void setProxyData(Object proxyData);

    void addConnectionMonitor(String key,
            Logger logger, HashMap<String, Ssh.ConnRef> pool);

    boolean authenticateWithPassword(String exUser, String pwd)
            throws IOException;

    void close();

    boolean authenticateWithPublicKey(String exUser, File certificate,
            String pwd) throws IOException;

    void connect() throws IOException;

    void setProxy(SshConfig sshConfig);

    /**
     * Returns the underlying implementation: LocalConnection returns itself, and AnyConnection
     * returns its delegate.
     */
    IAnyConnection getConnection();

}
