/*
 * Stand-in for the application server's logical locking service (bound under the name
 * "LogicalLockingFactory"): one lock table for all lock namespaces of the cluster.
 */
package com.sap.engine.services.applocking;

import com.sap.engine.frame.core.locking.TechnicalLockException;

import java.util.HashSet;
import java.util.Set;

public class LogicalLockingFactory {

	/** Keys (namespace, name, argument) of the locks held. */
	final Set<String> locks = new HashSet<String>();

	public LogicalLocking createLogicalLocking(String namespace, String description) throws TechnicalLockException {
		if (namespace == null || namespace.isEmpty()) {
			throw new TechnicalLockException("Lock namespace is empty");
		}
		return new LogicalLocking(this, namespace);
	}
}
