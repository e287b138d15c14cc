package com.sap.nw.lm.aci.engine.base.logging.j2ee;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogRecord;

/**
 * The interface representing a corresponding J2EELOG instance that can be used
 * for sending messages to a J2EE Logging infrastructure.
 * 
 *         This implementation contains also a "message suppression"
 *         mechanism for "bursty" entries, i.e. the same log entry being
 *         written over and over again in a very short time span.
 *         This is not required by the caller to treat in any client
 *         code at all.
 * 
 *         The message suppression is performed depending only on the key
 *         consisting of
 *         
 *             <location>           --> Location.getName()
 *             <sublocation>        --> String
 *             <message text>       --> String
 *             <message arguments>  --> toString() of each non-null argument
 *         
 *         So the same message will be suppressed only if all of the facets
 *         above match exactly. E.g. the following two calls will produce
 *         different keys since the sublocation is different, so the log
 *         entry will not be suppressed:
 *         
 *             logError ("XXX.FooBarMethod1", "Sample message", new Object[2]);
 *             logError ("XXX.FooBarMethod2", "Sample message", new Object[2]);
 * 
 *         The timeout for suppression of each key is ten minutes.
 *         This is fixed for the local LRUCache and cannot be adjusted
 *         by the caller.
 * 
 *         If suppressed (= repeated) log entries occur, the number of
 *         times they were suppressed since the creation of the key
 *         is written in the extended message once the timeout has elapsed.
 * 
 *         If the system property "AccJ2eeLogEntryDisableSuppression" is set
 *         to "true", no messages are suppressed at all.
 * 
 *         A method {@link #flushSuppressedMessages} is offered for
 *         forcing the flushing of the local LRUCache at the end of the usage of the LVM, so that 
 *         the callers can control the termination or stopping sequence of their parent application.  
 */
public interface IJ2eeLog
{
    // Severity levels passed to the logging framework:
    final static int SEVERITY_FATAL   = 600;
    /**
     * Severities are plain ints checked only by numeric range, so any value between two bounds
     * passes validation; 450 is accepted wherever ERROR and WARNING are. Severity is not part of
     * the suppression key. The same location, sublocation, message and arguments logged first as
     * an error and then as a warning share one cache entry, and the warning is suppressed.
     */
    final static int SEVERITY_ERROR   = 500;
    /**
     * Used by logWarning. Like the other log* levels it goes through the suppression cache unless
     * suppression is disabled for the call or by the system property.
     */
    final static int SEVERITY_WARNING = 400;
    /**
     * Lowest severity accepted by log, logThrowable and the suppression cache entries. A lower
     * value makes those methods throw IllegalArgumentException before anything is written.
     */
    final static int SEVERITY_INFO    = 300;
    /**
     * Valid only for the trace methods, which accept SEVERITY_DEBUG up to SEVERITY_FATAL and never
     * pass through message suppression. tracePath writes at this level.
     */
    final static int SEVERITY_PATH    = 200;
    /**
     * Lowest severity overall. traceDebug writes at this level only when the location reports
     * debug as enabled; otherwise it returns null without validating the message.
     */
    final static int SEVERITY_DEBUG   = 100;

    /**
     * The default supracategory of all derived categories
     * used in the project.
     */
    final static Category CATEGORY_VCM         = Category.getCategory(Category.APPLICATIONS, "LVM");

    /**
     * The default supracategory of the infrastructure plugins.
     */
    final static Category CATEGORY_LVM_PLUGINS = Category.getCategory(Category.APPLICATIONS, "LVM/InfrastructPlugins");

    /**
     * The default supracategory if no other default
     * supracategory is provided.
     */
    final static Category CATEGORY_DEFAULT     = CATEGORY_VCM;

    /**
     * Name of the system property that disables the message suppression when set to "true".
     */
    final static String ACC_J2EE_LOG_ENTRY_DISABLE_SUPPRESSION = "AccJ2eeLogEntryDisableSuppression";

    /**
     * Retrieve the instance of <code>Category</code> that is used for logging J2EE
     * messages via this <code>IJ2eeLog</code> instance.
     * 
     * @return the Category associated with this instance
     */
    Category getCategory();

    /**
     * Retrieve the instance of <code>Location</code> that is used for logging J2EE
     * messages via this <code>IJ2eeLog</code> instance.
     * 
     * @return the Location associated with this instance
     */
    Location getLocation();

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
     * @param subLocation
     * @param message
     * @param args
     */
    public LogRecord logFatal(String subLocation, String message, Object... args);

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
     * @param  subLocation
     * @param  message
     * @param  args
     * @param  disableSuppression
     */
    public LogRecord logFatal(String subLocation, String message, Object[] args, boolean disableSuppression);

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
     * @param  subLocation
     * @param  message
     * @param  args
     */
    public LogRecord logError(String subLocation, String message, Object... args);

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
     * @param  subLocation
     * @param  message
     * @param  args
     * @param  disableSuppression
     */
    public LogRecord logError(String subLocation, String message, Object[] args, boolean disableSuppression);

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
     * @return the LogRecord if the message is written into the log, or null if it is suppressed.
     * 
     * @param  subLocation
     * @param  message
     * @param  args
     */
    public LogRecord logWarning(String subLocation, String message, Object... args);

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
     * @param  subLocation
     * @param  message
     * @param  args
     * @param  disableSuppression
     */
    public LogRecord logWarning(String subLocation, String message, Object[] args, boolean disableSuppression);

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
     * @param  severity    SEVERITY_INFO <= severity <= SEVERITY_FATAL
     * @param  subLocation
     * @param  message     Must not be null
     * @param  args
     */
    public LogRecord log(int severity, String subLocation, String message, Object... args);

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
     * @param  severity    SEVERITY_INFO <= severity <= SEVERITY_FATAL
     * @param  subLocation
     * @param  message     Must not be null
     * @param  args
     * @param  disableSuppression
     */
    public LogRecord log(int severity, String subLocation, String message, Object[] args, boolean disableSuppression);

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
     * @param  severity    SEVERITY_INFO <= severity <= SEVERITY_FATAL
     * @param  subLocation
     * @param  message     Must not be null
     * @param  args
     * @param  throwable   Must not be null
     */
    public LogRecord logThrowable(int severity, String subLocation, String message, Object[] args, Throwable throwable);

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
     * @param  severity    SEVERITY_INFO <= severity <= SEVERITY_FATAL
     * @param  subLocation
     * @param  message     Must not be null
     * @param  throwable   Must not be null
     * @param  args
     */
    public LogRecord logThrowable(int severity, String subLocation, String message, Throwable throwable, Object... args);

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
     * @param  severity    SEVERITY_INFO <= severity <= SEVERITY_FATAL
     * @param  subLocation
     * @param  message     Must not be null
     * @param  args
     * @param  throwable   Must not be null
     * @param  disableSuppression
     */
    public LogRecord logThrowable(int severity, String subLocation, String message, Object[] args, Throwable throwable,
            boolean disableSuppression);

    /**
     * Log a message at Info severity level to the Trace infrastructure.
     * 
     * @return the LogRecord if the message is written into the trace, or null if it is skipped.
     * 
     * @param subLocation
     * @param message     Must not be null
     * @param args
     */
    public LogRecord traceInfo(String subLocation, String message, Object... args);

    /**
     * Log a message at Path severity level to the Trace infrastructure.
     * 
     * @return the LogRecord if the message is written into the trace, or null if it is skipped.
     * 
     * @param subLocation
     * @param message     Must not be null
     * @param args
     */
    public LogRecord tracePath(String subLocation, String message, Object... args);

    /**
     * Log a message at Debug severity level to the Trace infrastructure.
     * 
     * @return the LogRecord if the message is written into the trace, or null if it is skipped.
     * 
     * @param subLocation
     * @param message     Must not be null
     * @param args
     */
    public LogRecord traceDebug(String subLocation, String message, Object... args);

    /**
     * Log a message at the given severity level to the Trace infrastructure
     * 
     * @return the LogRecord if the message is written into the trace, or null if it is skipped.
     * 
     * @param  severity    SEVERITY_DEBUG <= severity <= SEVERITY_FATAL
     * @param  subLocation
     * @param  message     Must not be null
     * @param  args
     */
    public LogRecord trace(int severity, String subLocation, String message, Object... args);

    /**
     * Log the entry via a call during an invocation of the given subLocation with the given message arguments to the Trace infrastructure
     * 
     * @return the LogRecord if the message is written into the trace, or null if it is skipped.
     * 
     * @param subLocation
     * @param args
     */
    public LogRecord traceEntering(String subLocation, Object... args);

    /**
     * Log the exit from a given subLocation.
     * 
     * No log record is returned.
     * 
     * @param subLocation
     * @param result
     */
    public void traceExiting(String subLocation, Object result);

    /**
     * Log an exceptional condition of an arbitraty severity to the Trace infrastructure.
     * 
     * @return the LogRecord if the message is written into the trace, or null if it is skipped.
     * 
     * @param  severity    SEVERITY_DEBUG <= severity <= SEVERITY_FATAL
     * @param  subLocation
     * @param  message     Must not be null
     * @param  args
     * @param  throwable   Must not be null
     */
    public LogRecord traceThrowable(int severity, String subLocation, String message, Object[] args, Throwable throwable);

    /**
     * Log an exceptional condition of an arbitraty severity to the Trace infrastructure.
     * 
     * @return the LogRecord if the message is written into the trace, or null if it is skipped.
     * 
     * @param  severity    SEVERITY_DEBUG <= severity <= SEVERITY_FATAL
     * @param  subLocation
     * @param  message     Must not be null
     * @param  throwable   Must not be null
     * @param  args
     */
    public LogRecord traceThrowable(int severity, String subLocation, String message, Throwable throwable, Object... args);

    /**
     * Flush the suppressed messages of the LRUCache, extended by their repetition count,
     * to the log infrastructure.
     * 
     * The method has to be called by the client of this instance, preferably at its shutdown.
     * 
     * After the flushing, the entries cache is reset.
     */
    public void flushSuppressedMessages();
}
