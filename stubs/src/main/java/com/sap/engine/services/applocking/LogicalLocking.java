/*
 * Stand-in for the application server's logical locking service: locks names with arguments in
 * one namespace. Mode 'X' takes an exclusive lock that no one (not even its holder) can take
 * again until it is unlocked; mode 'U' only checks that such a lock could be taken now.
 */
package com.sap.engine.services.applocking;

import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.TechnicalLockException;

public class LogicalLocking {

	private final LogicalLockingFactory factory;
	private final String namespace;

	LogicalLocking(LogicalLockingFactory factory, String namespace) {
		this.factory = factory;
		this.namespace = namespace;
	}

	private String key(String name, String argument) {
		return namespace + '\u0000' + name + '\u0000' + argument;
	}

	private static void checkMode(char mode) throws TechnicalLockException {
		if (mode != 'X' && mode != 'U') {
			throw new TechnicalLockException("Unsupported lock mode '" + mode + "'");
		}
	}

	public void lock(byte lifetime, String name, String argument, char mode) throws LockException, TechnicalLockException {
		checkMode(mode);
		synchronized (factory.locks) {
			String key = key(name, argument);
			if (factory.locks.contains(key)) {
				throw new LockException("Lock " + name + "/" + argument + " in namespace " + namespace + " is held");
			}
			if (mode == 'X') {
				factory.locks.add(key);
			}
		}
	}

	/** Releases the lock, whichever locking of the namespace took it (locks outlive their taker). */
	public void unlock(byte lifetime, String name, String argument, char mode) throws TechnicalLockException {
		checkMode(mode);
		synchronized (factory.locks) {
			factory.locks.remove(key(name, argument));
		}
	}
}
