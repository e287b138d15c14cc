package com.sap.tc.vcm.base.util.serialization.serializable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a {@link SerializableClass} that the serialization framework stores.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializableField {
	/**
	 * If 'true' the field is of a secure kind, for example a password.
	 */
	boolean isSecure() default false;
}
