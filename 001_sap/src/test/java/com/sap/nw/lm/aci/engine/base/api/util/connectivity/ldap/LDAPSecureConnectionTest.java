/*
 * Generates a short-lived PKCS12 key pair with the running JDK's keytool and serves it from an
 * in-memory directory that has one ldaps listener and one plain listener able to switch to
 * StartTLS. LDAPDNSManager.testConfig is then run against both listeners. The config helper varies
 * only the URL and the StartTLS flag. The JVM-wide trust store properties change only around the
 * one connection expected to succeed, and they are restored afterwards, so later tests in the same
 * JVM see their earlier values.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.ldap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ILDAPDNSConfig;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;
import com.unboundid.util.ssl.TrustAllTrustManager;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Path;
import java.util.Locale;

import javax.net.ssl.SSLHandshakeException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.ldap.InMemoryDirectory;

/**
 * The secure connection paths: ldaps:// through the server's TLS socket factory reaches a server
 * whose certificate the trust store holds; StartTLS on the plain port starts plain and negotiates
 * TLS, refused for an untrusted server.
 */
class LDAPSecureConnectionTest {

	/**
	 * Everything except the URL and the TLS flag is fixed, and the admin credentials match those
	 * given to the server below.
	 */
	private static ILDAPDNSConfig config(final String url, final boolean tls) {
		return new ILDAPDNSConfig() {
			public String getName() {
				return "secure";
			}

			public String getUrl() {
				return url;
			}

			public String getAdminDN() {
				return LdapTestServer.ADMIN;
			}

			public String getAdminPassword() {
				return LdapTestServer.PASSWORD;
			}

			public boolean isUseTLS() {
				return tls;
			}

			public String getBaseDN() {
				return LdapTestServer.BASE;
			}

			public String getLdapTypeName() {
				return "LDAP";
			}

			public String getObjectClasses() {
				return "top,device,ipHost";
			}
		};
	}

	@Test
	void ldapsAndStartTlsRefuseAnUntrustedServer(@TempDir Path dir) throws Exception {
		// Placed in the JUnit temporary directory, which is removed after the test.
		File keystore = dir.resolve("server.p12").toFile();
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
				"-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "changeit")
				.inheritIO().start();
		// A non-zero exit means no key store was written; inheritIO puts keytool's output into the
		// test log.
		assertEquals(0, keytool.waitFor());

		// Server-side TLS material from the generated key; the trust-all manager only decides
		// which client certificates the server would accept.
		SSLUtil serverSsl = new SSLUtil(new KeyStoreKeyManager(keystore, "changeit".toCharArray(), "PKCS12", "server"),
				new TrustAllTrustManager());
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig(LdapTestServer.BASE);
		cfg.addAdditionalBindCredentials(LdapTestServer.ADMIN, LdapTestServer.PASSWORD);
		cfg.setSchema(InMemoryDirectory.posixSchema());
		// Port 0 lets each listener take a free port; the plain listener's socket factory is the
		// one the library uses when a client sends StartTLS.
		cfg.setListenerConfigs(
				InMemoryListenerConfig.createLDAPSConfig("ldaps", InetAddress.getLoopbackAddress(), 0, serverSsl.createSSLServerSocketFactory(), null),
				InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, serverSsl.createSSLSocketFactory()));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(cfg);
		server.startListening();
		// The real ports are read back after startListening, because they were requested as 0.
		String ldaps = "ldaps://127.0.0.1:" + server.getListenPort("ldaps");
		String ldap = "ldap://127.0.0.1:" + server.getListenPort("ldap");
		try {
			// the JVM's trusted certificates do not hold the server's: refused after StartTLS on the plain port
			// (the JVM's TLS sockets), and on the ldaps port (the server's TLS socket factory)
			EngineBaseException startTls = assertThrows(EngineBaseException.class,
					() -> new LDAPDNSManager(config(ldap, true)).testConfig(Locale.ENGLISH));
			// Checking the cause ties the refusal to the TLS handshake, not to a bind or
			// connection error.
			assertTrue(startTls.getCause() instanceof SSLHandshakeException, String.valueOf(startTls.getCause()));
			assertThrows(EngineBaseException.class, () -> new LDAPDNSManager(config(ldaps, false)).testConfig(Locale.ENGLISH));

			// Saved so that the previous trust store setting, or its absence, can be restored in
			// the finally block.
			String before = System.getProperty("javax.net.ssl.trustStore");
			// The generated key store also works as a trust store, since it holds the server's own
			// certificate.
			System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
			try {
				// Expected to succeed, so any exception fails the test.
				new LDAPDNSManager(config(ldaps, false)).testConfig(Locale.ENGLISH);
			} finally {
				System.clearProperty("javax.net.ssl.trustStorePassword");
				// System.setProperty rejects a null value, so an absent setting has to be cleared
				// instead.
				if (before == null) {
					System.clearProperty("javax.net.ssl.trustStore");
				} else {
					System.setProperty("javax.net.ssl.trustStore", before);
				}
			}
		} finally {
			// true also closes client connections that are still open.
			server.shutDown(true);
		}
	}
}
