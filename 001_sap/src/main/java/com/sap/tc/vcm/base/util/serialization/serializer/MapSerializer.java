/*
 * Turns a Map into a MapElement that holds the runtime class name and a LinkedHashMap from each
 * serialized key to its serialized value. It rebuilds the map by instantiating the recorded class
 * and putting each deserialized pair. Keys and values go through whichever serializer
 * getSerializer picks, so nested maps, collections and annotated classes recurse.
 */
package com.sap.tc.vcm.base.util.serialization.serializer;

import com.sap.tc.vcm.base.util.serialization.element.Element;
import com.sap.tc.vcm.base.util.serialization.element.MapElement;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableClass;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapSerializer extends Serializer {

	public MapSerializer(int serializerId) {
		super(serializerId);
	}

	@Override
	public MapElement serialize(Object o) {
		LinkedHashMap<Element, Element> childElements = getChildElements(o);
		return createReturnValue(o, childElements);
	}

	private MapElement createReturnValue(Object o,
			LinkedHashMap<Element, Element> childElements) {
		MapElement rval = new MapElement(getSerializerId());
		rval.childElements = childElements;
		rval.className = o.getClass().getName();
		return rval;
	}

	private LinkedHashMap<Element, Element> getChildElements(Object o) {
		// LinkedHashMap keeps the source map's iteration order, so entries are put back in that
		// order.
		LinkedHashMap<Element, Element> childElements = new LinkedHashMap<Element, Element>();
		Map<?, ?> map = (Map<?, ?>) o;
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			Element serializedKey = serializeObject(entry.getKey());
			Element serializedValue = serializeObject(entry.getValue());
			childElements.put(serializedKey, serializedValue);
		}
		return childElements;
	}

	private Element serializeObject(Object key) {
		Serializer keySerializer = getSerializer(key);
		Element serializedKey = keySerializer.serialize(key);
		return serializedKey;
	}

	@Override
	public Object deserialize(Element element) {
		MapElement mapElement = (MapElement) element;
		String className = mapElement.className;
		Map<Object, Object> map;
		try {
			// Unlike the collection serializer, there is no fallback type here. The recorded class
			// must be loadable and must have an accessible no-argument constructor, or an
			// IllegalArgumentException is thrown.
			Class<?> clazz = Class.forName(className, false,
					MapSerializer.class.getClassLoader());
			if (!Map.class.isAssignableFrom(clazz)) {
				throw new IllegalArgumentException("Class " + className
						+ " is not a map");
			}
			map = (Map<Object, Object>) clazz.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(
					"Error occured when creating map for element " + mapElement);
		}
		for (Map.Entry<Element, Element> child : mapElement.childElements
				.entrySet()) {
			// Key and value are deserialized independently, and errors from child serializers
			// propagate unwrapped.
			Object deserializedKey = deserializeElement(child.getKey());
			Object deserializedValue = deserializeElement(child.getValue());
			map.put(deserializedKey, deserializedValue);
		}
		return map;
	}

	private Object deserializeElement(Element element) {
		Serializer serializer = getSerializer(element);
		Object deserializedChild = serializer.deserialize(element);
		return deserializedChild;
	}

	@Override
	public boolean isValidSerializer(Object o) {
		Class<?> cl = o.getClass();
		// Maps annotated with SerializableClass are refused here even though they implement Map.
		if (cl.isAnnotationPresent(SerializableClass.class)) {
			return false;
		}
		return Map.class.isAssignableFrom(cl);
	}
}
