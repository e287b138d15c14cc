package com.sap.tc.vcm.base.util.serialization.element;

/**
 * Intermediate data structure for the serializer and deserializer classes.
 * All subclasses have the serializer id of the serializer they were created by,
 * so that an element can be deserialized by a different serializer than the one
 * used for the serialization. 
 */
public abstract class Element {

  private int serializerId;
  /**
   * PropertiesFormatter writes this id and maps it back on reading: 0 null, 1 content, 2
   * collection, 3 map, 4 serialized param, 5 serializable class.
   */
  private int elementId;
  
  public Element(int serializerId, int elementId) {
    this.serializerId = serializerId;
    this.elementId = elementId;
  }
  
  public int getSerializerId() {
    return serializerId;
  }

  public int getElementId() {
    return elementId;
  }

  /**
   * Hash and equality use only the runtime class and serializer id. Element id and subclass
   * content play no part here, so two elements of one class from one serializer compare equal.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + serializerId;
    return result;
  }


  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    Element other = (Element) obj;
    if (serializerId != other.serializerId)
      return false;
    return true;
  }

  @Override
  public String toString() {
    return "Element [serializerId=" + serializerId + "]";
  }
}
