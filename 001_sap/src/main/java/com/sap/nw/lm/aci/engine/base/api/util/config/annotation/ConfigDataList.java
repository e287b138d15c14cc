package com.sap.nw.lm.aci.engine.base.api.util.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Placed on fields and kept at runtime, so it can be read by reflection. label is the only member
 * without a default and must always be given.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigDataList
{

    /**
     * 
     * @return the name of the sheet within the workbook
     */
    String sheetName() default "";

    String useAttributeValueAsSheetName() default "";

    /**
     * 
     * @return the name of the sheet (tab) displayed in the file
     */
    String label();

    /**
     * 
     * @return the description of the sheet (tab) displayed in the file
     */
    String description() default "";

    /**
     * 
     * @return a numeric value, in order to make a specific order within the sheets/tabs
     */
    int position() default -1;

    String help() default "";

    int additionalEntries() default 2;

    boolean readOnly() default false;

    boolean reorder() default false;

    boolean export() default false;

}
