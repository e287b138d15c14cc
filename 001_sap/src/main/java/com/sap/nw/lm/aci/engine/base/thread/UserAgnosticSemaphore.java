package com.sap.nw.lm.aci.engine.base.thread;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.security.authorization.AuthorizationManager;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.lang.ref.WeakReference;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * The UserAgnosticSemaphore provides synchronization locks per user and
 * origin object. The same origin object can be used for multiple users,
 * and each user gets its own lock for it.
 * 
 * This locking is user agnostic. It is a local lock within this JVM.
 * 
 * NB: The origin object needs to override the equals method, and base the
 * equality on the identity operator.
 * 
 * 
 */
public class UserAgnosticSemaphore {

	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(UserAgnosticSemaphore.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);
	/**
	 * Guards creation of per-user maps and lock entries, so concurrent first calls agree on one
	 * lock object.
	 */
	private static final Object LOCAL_SEMAPHORE = new Object();

	/**
	 * Holds the semaphore, which is identifying the origin object and the user.
	 * Holds the origin object to make sure that the equals method is based on
	 * the identity operator. If the objects were not destroyed but not the same
	 * object in memory, something went wrong with the identity operator.
	 * 
	 */
	private static class IdentityCheck {

		/**
		 * The lock handed to callers is held strongly, but the origin only weakly. A strong origin
		 * reference in this value would keep its WeakHashMap key reachable forever.
		 */
		Object semaphore;
		WeakReference<Object> origin;

		public IdentityCheck(Object origin, Object semaphore) {
			this.semaphore = semaphore;
			this.origin = new WeakReference<Object>(origin);
		}

		public void checkIdentity(Object newOrigin) throws IllegalArgumentException {
			// WeakHashMap finds entries by equals and hashCode. An equal but distinct origin
			// reaches this entry and is rejected here, because sharing its lock would break the
			// one-to-one relation.
			if (newOrigin != origin.get()) {
				/*
				 * So both objects were not destroyed, but there are not the
				 * same, so the identity operator does not work properly (hope
				 * that nobody has [de-]serailized the semaphore origin class,
				 * because in this case the new semaphore origin has probably
				 * the same state as before)
				 */
				throw new IllegalArgumentException("User Agnostic semaphore has been tried to retrieved with an origin semaphore where the equal methods were not based on the identity operator." + "The first used origin semaphore was of class: " + origin.getClass() + " the new semaphore that "
						+ "tried to retrieve a user agnostic version was of class: " + newOrigin.getClass() + " Both classes must implement" + "the equals method based on the identity operator.");
			}
		}
	}

	/**
	 * Holds the user semaphores
	 */
	private static TreeMap<String, WeakHashMap<Object, IdentityCheck>> localSemaphores = new TreeMap<String, WeakHashMap<Object, IdentityCheck>>();

	/**
	 * Creates a unique user lock for the origin object.
	 * 
	 * @param originSemaphore
	 *            based on the identity operator, which has a valid one to one
	 *            relation to the semaphore, which should be created.
	 * @return a user agnostic lock.
	 * @throws EngineBaseException
	 *             , if the manager could not retrieve the unique user name for
	 *             the current user name.
	 * @throws IllegalArgumentException
	 *             , if other objects, which do not base the equality on the
	 *             identity operator, were used already and are still in use.
	 * 
	 * @see #makeUserAgnostic(String, Object)
	 */
	public static Object makeUserAgnostic(Object originSemaphore) throws EngineBaseException, IllegalArgumentException {
		try {
			// Any AuthorizationException from finding the current user is logged and rethrown
			// wrapped in an EngineBaseException.
			String uniqueUserName = AuthorizationManager.getInstance().getCurrentUser().uniqueName;
			return makeUserAgnostic(uniqueUserName, originSemaphore);
		} catch (AuthorizationException ex) {
			j2eeLog.logThrowable(Severity.ERROR, "getGlobalSemaphore", "Authorization Exception while retrieveing unique user name.", ex);
			throw new EngineBaseException("Authorization Exception while retrieveing unique user name for creating a user specific localized semaphore.", ex);
		}
	}

	/**
	 * Creates a unique user lock for the origin object.
	 * 
	 * @param uniqueUserName
	 *            refering the user
	 * @param originSemaphore
	 *            based on the identity operator, which has a valid one to one
	 *            relation to the semaphore, which should be created.
	 * @return a user agnostic lock.
	 * @throws IllegalArgumentException
	 *             , if other objects, which do not base the equality on the
	 *             identity operator, were used already and are still in use.
	 * 
	 */
	public static Object makeUserAgnostic(String uniqueUserName, Object originSemaphore) {

		/* Look up an existing lock first. */
		synchronized (LOCAL_SEMAPHORE) {
			WeakHashMap<Object, IdentityCheck> weakHashMap = localSemaphores.get(uniqueUserName);
			// This fast path returns an existing lock while holding LOCAL_SEMAPHORE. On a miss, the
			// next synchronized block repeats the lookup before creating anything.
			if (weakHashMap != null) {
				IdentityCheck icSemaphore = weakHashMap.get(originSemaphore);
				if (icSemaphore != null) {
					icSemaphore.checkIdentity(originSemaphore);
					return icSemaphore.semaphore;
				}
			}
		}

		/* The first use. We need to ensure that there is only one instance. */
		synchronized (LOCAL_SEMAPHORE) {
			// The lookup is repeated under the lock because another thread may have created the
			// entry since the fast-path miss.
			WeakHashMap<Object, IdentityCheck> weakHashMapInternal = localSemaphores.get(uniqueUserName);
			IdentityCheck icSemaphore;
			if (weakHashMapInternal != null) {
				icSemaphore = weakHashMapInternal.get(originSemaphore);
				if (icSemaphore == null) {
					// The fresh Object is the lock callers synchronize on. The same user and
					// origin get the same object while the origin stays reachable. Other users get
					// their own.
					icSemaphore = new IdentityCheck(originSemaphore, new Object());
					weakHashMapInternal.put(originSemaphore, icSemaphore);
				}
			} else {
				weakHashMapInternal = new WeakHashMap<Object, IdentityCheck>();
				// Per-user maps are never removed from the TreeMap, so one stays for every user
				// name ever seen. A null user name throws NullPointerException, because TreeMap
				// orders keys naturally.
				localSemaphores.put(uniqueUserName, weakHashMapInternal);
				icSemaphore = new IdentityCheck(originSemaphore, new Object());
				weakHashMapInternal.put(originSemaphore, icSemaphore);
			}
			return icSemaphore.semaphore;
		}
	}

	/**
	 * Returns the number of initialized semaphores of the given user.
	 * 
	 * @return the number of semaphores held for the user, 0 if there are none
	 */
	public static int getNumberOfUserSemaphores(String uniqueUserName) {
		// The count drops as origin objects are garbage-collected, so two calls can differ without
		// any intervening makeUserAgnostic call.
		WeakHashMap<Object, IdentityCheck> weakHashMap = localSemaphores.get(uniqueUserName);
		if (weakHashMap != null) {
			return localSemaphores.get(uniqueUserName).size();
		}
		return 0;
	}
}
