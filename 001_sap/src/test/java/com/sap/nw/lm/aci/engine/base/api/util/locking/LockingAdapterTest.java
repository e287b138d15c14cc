/*
 * Checks that LockingAdapter locks are exclusive for a category and argument pair and are released
 * by unlock. The locking service is bound once for the class, and both tests share the
 * LockingAdapter singleton, so each test unlocks everything it locks.
 */
package com.sap.nw.lm.aci.engine.base.api.util.locking;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.server.Environment;

class LockingAdapterTest {

	@BeforeAll
	static void bind() throws Exception {
		Environment.bindLocking();
	}

	@Test
	void lockIsExclusiveUntilUnlocked() throws Exception {
		LockingAdapter locks = LockingAdapter.getInstance();
		locks.lock(LockingAdapter.LOCK_CAT_SERVICE, "PRD.instance_00");
		assertTrue(locks.isLocked(LockingAdapter.LOCK_CAT_SERVICE, "PRD.instance_00"));
		// The same argument under another category is a separate lock.
		assertFalse(locks.isLocked(LockingAdapter.LOCK_CAT_RESOURCE, "PRD.instance_00"));
		// A second lock of a held pair throws LockException instead of waiting.
		assertThrows(LockException.class, () -> locks.lock(LockingAdapter.LOCK_CAT_SERVICE, "PRD.instance_00"));
		locks.unlock(LockingAdapter.LOCK_CAT_SERVICE, "PRD.instance_00");
		assertFalse(locks.isLocked(LockingAdapter.LOCK_CAT_SERVICE, "PRD.instance_00"));
		// Locking again after unlock succeeds, and the pair is released so the other test starts
		// clean.
		locks.lock(LockingAdapter.LOCK_CAT_SERVICE, "PRD.instance_00");
		locks.unlock(LockingAdapter.LOCK_CAT_SERVICE, "PRD.instance_00");
	}

	@Test
	void argumentsOutsideTheAllowedCharactersLockTheSameWay() throws Exception {
		LockingAdapter locks = LockingAdapter.getInstance();
		// The argument has spaces, a colon, an ampersand, a slash and 200 extra characters, yet it
		// must lock, test and unlock just like a short one.
		String argument = "pool: Production & Test / " + "x".repeat(200);
		locks.lock(LockingAdapter.LOCK_CAT_POOL, argument);
		assertTrue(locks.isLocked(LockingAdapter.LOCK_CAT_POOL, argument));
		// Appending "2" makes another argument that is not locked.
		assertFalse(locks.isLocked(LockingAdapter.LOCK_CAT_POOL, argument + "2"));
		assertThrows(LockException.class, () -> locks.lock(LockingAdapter.LOCK_CAT_POOL, argument));
		locks.unlock(LockingAdapter.LOCK_CAT_POOL, argument);
		assertFalse(locks.isLocked(LockingAdapter.LOCK_CAT_POOL, argument));
		// A category name the adapter does not know is rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> locks.lock("VCM_Engine_Unknown", "x"));
	}
}
