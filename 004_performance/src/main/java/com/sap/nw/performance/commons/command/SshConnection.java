/*
 * Adapts a trilead SSH Connection to IAnyConnection by passing each call to the wrapped sshConn.
 * Callers set a proxy, connect, authenticate by password or key and open sessions; SshSession and
 * SshSCPClient reach the same transport through sshConn, and a monitor clears this connection's
 * pool entry when the link drops.
 */
package com.sap.nw.performance.commons.command;

import com.trilead.ssh2.Connection;
import com.trilead.ssh2.ConnectionMonitor;
import com.trilead.ssh2.HTTPProxyData;
import com.trilead.ssh2.ProxyData;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SshConnection implements IAnyConnection
{
    /**
     * Package-visible so SshSession and SshSCPClient can open channels on this transport.
     */
    Connection sshConn = null;

    /**
     * An SSH Connection monitor. If the connection is lost, the connection is
     * removed from the pool
     */
    static class SshMonitor implements ConnectionMonitor
    {
        private final String key;

        private final Logger logger;

        private final HashMap<String, Ssh.ConnRef> pool;

        public SshMonitor(String key, Logger logger, HashMap<String, Ssh.ConnRef> pool) {
            this.key = key;
            this.logger = logger;
            this.pool = pool;
        }

        /**
         * Called by trilead when the transport fails; the INFO check skips building the message
         * when that level is off.
         */
        public void connectionLost(Throwable cause)
        {
            if (logger.isLoggable(Level.INFO)) {
                logger.info("lost connection for key: " + key);
            }
            // Locks on the pool map itself, so other code that changes the map must synchronize on
            // the same object.
            synchronized (pool) {
                pool.remove(key);
            }
        }

    }

    public SshConnection(String hostname)
    {
        sshConn = new Connection(hostname);
    }

    public SshConnection(String hostname, int port)
    {
        sshConn = new Connection(hostname, port);
    }

    @Override
    public IAnySession openSession() throws IOException
    {
        return new SshSession(this);
    }

    @Override
    public boolean isAuthenticationComplete()
    {
        return sshConn.isAuthenticationComplete();
    }

    @Override
    public void setProxyData(Object proxyData)
    {
        // The cast accepts only a trilead ProxyData such as HTTPProxyData; any other object throws
        // ClassCastException.
        sshConn.setProxyData((ProxyData) proxyData);
    }

    @Override
    public void addConnectionMonitor(String key, Logger logger, HashMap<String, Ssh.ConnRef> pool)
    {
        sshConn.addConnectionMonitor(new SshMonitor(key, logger, pool));
    }

    @Override
    public boolean authenticateWithPassword(String exUser, String pwd) throws IOException
    {
        return sshConn.authenticateWithPassword(exUser, pwd);
    }

    @Override
    public void close()
    {
        sshConn.close();
    }

    @Override
    public boolean authenticateWithPublicKey(String exUser, File certificate, String pwd)
            throws IOException
    {
        return sshConn.authenticateWithPublicKey(exUser, certificate, pwd);
    }

    @Override
    public void connect() throws IOException
    {
        sshConn.connect();
    }

    @Override
    public void setProxy(SshConfig sshConfig)
    {
        // A null config or null proxy host leaves the connection without a proxy; e.g. a config
        // given only a proxy host uses its default port 8080.
        if (sshConfig != null && sshConfig.getProxyHost() != null) {
            setProxyData(new HTTPProxyData(sshConfig.getProxyHost(), sshConfig.getProxyPort()));
        }
    }

    @Override
    public IAnyConnection getConnection() {
        // Returns itself so SshSCPClient can cast the result back and reach sshConn.
        return this;
    }
}
