/*
 * Checks storing, reading and removing a client key with its certificate chain in the util's
 * store, and checks that reading depends on the calling component. A @BeforeAll step runs the
 * JDK's keytool to write an RSA key pair with a self-signed certificate into a temporary PKCS12
 * file. It loads key and chain into static fields, deletes the file and prepares the store. Tests
 * set the caller component through ProtectionDomainFactory, and the @AfterEach step resets it to
 * null so no test inherits another's caller.
 */
package com.sap.tc.vcm.base.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.engine.lib.security.domain.ProtectionDomainFactory;
import com.sap.tc.vcm.base.util.X509ClientCertificateUtil.ClientCertificate;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.AccessControlException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.Environment;

class X509ClientCertificateUtilTest {

	private static PrivateKey key;
	private static X509Certificate[] chain;

	/** A self-signed client certificate made by the JDK's keytool. */
	@BeforeAll
	static void makeCertificate(@TempDir Path dir) throws Exception {
		File store = dir.resolve("client.p12").toFile();
		// keytool is taken from the running JDK's bin directory, so the process does not depend on
		// a PATH lookup.
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "client", "-keyalg", "RSA", "-keysize", "2048",
				"-dname", "CN=engine-client", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
				"-storepass", "changeit").redirectErrorStream(true).start();
		// Output is read to its end before waiting, so the process cannot block on a full pipe;
		// stderr is merged in, so this one stream is enough.
		process.getInputStream().readAllBytes();
		// Any exit code other than 0 fails setup before a test runs.
		assertEquals(0, process.waitFor());
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keyStore.load(in, "changeit".toCharArray());
		}
		key = (PrivateKey) keyStore.getKey("client", "changeit".toCharArray());
		Certificate[] certificates = keyStore.getCertificateChain("client");
		// Copies the chain into an X509Certificate array; an element of another type would throw
		// ArrayStoreException.
		chain = Arrays.copyOf(certificates, certificates.length, X509Certificate[].class);
		Files.delete(store.toPath());

		// The key store is bound before initLVMStore is called.
		Environment.bindKeystore();
		X509ClientCertificateUtil.initLVMStore();
	}

	@AfterEach
	void noComponent() {
		ProtectionDomainFactory.setCallerComponent(null);
	}

	@Test
	void clientCertificateStoredReadAndRemoved() throws Exception {
		assertTrue(X509ClientCertificateUtil.isLVMStoreExisting());
		// Added with no caller component set; the read further down runs with the engine app set
		// as caller.
		X509ClientCertificateUtil.addClientCertToLVMStore_FOR_PRIVILEGED_USER("host1-client", key, chain);
		assertEquals(Collections.singletonList("host1-client"), X509ClientCertificateUtil.getAllClientAliasesInLVMStore());

		ProtectionDomainFactory.setCallerComponent("sap.com/tc~vcm~engine~app");
		ClientCertificate read = X509ClientCertificateUtil.getClientCertificateFromLVMStore("host1-client");
		assertArrayEquals(key.getEncoded(), read.privateKey.getEncoded());
		assertArrayEquals(chain, read.certificates);
		// For a self-signed certificate, issuer and subject are the same, so the dname given to
		// keytool comes back.
		assertEquals("CN=engine-client", X509ClientCertificateUtil.getIssuerOfSelfSignedClientCertificate("host1-client"));

		X509ClientCertificateUtil.removeClientCertFromLVMStore_FOR_PRIVILEGED_USER("host1-client");
		assertEquals(Collections.emptyList(), X509ClientCertificateUtil.getAllClientAliasesInLVMStore());
		// Once removed, reading the alias throws CertificateRetrievalException rather than
		// returning null.
		assertThrows(X509ClientCertificateUtil.CertificateRetrievalException.class,
				() -> X509ClientCertificateUtil.getClientCertificateFromLVMStore("host1-client"));
	}

	@Test
	void otherComponentDeniedTheClientCertificate() throws Exception {
		X509ClientCertificateUtil.addClientCertToLVMStore_FOR_PRIVILEGED_USER("host2-client", key, chain);
		try {
			ProtectionDomainFactory.setCallerComponent("sap.com/some~other~app");
			// Both a different component and a null caller are refused with
			// AccessControlException.
			assertThrows(AccessControlException.class, () -> X509ClientCertificateUtil.getClientCertificateFromLVMStore("host2-client"));
			ProtectionDomainFactory.setCallerComponent(null);
			assertThrows(AccessControlException.class, () -> X509ClientCertificateUtil.getClientCertificateFromLVMStore("host2-client"));
		} finally {
			// Removed in finally, so the other test's alias list holds only its own entry.
			X509ClientCertificateUtil.removeClientCertFromLVMStore_FOR_PRIVILEGED_USER("host2-client");
		}
	}
}
