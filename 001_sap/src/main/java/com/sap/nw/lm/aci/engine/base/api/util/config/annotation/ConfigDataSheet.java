/*
 * Runtime annotation for types that requires a path and optionally names a sheet, a label, a
 * timestamp field and an initial field, all empty by default.
 */
package com.sap.nw.lm.aci.engine.base.api.util.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigDataSheet
{
    String path();

    String sheetName() default "";

    String label() default "";

    String timestampField() default "";

    String initialField() default "";

}
