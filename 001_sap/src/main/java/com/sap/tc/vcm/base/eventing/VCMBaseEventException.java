package com.sap.tc.vcm.base.eventing;

/**
 * Base class for exceptions that can be thrown by <code>IVCMBaseEventLogger</code>.
 *
 */
public class VCMBaseEventException extends Exception {

    /**
     * Fixed so that serialized instances stay readable while the class's fields stay the same.
     */
    private static final long serialVersionUID = -3387516993124229948L;

    /**
     * Constructs a new VCM base event exception with <tt>null</tt> as its detail message. The cause is not initialized,
     * and may subsequently be initialized by a call to {@link #initCause}.
     */
    public VCMBaseEventException() {
        // Message and cause are both null. The cause can still be set once through initCause.
        super();
    }

    /**
     * Constructs a new VCM base event exception with the specified detail message. The cause is not initialized, and
     * may subsequently be initialized by a call to {@link #initCause}.
     *
     * @param message
     *            The detail message, saved for later retrieval by the {@link #getMessage()} method.
     */
    public VCMBaseEventException(String message) {
        // The cause is left uninitialized, so initCause may be called once afterwards.
        super(message);
    }

    /**
     * Constructs a new VCM base event exception with the specified detail message and cause.
     *
     * Note that the detail message associated with <code>cause</code> is <i>not</i> automatically incorporated into
     * this exception's detail message.
     *
     * @param message
     *            The detail message, saved for later retrieval by the {@link #getMessage()} method.
     *
     * @param cause
     *            The cause, saved for later retrieval by the {@link #getCause()} method. (A null value is permitted,
     *            and indicates that the cause is nonexistent or unknown.)
     */
    public VCMBaseEventException(String message, Throwable cause) {
        // The cause is fixed here, even when null; a later initCause throws IllegalStateException.
        super(message, cause);
    }

    /**
     * Constructs a new VCM base event exception with the specified cause and a detail message of
     * <tt>(cause==null ? null : cause.toString())</tt> (which typically contains the class and detail message of
     * <tt>cause</tt>). This constructor is useful for VCM base event exceptions that are little more than wrappers for
     * other throwables (for example, {@link java.security.PrivilegedActionException}).
     *
     * @param cause
     *            The cause, saved for later retrieval by the {@link #getCause()} method. (A null value is permitted,
     *            and indicates that the cause is nonexistent or unknown.)
     */
    public VCMBaseEventException(Throwable cause) {
        // As with the two-argument constructor, initCause is locked afterwards, even for a null
        // cause.
        super(cause);
    }

}
