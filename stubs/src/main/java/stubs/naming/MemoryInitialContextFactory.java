/*
 * Stand-in for the application server's naming service: an InitialContextFactory whose contexts share
 * one in-memory name table. Selected by java.naming.factory.initial (see jndi.properties of this module).
 */
package stubs.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

public class MemoryInitialContextFactory implements InitialContextFactory {

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) {
		return new MemoryContext(environment);
	}
}
