/*
 * Marks a field whose current value AnnotationProcessor then processes as a further render object.
 */
package com.sap.nw.performance.docslib.annot;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DocLibFollow {

}
