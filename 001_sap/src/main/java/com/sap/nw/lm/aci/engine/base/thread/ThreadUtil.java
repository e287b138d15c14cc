package com.sap.nw.lm.aci.engine.base.thread;

import com.sap.tc.logging.Location;

/**
 * Inheritable per-thread flags for privilege, XML export/import and working set handling.
 *
 */

public class ThreadUtil{

	private static final Location location =
        Location.getLocation(ThreadUtil.class);
	
	/**
	 * The value is copied into a thread when that thread is created. Setting or removing it later
	 * in the parent does not reach children already started. The FALSE initial value keeps get()
	 * from returning null, so booleanValue() cannot throw.
	 */
	private static final InheritableThreadLocal<Boolean> isPrivileged = new InheritableThreadLocal<Boolean>()
	{
		@Override
		protected Boolean initialValue()
		{
			return Boolean.FALSE;
		}
	};
	
	private static final InheritableThreadLocal<Boolean> ignoresWorkingSet = new InheritableThreadLocal<Boolean>()
	{
		@Override
		protected Boolean initialValue()
		{
			return Boolean.FALSE;
		}
	};
	
	private static final InheritableThreadLocal<Boolean> isXMLExImport = new InheritableThreadLocal<Boolean>()
	{
		@Override
		protected Boolean initialValue()
		{
			return Boolean.FALSE;
		}
	};

	/**
	 * A null initial value means no active working set.
	 */
	private static final InheritableThreadLocal<String> activeWorkingSet = new InheritableThreadLocal<String>()
	{
		@Override
		protected String initialValue()
		{
			return null;
		}
	};
	
    /**
     * Marks the current thread as privileged. This should only be used, when knowing
     * exactly what you do.
     * @return true if the thread was previously unprivileged 
     */
    public static boolean privilegeThread()
    {
    	if ( location.beInfo() )
            location.infoT("privilegeThread", "Giving privilege to thread '{0}'. ", new Object[] {Thread.currentThread().toString()});
        // Only a caller that got true actually set the flag. Clearing is not counted, so a nested
        // caller that clears also drops the outer caller's privilege.
        if ( isThreadPrivileged() )
        	return false;
        else
        {
        	isPrivileged.set(Boolean.TRUE);
        	return true;
        }
    }

    /**
     * Is the current thread privileged?
     * 
     */
    public static boolean isThreadPrivileged()
    {
        return isPrivileged.get().booleanValue();
    }
    
    /**
     * Removes the privilege from the thread
     * @see #privilegeThread()
     */
    public static void clearThreadPrivilege()
    {
    	if ( location.beInfo() )
            location.infoT("clearThreadPrivilege", "Removing privilege from thread '{0}'. ", new Object[] {Thread.currentThread().toString()});
        // remove() resets this thread to the initial FALSE. On pooled threads, skipping it would
        // leave the privilege set for the next task.
        isPrivileged.remove();
    }
    
    
    /**
     * Marks the current thread as running an XML export/import.
     * @return true if the thread was not marked before
     */
    public static boolean setXMLExImort()
    {
    	if ( location.beInfo() )
            location.infoT("setXMLExImport", "setXMLExImport to thread '{0}'. ", new Object[] {Thread.currentThread().toString()});
        if ( isXMLExImport() )
        	return false;
        else
        {
        	isXMLExImport.set(Boolean.TRUE);
        	return true;
        }
    }

    /**
     * Is the current thread marked as running an XML export/import?
     * 
     */
    public static boolean isXMLExImport()
    {
        return isXMLExImport.get().booleanValue();
    }
    
    /**
     * Removes xmlExImport from the thread
     * @see #setXMLExImort()
     */
    public static void clearXMLExImport()
    {
    	if ( location.beInfo() )
            location.infoT("clearXMLExImport", "Removing xmlExImport from thread '{0}'. ", new Object[] {Thread.currentThread().toString()});
        isXMLExImport.remove();
    }
    
    /**
     * Sets the Thread to ignore the Working Sets.
     * This is similar to {@link #privilegeThread()} but only affects the 
     * working set handling.
     * @return if the thread was not yet set to ignore working sets.
     */
    public static boolean setThreadIgnoresWorkingSets()
    {
    	if ( location.beInfo() )
            location.infoT("setThreadIngoringWorkingSets", "Ignoring working set for thread '{0}'. ", new Object[] {Thread.currentThread().toString()});
        // A privileged thread already counts as ignoring working sets, so this returns false
        // without setting ignoresWorkingSet. After clearThreadPrivilege, that thread no longer
        // ignores working sets.
        if(isThreadIgnoringWorkingSets())
        	return false;
        else
        {
        	ignoresWorkingSet.set(Boolean.TRUE);
        	return true;
        }
    }

    /**
     * A thread can either be set to ignore the working sets or be privileged because it always
     * ignores the working sets as well.
     * @return true if thread is set to ignore working sets or is privileged.
     */
    public static boolean isThreadIgnoringWorkingSets(){
    	// Privilege implies ignoring working sets. clearThreadIgnoresWorkingSets has no effect
    	// here while privilege is held.
    	return isPrivileged.get().booleanValue() || ignoresWorkingSet.get().booleanValue();
    }
    
    /**
     * Removes the explicit ignored working set for the thread
     * @see #setThreadIgnoresWorkingSets()
     */
    public static void clearThreadIgnoresWorkingSets()
    {
    	if ( location.beInfo() )
            location.infoT("clearThreadIgnorsWorkingSets", "Stop ignoring working set for thread '{0}'. ", new Object[] {Thread.currentThread().toString()});
        ignoresWorkingSet.remove();
    }
    /**
     * Get the name of the active working set. If there is none, null is returned.
     */
    public static String getActiveWorkingSet(){
    	return activeWorkingSet.get();
    }
    
    /**
     * Sets the active working set to the given name.
     */
    public static void setActiveWorkingSet(String workingSet){
    	if ( location.beInfo() ){
            location.infoT("setActiveWorkingSet", "Setting active working set '{0}' for thread '{1}'. ", new Object[] {workingSet, Thread.currentThread().toString()});
    	}
    	// There is no clear method. Passing null returns to the "no active working set" state.
    	activeWorkingSet.set(workingSet);
    }
}
