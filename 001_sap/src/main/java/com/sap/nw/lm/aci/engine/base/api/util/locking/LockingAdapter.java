package com.sap.nw.lm.aci.engine.base.api.util.locking;

import com.sap.engine.frame.core.locking.TechnicalLockException;
import com.sap.engine.services.applocking.LogicalLocking;
import com.sap.engine.services.applocking.LogicalLockingFactory;
import com.sap.nw.lm.aci.engine.base.api.util.customop.IOperationLogger;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.guid.GUIDGeneratorUtil;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * LockingAdapter is just a wrapper class. The idea is not to interact with
 * the original <code>LogicalLocking</code> implementation, but rather with
 * a class that inherits from <code>ILockingAdapter</code>.
 */
public final class LockingAdapter implements ILockingAdapter {
    /* The following variables ensure the use of the logging facility */
    private static final Category loggingCategory = IJ2eeLog.CATEGORY_DEFAULT;
    private static final Location location = Location.getLocation(LockingAdapter.class);
    private static final IJ2eeLog j2eeLog =
        J2eeLogFactory.getInstance(loggingCategory, location);
    
    /**
     * All locks of this adapter are created under this namespace by initialize.
     */
    private static final String LOCKING_NAMESPACE = "VCM_Engine";
    private static final String LOCKING_DESCRIPTION = "Adaptive Computing Engine locks";
    public static final String LOCK_CAT_SERVICE = "VCM_Engine_Service";
    public static final String LOCK_CAT_PROCESS = "VCM_Engine_Process";
    public static final String LOCK_CAT_RESOURCE = "VCM_Engine_Resource";
    public static final String LOCK_CAT_POOL = "VCM_Engine_Pool";    
    public static final String LOCK_CAT_POOLCONTAINER 
    											= "VCM_Engine_PoolContainer";    
    public static final String LOCK_ARG_WHOLE_POOL_CONFIG = "lock_whole_ace_pool_configuration"; //$NON-NLS-1$
    public static final String LOCK_ARG_WHOLE_POOLCONTAINER_CONFIG = "lock_whole_ace_poolcontainer_configuration"; //$NON-NLS-1$
    public static final String LOCK_CAT_NETWORK = "VCM_Engine_Network";
    public static final String LOCK_CAT_CUSTOM_OPERATIONS = "VCM_Engine_CustomOperations";
    public static final String LOCK_CAT_ACOSPREPARE_STOP = "VCM_Engine_ACOSPrepare";
    public static final String LOCK_CAT_MONITORING  = "VCM_Engine_ACMonitoring";
    public static final String LOCK_CAT_ACC_LANDSCAPE_SCAN = "VCM_Engine_ACCLandscapeScan";
    public static final String LOCK_CAT_AUTO_IP_SCAN  =  "VCM_Engine_AutoIPScan";
    public static final String LOCK_CAT_USER_MANAGER = "VCM_Engine_UserManager";
    public static final String LOCK_CAT_TEMPLATE = "VCM_Engine_Template";
    /* list of all valid categories */
    private static ArrayList<String> lockCategories = new ArrayList<String>();
    
    static {
        // Only categories added here are accepted by lock, unlock and isLocked; any other category
        // raises IllegalArgumentException before the locking service is called.
        lockCategories.add(LOCK_CAT_SERVICE);
        lockCategories.add(LOCK_CAT_PROCESS);
        lockCategories.add(LOCK_CAT_RESOURCE);
        lockCategories.add(LOCK_CAT_NETWORK);
        lockCategories.add(LOCK_CAT_CUSTOM_OPERATIONS);
        lockCategories.add(LOCK_CAT_POOL);
        lockCategories.add(LOCK_CAT_POOLCONTAINER);
        lockCategories.add(LOCK_CAT_ACOSPREPARE_STOP);
        lockCategories.add(LOCK_CAT_MONITORING);
        lockCategories.add(LOCK_CAT_ACC_LANDSCAPE_SCAN);
        lockCategories.add(LOCK_CAT_AUTO_IP_SCAN);
        lockCategories.add(LOCK_CAT_USER_MANAGER);
        lockCategories.add(LOCK_CAT_TEMPLATE);
    }
    
    /** Holds the instance of this singleton class */
    private static LockingAdapter instance = null;
    
    
    /** Original LogicalLocking of the J2EE-Engine... */
    private LogicalLocking locking = null;
    
    /**
     * Fails if the JNDI lookup or creating the logical locking fails; getInstance wraps that
     * failure.
     */
    private LockingAdapter() throws NamingException, TechnicalLockException {
        initialize();
    }
    
    
    /**
     * Initialize LockingAdapter, get references to LogicalLockingFactory and
     * LogicalLocking
     *
     * @throws EngineBaseException
     */
    private void initializeExceptionWrapper() throws EngineBaseException {
        // Used only on the retry paths, so any initialization failure reaches callers as
        // EngineBaseException.
        try {
            initialize();
        } catch (Exception e) {
            throw new EngineBaseException("Exception occured when trying to initialize LockingAdapter", e);
        }
    }
    
    private void initialize() throws NamingException, TechnicalLockException {
        // Each call does a fresh JNDI lookup and replaces this.locking, so a retry works with a
        // new LogicalLocking.
        Context initialContext = new InitialContext();
        LogicalLockingFactory factory = (LogicalLockingFactory) initialContext
            .lookup("LogicalLockingFactory");
        this.locking = factory.createLogicalLocking(LOCKING_NAMESPACE, LOCKING_DESCRIPTION);
    }
    
    /**
     * Returns the Singleton instance of the LockingAdapter.
     *
     * @return  Singleton instance of the LockingAdapter.
     * @throws EngineBaseException
     */
    public static synchronized LockingAdapter getInstance() throws EngineBaseException {
        // instance stays null when construction fails, so the next call tries again; synchronized
        // keeps it to one instance.
        if (instance == null) {
            try {
                instance = new LockingAdapter();
            } catch (Exception e) {
                throw new EngineBaseException("Error occured while trying to get the LogicalLocking instance!", e);
            }
        }
        return instance;
    }
    
    
    /**
     * Locks a lock.
     *
     * @param category        Lock category. Please refer to the constants in the beginning
     *                        of this class.
     * @param argument        Lock value.
     * @throws LockException
     *
     * @throws EngineBaseException
     */
    @Override
    public void lock(String category, String argument) throws LockException, EngineBaseException {
        // true allows one re-initialization and retry after a technical error.
        this.lock(category, argument, true);
    }
    
    /**
     * Locks a lock.
     *
     * @param category        Lock category. Please refer to the constants in the beginning
     *                        of this class.
     * @param argument        Lock value.
     * @param tryToFix        Try to fix it in case initialization hasn't worked.
     * @throws LockException
     *
     * @throws EngineBaseException
     */
    private void lock(String category, String argument, boolean tryToFix) throws EngineBaseException, LockException {
        // Blank or whitespace-only values are rejected before the category check.
        if (category == null || category.trim().equals("")) {
            throw new IllegalArgumentException("Argument category is null or empty!");
        }
        if (argument == null || argument.trim().equals("")) {
            throw new IllegalArgumentException("Argument argument is null or empty!");
        }
        if (!lockCategories.contains(category)) {
            throw new IllegalArgumentException("Category '" + category + "' is not valid!");
        }
        
        // unlock and isLocked apply the same mapping, so all three address the same key for a
        // given argument.
        argument = this.checkArgument(argument);
        try {
            // cluster-wide lock scope
            this.locking.lock((byte) 2, category, argument, 'X');
        } catch (com.sap.engine.frame.core.locking.LockException e) {
            // A lock held elsewhere surfaces as LockException, which acquireLock treats as wait
            // and retry.
            throw new LockException("Argument " + argument + " in category " + category + " is already locked!", e);
        } catch (TechnicalLockException e) {
            // Only one retry: the recursive call passes false, so a second technical failure ends
            // in EngineBaseException rather than looping.
            if (tryToFix) {
                this.initializeExceptionWrapper();
                this.lock(category, argument, false);
            } else {
                throw new EngineBaseException("Technical error occured while trying to lock argument " + argument + " in category " + category, e);
            }
        }
    }
    
    /**
     * Tries to acquire a lock for the calling thread. If the lock is held by another thread
     * the thread goes to sleep for 5 seconds and tries to get the lock again.
     * 
     * @param category
     * @param argument
     * @param logger
     * @throws EngineException
     * @throws InterruptedException
     */
    @Override
    public void acquireLock(String category, String argument, IOperationLogger logger) throws EngineException, InterruptedException {
        String subloc = "acquireLock(String, String, IOperationLogger)";
        
        // Five seconds between attempts; sleepSecs is used only for the wait time in log messages.
        long sleepPeriod = 5000;
        int sleepSecs = (int)sleepPeriod/1000;
        if(logger != null) {
            logger.writeLogEntry("INFO", "Try to acquire lock ID " + argument + " Sleep period " + sleepPeriod / 1000 + " seconds");
        }
        // The loop ends only on success, on a technical error, on an IllegalArgumentException from
        // lock, or when the sleep is interrupted.
        for (int i = 0; true; i++) {
            try {
                lock(category, argument);
                return;
            } catch (LockException e) {
                // lock is held elsewhere, wait and retry
                if(i != 0) {
                    // Waited time is i times 5 seconds, e.g. i = 10 gives 50 seconds.
                    String message = "Waiting already " + i * sleepSecs + " seconds to acquire a lock for ID '" + argument + "'";

                    // Every 50th attempt (each 250 seconds) logs an error and a warning to the
                    // operation log; other multiples of 10 (each 50 seconds) log a server warning
                    // only.
                    if(i%50 == 0) {
                        if(logger != null) {
                            logger.writeLogEntry("WARNING", message);
                        }
                        j2eeLog.logError(subloc, message, null);
                    } else if(i%10 == 0) {
                        j2eeLog.logWarning(subloc, message, null);
                    }
                }
                // An interrupt here ends the wait with InterruptedException.
                Thread.sleep(sleepPeriod);
            } catch (EngineBaseException e){
                String message = "Technical error occured when trying to acquire a lock for ID '" + argument + "'";
                if(logger != null) {
                    logger.writeLogEntry("WARNING", message);
                }
                j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, message, null, e);
                // Technical errors are not retried here, because lock has already re-initialized
                // and retried once.
                throw new EngineException(message, e);
            }
        }
    }
    
    /**
     * Unlocks a lock.
     *
     * @param category        Lock category. Please refer to the constants in the beginning
     *                        of this class.
     * @param argument        Lock value.
     * @throws EngineBaseException
     */
    @Override
    public void unlock(String category, String argument) throws EngineBaseException {
        this.unlock(category, argument, true);
    }
    
    /**
     * Unlocks a lock.
     *
     * @param category        Lock category. Please refer to the constants in the beginning
     *                        of this class.
     * @param argument        Lock value.
     * @param tryToFix        Try to fix it in case initialization hasn't worked.
     * @throws EngineBaseException
     */
    private void unlock(String category, String argument, boolean tryToFix) throws EngineBaseException {
        if (category == null || category.trim().equals("")) {
            throw new IllegalArgumentException("Argument category is null or empty!");
        }
        if (argument == null || argument.trim().equals("")) {
            throw new IllegalArgumentException("Argument argument is null or empty!");
        }
        if (!lockCategories.contains(category)) {
            throw new IllegalArgumentException("Category '" + category + "' is not valid!");
        }
        
        argument = this.checkArgument(argument);
        try {
            // Same scope and mode 'X' as lock, so this releases the lock taken there; no
            // LockException is caught.
            this.locking.unlock((byte) 2, category, argument, 'X');
        } catch (TechnicalLockException e) {
            if (tryToFix) {
                this.initializeExceptionWrapper();
                // argument is already mapped, and checkArgument runs again on it in the retry.
                this.unlock(category, argument, false);
            } else {
                throw new EngineBaseException("Technical error occured while trying to unlock argument " + argument + " in category " + category, e);
            }
        }
    }

    /**
     * Express test of a lock if mode = 'U'
     *
     * @param category        Lock category. Please refer to the constants in the beginning
     *                        of this class.
     * @param argument        Lock value.
     * @throws EngineBaseException
     */
    @Override
    public boolean isLocked(String category, String argument) throws EngineBaseException {
        return this.isLocked(category, argument, true);
    }
    
    /**
     * Checks whether a lock is held.
     *
     * @param category        Lock category. Please refer to the constants in the beginning
     *                        of this class.
     * @param argument        Lock value.
     * @param tryToFix        Try to fix it in case initialization hasn't worked.
     * @throws EngineBaseException
     */
    private boolean isLocked(String category, String argument, boolean tryToFix) throws EngineBaseException {
        if (category == null || category.trim().equals("")) {
            throw new IllegalArgumentException("Argument category is null or empty!");
        }
        if (argument == null || argument.trim().equals("")) {
            throw new IllegalArgumentException("Argument argument is null or empty!");
        }
        if (!lockCategories.contains(category)) {
            throw new IllegalArgumentException("Category '" + category + "' is not valid!");
        }
        
        argument = this.checkArgument(argument);
        try {
            // Probe with mode 'U' in the same scope; only a LockException counts as locked, and
            // success returns false.
            this.locking.lock((byte) 2, category, argument, 'U');
        } catch (com.sap.engine.frame.core.locking.LockException e) {
            // is locked by someone else
            return true;
        } catch (TechnicalLockException e) {
            if (tryToFix) {
                this.initializeExceptionWrapper();
                // One retry after re-initialization, as in lock.
                return this.isLocked(category, argument, false);
            } else {
                throw new EngineBaseException("Technical error occured while checking lock for argument " + argument + " in category " + category, e);
            }
        }
        return false;
    }
    
    
    /**
     * Returns the argument unchanged if it is short enough and matches the allowed
     * characters, otherwise its MD5 hash.
     */
    private String checkArgument(String argument) throws EngineBaseException {
        String regex = "[a-zA-Z0-9|-|_|.]*";
        
        // Arguments longer than 150 characters or with any character outside the pattern are
        // replaced by their MD5 hash, e.g. a 200-character argument becomes its hash. The same
        // input always gives the same hash, so lock and unlock agree.
        if (argument.length() > 150 || !Pattern.matches(regex, argument)) {
            argument = GUIDGeneratorUtil.createMD5Hash(argument);
        }
        return argument;
    }

}
