/*
 * Copies files between the local machine and the remote host over an existing SshConnection using
 * trilead's SCPClient.
 */
package com.sap.nw.performance.commons.command;

import com.trilead.ssh2.SCPClient;

import java.io.IOException;

public class SshSCPClient implements IAnySCPClient {
    private SCPClient client = null;

    public SshSCPClient(IAnyConnection con) {
        // con.getConnection() must return an SshConnection, whose transport the SCP client then
        // shares.
        client = new SCPClient(((SshConnection) con.getConnection()).sshConn);
    }


    @Override
    public void put(String localFileName, String remoteDir)
            throws IOException {
        this.client.put(localFileName,remoteDir);
    }

    @Override
    public void get(String remoteFileName, String localDir)  throws IOException {
        this.client.get(remoteFileName,localDir);
    }
}
