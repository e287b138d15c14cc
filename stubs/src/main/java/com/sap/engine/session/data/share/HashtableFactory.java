/*
 * Stand-in for the application server's session management: hands out the shared table of a
 * class. The table is made on the first call for a class and the same one comes back on every
 * later call for it, whatever the timeout given then.
 */
package com.sap.engine.session.data.share;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sap.engine.session.data.share.exceptions.NullClassLoaderException;
import com.sap.engine.session.data.share.exceptions.TooManyHashtablesException;

public class HashtableFactory {

	private static final Map<Class<?>, Hashtable> TABLES = new ConcurrentHashMap<Class<?>, Hashtable>();

	public static Hashtable createHashtable(Class<?> owner, int timeout)
			throws NullClassLoaderException, TooManyHashtablesException {
		if (owner.getClassLoader() == null) {
			throw new NullClassLoaderException("Class " + owner.getName() + " has no class loader to own a table");
		}
		return TABLES.computeIfAbsent(owner, Hashtable::new);
	}
}
