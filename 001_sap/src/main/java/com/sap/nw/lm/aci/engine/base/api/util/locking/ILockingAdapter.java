package com.sap.nw.lm.aci.engine.base.api.util.locking;

import com.sap.nw.lm.aci.engine.base.api.util.customop.IOperationLogger;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

/**
 * Interface of LockingAdapter. Refer documentation of methods,
 * to know more about the contract that has to be followed.
 */
public interface ILockingAdapter {
    /**
     * Locks the Argument argument from category category.
     *
     * @param category    Category
     * @param argument    Value to be locked.
     * @throws LockException
     * @throws EngineBaseException
     */
    void lock(String category, String argument) throws LockException, EngineBaseException;
    
    /**
     * Tries to acquire a lock. If not successful then the thread is paused for
     * a few seconds and after that tries again until the lock is acquired.
     * If logger is not null, then it is used for logging messages.
     * @param category
     * @param argument
     * @param logger
     * @throws EngineBaseException
     * @throws InterruptedException
     */
    void acquireLock(String category, String argument, IOperationLogger logger) throws EngineBaseException, InterruptedException;
    
    /**
     * Unlock the Argument argument from the category category.
     *
     * @param category   Category
     * @param argument   Value to be unlocked.
     * @throws EngineBaseException
     */
    public void unlock(String category, String argument) throws EngineBaseException;

    /**
     * Express test of a lock if mode = 'U'
     *
     * @param category    Category
     * @param argument    Value to be tested.
     * @throws EngineBaseException
     */
    public boolean isLocked(String category, String argument) throws EngineBaseException;
}
