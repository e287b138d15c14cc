/*
 * Converts objects to and from their string form by reflection: serialize stores the runtime class
 * name and the result of toString in a ContentElement, and deserialize loads that class and calls
 * a static factory on the stored string. A class qualifies if it is an enum or declares both a
 * public static valueOf(String) returning its own type and a public no-argument toString returning
 * String. deserialize checks this again before calling. When the class also declares a valid
 * valueOfByField(String), that method is used in place of valueOf.
 */
package com.sap.tc.vcm.base.util.serialization.serializer;

import com.sap.tc.vcm.base.util.serialization.element.ContentElement;
import com.sap.tc.vcm.base.util.serialization.element.Element;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class BuiltInSerializer extends Serializer {

	private static final String VALUE_OF = "valueOf";

	private static final String TO_STRING = "toString";

	private static final String VALUE_OF_BY_FIELD = "valueOfByField";

	public BuiltInSerializer(int serializerId) {
		super(serializerId);
	}

	@Override
	public ContentElement serialize(Object o) {
		ContentElement rval = new ContentElement(getSerializerId());
		rval.className = o.getClass().getName();
		try {
			Method toString = o.getClass().getMethod(TO_STRING);
			Object object = toString.invoke(o);
			rval.value = (String) object;
			return rval;
		} catch (Exception e) {
			throw new IllegalArgumentException(
					"Error occured when trying to get toString() method", e);
		}
	}

	@Override
	public Object deserialize(Element element) {
		ContentElement biElement = (ContentElement) element;
		try {
			Class<?> clazz = createClass(biElement.className);
			// Enums skip the check because every enum type has a public static valueOf(String). An
			// IllegalArgumentException thrown here is caught below and wrapped again with the
			// valueOf message.
			if (!Enum.class.isAssignableFrom(clazz) && !checkMethods(clazz)) {
				throw new IllegalArgumentException("Class "
						+ biElement.className
						+ " does not provide valueOf(String) and toString()");
			}
			// A class that declares both factories, for example, is read back through
			// valueOfByField with the stored string and never through valueOf.
			if (checkSpecialEnumMethods(clazz)) {
				Method method = clazz
						.getMethod(VALUE_OF_BY_FIELD, String.class);
				return method.invoke(null, biElement.value);
			} else {
				Method method = clazz.getMethod(VALUE_OF, String.class);
				return method.invoke(null, biElement.value);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(
					"Error when trying to invoke valueOf() method on class "
							+ biElement.className, e);
		}
	}

	@Override
	public boolean isValidSerializer(Object o) {
		Class<?> clazz = o.getClass();
		if (Enum.class.isAssignableFrom(clazz)) {
			return true;
		}
		return checkMethods(clazz);
	}

	/**
	 * Only methods declared directly on clazz count, since getDeclaredMethods skips inherited
	 * ones, so a class that inherits toString without overriding it fails. Overloads are tried
	 * until one passes, so extra valueOf variants with other signatures do no harm.
	 */
	private boolean checkMethods(Class<?> clazz) {
		Method[] declaredMethods = clazz.getDeclaredMethods();
		boolean hasValueOfMethod = false;
		boolean hasToStringMethod = false;
		for (Method method : declaredMethods) {
			if (method.getName().equals(VALUE_OF)) {
				hasValueOfMethod = hasValueOfMethod
						|| checkIfValidValueOfMethod(clazz, method);
			} else if (method.getName().equals(TO_STRING)) {
				hasToStringMethod = hasToStringMethod
						|| checkIfValidToStringMethod(method);
			}
		}
		boolean valid = hasValueOfMethod && hasToStringMethod;
		return valid;
	}

	private boolean checkSpecialEnumMethods(Class<?> clazz) {
		Method[] declaredMethods = clazz.getDeclaredMethods();
		boolean hasValueOfByTypeMethod = false;
		for (Method method : declaredMethods) {
			if (method.getName().equals(VALUE_OF_BY_FIELD)) {
				hasValueOfByTypeMethod = hasValueOfByTypeMethod
						|| checkIfValidValueOfMethod(clazz, method);
			}
		}
		return hasValueOfByTypeMethod;
	}

	private boolean checkIfValidToStringMethod(Method method) {
		// check if method is public
		int modifiers = method.getModifiers();
		if (!Modifier.isPublic(modifiers)) {
			return false;
		}
		// check if method takes 0 parameters
		Class<?>[] parameterTypes = method.getParameterTypes();
		if (parameterTypes.length != 0) {
			return false;
		}
		// check if return type is a String
		Class<?> returnType = method.getReturnType();
		if (!String.class.equals(returnType)) {
			return false;
		}
		return true;
	}

	/**
	 * Used for both valueOf and valueOfByField. The return type must equal clazz exactly, so a
	 * factory that returns a supertype or a subtype is rejected.
	 */
	private boolean checkIfValidValueOfMethod(Class<?> clazz, Method method) {
		// check if method is static
		int modifiers = method.getModifiers();
		if (!Modifier.isStatic(modifiers)) {
			return false;
		}
		// check if method is public
		if (!Modifier.isPublic(modifiers)) {
			return false;
		}
		// check if the valueOf method takes 1 parameter
		Class<?>[] parameterTypes = method.getParameterTypes();
		if (parameterTypes.length != 1) {
			return false;
		}
		// check if the valueOf method's parameter is exactly a String
		if (!parameterTypes[0].equals(String.class)) {
			return false;
		}
		// check if return type of method is the same as our own class
		Class<?> returnType = method.getReturnType();
		if (!clazz.equals(returnType)) {
			return false;
		}
		return true;
	}
}
