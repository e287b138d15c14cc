/*
 * Defines a two-way conversion between the element tree and an output type R. format turns an
 * element into R, and createElementFromFormattedOutput turns R back into an element. Subclasses
 * implement one format overload for each element kind.
 */
package com.sap.tc.vcm.base.util.serialization.formatter;

import com.sap.tc.vcm.base.util.serialization.element.CollectionElement;
import com.sap.tc.vcm.base.util.serialization.element.ContentElement;
import com.sap.tc.vcm.base.util.serialization.element.Element;
import com.sap.tc.vcm.base.util.serialization.element.MapElement;
import com.sap.tc.vcm.base.util.serialization.element.NullElement;
import com.sap.tc.vcm.base.util.serialization.element.SerializableClassElement;
import com.sap.tc.vcm.base.util.serialization.element.SerializedParamElement;

/**
 * Base class for modules, which transform the common intermediate
 * element structure of serializer/deserializer classes into useful output.
 */
public abstract class Formatter<R> {
   
  public Formatter() {
    super();
  }
  
  /**
   * Java picks an overload from the static type, so a caller holding a plain Element lands here.
   * The runtime class is tested against each kind in turn, and the first match is cast to its
   * typed overload. A null element fails on getClass, and a kind not listed raises
   * IllegalArgumentException.
   */
  public R format(Element element) {
    if (CollectionElement.class.isAssignableFrom(element.getClass())) {
      return this.format((CollectionElement)element);
    } else if (ContentElement.class.isAssignableFrom(element.getClass())) {
      return this.format((ContentElement) element);
    } else if (MapElement.class.isAssignableFrom(element.getClass())) {
      return this.format((MapElement) element);
    } else if (NullElement.class.isAssignableFrom(element.getClass())) {
      return this.format((NullElement) element);
    } else if (SerializedParamElement.class.isAssignableFrom(element.getClass())) {
      return this.format((SerializedParamElement) element);
    } else if (SerializableClassElement.class.isAssignableFrom(element.getClass())) {
      return this.format((SerializableClassElement) element);
    }
    throw new IllegalArgumentException("element is not a valid element class");
  }
  
  public abstract R format(CollectionElement element);
  public abstract R format(ContentElement element);
  public abstract R format(MapElement element);
  public abstract R format(NullElement element);
  public abstract R format(SerializedParamElement element);
  public abstract R format(SerializableClassElement element);
  
  public abstract Element createElementFromFormattedOutput(R formatted);
}
