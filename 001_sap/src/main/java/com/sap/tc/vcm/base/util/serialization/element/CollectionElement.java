/*
 * Tree node for a collection in the serializer's intermediate form, holding the collection's class
 * name and its child elements in order.
 */
package com.sap.tc.vcm.base.util.serialization.element;

import java.util.List;

/**
 * Intermediate data structure for the serializer and deserializer classes.
 * Holds the elements of a collection in their iteration order.
 */
public class CollectionElement extends Element {

  public String className;

  public List<Element> childElements;

  public CollectionElement(int serializerId) {
    // Each element subclass in this package passes its own second argument: 1 content, 2
    // collection, 3 map, 4 serialized parameter, 5 serializable class.
    super(serializerId, 2);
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
    CollectionElement other = (CollectionElement) obj;
    // List equality compares element by element in order, so the same children in a different
    // order make the nodes unequal.
    return ContentElement.eq(className, other.className) && ContentElement.eq(childElements, other.childElements);
  }

  @Override
  public String toString() {
    return "CollectionElement [className=" + className + ", childElements=" + childElements + "]";
  }
}
