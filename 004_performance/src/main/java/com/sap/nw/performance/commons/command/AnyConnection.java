/*
 * Wraps either an SshConnection or a LocalConnection and forwards every interface call to it
 * unchanged. The choice is made once in the constructor, from the host name and, if given, the
 * port. getConnection exposes the chosen delegate, so callers such as AnySCPClient can pick a
 * matching file-copy client.
 */
package com.sap.nw.performance.commons.command;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Logger;

public class AnyConnection implements IAnyConnection {
    private final IAnyConnection myConnection;

    /**
     * Any host name other than exactly "localhost" (case-sensitive) gets an SSH connection; a null
     * name throws NullPointerException.
     */
    public AnyConnection(String hostname) {
        super();
        if (!hostname.equals("localhost"))
            myConnection = new SshConnection(hostname);
        else
            myConnection = new LocalConnection();
    }

    public AnyConnection(String hostname, int port) {
        super();

        // The connection is local only when the host is "localhost" and the port is 22; for
        // example ("localhost", 2222) still opens SSH.
        if (hostname.equals("localhost") && port == 22)
            myConnection = new LocalConnection();
        else
            myConnection = new SshConnection(hostname, port);
    }

    public IAnySession openSession() throws IOException {
        return myConnection.openSession();
    }

    public boolean isAuthenticationComplete() {
        return myConnection.isAuthenticationComplete();
    }

    public void setProxyData(Object proxyData) {
        myConnection.setProxyData(proxyData);

    }

    public void addConnectionMonitor(String key, Logger logger, HashMap<String, Ssh.ConnRef> pool) {
        myConnection.addConnectionMonitor(key, logger, pool);
    }

    public boolean authenticateWithPassword(String exUser, String pwd) throws IOException {
        return myConnection.authenticateWithPassword(exUser, pwd);
    }

    public void close() {
        myConnection.close();
    }

    public boolean authenticateWithPublicKey(String exUser, File certificate, String pwd) throws IOException {
        return myConnection.authenticateWithPublicKey(exUser, certificate, pwd);
    }

    public void connect() throws IOException {
        myConnection.connect();
    }

    public void setProxy(SshConfig sshConfig) {
        myConnection.setProxy(sshConfig);

    }

    /**
     * Returns the delegate rather than this wrapper, which lets AnySCPClient test it against
     * SshConnection.
     */
    public IAnyConnection getConnection() {
        return myConnection;
    }
}
