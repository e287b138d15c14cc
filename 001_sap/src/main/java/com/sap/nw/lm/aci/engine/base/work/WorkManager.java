/*
 * Tracks running work in a process-wide singleton: prepareWork creates a monitor under a fresh
 * GUID, onStart binds that id to the calling thread, the updater getters find the monitor through
 * that binding, and onFinish drops it. The id map is only touched inside synchronized methods,
 * while the thread binding needs no lock because each thread sees its own value.
 */
package com.sap.nw.lm.aci.engine.base.work;

import com.sap.nw.lm.aci.engine.base.api.util.guid.GUIDGeneratorUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A manager for the running work.
 */
public class WorkManager {

    /**
     * Per-thread work id set by onStart; onFinish does not clear it, but lookups then fail because
     * the monitor has been removed.
     */
    private static ThreadLocal<String> WORKID = new ThreadLocal<String>();

    private Map<String, WorkMonitor> monitors = new HashMap<String, WorkMonitor>();

    private static WorkManager MANAGER = new WorkManager();

    /**
     * Default Constructor.
     */
    private WorkManager() {
    }

    public static WorkManager getInstance() {
        return MANAGER;
    }

    public synchronized String prepareWork(Locale lc, String name, boolean hasProgress, boolean canCancel) {
    	String id = GUIDGeneratorUtil.createGUID().toString();
        WorkMonitor wMonitor = new WorkMonitor(lc, name, hasProgress, canCancel);
        monitors.put(id, wMonitor);
        return id;
    }

    public synchronized WorkMonitor getWorkMonitor(String id) {
        return monitors.get(id);
    }

    public void onStart(String id) {
        WORKID.set(id);
    }

    public synchronized void onFinish(String id) {
        monitors.remove(id);
    }

    /**
     * Outside a started work, or after onFinish, callers get a no-op updater instead of null, so
     * worker code can report progress without checks.
     */
    public IProgressUpdater getWIProgressUpdater(String workItemId) {
        WorkMonitor wMonitor = null;
        wMonitor = getThreadWorkMonitor();
        if (wMonitor == null) {
            return WorkMonitor.getNullProgressUpdater();
        }
        return wMonitor.getWIProgressUpdater(workItemId);
    }

    public IProgressUpdater getWorkProgressUpdater() {
        WorkMonitor wMonitor = null;
        wMonitor = getThreadWorkMonitor();
        if (wMonitor == null) {
            return WorkMonitor.getNullProgressUpdater();
        }
        return wMonitor.getWorkProgressUpdater();
    }

    private synchronized WorkMonitor getThreadWorkMonitor() {
        String id = WORKID.get();
        if ((id != null) && (monitors.containsKey(id))) {
            return monitors.get(id);
        }
        return null;
    }

}
