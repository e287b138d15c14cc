/*
 * Stores a String as a ContentElement holding the String class name and the text itself, and
 * deserializing returns that same text.
 */
package com.sap.tc.vcm.base.util.serialization.serializer;

import com.sap.tc.vcm.base.util.serialization.element.ContentElement;
import com.sap.tc.vcm.base.util.serialization.element.Element;

public class StringSerializer extends Serializer {

    public StringSerializer(final int serializerId) {
        super(serializerId);
    }

    @Override
	public ContentElement serialize(final Object o) {
		ContentElement rval = new ContentElement(getSerializerId());
		rval.className = String.class.getName();
		rval.value = (String) o;
		return rval;
	}

	@Override
	public Object deserialize(final Element element) {
		return ((ContentElement) element).value;
	}
	
	@Override
	public boolean isValidSerializer(final Object o) {
		// Compares exact classes, so a null o throws NullPointerException rather than returning
		// false.
		return String.class.equals(o.getClass());
	}
}
