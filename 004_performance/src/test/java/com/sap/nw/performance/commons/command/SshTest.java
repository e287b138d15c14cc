/*
 * Starts an Apache SSHD server on a free local port with password login and scp, and uses a JUnit
 * temporary directory as its home. Ssh is driven against it directly, and SshCommand runs in its
 * own JVM through JavaMain. Commands run under /bin/sh -c on the same machine, so the tests check
 * files in the directory the remote side wrote to. All tests share one server.
 */
package com.sap.nw.performance.commons.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.performance.JavaMain;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.util.List;

import org.apache.sshd.common.cipher.BuiltinCiphers;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.common.mac.BuiltinMacs;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.command.CommandFactory;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Ssh and SshCommand against an SSH server on 127.0.0.1 that offers the SHA-1 key exchange,
 * ssh-rsa host key and hmac-sha1 MAC that the trilead client speaks.
 */
class SshTest {
    private static final String USER = "perf";
    private static final String PWD = "secret";

    @TempDir
    static Path home;
    private static SshServer sshd;

    @BeforeAll
    static void startServer() throws Exception {
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        // A new 2048-bit RSA host key is generated on every run.
        sshd.setKeyPairProvider(KeyPairProvider.wrap(kpg.generateKeyPair()));
        sshd.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false,
                List.of(BuiltinDHFactories.dhg14, BuiltinDHFactories.dhg1), ServerBuilder.DH2KEX));
        sshd.setSignatureFactories(List.of(BuiltinSignatures.rsa));
        sshd.setMacFactories(List.of(BuiltinMacs.hmacsha1));
        sshd.setCipherFactories(List.of(BuiltinCiphers.aes128ctr, BuiltinCiphers.aes128cbc));
        // Only USER with PWD logs in; any other pair fails.
        sshd.setPasswordAuthenticator((user, pwd, session) -> USER.equals(user) && PWD.equals(pwd));
        // commands run through the shell as a login would; "~" is the user's home
        CommandFactory shell = (channel, command) -> new ProcessShellFactory(command, "/bin/sh", "-c", command).createShell(channel);
        ScpCommandFactory scp = new ScpCommandFactory.Builder().withDelegate(shell).build();
        // ScpCommandFactory handles scp commands itself, where "~" is not expanded, so in those
        // the temporary home replaces it. Any other command goes unchanged to the shell delegate.
        sshd.setCommandFactory((channel, command) -> scp.createCommand(channel,
                command.startsWith("scp ") ? command.replace("~", home.toString()) : command));
        sshd.start();
    }

    @AfterAll
    static void stopServer() throws IOException {
        sshd.stop(true);
    }

    private static SshConfig config() {
        SshConfig config = new SshConfig();
        // Only the port differs from SshConfig's defaults, because the server listens on a random
        // port.
        config.setPort(sshd.getPort());
        return config;
    }

    @Test
    void sshCommandRunsCommand() throws Exception {
        // The arguments are host, user, password, port and command. The exit code of 3 is not
        // asserted; stderr becomes the failure message.
        JavaMain run = JavaMain.run(home.toFile(), SshCommand.class, "127.0.0.1", USER, PWD,
                Integer.toString(sshd.getPort()), "echo measured; exit 3");
        assertEquals("measured", run.out.trim(), run.err);
    }

    @Test
    void copiesFilesBothWaysAndRunsCommands() throws Exception {
        Ssh ssh = new Ssh("127.0.0.1", USER, PWD, config());
        ssh.testLogon();

        Path local = Files.createDirectories(home.resolve("local"));
        Path upload = Files.writeString(local.resolve("upload.txt"), "to the host\n");
        ssh.copyFileToRemoteHost(upload.toString());
        // The upload is expected directly in the home directory.
        assertEquals("to the host\n", Files.readString(home.resolve("upload.txt")));

        Files.writeString(home.resolve("remote.log"), "from the host\n");
        ssh.copyFileFromRemoteHost(home.resolve("remote.log").toString(), local.toString());
        assertEquals("from the host\n", Files.readString(local.resolve("remote.log")));

        // Both copied files are in home, so grep counts two matching names.
        assertEquals(List.of("2"), ssh.execute("ls " + home + " | grep -c -e upload -e remote"));
    }

    @Test
    void failedLogonFailsFastForSixtySeconds() throws Exception {
        Ssh ssh = new Ssh("127.0.0.1", "intruder", "guess", config());
        IOException first = assertThrows(IOException.class, ssh::testLogon);
        assertEquals("Authentication failed.", first.getMessage());
        // The second attempt, for the same user, gets the pool's message: within 60 seconds of a
        // failure it fails without a new server logon.
        IOException second = assertThrows(IOException.class, () -> new Ssh("127.0.0.1", "intruder", PWD, config()).testLogon());
        assertEquals("Authentication failed (from pool < 60s timeout).", second.getMessage());
    }

    @Test
    void stderrAndErrorTagsFailTheCommand() throws Exception {
        Ssh ssh = new Ssh("127.0.0.1", USER, PWD, config());
        Ssh.CommandReportedFailureException onStderr = assertThrows(Ssh.CommandReportedFailureException.class,
                () -> ssh.execute("echo disk full >&2; exit 1"));
        assertEquals(List.of("disk full"), onStderr.getOutput());

        // From here on, a stdout line containing the tag fails the command, and the exception
        // carries every stdout line up to that one.
        ssh.detectErrors("ERROR");
        Ssh.CommandReportedFailureException onTag = assertThrows(Ssh.CommandReportedFailureException.class,
                () -> ssh.execute("echo starting; echo ERROR: no license"));
        assertEquals(List.of("starting", "ERROR: no license"), onTag.getOutput());
    }

    @Test
    void localhostRunsTheCommandLocally() throws Exception {
        // no shell in between: the arguments reach echo as they are
        JavaMain run = JavaMain.run(home.toFile(), SshCommand.class, "localhost", "<user>", "unused", "echo local;run");
        assertEquals("local;run", run.out.trim(), run.err);

        Path file = Files.writeString(home.resolve("local.txt"), "copied\n");
        Path target = Files.createDirectories(home.resolve("target"));
        // Copying with host localhost copies the file into the target directory and keeps its
        // name.
        new Ssh("localhost", "<user>", "unused").copyFileFromRemoteHost(file.toString(), target.toString());
        assertEquals("copied\n", Files.readString(target.resolve("local.txt")));
    }
}
