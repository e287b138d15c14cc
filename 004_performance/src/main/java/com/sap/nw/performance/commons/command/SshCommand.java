/*
 * Command-line tool that parses connection options, runs one remote command through Ssh, prints
 * its output lines and exits with that command's exit status.
 */
package com.sap.nw.performance.commons.command;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

public class SshCommand {
    private static final String USE = "Usage: <host> <user> <SSH password | certificate password> [<port> [<certificate file " + "| sshconfig file>] [<proxy-host> <proxy-port>]] <command>";

    private static Logger log;

    public static void main(String[] args) {
        // Stops records under this logger name from reaching parent handlers such as the console.
        log = Logger.getLogger(Ssh.class.getCanonicalName());
        log.setUseParentHandlers(false);

        SshConfig sconfig = null;
        int argIdx = 3;
        if (args.length < argIdx + 1) {
            System.err.println(USE);
            System.exit(1);
        }
        // With exactly four arguments sconfig stays null and args[3] is the command; a fifth
        // argument makes args[3] the port.
        if (args.length > 4) {
            sconfig = new SshConfig();
            try {
                int port = Integer.parseInt(args[argIdx++]);
                sconfig.setPort(port);
            } catch (NumberFormatException e) {
                System.err.println(USE);
                System.exit(1);
            }
        }
        // args[4] counts as a key or config file only if that path exists after ~ is replaced;
        // args[0] then picks the host's IdentityFile inside a config file.
        if (args.length > 5) {
            String file = StringUtils.replace(args[argIdx], "~", Ssh.getHome());
            File f = new File(file);
            if (f.exists()) {
                argIdx++;
                sconfig.setCertificate(f, args[0]);
            }
        }
        // A single leftover argument cannot form a proxy host and port pair, e.g. host user pw 22
        // x cmd, with x not a file, ends here.
        if (args.length == argIdx + 2) {
            System.err.println(USE);
            System.exit(1);
        }
        if (args.length > argIdx + 2) {
            sconfig.setProxyHost(args[argIdx++]);
            try {
                sconfig.setProxyPort(Integer.parseInt(args[argIdx++]));
            } catch (NumberFormatException e) {
                System.err.println(USE);
                System.exit(1);
            }
        }
        Ssh ssh = new Ssh(args[0], args[1], args[2], sconfig);
        try {
            List<String> res = ssh.execute(args[argIdx]);
            System.out.println(StringUtils.join(res, "\t\n"));
        } catch (Ssh.CommandReportedFailureException e) {
            System.err.println(e.getMessage());
        } catch (IOException e) {
            System.err.println(e.getMessage());
        }
        // Also reached after a failure, so the exit code is whatever Ssh recorded for the last
        // execute.
        System.exit(ssh.getExitStatusOfLastExecute());
    }
}
