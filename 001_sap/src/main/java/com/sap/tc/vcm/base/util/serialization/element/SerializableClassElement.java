package com.sap.tc.vcm.base.util.serialization.element;

import com.sap.tc.vcm.base.util.serialization.serializable.SerializableClass;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableField;

import java.util.Map;

/**
 * Intermediate data structure for the serializer and deserializer classes.
 * Holds the {@link SerializableField} fields of a {@link SerializableClass} object, each with its annotation,
 * and the class annotation itself.
 */
public class SerializableClassElement extends Element {

  public String className;

  public Map<String, Element> fieldToElementMap;

  public Map<String, SerializableField> fieldToAnnotationMap;

  public SerializableClass classAnnotation;

  public SerializableClassElement(int serializerId) {
    super(serializerId, 5);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + ((className == null) ? 0 : className.hashCode());
    result = 31 * result + ((fieldToElementMap == null) ? 0 : fieldToElementMap.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (!super.equals(obj))
      return false;
    SerializableClassElement other = (SerializableClassElement) obj;
    return ContentElement.eq(className, other.className) && ContentElement.eq(fieldToElementMap, other.fieldToElementMap);
  }

  @Override
  public String toString() {
    return "SerializableClassElement [className=" + className + ", fieldToElementMap=" + fieldToElementMap + "]";
  }
}
