/*
 * Stand-in for the application server's security context of a thread: who the caller is. Inside
 * Subject.doAs the first principal of that Subject is the caller; otherwise the principal that the
 * server (the environment class) set for the thread and the threads it starts; without one the
 * anonymous caller "Guest".
 */
package com.sap.engine.interfaces.security;

import java.security.AccessController;
import java.security.Principal;
import java.util.Iterator;

import javax.security.auth.Subject;

public final class SecurityThreadContext {

	private static final Principal ANONYMOUS = new Principal() {
		@Override
		public String getName() {
			return "Guest";
		}
	};

	private static final InheritableThreadLocal<Principal> CALLER = new InheritableThreadLocal<Principal>();

	private SecurityThreadContext() {
	}

	@SuppressWarnings("removal")
	public static Principal getCallerPrincipal() {
		Subject subject = Subject.getSubject(AccessController.getContext());
		if (subject != null) {
			Iterator<Principal> principals = subject.getPrincipals().iterator();
			if (principals.hasNext()) {
				return principals.next();
			}
		}
		Principal caller = CALLER.get();
		return caller != null ? caller : ANONYMOUS;
	}

	/** Sets the caller of the current thread; null makes it anonymous again. */
	public static void setCallerPrincipal(Principal caller) {
		if (caller == null) {
			CALLER.remove();
		} else {
			CALLER.set(caller);
		}
	}
}
