package com.sap.nw.performance.docslib.annot;

import com.sap.nw.performance.docslib.persist.Persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is required because AnnotationProcessor reads this annotation by reflection on
 * instance fields.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DocLibConstant {

    /**
     * @return application to use with {@link Persistence}
     */
    Persistence.Application application() default Persistence.Application.Other;

    /**
     * @return textType to use with {@link Persistence}
     */
    String textType() default "constant";

    /**
     * @return alternative id, uses field name when empty
     */
    String altIdent() default "";

    /**
     * @return if true the ident is the value of the field
     * if false (the default value) the ident is the field name (or altIdent if that is not empty),
     * and the constant is the value
     */
    boolean identByValue() default false;
}
