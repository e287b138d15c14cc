/*
 * Implements file transfer as plain local copies via Commons IO, keeping the source file's name
 * inside the target directory.
 */
package com.sap.nw.performance.commons.command;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class LocalSCPClient implements IAnySCPClient {

    public void put(String localFileName, String remoteDir) throws IOException {
        // Commons IO creates the target directory if it is missing and overwrites an existing file
        // of the same name.
        FileUtils.copyFileToDirectory(new File(localFileName), new File(remoteDir));
    }

    public void get(String remoteFileName, String localDir) throws IOException {
        FileUtils.copyFileToDirectory(new File(remoteFileName), new File(localDir));
    }
    
}
