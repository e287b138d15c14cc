package com.sap.tc.vcm.base.util.serialization.element;

/**
 * Intermediate data structure for the serializer and deserializer classes.
 * Holds a simple value in its string form together with the class to restore it as.
 */
public class ContentElement extends Element {

  public String className;

  public String value;

  public ContentElement(int serializerId) {
    super(serializerId, 1);
  }

  // Map keys are elements, so equality must take the content into account.
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + ((className == null) ? 0 : className.hashCode());
    result = 31 * result + ((value == null) ? 0 : value.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (!super.equals(obj))
      return false;
    ContentElement other = (ContentElement) obj;
    return eq(className, other.className) && eq(value, other.value);
  }

  static boolean eq(Object a, Object b) {
    return (a == null) ? b == null : a.equals(b);
  }

  @Override
  public String toString() {
    return "ContentElement [className=" + className + ", value=" + value + "]";
  }
}
