/*
 * Manages a keystore view, fetched from the KeystoreManager that JNDI returns under "keystore", in
 * which private-key entries with their chains act as client certificates and trusted-certificate
 * entries act as server certificates. Every read and write gets the KeyStore through
 * getLVMKeyStore, which caches it and fetches it again after 30 seconds.
 * getAllServerCertsInLVMStore keeps a second cached list of server certificates, and the
 * server-cert add and remove methods force it to reload by zeroing its timestamp. Reads not marked
 * _FOR_PRIVILEGED_USER run inside AccessController.doPrivileged, and the client-certificate read
 * also admits only three fixed caller components. Failures are wrapped in EngineBaseException or
 * CertificateRetrievalException with the cause kept.
 */
package com.sap.tc.vcm.base.util;

import com.sap.engine.interfaces.keystore.KeystoreManager;
import com.sap.engine.lib.security.domain.ProtectionDomainFactory;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.tc.vcm.infrastructure.api.adapter.config.ClientCertificateHolder;

import java.io.IOException;
import java.rmi.RemoteException;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Helper for managing client and server certificates in the LVM keystore view.
 */
public class X509ClientCertificateUtil {
	/**
	 * Checks if the LVM entry is existing in the keystore instance
	 * 
	 * @throws EngineBaseException
	 */
	public static boolean isLVMStoreExisting() throws EngineBaseException {

		// Any failure, including the JNDI lookup of the manager, surfaces as EngineBaseException
		// rather than as a false result.
		try {
			KeystoreManager km = getKeystoreManager();
			return km.existKeystoreView(LVM_VIEW);
		} catch (Exception e) {
			throw new EngineBaseException("failed to check if LVMView is existing in keystore instance", e);
		}
	}
	
	/**
	 * One view name shared by the existence check, view creation and every getKeystore call.
	 */
	private static final String LVM_VIEW = "LVMView";
	private static boolean initDone = false;
	
	/**
	 * Creates the LVM keystore view if it does not exist yet.
	 * 
	 * @throws EngineBaseException
	 */
	public static void initLVMStore() throws EngineBaseException {

		// The flag is set only after the try block finishes, so a failed attempt leaves it false
		// and the next call tries again.
		if (!initDone) {

			try {
				KeystoreManager km = getKeystoreManager();

				// Creating only when the view is missing lets this run again, for example after a
				// restart, without recreating an existing view.
				if (!km.existKeystoreView(LVM_VIEW)) {

					Properties props = new Properties();
					props.put("Z_DESCRIPTION", "LVM view for storing client certificates");

					km.createKeystoreView(LVM_VIEW, props);
				}

			} catch (Exception e) {
				throw new EngineBaseException("failed to init LVMView in keystore instance", e);

			}

			initDone = true;
		}
	}

	/**
	 * Add a client certificate to the LVM keystore.
	 * 
	 * @param alias
	 * @param key
	 * @param chain
	 * @throws EngineBaseException
	 * 
	 */
	public static void addClientCertToLVMStore_FOR_PRIVILEGED_USER(String alias, PrivateKey key, X509Certificate[] chain)
			throws EngineBaseException {

		try {
			KeyStore store = getLVMKeyStore();

			// Any entry under the alias, including a server certificate entry, is removed first,
			// so the new key entry replaces it.
			if (store.containsAlias(alias))
				store.deleteEntry(alias);

			// The key is stored with a null password, which matches the null password
			// _getClientCertificateFromLVMStore uses to read it back.
			store.setKeyEntry(alias, key, null, chain);
		} catch (Exception e) {
			throw new EngineBaseException("failed to init LVMView in keystore instance", e);
		}

	}

	/**
	 * Remove a client certificate from the LVM keystore.
	 * 
	 * @param alias
	 * @throws EngineBaseException
	 * 
	 */
	public static void removeClientCertFromLVMStore_FOR_PRIVILEGED_USER(String alias) throws EngineBaseException {

		try {
			KeyStore store = getLVMKeyStore();

			// Only key entries are deleted; a missing alias or one naming a certificate entry is
			// silently left alone.
			if (store.isKeyEntry(alias)) {
				store.deleteEntry(alias);
			}
		} catch (Exception e) {
			throw new EngineBaseException("failed to remove client cert: " + alias, e);
		}
	}

	/**
	 * Retrieve client certificate for alias.
	 * 
	 * @param alias
	 * @return ClientCertificate object
	 * @throws CertificateRetrievalException
	 */
	public static ClientCertificate getClientCertificateFromLVMStore(final String alias) throws CertificateRetrievalException {
		// The check runs before doPrivileged and outside the try, so a rejected caller gets the
		// unchecked AccessControlException itself, not a CertificateRetrievalException.
		String callerComponent = ProtectionDomainFactory.getCallerComponent();
		if (!callerComponent.equals("sap.com/tc~vcm~apps~facades~app") && !callerComponent.equals("sap.com/tc~vcm~engine~app") && !callerComponent.equals("sap.com/tc~vcm~monitor~app") ) {
			throw new AccessControlException("Access to client certificate denied for component '" + callerComponent + "'.");
		}
		
		try {
		
			// Helper exceptions are wrapped in PrivilegedActionException inside run, then caught
			// below and wrapped again, so the retrieval exception's cause is that wrapper.
			return AccessController.doPrivileged(new PrivilegedExceptionAction<ClientCertificate>() {
				public ClientCertificate run() throws PrivilegedActionException {
					try{
						return _getClientCertificateFromLVMStore(alias);
					}catch(Exception e){
						throw new PrivilegedActionException(e);
					}
				}
			});
		} catch (Exception e) {
			throw new CertificateRetrievalException("failed to get private key:" + alias, e);
		}
		
	}
	/**
	 * Retrieve client certificate for alias.
	 * 
	 * @param alias
	 * @return ClientCertificate object
	 * @throws CertificateRetrievalException
	 */
	public static ClientCertificate getClientCertificateFromLVMStore_FOR_PRIVILEGED_USER(String alias) throws CertificateRetrievalException {
		// Performs neither the caller-component check nor doPrivileged; it calls the shared helper
		// directly.
		try{
			return _getClientCertificateFromLVMStore(alias);
		}catch(Exception e){
			throw new CertificateRetrievalException("failed to get private key:" + alias, e);
		}
	}

	/**
	 * Shared by both public client-certificate getters; checked exceptions propagate for them to
	 * wrap.
	 */
	static ClientCertificate _getClientCertificateFromLVMStore(String alias) throws IOException, NamingException, GeneralSecurityException, EngineBaseException {

		KeyStore store = getLVMKeyStore();

		// A missing alias, or one that holds only a certificate entry, fails here rather than
		// yielding a null key.
		if (!store.isKeyEntry(alias))
			throw new EngineBaseException("private key '" + alias + "' not existing in key storage " + LVM_VIEW);

		PrivateKey key = (PrivateKey) store.getKey(alias, null);

		Certificate[] certs = store.getCertificateChain(alias);

		// The element-by-element copy turns Certificate[] into X509Certificate[]; System.arraycopy
		// throws ArrayStoreException if any chain element is not an X509Certificate.
		X509Certificate[] xcerts = new X509Certificate[certs.length];
		System.arraycopy(certs, 0, xcerts, 0, certs.length);

		return new ClientCertificate(key, xcerts);
	}

	/**
	 * Retrieve all aliases of client certs.
	 * 
	 * @return list of client cert aliases
	 * @throws CertificateRetrievalException
	 */
	public static List<String> getAllClientAliasesInLVMStore() throws CertificateRetrievalException {

		try {
			
			return AccessController.doPrivileged(new PrivilegedExceptionAction<List<String>>() {
				public List<String> run() throws PrivilegedActionException {
					try{
						ArrayList<String> al = new ArrayList<String>();

						KeyStore store = getLVMKeyStore();

						// Keeps key entries only, so server certificate aliases are excluded from
						// this list.
						for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements();) {
							String alias = aliases.nextElement();

							if (store.isKeyEntry(alias))
								al.add(alias);

						}

						return al;
					}catch(Exception e){
						throw new PrivilegedActionException(e);
					}
				}
			});
		} catch (Exception e) {
			throw new CertificateRetrievalException("failed to get all client aliases", e);
		}
	}

	/**
	 * Get the issuer of a self-signed certificate.
	 * 
	 * @param alias
	 * @return issuer name or null if the cert is not self-signed (i.e cert can be a client CA cert)
	 * @throws CertificateRetrievalException
	 */
	public static String getIssuerOfSelfSignedClientCertificate(String alias) throws CertificateRetrievalException {

		// Goes through the caller-component check, so only the permitted components can use this
		// method.
		ClientCertificate cert = getClientCertificateFromLVMStore(alias);

		// Only the first chain element, the entry's own certificate, is compared. For example,
		// subject CN=a with issuer CN=a returns "CN=a", while issuer CN=ca returns null.
		Principal subject = cert.certificates[0].getSubjectDN();
		Principal issuer = cert.certificates[0].getIssuerDN();

		return issuer.equals(subject) ? issuer.getName() : null;
	}
	
	/**
	 * Adds nothing beyond the holder's constructor; it gives this class's methods a return type of
	 * their own.
	 */
	public static class ClientCertificate extends ClientCertificateHolder {

    public ClientCertificate(PrivateKey privateKey, X509Certificate[] certificates) {
      super(privateKey, certificates);
    }
  }
	public static void addServerCertToLVMStore_FOR_PRIVILEGED_USER(String alias, X509Certificate cert) throws EngineBaseException {
		try {

			KeyStore store = getLVMKeyStore();

			if (store.containsAlias(alias))
				store.deleteEntry(alias);

			// Stored as a trusted-certificate entry, which the server-alias and server-cert
			// readers select through isCertificateEntry.
			store.setCertificateEntry(alias, cert);

			// With the timestamp at 0, currentTimeMillis minus 0 exceeds 30000, so the next
			// getAllServerCertsInLVMStore call reloads the list.
			_serverUpdateTimestamp = 0;
		} catch (Exception e) {
			throw new EngineBaseException("failed to add server cert: " + alias, e);
		}
	}
	
	public static X509Certificate getServerCertificateFromLVMStore(final String alias) throws CertificateRetrievalException {
		try {
			
	      return AccessController.doPrivileged(new PrivilegedExceptionAction<X509Certificate>() {
	        public X509Certificate run() throws PrivilegedActionException {
	          try{
		          KeyStore store;
		
		          store = getLVMKeyStore();
		
		          // A missing alias or a key entry yields null rather than an exception.
		          if (!store.isCertificateEntry(alias))
		            return null;
		
		          return (X509Certificate) store.getCertificate(alias);
	          }catch(Exception e){
	            throw new PrivilegedActionException(e);
	          }
	        }
	      });
      
		} catch (Exception e) {
			throw new CertificateRetrievalException("failed to get server cert: " + alias, e);
		}
	}
	public static void removeServerCertFromLVMStore_FOR_PRIVILEGED_USER(String alias) throws EngineBaseException {
		try {
			KeyStore store = getLVMKeyStore();

			if (store.isCertificateEntry(alias)){
				store.deleteEntry(alias);
				// The cache is invalidated only when an entry was actually removed.
				_serverUpdateTimestamp = 0;
			}
		} catch (Exception e) {
			throw new EngineBaseException("failed to remove server cert: " + alias, e);
		}

	}
	public static List<String> getAllServerAliasesInLVMStore() throws CertificateRetrievalException {
	   
      try {
         
         return AccessController.doPrivileged(new PrivilegedExceptionAction<List<String>>() {
           public List<String> run() throws PrivilegedActionException {
            try{
              ArrayList<String> al = new ArrayList<String>();
      
              KeyStore store = getLVMKeyStore();
      
              for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements();) {
                String alias = aliases.nextElement();
                // The opposite filter to getAllClientAliasesInLVMStore, so no alias appears in
                // both lists.
                if (store.isCertificateEntry(alias)) {
                  al.add(alias);
                }
              }
              return al;
            }catch(Exception e){
              throw new PrivilegedActionException(e);
            }
          }
        });
      } catch (Exception e) {
        throw new CertificateRetrievalException("failed to get all server aliases", e);

      }
   
	}
	/**
	 * Cached server certs, reloaded after SERVERCERT_REFRESH milliseconds.
	 */
	static private volatile List<X509Certificate> _serverCertList;
	static private volatile long _serverUpdateTimestamp = 0;
	/**
	 * 30 * 1000 = 30000 ms, the age limit for both the server certificate list and the cached
	 * KeyStore.
	 */
	static private final long SERVERCERT_REFRESH = 30 * 1000;

	public static List<X509Certificate> getAllServerCertsInLVMStore() throws CertificateRetrievalException {

		// The unlocked test skips the lock while the cache is fresh. The second test under the
		// class lock lets only the first waiting thread reload, and the volatile fields make the
		// new list visible to other threads. Callers get the shared cached list instance.
		if (_serverCertList == null || (System.currentTimeMillis() - _serverUpdateTimestamp) > SERVERCERT_REFRESH) {
			synchronized (X509ClientCertificateUtil.class) {
				try {
					if (_serverCertList == null || (System.currentTimeMillis() - _serverUpdateTimestamp) > SERVERCERT_REFRESH) {
						_serverCertList = _protectedGetServerCerts();
						// The timestamp is written after the list, so a reader who sees the fresh
						// time also finds the list already set.
						_serverUpdateTimestamp = System.currentTimeMillis();
					}
				} catch (Exception e) {
					// On failure the old list and timestamp stay in place, so a later call retries
					// the load.
					throw new CertificateRetrievalException("failed to get all server certs", e);
				}
			}
		}

		return _serverCertList;
	}

	private static List<X509Certificate> _protectedGetServerCerts() throws NamingException, RemoteException, PrivilegedActionException, KeyStoreException {
		return AccessController.doPrivileged(new PrivilegedExceptionAction<List<X509Certificate>>() {
			public List<X509Certificate> run() throws PrivilegedActionException {
				try {
					ArrayList<X509Certificate> al = new ArrayList<X509Certificate>();

					KeyStore store = getLVMKeyStore();

					for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements();) {
						String alias = aliases.nextElement();

						// Each certificate entry is cast to X509Certificate; a certificate of
						// another type would fail the whole load with ClassCastException.
						if (store.isCertificateEntry(alias))
							al.add((X509Certificate) store.getCertificate(alias));

					}
					return al;

				} catch (Exception e) {
					throw new PrivilegedActionException(e);
				}
			}
		});
	}

	/**
	 * One KeyStore instance is shared by every method in this class until it is older than
	 * SERVERCERT_REFRESH.
	 */
	private static volatile KeyStore _lvmStore = null;

	static KeyStore getLVMKeyStore() throws NamingException, RemoteException {

		// A null store or one older than 30 seconds is fetched again from the manager; otherwise
		// the cached instance is reused.
		if ( _lvmStore==null  || (System.currentTimeMillis() - _storeTimestamp) > SERVERCERT_REFRESH) {
			KeystoreManager km = getKeystoreManager();

			_lvmStore = km.getKeystore(LVM_VIEW);
			_storeTimestamp = System.currentTimeMillis();
		}

		return _lvmStore;
	}
	
	/**
	 * Records when _lvmStore was last fetched; it starts at 0, so the first call always fetches.
	 */
	private static volatile long _storeTimestamp = 0;
	private static KeystoreManager getKeystoreManager() throws NamingException {

		// A new context is created for each lookup and closed in finally, even when the lookup
		// throws.
		InitialContext ctx = new InitialContext();
		try {
			KeystoreManager km = (KeystoreManager) ctx.lookup("keystore");
			return km;
		} finally {
			ctx.close();
		}
	}

	public static class CertificateRetrievalException extends EngineBaseException {
		/**
    SerialVersionUID 
    */
    private static final long serialVersionUID = 3597361574029859433L;

    /**
     * The constructor is package-private, so only code in this package can create the exception.
     */
    CertificateRetrievalException(String message, Throwable cause) {
			super(message, cause);
		}
	}

}
