/*
 * Copies files either over SCP or by local file copy, choosing the client from the connection's
 * unwrapped delegate type.
 */
package com.sap.nw.performance.commons.command;

import java.io.IOException;

public class AnySCPClient {
    private IAnySCPClient client = null;
    
    public AnySCPClient(IAnyConnection con) {
        super();
        // Any delegate that is not an SshConnection, including LocalConnection, falls back to
        // local file copying.
        if (con.getConnection() instanceof SshConnection)
            client = new SshSCPClient(con);
        else
            client = new LocalSCPClient();
    }
    
    public void put(String localFileName, String remoteDir)
    throws IOException {
        client.put(localFileName, remoteDir);
    }

    public void get(String remoteFileName, String localDir)
    throws IOException {
        client.get(remoteFileName, localDir);
    }
}
