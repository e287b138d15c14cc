/*
 * Serializes objects of classes annotated with SerializableClass field by field. Each field of the
 * class or its superclasses that carries SerializableField is read, serialized through the
 * serializer getSerializer picks, and stored by field name together with its annotation.
 * Deserialization creates an instance through createInstance and writes back each stored field
 * that still exists and is still annotated. The static helpers take the annotation type as a
 * parameter, so SerializedParamSerializer reuses the same read and write path with
 * SerializedParameter.
 */
package com.sap.tc.vcm.base.util.serialization.serializer;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.tc.vcm.base.util.serialization.element.Element;
import com.sap.tc.vcm.base.util.serialization.element.SerializableClassElement;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableClass;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableField;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SerializableClassSerializer extends Serializer {

	public SerializableClassSerializer(int serializerId) {
		super(serializerId);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public SerializableClassElement serialize(Object o) {
		Class<? extends Object> cl = o.getClass();
		Map<String, Element> children = new HashMap<String, Element>();
		Map<String, SerializableField> annotations = new HashMap<String, SerializableField>();
		serializeChildren(o, cl, children, annotations,
				SerializableField.class);
		return createElement(cl, children, annotations);
	}

	@SuppressWarnings("rawtypes")
	private SerializableClassElement createElement(Class<? extends Object> cl,
			Map<String, Element> children, Map<String, SerializableField> annotations) {
		SerializableClassElement element = new SerializableClassElement(
				getSerializerId());
		element.className = cl.getName();
		// Unlike the parameter element, this element also carries the class-level
		// SerializableClass annotation.
		element.classAnnotation = cl
				.getAnnotation(SerializableClass.class);
		element.fieldToElementMap = children;
		element.fieldToAnnotationMap = annotations;
		return element;
	}

	@Override
	public Object deserialize(Element element) {
		SerializableClassElement serElement = (SerializableClassElement) element;
		return deserialize(serElement.className, serElement.fieldToElementMap,
				SerializableField.class);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean isValidSerializer(Object o) {
		Class<?> cl = o.getClass();
		if (!cl.isAnnotationPresent(SerializableClass.class)) {
			return false;
		}
		// A class registered via the factory skips both the class-loader check and the constructor
		// check. Any other class must be loadable by name and must pass hasDefaultConstructor.
		boolean classRegisteredViaFactory = isClassRegisteredViaFactory(cl
				.getName());
		if (!classRegisteredViaFactory
				&& !isClassAvailableViaClassloader(cl.getName())) {
			return false;
		}
		if (!classRegisteredViaFactory && !hasDefaultConstructor(cl)) {
			return false;
		}
		return true;
	}

	/**
	 * Child values are deserialized and set one field at a time. When the map comes from serialize
	 * it is a HashMap, so fields are written in no fixed order.
	 */
	protected static Object deserialize(String className,
			Map<String, Element> fieldToElementMap,
			Class<? extends Annotation> annotationClass) {
		Object o;
		try {
			// The EngineException from createInstance is wrapped, so callers see only
			// IllegalArgumentException.
			o = createInstance(Object.class, className);
		} catch (EngineException e) {
			throw new IllegalArgumentException(
					"Not able to create instance for class " + className, e);
		}
		Class<?> clazz = o.getClass();
		HashMap<String, Field> fieldMap = getAllFields(clazz);
		HashMap<String, PropertyDescriptor> propertySet = getPropertySet(clazz);
		for (Map.Entry<String, Element> childEntry : fieldToElementMap.entrySet()) {
			String fieldName = childEntry.getKey();
			Element childElement = childEntry.getValue();
			Field f = fieldMap.get(fieldName);
			if (f == null) {
				// the class no longer has this field
				continue;
			}
			Annotation sp = f.getAnnotation(annotationClass);
			if (sp == null) {
				// the field is no longer annotated for serialization
				continue;
			}
			Serializer serializer = getSerializer(childElement);
			Object deserializedChild = serializer.deserialize(childElement);
			setFieldValue(clazz, o, propertySet, f, deserializedChild);
		}
		return o;
	}

	/**
	 * Direct assignment is tried first. This class never calls setAccessible, so a field that is
	 * not accessible from here fails and is written through the bean setter of the same property
	 * name instead. Without such a setter, the original field error becomes the cause.
	 */
	protected static void setFieldValue(Class<?> clazz, Object o,
			HashMap<String, PropertyDescriptor> propertySet, Field f,
			Object deserializedChild) {
		try {
			f.set(o, deserializedChild);
		} catch (Exception e) {
			// check if there is a respective setter method
			PropertyDescriptor property = propertySet.get(f.getName());
			if (property != null && property.getWriteMethod() != null) {
				try {
					property.getWriteMethod().invoke(o,
							new Object[] { deserializedChild });
				} catch (Exception e1) {
					throw new IllegalArgumentException(
							"Unable to set value for field " + f.getName()
									+ " in class " + clazz.getName()
									+ " via respective setter method "
									+ property.getWriteMethod().getName(), e1);
				}
			} else {
				throw new IllegalArgumentException(
						"Unable to set value for field " + f.getName()
								+ " in class " + clazz.getName()
								+ ". A respective setter method does not exist either!",
						e);
			}
		}
	}

	/**
	 * Checks if the given class contains the given annotation somewhere.
	 * @param cl
	 * 		the class in which we search for annotations
	 * @param annotationClass
	 * 		the {@link Annotation} which we search for
	 * @return
	 * 		<code>true</code> if the given annotation is somewhere in the given class
	 */
	protected static boolean checkIfAnnotationPresent(Class<?> cl,
			Class<? extends Annotation> annotationClass) {
		// Uses getAllFields, so inherited fields count, but a subclass field hidden by a
		// same-named superclass field is not checked.
		Collection<Field> allFields = getAllFields(cl).values();
		for (Field f : allFields) {
			if (f.isAnnotationPresent(annotationClass)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tells if the given {@link Class} has a default constructor (i.e. a constructor
	 * with 0 parameters).
	 * @param cl
	 * 		the {@link Class} which is supposed to be checked
	 * @return
	 * 		<code>true</code> if the given {@link Class} has a default constructor
	 */
	public static boolean hasDefaultConstructor(Class<?> cl) {
		Constructor<?> constructors[] = cl.getConstructors();
		if (constructors.length == 0) {
			return true;
		}
		boolean hasDefaultConstructor = false;
		for (Constructor<?> constructor : constructors) {
			Class<?>[] parameterTypes = constructor.getParameterTypes();
			if (parameterTypes.length == 0) {
				hasDefaultConstructor = true;
				break;
			}
		}
		return hasDefaultConstructor;
	}

	protected static HashMap<String, PropertyDescriptor> getPropertySet(
			Class<?> cl) {
		BeanInfo beanInfo;
		try {
			beanInfo = Introspector.getBeanInfo(cl);
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(
					"Could not get bean info for class " + cl.getName(), e);
		}
		PropertyDescriptor[] properties = beanInfo.getPropertyDescriptors();
		HashMap<String, PropertyDescriptor> propertySet = new HashMap<String, PropertyDescriptor>();
		// Descriptors are keyed by property name, and the read and write paths look them up by
		// field name, so a getter or setter is used only when its property name matches the field
		// name exactly.
		for (int j = 0; j < properties.length; j++) {
			propertySet.put(properties[j].getName(), properties[j]);
		}
		return propertySet;
	}

	protected static HashMap<String, Field> getAllFields(Class<?> cl) {
		HashMap<String, Field> fieldMap = new HashMap<String, Field>();
		// The walk starts at cl and moves up, and put overwrites earlier entries. So when a
		// superclass declares a field with the same name as a subclass field, the superclass field
		// is the one kept.
		Class<?> superClass = cl;
		// get all fields of the class and all its superclasses
		while (superClass != null) {
			Field[] declaredFields = superClass.getDeclaredFields();
			for (Field f : declaredFields) {
				fieldMap.put(f.getName(), f);
			}
			superClass = superClass.getSuperclass();
		}
		return fieldMap;
	}

	/**
	 * Fields are visited in HashMap order, so the order of entries in children carries no meaning.
	 */
	protected static <A extends Annotation> void serializeChildren(Object o,
			Class<? extends Object> cl, Map<String, Element> children,
			Map<String, A> annotations, Class<A> annotationClass) {
		HashMap<String, PropertyDescriptor> propertySet = getPropertySet(cl);
		Collection<Field> allFields = getAllFields(cl).values();
		for (Field f : allFields) {
			if (f.isAnnotationPresent(annotationClass)) {
				A sp = f.getAnnotation(annotationClass);
				Object val = getFieldValue(o, f, propertySet);
				addToChildren(f.getName(), val, sp, children, annotations);
			}
		}
	}

	protected static Object getFieldValue(Object o, Field f,
			HashMap<String, PropertyDescriptor> propertySet) {
		Object val;
		try {
			// A bean getter whose property name matches the field wins over reading the field
			// directly, so a getter that computes or transforms the value decides what gets
			// stored.
			PropertyDescriptor property = propertySet.get(f.getName());
			if (property != null && property.getReadMethod() != null) {
				val = property.getReadMethod().invoke(o);
			} else {
				val = f.get(o);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(
					"Error occured when getting value for field "
							+ f.getName() + " in class "
							+ o.getClass().getName(), e);
		}
		return val;
	}

	protected static <A extends Annotation> void addToChildren(String key,
			Object val, A sp, Map<String, Element> children,
			Map<String, A> annotations) {
		// The annotation is stored next to the element, so the element's fieldToAnnotationMap
		// mirrors fieldToElementMap key for key.
		Serializer serializer = getSerializer(val);
		Element value = serializer.serialize(val);
		children.put(key, value);
		annotations.put(key, sp);
	}
}
