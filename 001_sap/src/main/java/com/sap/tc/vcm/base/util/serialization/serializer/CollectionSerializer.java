/*
 * Turns any Collection into a CollectionElement that records its runtime class name and one child
 * element per entry. It rebuilds the collection by instantiating that class and adding each child
 * as it is deserialized. Each child object and each child element goes to the serializer that
 * getSerializer picks for it, so nested structures recurse through the other serializers.
 */
package com.sap.tc.vcm.base.util.serialization.serializer;

import com.sap.tc.vcm.base.util.serialization.element.CollectionElement;
import com.sap.tc.vcm.base.util.serialization.element.Element;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class CollectionSerializer extends Serializer {

	public CollectionSerializer(int serializerId) {
		super(serializerId);
	}

	@Override
	public CollectionElement serialize(Object o) {
		List<Element> childElements = getChildElements(o);
		return createReturnValue(o, childElements);
	}

	private CollectionElement createReturnValue(Object o,
			List<Element> childElements) {
		CollectionElement rval = new CollectionElement(getSerializerId());
		rval.childElements = childElements;
		rval.className = o.getClass().getName();
		return rval;
	}

	private List<Element> getChildElements(Object o) {
		// Children keep the collection's iteration order, and deserialize replays that order when
		// adding.
		List<Element> childElements = new ArrayList<Element>();
		Collection<?> collection = (Collection<?>) o;
		for (Object obj : collection) {
			Serializer serializer = getSerializer(obj);
			childElements.add(serializer.serialize(obj));
		}
		return childElements;
	}

	@Override
	public Object deserialize(Element element) {
		CollectionElement colElement = (CollectionElement) element;
		Collection<Object> collection;
		String className = colElement.className;
		try {
			// The class is loaded without static initialization, through this serializer's own
			// class loader.
			Class<?> clazz = Class.forName(className, false,
					CollectionSerializer.class.getClassLoader());
			if (!Collection.class.isAssignableFrom(clazz)) {
				throw new IllegalArgumentException("Class " + className
						+ " is not a collection");
			}
			collection = createCollection(clazz);
		} catch (Exception e) {
			throw new IllegalArgumentException(e.toString() + "\n"
					+ "Error occured when creating collection for element: "
					+ colElement, e);
		}
		// Failures while rebuilding children are outside the try above, so they propagate
		// unwrapped. Adding to a Set collapses children that deserialize to equal objects.
		for (Element childElement : colElement.childElements) {
			Serializer serializer = getSerializer(childElement);
			Object deserializedChild = serializer.deserialize(childElement);
			collection.add(deserializedChild);
		}
		return collection;
	}

	@SuppressWarnings("unchecked")
	private static Collection<Object> createCollection(Class<?> clazz) {
		try {
			return (Collection<Object>) clazz.newInstance();
		} catch (Exception e) {
			if (Set.class.isAssignableFrom(clazz)) {
				return new LinkedHashSet<Object>();
			}
			if (List.class.isAssignableFrom(clazz)) {
				return new ArrayList<Object>();
			}
			return new LinkedList<Object>();
		}
	}

	@Override
	public boolean isValidSerializer(Object o) {
		Class<?> cl = o.getClass();
		// Classes annotated with SerializableClass are refused even when they implement
		// Collection.
		if (cl.isAnnotationPresent(SerializableClass.class)) {
			return false;
		}
		return Collection.class.isAssignableFrom(cl);
	}

}
