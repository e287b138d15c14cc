/*
 * Round-trips null: serialize ignores its argument and emits a NullElement tagged with this
 * serializer's id, deserialize always yields null, and isValidSerializer accepts only null.
 */
package com.sap.tc.vcm.base.util.serialization.serializer;

import com.sap.tc.vcm.base.util.serialization.element.Element;
import com.sap.tc.vcm.base.util.serialization.element.NullElement;

public class NullSerializer extends Serializer {

	public NullSerializer(int serializerId) {
		super(serializerId);
	}

	@Override
	public NullElement serialize(Object o) {
		return new NullElement(getSerializerId());
	}

	@Override
	public Object deserialize(Element element) {
		NullElement nullEle = (NullElement) element;
		return null;
	}

	@Override
	public boolean isValidSerializer(Object o) {
		return o == null;
	}
}
