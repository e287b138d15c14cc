package com.sap.tc.vcm.base.util.serialization.factory;

import java.util.Collection;

/**
 * Creates the classes and instances of the classes it names for the serializer, in place of
 * class loading and reflection (see Serializer#registerSerializationFactory).
 */
public interface ISerializationFactory {

	/**
	 * @return the classes and interfaces this factory creates instances of.
	 */
	Collection<Class<?>> getClasses();

	/**
	 * @param className one of the names of {@link #getClasses()}
	 * @return a new instance for the class name
	 */
	Object createInstance(String className);

	/**
	 * @param className one of the names of {@link #getClasses()}
	 * @return the class for the class name
	 */
	Class<?> createClass(String className);
}
