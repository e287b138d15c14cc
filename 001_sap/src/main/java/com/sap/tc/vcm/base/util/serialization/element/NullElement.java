package com.sap.tc.vcm.base.util.serialization.element;

/**
 * Intermediate data structure for the serializer and deserializer classes.
 * Represents a {@code null} object.
 */
public class NullElement extends Element {

  public NullElement(int serializerId) {
    // Element id 0 is what PropertiesFormatter decodes back into a NullElement.
    super(serializerId, 0);
  }

  @Override
  public String toString() {
    return "NullElement []";
  }
}
