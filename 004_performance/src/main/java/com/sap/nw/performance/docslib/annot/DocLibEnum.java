package com.sap.nw.performance.docslib.annot;

import com.sap.nw.performance.docslib.persist.Persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only found on enums declared inside the class of a processed instance. Each constant becomes an
 * ident value.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DocLibEnum {

    /**
     * @return application to use with {@link Persistence}
     */
    Persistence.Application application() default Persistence.Application.Other;

    /**
     * @return unique ident of doclib - when not empty all values will also be added
     * to a list that is stored in {@link Persistence} under this ident
     */
    String asListIdent() default "";
}
