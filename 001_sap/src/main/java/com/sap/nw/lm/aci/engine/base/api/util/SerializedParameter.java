package com.sap.nw.lm.aci.engine.base.api.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation can be applied to fields which are used as parameters when running a process or activity.
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializedParameter {

    /**
     * If 'true' the parameter is of a secure kind for example a password.
     * The default is false and will also be used when leaving out this annotation.
     *
     * @return true or false
     */
    boolean isSecure() default false;

    /**
     * The type of the property represented. This is just an identifier in case a type information is needed in addition to the object class.
     *
     * @return the type of the property represented
     */
    String type() default "";

}
