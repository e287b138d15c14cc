/*
 * Serializes objects whose fields carry SerializedParameter, reusing the static field walk and
 * rebuild logic of SerializableClassSerializer with that annotation in place of SerializableField.
 * Unlike that serializer, acceptance needs no class-level annotation or factory registration, and
 * the element it builds stores no class annotation.
 */
package com.sap.tc.vcm.base.util.serialization.serializer;

import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;
import com.sap.tc.vcm.base.util.serialization.element.Element;
import com.sap.tc.vcm.base.util.serialization.element.SerializedParamElement;

import java.util.HashMap;
import java.util.Map;

public class SerializedParamSerializer extends Serializer {

	public SerializedParamSerializer(int serializerId) {
		super(serializerId);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public SerializedParamElement serialize(Object o) {
		Class<? extends Object> cl = o.getClass();
		Map<String, Element> children = new HashMap<String, Element>();
		Map<String, SerializedParameter> annotations = new HashMap<String, SerializedParameter>();
		// The shared helper fills children and annotations under matching field-name keys.
		SerializableClassSerializer.serializeChildren(o, cl, children, annotations,
				SerializedParameter.class);
		return createElement(cl, children, annotations);
	}

	@SuppressWarnings("rawtypes")
	private SerializedParamElement createElement(Class<? extends Object> cl,
			Map<String, Element> children, Map<String, SerializedParameter> annotations) {
		SerializedParamElement element = new SerializedParamElement(
				getSerializerId());
		element.className = cl.getName();
		element.fieldToElementMap = children;
		element.fieldToAnnotationMap = annotations;
		return element;
	}

	@Override
	public Object deserialize(Element element) {
		SerializedParamElement serElement = (SerializedParamElement) element;
		// On rebuild, only fields that are still present and still annotated with
		// SerializedParameter are written.
		return SerializableClassSerializer.deserialize(serElement.className,
				serElement.fieldToElementMap,
				SerializedParameter.class);
	}

	@Override
	public boolean isValidSerializer(Object o) {
		// needs a default constructor and at least one annotated field
		Class<?> cl = o.getClass();
		// hasDefaultConstructor looks only at public constructors, and checkIfAnnotationPresent
		// searches the whole superclass chain.
		if (!SerializableClassSerializer.hasDefaultConstructor(cl)) {
			return false;
		}
		return SerializableClassSerializer.checkIfAnnotationPresent(cl, SerializedParameter.class);
	}
}
