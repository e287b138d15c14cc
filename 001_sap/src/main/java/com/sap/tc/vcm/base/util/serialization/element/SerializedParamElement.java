/*
 * Tree node in the serializer's intermediate form for an object with SerializedParameter fields,
 * holding its class name, one child element per field name, and the annotation of each field.
 */
package com.sap.tc.vcm.base.util.serialization.element;

import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;

import java.util.Map;

/**
 * Intermediate data structure for the serializer and deserializer classes.
 * Holds the fields of an object annotated with {@link SerializedParameter}, each with its annotation.
 */
public class SerializedParamElement extends Element {

  public String className;

  public Map<String, Element> fieldToElementMap;

  /**
   * The annotations are kept beside the elements but left out of hashCode and equals, so two nodes
   * with the same class and field elements match whatever their annotations.
   */
  public Map<String, SerializedParameter> fieldToAnnotationMap;

  public SerializedParamElement(int serializerId) {
    super(serializerId, 4);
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
    SerializedParamElement other = (SerializedParamElement) obj;
    return ContentElement.eq(className, other.className) && ContentElement.eq(fieldToElementMap, other.fieldToElementMap);
  }

  @Override
  public String toString() {
    return "SerializedParamElement [className=" + className + ", fieldToElementMap=" + fieldToElementMap + "]";
  }
}
