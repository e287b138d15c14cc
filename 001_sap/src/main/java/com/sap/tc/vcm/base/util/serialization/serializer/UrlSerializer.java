/*
 * Stores a URL as a ContentElement holding the object's class name and the URL's string form, and
 * rebuilds the URL from that string on deserialize.
 */
package com.sap.tc.vcm.base.util.serialization.serializer;

import com.sap.tc.vcm.base.util.serialization.element.ContentElement;
import com.sap.tc.vcm.base.util.serialization.element.Element;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlSerializer extends Serializer {

    public UrlSerializer(final int serializerId) {
        super(serializerId);
    }

    @Override
	public ContentElement serialize(final Object o) {
		final ContentElement contentElement = new ContentElement(this.getSerializerId());
		contentElement.className = o.getClass().getName();
		contentElement.value = ((URL) o).toString();
		return contentElement;
	}

	@Override
	public URL deserialize(final Element element) {
		ContentElement ce = (ContentElement) element;
		try {
			// A stored value that cannot be parsed is rethrown as IllegalArgumentException
			// carrying the bad text and the original cause.
			return new URL(ce.value);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("URL '" + ce.value + "' is malformed!", e);
		}
	}
	
	@Override
	public boolean isValidSerializer(final Object o) {
		// Only the exact class URL matches, and o must not be null.
		return URL.class.equals(o.getClass());
	}
}
