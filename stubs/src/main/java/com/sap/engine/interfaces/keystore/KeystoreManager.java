/*
 * Stand-in for the application server's keystore service (bound under "keystore"): named keystore
 * views, each an in-memory PKCS12 java.security.KeyStore whose entries need no password, created
 * on request (the view properties, a description, are not kept) and kept for the life of the service.
 */
package com.sap.engine.interfaces.keystore;

import java.io.IOException;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class KeystoreManager {

	private final Map<String, KeyStore> views = new HashMap<String, KeyStore>();

	public synchronized boolean existKeystoreView(String name) throws RemoteException {
		return views.containsKey(name);
	}

	public synchronized void createKeystoreView(String name, Properties properties) throws RemoteException {
		if (views.containsKey(name)) {
			throw new RemoteException("Keystore view '" + name + "' already exists");
		}
		try {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(null, null);
			views.put(name, store);
		} catch (GeneralSecurityException | IOException e) {
			throw new RemoteException("Keystore view '" + name + "' could not be created", e);
		}
	}

	public synchronized KeyStore getKeystore(String name) throws RemoteException {
		KeyStore store = views.get(name);
		if (store == null) {
			throw new RemoteException("Keystore view '" + name + "' does not exist");
		}
		return store;
	}
}
