/*
 * Local-machine connection with no network step. Authentication always reports success, proxy,
 * monitor and close calls do nothing, and each openSession creates a fresh LocalSession.
 */
package com.sap.nw.performance.commons.command;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Logger;

public class LocalConnection implements IAnyConnection {
    
    public IAnySession openSession() throws IOException {
        return new LocalSession();
    }

    /**
     * Reporting true lets Ssh.getConnection reuse a pooled local connection instead of rebuilding
     * it on every call.
     */
    public boolean isAuthenticationComplete() {
        return true;
    }

    public void setProxyData(Object proxyData) {
    }

    public void addConnectionMonitor(String key, Logger logger,
            HashMap<String, Ssh.ConnRef> pool) {
    }

    public boolean authenticateWithPassword(String exUser, String pwd)
            throws IOException {
        return true;
    }

    public void close() {
    }

    public boolean authenticateWithPublicKey(String exUser, File certificate,
            String pwd) throws IOException {
        return true;
    }

    public void connect() throws IOException {
    }

    public void setProxy(SshConfig sshConfig) {
    }

    public IAnyConnection getConnection() {
        // Returning itself fails AnySCPClient's SshConnection check when passed directly, so local
        // copying is chosen.
        return this;
    }

}
