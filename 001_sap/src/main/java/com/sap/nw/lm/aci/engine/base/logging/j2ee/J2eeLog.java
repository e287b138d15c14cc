package com.sap.nw.lm.aci.engine.base.logging.j2ee;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogRecord;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * The implementation of the access point of the LVM to its external
 * logging framework. 
 * 
 * For documentation about this feature see <code>IJ2eeLog</code>.
 * 
 * All timestamps are JVM level system times based.
 * 
 */
public final class J2eeLog implements IJ2eeLog
{
    /**
     * Both fields are set once in the constructor and are never null afterwards, since the
     * constructor rejects null for either.
     */
    private Category category = null;
    private Location location = null;

    /**
     * Measured in whole seconds from the first logged occurrence of a key. The elapsed time is
     * truncated and compared with '>', so a repeat is written again only at 601000 ms or later; at
     * 600999 ms it is still suppressed.
     */
    private static final int LOG_ENTRY_SUPPRESSION_TIMEOUT_IN_SECONDS = 10*60; //Ten minutes

    /**
     * Number of distinct keys remembered. When a 5001st key is added, the least recently used key
     * is evicted, and any suppression count it held is dropped without being logged.
     */
    private static final int LOG_ENTRIES_CACHE_SIZE = 5000;

    /**
     * Static, so all J2eeLog instances share one cache and one 5000-key limit, whatever their
     * category and location. A flush from any instance writes and clears every entry.
     */
    private final static LRUCache LOG_ENTRIES_CACHE = new LRUCache(LOG_ENTRIES_CACHE_SIZE);

    /**
     * C'tor getting the generic logging framework helper libs that are required for the logging of the
     * J2EE message during a method call. 
     * 
     * @param category
     * @param location
     */
    J2eeLog(Category category, Location location)
    {
        // The constructor is package-visible and guards itself, so every instance holds a non-null
        // category and location even when it is not built through the factory.
        if (category == null)
        {
            throw new IllegalArgumentException ("Parameter \"category\" is null");
        }
        else if (location == null)
        {
            throw new IllegalArgumentException ("Parameter \"location\" is null");
        }
        this.category = category;
        this.location = location;
    }

    /**
     * Retrieve the instance of <code>Category</code> that is used for logging J2EE
     * messages via this <code>IJ2eeLog</code> instance.
     * 
     * @return the Category associated with this instance
     * 
     * @see IJ2eeLog.getCategory
     */
    public Category getCategory()
    {
        return category;
    }

    /**
     * Retrieve the instance of <code>Location</code> that is used for logging J2EE
     * messages via this <code>IJ2eeLog</code> instance.
     * 
     * @return the Location associated with this instance.
     * 
     * @see IJ2eeLog.getLocation
     */
    public Location getLocation()
    {
        return location;
    }

    /**
     * Log a fatal error message, depending on the configured message suppression mechanism.
     * 
     * If the system property "AccJ2eeLogEntryDisableSuppression" is set to "true", the given
     * message will not be suppressed by the implementation of this interface.
     * 
     * Otherwise:
     * --------
     * The given message is suppressed for a predefined minimum timeout 
     * for the message including its message arguments and location and sublocation strings. 
     * If repeated log entries occur, the number of times they were suppressed is written
     * in the extended message that is logged once the timeout has elapsed.
     * 
     * @return the LogRecord if the message is written into the log, or null if it is suppressed.
     * 
     * @see IJ2eeLog.logFatal
     */
    public LogRecord logFatal(String subLocation, String message, Object... args)
    {
        LogRecord lr = null;
        // The level check comes first. When fatal is not enabled for the location, the call
        // returns null without validating the message or touching the suppression cache, so no
        // repetitions are counted.
        if (location.beFatal())
        {
            if (message == null || message.trim().length() == 0)
            {
                throw new IllegalArgumentException ("Parameter \"message\" is null or emtpy String");
            }
            else
            {
                // Returns null for a suppressed repeat. Otherwise it returns the message, with a
                // repetition suffix if the previous window for this key ended with suppressed
                // repeats. The args are passed unchanged to the category.
                message = filterAndExtendMessage (IJ2eeLog.SEVERITY_FATAL, subLocation, message, args, null);

                if (message != null)
                {
                    lr = category.fatalT(location, subLocation, message, args);
                }

            }
        }
        return lr;
    }

    /**
     * Log a fatal error message, depending on the configured message suppression mechanism.
     * If <code>disableSuppression</code> is set to <code>true</code>, no suppression or repeated messages counting
     * will be performed for this call of logFatal() at all.
     * 
     * If the system property "AccJ2eeLogEntryDisableSuppression" is set to "true", the given
     * message will not be suppressed by the implementation of this interface.
     * 
     * Otherwise:
     * --------
     * The given message is suppressed for a predefined minimum timeout 
     * for the message including its message arguments and location and sublocation strings. 
     * If repeated log entries occur, the number of times they were suppressed is written
     * in the extended message that is logged once the timeout has elapsed.
     * 
     * @return the LogRecord if the message is written into the log, or null if it is suppressed.
     * 
     * @see IJ2eeLog.logFatal
     * 
     * @param  subLocation
     * @param  message
     * @param  args
     * @param  disableSuppression
     */
    public LogRecord logFatal(String subLocation, String message, Object[] args, boolean disableSuppression)
    {
        LogRecord lr = null;

        if (location.beFatal())
        {
            if (message == null || message.trim().length() == 0)
            {
                throw new IllegalArgumentException ("Parameter \"message\" is null or emtpy String");
            }
            else
            {
                // With suppression disabled for this call, the cache is neither read nor updated,
                // so this occurrence neither starts a window nor adds to a pending count.
                if (disableSuppression)
                {
                    lr = category.fatalT(location, subLocation, message, args);
                }
                else
                {
                    message = filterAndExtendMessage (IJ2eeLog.SEVERITY_FATAL, subLocation, message, args, null);

                    if (message != null)
                    {
                        lr = category.fatalT(location, subLocation, message, args);
                    }
                }
            }
        }
        return lr;
    }

    /**
     * Log an error message, depending on the configured message suppression mechanism.
     * 
     * If the system property "AccJ2eeLogEntryDisableSuppression" is set to "true", the given
     * message will not be suppressed by the implementation of this interface.
     * 
     * Otherwise:
     * --------
     * The given message is suppressed for a predefined minimum timeout 
     * for the message including its message arguments and location and sublocation strings. 
     * If repeated log entries occur, the number of times they were suppressed is written
     * in the extended message that is logged once the timeout has elapsed.
     * 
     * @return the LogRecord if the message is written into the log, or null if it is suppressed.
     * 
     * @see IJ2eeLog.logError
     * 
     * @param  subLocation
     * @param  message
     * @param  args
     */
    public LogRecord logError (String subLocation, String message, Object... args)
    {
        LogRecord lr = null;

        // Same pattern as logFatal: when the error level is disabled, the call returns null before
        // validation or suppression.
        if (location.beError())
        {
            if (message == null || message.trim().length() == 0)
            {
                throw new IllegalArgumentException ("Parameter \"message\" is null or emtpy String");
            }
            else
            {
                message = filterAndExtendMessage (IJ2eeLog.SEVERITY_ERROR, subLocation, message, args, null);

                if (message != null)
                {
                    lr = category.errorT(location, subLocation, message, args);
                }
            }
        }

        return lr;
    }

    /**
     * Log an error message, depending on the configured message suppression mechanism.
     * If <code>disableSuppression</code> is set to <code>true</code>, no suppression or repeated messages counting
     * will be performed for this call of logError() at all.
     * 
     * If the system property "AccJ2eeLogEntryDisableSuppression" is set to "true", the given
     * message will not be suppressed by the implementation of this interface.
     * 
     * Otherwise:
     * --------
     * The given message is suppressed for a predefined minimum timeout 
     * for the message including its message arguments and location and sublocation strings. 
     * If repeated log entries occur, the number of times they were suppressed is written
     * in the extended message that is logged once the timeout has elapsed.
     * 
     * @return the LogRecord if the message is written into the log, or null if it is suppressed.
     * 
     * @see IJ2eeLog.logError
     * 
     * @param  subLocation
     * @param  message
     * @param  args
     * @param  disableSuppression
     */
    public LogRecord logError(String subLocation, String message, Object[] args, boolean disableSuppression)
    {
        LogRecord lr = null;

        if (location.beError())
        {
            if (message == null || message.trim().length() == 0)
            {
                throw new IllegalArgumentException ("Parameter \"message\" is null or emtpy String");
            }
            else
            {
                if (disableSuppression)
                {
                    lr = category.errorT(location, subLocation, message, args);
                }
                else
                {
                    message = filterAndExtendMessage (IJ2eeLog.SEVERITY_ERROR, subLocation, message, args, null);

                    if (message != null)
                    {
                        lr = category.errorT(location, subLocation, message, args);
                    }
                }
            }
        }

        return lr;
    }

    /**
     * Log a warning message, depending on the configured message suppression mechanism.
     * 
     * If the system property "AccJ2eeLogEntryDisableSuppression" is set to "true", the given
     * message will not be suppressed by the implementation of this interface.
     * 
     * Otherwise:
     * --------
     * The given message is suppressed for a predefined minimum timeout 
     * for the message including its message arguments and location and sublocation strings. 
     * If repeated log entries occur, the number of times they were suppressed is written
     * in the extended message that is logged once the timeout has elapsed.
     * 
     * @see IJ2eeLog.logWarning
     * 
     * @return the LogRecord if the message is written into the log, or null if it is suppressed.
     * 
     * @param  subLocation
     * @param  message
     * @param  args
     */
    public LogRecord logWarning(String subLocation, String message, Object... args)
    {
        LogRecord lr = null;

        if (location.beWarning())
        {
            if (message == null || message.trim().length() == 0)
            {
                throw new IllegalArgumentException ("Parameter \"message\" is null or emtpy String");
            }
            else
            {
                message = filterAndExtendMessage (IJ2eeLog.SEVERITY_WARNING, subLocation, message, args, null);

                if (message != null)
                {
                    lr = category.warningT(location, subLocation, message, args);
                }
            }
        }

        return lr;
    }

    /**
     * Log a warning message, depending on the configured message suppression mechanism.
     * If <code>disableSuppression</code> is set to <code>true</code>, no suppression or repeated messages counting
     * will be performed for this call of logWarning() at all.
     * 
     * If the system property "AccJ2eeLogEntryDisableSuppression" is set to "true", the given
     * message will not be suppressed by the implementation of this interface.
     * 
     * Otherwise:
     * --------
     * The given message is suppressed for a predefined minimum timeout 
     * for the message including its message arguments and location and sublocation strings. 
     * If repeated log entries occur, the number of times they were suppressed is written
     * in the extended message that is logged once the timeout has elapsed.
     * 
     * @return the LogRecord if the message is written into the log, or null if it is suppressed.
     * 
     * @see IJ2eeLog.logWarning
     * 
     * @param subLocation
     * @param message
     * @param args
     * @param disableSuppression
     */
    public LogRecord logWarning (String subLocation, String message, Object[] args, boolean disableSuppression)
    {
        LogRecord lr = null;

        if (location.beWarning())
        {
            if (message == null || message.trim().length() == 0)
            {
                throw new IllegalArgumentException ("Parameter \"message\" is null or emtpy String");
            }
            else
            {
                if (disableSuppression)
                {
                    lr = category.warningT(location, subLocation, message, args);
                }
                else
                {
                    message = filterAndExtendMessage (IJ2eeLog.SEVERITY_WARNING, subLocation, message, args, null);

                    if (message != null)
                    {
                        lr = category.warningT(location, subLocation, message, args);
                    }
                }
            }
        }

        return lr;
    }

    /**
     * Log a message at any severity level, depending on the configured message suppression mechanism.
     * 
     * If the system property "AccJ2eeLogEntryDisableSuppression" is set to "true", the given
     * message will not be suppressed by the implementation of this interface.
     * 
     * Otherwise:
     * --------
     * The given message is suppressed for a predefined minimum timeout 
     * for the message including its message arguments and location and sublocation strings. 
     * If repeated log entries occur, the number of times they were suppressed is written
     * in the extended message that is logged once the timeout has elapsed.
     * 
     * @return the LogRecord if the message is written into the log, or null if it is suppressed.
     * 
     * @see IJ2eeLog.log
     * 
     * @param severity
     * @param subLocation
     * @param message
     * @param args
     */
    public LogRecord log(int severity, String subLocation, String message, Object... args)
    {
        // Accepts 300 to 600 inclusive, so PATH and DEBUG throw. Unlike logFatal, logError and
        // logWarning, this method has no level check, so validation and the suppression cache run
        // on every call whatever level the location has enabled.
        if (!(IJ2eeLog.SEVERITY_INFO <= severity && severity <= IJ2eeLog.SEVERITY_FATAL))
        {
            throw new IllegalArgumentException ("Parameter \"severity\", value \"" + severity
                    + "\": not between SEVERITY_INFO and SEVERITY_FATAL");
        }
        else if (message == null || message.trim().length() == 0)
        {
            throw new IllegalArgumentException ("Parameter \"message\" is null or emtpy String");

        }

        LogRecord lr = null;
        // The message is reassigned, so the suffix counting earlier repetitions becomes part of
        // the text given to logT.
        message = filterAndExtendMessage (severity, subLocation, message, args, null);

        if (message != null)
        {
            lr = category.logT(severity, location, subLocation, message, args);
        }

        return lr;
    }

    /**
     * Log a message at any severity level, depending on the configured message suppression mechanism.
     * If <code>disableSuppression</code> is set to <code>true</code>, no suppression or repeated messages counting
     * will be performed for this call of log() at all.
     * 
     * If the system property "AccJ2eeLogEntryDisableSuppression" is set to "true", the given
     * message will not be suppressed by the implementation of this interface.
     * 
     * Otherwise:
     * --------
     * The given message is suppressed for a predefined minimum timeout 
     * for the message including its message arguments and location and sublocation strings. 
     * If repeated log entries occur, the number of times they were suppressed is written
     * in the extended message that is logged once the timeout has elapsed.
     * 
     * @return the LogRecord if the message is written into the log, or null if it is suppressed.
     * 
     * @see IJ2eeLog.log
     * 
     * @param severity
     * @param subLocation
     * @param message
     * @param args
     * @param disableSuppression
     */
    public LogRecord log (int severity, String subLocation, String message, Object[] args, boolean disableSuppression)
    {
        if (!(IJ2eeLog.SEVERITY_INFO <= severity && severity <= IJ2eeLog.SEVERITY_FATAL))
        {
            throw new IllegalArgumentException ("Parameter \"severity\", value \"" + severity
                    + "\": not between SEVERITY_INFO and SEVERITY_FATAL");
        }
        else if (message == null || message.trim().length() == 0)
        {
            throw new IllegalArgumentException ("Parameter \"message\" is null or emtpy String");

        }

        LogRecord lr = null;

        if (disableSuppression)
        {
            lr = category.logT(severity, location, subLocation, message, args);
        }
        else
        {
            message = filterAndExtendMessage (severity, subLocation, message, args, null);

            if (message != null)
            {
                lr = category.logT(severity, location, subLocation, message, args);
            }
        }

        return lr;
    }

    /**
     * Log an exceptional condition of an arbitraty severity, depending on the configured message suppression mechanism.
     * 
     * If the system property "AccJ2eeLogEntryDisableSuppression" is set to "true", the given
     * message will not be suppressed by the implementation of this interface.
     * 
     * Otherwise:
     * --------
     * The given message is suppressed for a predefined minimum timeout 
     * for the message including its message arguments and location and sublocation strings. 
     * If repeated log entries occur, the number of times they were suppressed is written
     * in the extended message that is logged once the timeout has elapsed.
     * 
     * @return the LogRecord if the message is written into the log, or null if it is suppressed.
     * 
     * @see IJ2eeLog.logThrowable
     * 
     * @param severity
     * @param subLocation
     * @param message
     * @param args
     * @param throwable
     */
    public LogRecord logThrowable(int severity, String subLocation, String message, Object[] args, Throwable throwable)
    {
        return logThrowable (severity, subLocation, message, args, throwable, false);
    }

    /**
     * Log an exceptional condition of an arbitraty severity, depending on the configured message suppression mechanism.
     * 
     * If the system property "AccJ2eeLogEntryDisableSuppression" is set to "true", the given
     * message will not be suppressed by the implementation of this interface.
     * 
     * Otherwise:
     * --------
     * The given message is suppressed for a predefined minimum timeout 
     * for the message including its message arguments and location and sublocation strings. 
     * If repeated log entries occur, the number of times they were suppressed is written
     * in the extended message that is logged once the timeout has elapsed.
     * 
     * @return the LogRecord if the message is written into the log, or null if it is suppressed.
     * 
     * @see IJ2eeLog.logThrowable
     * 
     * @param severity
     * @param subLocation
     * @param message
     * @param throwable
     * @param args
     */
    public LogRecord logThrowable(int severity, String subLocation, String message, Throwable throwable, Object... args)
    {
        return logThrowable (severity, subLocation, message, args, throwable, false);
    }

    /**
     * Log an exceptional condition of an arbitraty severity, depending on the configured message suppression mechanism.
     * If <code>disableSuppression</code> is set to <code>true</code>, no suppression or repeated messages counting
     * will be performed for this call of logThrowable() at all.
     * 
     * If the system property "AccJ2eeLogEntryDisableSuppression" is set to "true", the given
     * message will not be suppressed by the implementation of this interface.
     * 
     * Otherwise:
     * --------
     * The given message is suppressed for a predefined minimum timeout 
     * for the message including its message arguments and location and sublocation strings. 
     * If repeated log entries occur, the number of times they were suppressed is written
     * in the extended message that is logged once the timeout has elapsed.
     * 
     * @return the LogRecord if the message is written into the log, or null if it is suppressed.
     * 
     * @see IJ2eeLog.logThrowable
     * 
     * @param  severity
     * @param  subLocation
     * @param  message
     * @param  args
     * @param  throwable
     * @param  disableSuppression
     */
    public LogRecord logThrowable(int severity, String subLocation, String message, Object[] args, Throwable throwable,
            boolean disableSuppression)
    {
        // Both public logThrowable overloads delegate here with disableSuppression false.
        if (!(IJ2eeLog.SEVERITY_INFO <= severity && severity <= IJ2eeLog.SEVERITY_FATAL))
        {
            throw new IllegalArgumentException ("Parameter \"severity\", value \"" + severity
                    + "\": not between SEVERITY_INFO and SEVERITY_FATAL");
        }
        else if (message == null || message.trim().length() == 0)
        {
            throw new IllegalArgumentException ("Parameter \"message\" is null or emtpy String");
        }
        // Checked after the chain above, so a null throwable is reported only once severity and
        // message are valid.
        if (throwable == null)
        {
            throw new IllegalArgumentException ("Parameter \"throwable\" is null");
        }

        LogRecord lr = null;

        if (disableSuppression)
        {
            // The record goes through the category while the stack trace goes to the location's
            // trace; only the category's record is returned.
            lr = category.logT(severity, location, subLocation, message, args);
            location.traceThrowableT(severity, subLocation, message, args, throwable);
        }
        else
        {
            // The throwable is stored only when this call creates the cache entry. It is not part
            // of the key, so repeats with the same text but another throwable count against the
            // first entry, and the first throwable is the one flushed.
            message = filterAndExtendMessage (severity, subLocation, message, args, throwable);

            if (message != null)
            {
                lr = category.logT(severity, location, subLocation, message, args);
                // Uses the same, possibly extended, message as the log record, so the trace entry
                // also carries the repetition count.
                location.traceThrowableT(severity, subLocation, message, args, throwable);
            }
        }

        return lr;
    }

    /**
     * Log a message at Info severity level to the Trace infrastructure.
     * 
     * @return the LogRecord if the message is written into the trace, or null if it is skipped.
     * 
     * @see IJ2eeLog.traceInfo
     * 
     * @param subLocation
     * @param message     Must not be null
     * @param args
     */
    public LogRecord traceInfo(String subLocation, String message, Object... args)
    {
        // traceInfo, tracePath, trace and traceThrowable validate on every call without a level
        // check and never use the suppression cache. Only traceDebug checks the level first.
        if (message == null || message.trim().length() == 0)
        {
            throw new IllegalArgumentException ("Parameter \"message\" is null or emtpy String");
        }

        LogRecord lr = null;
        lr = location.infoT(subLocation, message, args);

        return lr;
    }

    /**
     * Log a message at Path severity level to the Trace infrastructure.
     * 
     * @return the LogRecord if the message is written into the trace, or null if it is skipped.
     * 
     * @see IJ2eeLog.tracePath
     * 
     * @param subLocation
     * @param message     Must not be null
     * @param args
     */
    public LogRecord tracePath(String subLocation, String message, Object... args)
    {
        if (message == null || message.trim().length() == 0)
        {
            throw new IllegalArgumentException ("Parameter \"message\" is null or emtpy String");
        }

        LogRecord lr = null;
        lr = location.pathT(subLocation, message, args);

        return lr;
    }

    /**
     * Log a message at Debug severity level to the Trace infrastructure.
     * 
     * @return the LogRecord if the message is written into the trace, or null if it is skipped.
     * 
     * @see IJ2eeLog.traceDebug
     * 
     * @param subLocation
     * @param message     Must not be null
     * @param args
     */
    public LogRecord traceDebug(String subLocation, String message, Object... args)
    {
        LogRecord lr = null;

        // With debug disabled this returns null even for a null or blank message.
        if (location.beDebug())
        {
            if (message == null || message.trim().length() == 0)
            {
                throw new IllegalArgumentException ("Parameter \"message\" is null or emtpy String");
            }
            else
            {
                lr = location.debugT(subLocation, message, args);
            }
        }

        return lr;
    }

    /**
     * Log a message at the given severity level to the Trace infrastructure
     * 
     * @return the LogRecord if the message is written into the trace, or null if it is skipped.
     * 
     * @see IJ2eeLog.trace
     * 
     * @param severity
     * @param subLocation
     * @param message     Must not be null
     * @param args
     */
    public LogRecord trace(int severity, String subLocation, String message, Object... args)
    {
        // The trace range also admits PATH and DEBUG, i.e. 100 to 600.
        if (!(IJ2eeLog.SEVERITY_DEBUG <= severity && severity <= IJ2eeLog.SEVERITY_FATAL))
        {
            throw new IllegalArgumentException ("Parameter \"severity\", value \"" + severity
                    + "\": not between SEVERITY_DEBUG and SEVERITY_FATAL");
        }
        else if (message == null || message.trim().length() == 0)
        {
            throw new IllegalArgumentException ("Parameter \"message\" is null or emtpy String");

        }

        LogRecord lr = null;

        lr = location.logT(severity, subLocation, message, args);

        return lr;
    }

    /**
     * Log the entry via a call during an invocation of the given subLocation with the given message arguments to the Trace infrastructure
     * 
     * @return the LogRecord if the message is written into the trace, or null if it is skipped.
     * 
     * @see IJ2eeLog.traceEntering
     * 
     * @param subLocation
     * @param args
     * 
     */
    public LogRecord traceEntering(String subLocation, Object... args)
    {
        // Entering and exiting traces are identified by subLocation instead of a message, so it
        // must be non-blank. args and result may be null.
        if (subLocation == null || subLocation.trim().length() == 0)
        {
            throw new IllegalArgumentException ("Parameter \"subLocation\" is null or emtpy String");

        }

        LogRecord lr = null;

        lr = location.entering(subLocation, args);

        return lr;
    }

    /**
     * Log the exit from a given subLocation.
     * 
     * No log record is returned.
     * 
     * @see IJ2eeLog.traceExiting
     * 
     * @param subLocation
     * @param result
     */
    public void traceExiting(String subLocation, Object result)
    {
        if (subLocation == null || subLocation.trim().length() == 0)
        {
            throw new IllegalArgumentException ("Parameter \"subLocation\" is null or emtpy String");
        }

        location.exiting(subLocation, result);
    }

    /**
     * Log an exceptional condition of an arbitraty severity to the Trace infrastructure.
     * 
     * @return the LogRecord if the message is written into the trace, or null if it is skipped.
     * 
     * @see IJ2eeLog.traceThrowable
     * 
     * @param severity
     * @param subLocation
     * @param message
     * @param args
     * @param throwable
     */
    public LogRecord traceThrowable(int severity, String subLocation, String message, Object[] args, Throwable throwable)
    {
        if (!(IJ2eeLog.SEVERITY_DEBUG <= severity && severity <= IJ2eeLog.SEVERITY_FATAL))
        {
            throw new IllegalArgumentException ("Parameter \"severity\", value \"" + severity
                    + "\": not between SEVERITY_DEBUG and SEVERITY_FATAL");
        }
        else if (message == null || message.trim().length() == 0)
        {
            throw new IllegalArgumentException ("Parameter \"message\" is null or emtpy String");
        }
        if (throwable == null)
        {
            throw new IllegalArgumentException ("Parameter \"throwable\" is null");
        }

        LogRecord lr = null;

        lr = location.traceThrowableT(severity, subLocation, message, args, throwable);

        return lr;
    }

    /**
     * Log an exceptional condition of an arbitraty severity to the Trace infrastructure.
     * 
     * @return the LogRecord if the message is written into the trace, or null if it is skipped.
     * 
     * @see IJ2eeLog.traceThrowable
     * 
     * @param severity
     * @param subLocation
     * @param message
     * @param throwable
     * @param args
     */
    public LogRecord traceThrowable(int severity, String subLocation, String message, Throwable throwable, Object... args)
    {
        // The argument order is swapped so this resolves to the Object[]-then-Throwable overload
        // above, which does the validation.
        return traceThrowable (severity, subLocation, message, args, throwable);
    }

    /**
     * Flush the suppressed messages of the LRUCache, extended by their repetition count,
     * to the log infrastructure.
     * 
     * The method has to be called by the client of this instance, preferably at its shutdown.
     * 
     * After the flushing, the entries cache is reset.
     */
    public synchronized void flushSuppressedMessages()
    {
        // getAll returns a snapshot list; the whole flush holds the shared cache's monitor, so no
        // entry is added or counted between the snapshot and the clear.
        synchronized (LOG_ENTRIES_CACHE)
        {
        Collection <Map.Entry <String, LRUCacheEntry>> entries = LOG_ENTRIES_CACHE.getAll();

        if (entries != null)
        {
            for (Iterator<Map.Entry <String, LRUCacheEntry>> i = entries.iterator(); i.hasNext();)
            {
                Map.Entry <String, LRUCacheEntry> entry = i.next();
                LRUCacheEntry value = entry.getValue();
                int suppressCount = value.getSuppressCount();

                // Entries with a zero count were already written when first seen, so only keys
                // with suppressed repeats are written again.
                if (suppressCount > 0)
                {
                    // Example: "Disk full" suppressed 7 times gives "Disk full [this message was
                    // repeated 7 times; currently flushing the cache at LVM shutdown]".
                    String extendedMessage = value.getMessage() + " "
                            + "[this message was repeated " + suppressCount
                            + " times; currently flushing the cache at LVM shutdown]";

                    //If no Throwable is present, just the extended message
                    //will be logged.

                    if (value.getThrowable() == null)
                    {
                        // Each entry is written with the category, location and severity stored
                        // from its first occurrence, not with this instance's.
                        value.getCategory().logT(value.getSeverity(), value.getLocation(), value.getSubLocation(), extendedMessage,
                                value.getArguments());
                    }
                    else
                    {
                        value.getCategory().logT(value.getSeverity(), value.getLocation(), value.getSubLocation(), extendedMessage,
                                value.getArguments());

                        value.getLocation().traceThrowableT(value.getSeverity(), value.getSubLocation(), extendedMessage, value.getArguments(),
                                value.getThrowable());
                    }
                }
            }
        }

        // Clearing ends every window, so the next occurrence of any key is written immediately and
        // starts a fresh count.
        LOG_ENTRIES_CACHE.clear();
        }
    }

    /**
     * The filtering of the repeated log entries occurences and re-forming the extended message if so.
     * If the system property "AccJ2eeLogEntryDisableSuppression" is set to "true", the given
     * message will not be suppressed.
     * 
     * @return the possibly extended message as String or <code>null</code> if the message is supposed to be suppressed now
     * 
     * @param severity
     * @param subLocation
     * @param message
     * @param args
     * @param throwable   can be null even in conjunction with logging an exceptional message
     * 
     * @throws IllegalArgumentException if the severity and/or the message is invalid
     */
    private synchronized String filterAndExtendMessage(int severity, String subLocation, String message, Object[] args,
            Throwable throwable)
    {
        // Repeats the callers' checks because LRUCacheEntry rejects the same values; failing here
        // throws before the cache is touched.
        if (!(IJ2eeLog.SEVERITY_INFO <= severity && severity <= IJ2eeLog.SEVERITY_FATAL))
        {
            throw new IllegalArgumentException ("Parameter \"severity\", value \"" + severity
                    + "\": not between SEVERITY_INFO and SEVERITY_FATAL");
        }
        else if (message == null || message.trim().length() == 0)
        {
            throw new IllegalArgumentException ("Parameter \"message\" is null or emtpy String");
        }

        // Read on every call, so the property can be switched while running. Only the exact
        // lowercase string "true" disables suppression, and then the cache is neither read nor
        // written.
        final String systemProperty = System.getProperty(IJ2eeLog.ACC_J2EE_LOG_ENTRY_DISABLE_SUPPRESSION);

        if (systemProperty != null && "true".equals (systemProperty))
        {
            return message;
        }
        else
        {
            // Key format is "<location name> / <subLocation> / <message>", then " / <arg>" for
            // each non-null argument. Example: location "Foo", subLocation "run", message "Failed
            // {0}" and args {42, null} give "Foo / run / Failed {0} / 42".
            StringBuffer buffer = new StringBuffer (location.getName());
            buffer.append(" / ");
            // A null subLocation is appended as the text "null", so it shares keys with the
            // literal sublocation "null".
            buffer.append(subLocation);
            buffer.append(" / ");
            buffer.append(message);

            if (args != null)
            {
                Object arg = null;
                int argsArrayLength = args.length;

                for (int i = 0; i < argsArrayLength; i++)
                {
                    arg = args[i];

                    // Null arguments are skipped without a placeholder, so {null, "a"}, {"a",
                    // null} and {"a"} all give the same key. Severity, category and throwable are
                    // not part of the key.
                    if (arg != null)
                    {
                        buffer.append(" / ");
                        // Arguments are compared by their toString at this moment. Objects with
                        // the same text collide, and an object whose toString changes gets a new
                        // key.
                        buffer.append(arg.toString());
                    }
                }
            }
            String key = buffer.toString();

            long currentTimeInMilliSec = System.currentTimeMillis();

            // get also moves the key to the most recently used position, so a key that keeps
            // repeating is not evicted.
            synchronized (LOG_ENTRIES_CACHE)
            {
            LRUCacheEntry value = LOG_ENTRIES_CACHE.get(key);

            //(1) Either such a key/value pair was not cached:
            if (value == null)
            {
                // First occurrence: store an entry with count 0 and the current time, and return
                // the message unchanged.
                LOG_ENTRIES_CACHE.put(key, new LRUCacheEntry(severity, category, location, subLocation, message, args, throwable));
                return message;
            }

            //(2) or a key/value pair was already cached with other time stamp:

            long logCreationTimeInMilliSec = value.getTimeStamp();

            // The window is measured from the entry's creation, which repeats never refresh.
            // Example: logged at 0 s and repeated at 60, 120 and 300 s, each repeat is suppressed
            // (count 3). A call at 700 s is written with "[this message was repeated 3 times]" and
            // starts a new window. A clock set backwards gives a negative difference, which counts
            // as inside the window.
            long timeDifferenceInSeconds = (currentTimeInMilliSec - logCreationTimeInMilliSec) / 1000;

            //(2.1) Either the timeDifferenceInSeconds is greater than the LOG_ENTRY_SUPPRESSION_TIMEOUT_IN_SECONDS:
            if (timeDifferenceInSeconds > LOG_ENTRY_SUPPRESSION_TIMEOUT_IN_SECONDS)
            {
                // Replacing the entry resets the time stamp and the count. The old entry is still
                // held in value, so its count is read after the replacement.
                LOG_ENTRIES_CACHE.put(key, new LRUCacheEntry(severity, category, location, subLocation, message, args, throwable));
                int suppressCount = value.getSuppressCount();

                // A window's pending count is reported only here, when the same key arrives after
                // the window, or on flush; no timer writes it.
                if (suppressCount > 0)
                {
                    return message + " " + "[this message was repeated " + suppressCount + " times]";
                }

                return message; //i.e. suppressCount = 0
            }
            else
            //(2.2) or the timeDifferenceInSeconds is smaller or equal to the LOG_ENTRY_SUPPRESSION_TIMEOUT_IN_SECONDS:
            {
                // Count the repeat; the null returned below tells every caller to write nothing.
                value.increaseSuppressCount(); //Count the repetition and store the entry again:
                LOG_ENTRIES_CACHE.put (key, value);
                return null;
            }
            }
        }
    }
}
