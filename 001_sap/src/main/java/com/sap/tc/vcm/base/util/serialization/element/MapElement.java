package com.sap.tc.vcm.base.util.serialization.element;

import java.util.LinkedHashMap;

/**
 * Intermediate data structure for the serializer and deserializer classes.
 * Holds the key and value elements of a map in their iteration order.
 */
public class MapElement extends Element {

  public String className;

  public LinkedHashMap<Element, Element> childElements;

  public MapElement(int serializerId) {
    super(serializerId, 3);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + ((className == null) ? 0 : className.hashCode());
    result = 31 * result + ((childElements == null) ? 0 : childElements.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (!super.equals(obj))
      return false;
    MapElement other = (MapElement) obj;
    return ContentElement.eq(className, other.className) && ContentElement.eq(childElements, other.childElements);
  }

  @Override
  public String toString() {
    return "MapElement [className=" + className + ", childElements=" + childElements + "]";
  }
}
