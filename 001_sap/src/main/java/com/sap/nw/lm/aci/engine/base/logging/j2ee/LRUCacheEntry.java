/*
 * Holds one remembered log entry for the repeat-suppression scheme: everything needed to log it
 * again later, its creation time and a count of suppressed repeats. J2eeLog.filterAndExtendMessage
 * creates an entry when a key is first seen or its timeout has passed, and otherwise increments
 * the count. flushSuppressedMessages reads the stored fields to write the "repeated N times"
 * message. The class has no locking of its own; the shown callers touch entries while holding the
 * shared cache's monitor.
 */
package com.sap.nw.lm.aci.engine.base.logging.j2ee;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

final class LRUCacheEntry
{
    int severity;
    private Category category;
    private Location location;
    private String subLocation;
    private String message;
    private Object[] arguments;
    Throwable throwable;
    private long timeStamp;
    private int suppressCount;

    public LRUCacheEntry(int severity, Category category, Location location, String subLocation, String message, Object[] arguments,
            Throwable throwable)
    {
        // Uses the same INFO..FATAL range as J2eeLog.log, so DEBUG and PATH severities are
        // rejected here.
        if (!(IJ2eeLog.SEVERITY_INFO <= severity && severity <= IJ2eeLog.SEVERITY_FATAL))
        {
            throw new IllegalArgumentException ("Parameter \"severity\", value \"" + severity
                    + "\": not between SEVERITY_INFO and SEVERITY_FATAL");
        }
        else if (category == null)
        {
            throw new IllegalArgumentException ("Parameter \"category\" is null or emtpy String");
        }
        else if (location == null)
        {
            throw new IllegalArgumentException ("Parameter \"location\" is null or emtpy String");
        }
        else if (message == null || message.trim().length() == 0)
        {
            throw new IllegalArgumentException ("Parameter \"message\" is null or emtpy String");
        }

        this.severity = severity;
        this.category = category;
        this.location = location;
        this.subLocation = subLocation;
        this.message = message;
        this.arguments = arguments;
        this.throwable = throwable;
        // Set only at construction and never refreshed by repeats, so the ten-minute window counts
        // from the first logged occurrence. For example, with an entry at 0 s and repeats at 300 s
        // and 540 s, both repeats are suppressed. A call at 601 s (601 > 600) is then logged with
        // "repeated 2 times" and replaces this entry.
        this.timeStamp = System.currentTimeMillis();
        this.suppressCount = 0;
    }

    /**
     * @return the severity
     */
    public int getSeverity()
    {
        return severity;
    }

    /**
     * @return the category
     */
    public Category getCategory()
    {
        return category;
    }

    /**
     * @return the location
     */
    public Location getLocation()
    {
        return location;
    }

    /**
     * @return the subLocation
     */
    public String getSubLocation()
    {
        return subLocation;
    }

    /**
     * @return the message
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * @return the arguments
     */
    public Object[] getArguments()
    {
        return arguments;
    }

    /**
     * @return the throwable
     */
    public Throwable getThrowable()
    {
        return throwable;
    }

    /**
     * @return the timeStamp
     */
    public long getTimeStamp()
    {
        return timeStamp;
    }

    /**
     * @return the number of suppressed repetitions
     */
    public int getSuppressCount()
    {
        return suppressCount;
    }

    /**
     * Increases the number of suppressed repetitions by one.
     */
    public void increaseSuppressCount()
    {
        // This is a plain increment and not atomic, so it depends on the caller holding the cache
        // lock.
        suppressCount++;
    }

}
