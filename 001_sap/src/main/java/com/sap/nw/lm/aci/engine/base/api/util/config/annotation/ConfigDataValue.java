/*
 * Runtime annotation for fields that holds metadata for one value: property name, label, group,
 * position, flags such as secure, read-only, nullable, mandatory and not persisted, a length,
 * integer min and max bounds with allowed special values, help text and a render format.
 */
package com.sap.nw.lm.aci.engine.base.api.util.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigDataValue
{
    /**
     * NONE is the format used when none is given.
     */
    public enum RenderFormat {
        DATE, TIME, TIMESTAMP, NONE;
    }

    String propertyName() default "";

    boolean secure() default false;

    boolean readOnly() default false;

    boolean ctcOnly() default false;

    String label() default "";

    String group() default "General";

    int position() default -1;

    int length() default 0;

    int min() default Integer.MIN_VALUE;

    int max() default Integer.MAX_VALUE;

    int[] allowedSpecialValues() default {};

    String help() default "";

    boolean nullable() default false;

    boolean notPersisted() default false;

    boolean mandatory() default true;

    boolean isEnterpriseEditionOnly() default false;

    RenderFormat format() default RenderFormat.NONE;
}
