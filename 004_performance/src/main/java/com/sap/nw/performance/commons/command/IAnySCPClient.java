/*
 * File-copy contract: put sends a local file into a directory, and get fetches a file into a local
 * directory.
 */
package com.sap.nw.performance.commons.command;

import java.io.IOException;

public interface IAnySCPClient {
    public void put(String localFileName, String remoteDir)
    throws IOException;
    public void get(String remoteFileName, String localDir)
    throws IOException;
}
