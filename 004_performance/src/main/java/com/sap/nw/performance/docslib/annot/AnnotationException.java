package com.sap.nw.performance.docslib.annot;

/**
 * An annotated object or one of its fields cannot be rendered.
 */
public class AnnotationException extends Exception {
    private static final long serialVersionUID = -2747431269860474178L;

    public AnnotationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
