package com.sap.tc.vcm.base.util.serialization.serializable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose fields annotated with {@link SerializableField} are stored by the
 * serialization framework; the class needs a default constructor.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializableClass {
	/**
	 * If 'true' every field of the class is of a secure kind, for example a password.
	 */
	boolean isAllSecure() default false;
}
