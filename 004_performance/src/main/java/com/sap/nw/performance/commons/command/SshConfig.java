package com.sap.nw.performance.commons.command;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Bundles different parameters for SSH connections, like port, automatic
 * derivation of public key from SSH configuration file, proxyHost and port
 * number.
 */
public class SshConfig {

    /**
     * @param port SSH server port
     * @param certificate SSH public key
     * @param proxyHost proxy host name
     * @param proxyPort proxy port
     * @param hostname Hostname of system that is used as target of the
     *            <code>ssh</code> command
     */
    public SshConfig(int port, File certificate, String proxyHost, int proxyPort, String hostname) {
        // Unlike the other constructor, this one resolves a file named "...config" to its identity
        // file, so certificate may end up null.
        this.port = port;
        setCertificate(certificate, hostname);
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    /**
     * @param port SSH server port
     * @param certificate SSH public key
     * @param proxyHost proxy host name
     * @param proxyPort proxy port
     */
    public SshConfig(int port, File certificate, String proxyHost, int proxyPort) {
        this.port = port;
        this.certificate = certificate;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    public SshConfig() {
    }

    /**
     * Defaults are port 22, no key and proxy port 8080. A null proxyHost means
     * SshConnection.setProxy sets no proxy.
     */
    private int port = 22;
    private File certificate = null;
    private String proxyHost = null;
    private int proxyPort = 8080;

    public int getPort() {
        return port;
    }

    public File getCertificate() {
        return certificate;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Without a hostname, an ssh config file resolves straight to the default key beside it.
     */
    public void setCertificate(File certificate) {
        setCertificate(certificate, null);
    }

    public void setCertificate(File certificate, String hostname) {
        // The suffix check ignores case, so "sshconfig" and "config" files are both parsed as ssh
        // config. Any other file is used as the key itself.
        if (certificate != null && certificate.getName().toLowerCase().endsWith("config")) {
            this.certificate = getCertificateFromConfig(certificate, hostname);
        } else {
            this.certificate = certificate;
        }
    }

    /**
     * Takes the first "IdentityFile " line after the first "HostName <hostname>", up to the end of
     * that line, with "~" expanded. If that path does not exist, falls back to private_openssh.key
     * in the same directory. Returns null if neither exists.
     */
    private File getCertificateFromConfig(File f, String hostname) {
        if (hostname != null) {
            try {
                String content = FileUtils.readFileToString(f);
                content = StringUtils.substringAfter(content, "HostName " + hostname);
                content = StringUtils.substringAfter(content, "IdentityFile ");
                content = StringUtils.substringBefore(content, "\n");
                content = StringUtils.replace(content, "~", Ssh.getHome());
                File id = new File(content);
                if (id.exists())
                    return id;
            } catch (IOException e) {
                // A read failure falls back to the default key below.
            }
        }
        // use the default <dir>/private_openssh.key
        File def = new File(f.getParent() + File.separator + "private_openssh.key");
        if (def.exists()) {
            return def;
        }
        return null;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

}
