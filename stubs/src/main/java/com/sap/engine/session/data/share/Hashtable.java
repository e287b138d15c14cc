/*
 * Stand-in for the application server's session management: a table shared by all sessions of
 * the server and owned by one class. It holds only values of its owner's class. The checked
 * exceptions it declares are the server's (kept in 001_sap, com.sap.engine.session.data.share.exceptions).
 */
package com.sap.engine.session.data.share;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sap.engine.session.data.share.exceptions.ClassNotAcceptableException;
import com.sap.engine.session.data.share.exceptions.NullUserContextException;
import com.sap.engine.session.data.share.exceptions.TooManyElementsException;

public class Hashtable {

	private final Class<?> owner;
	private final Map<Object, Object> entries = new ConcurrentHashMap<Object, Object>();

	Hashtable(Class<?> owner) {
		this.owner = owner;
	}

	public Object get(Object key) throws NullUserContextException {
		return entries.get(key);
	}

	public Object put(Object key, Object value)
			throws NullUserContextException, TooManyElementsException, ClassNotAcceptableException {
		if (!owner.isInstance(value)) {
			throw new ClassNotAcceptableException("The table of " + owner.getName() + " does not accept "
					+ (value == null ? "null" : value.getClass().getName()));
		}
		return entries.put(key, value);
	}
}
