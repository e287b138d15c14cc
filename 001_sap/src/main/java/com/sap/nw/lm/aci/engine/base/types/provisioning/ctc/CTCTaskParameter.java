/*
 * Holds the value of one parameter of one task as three strings. These are marked for the
 * SerializableClass serializer and for JAXB, which uses XmlAccessType.FIELD to read the private
 * fields directly, so the class needs no getters or setters. Equality and hash code cover all
 * three fields and allow nulls.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning.ctc;

import com.sap.tc.vcm.base.util.serialization.serializable.SerializableClass;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableField;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The value of one parameter of one task of a task list.
 */
@SerializableClass
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class CTCTaskParameter
{
  @SerializableField
  private String taskName;
  @SerializableField
  private String parameterName;
  @SerializableField
  private String value;

  /**
   * JAXB needs this no-argument constructor to create an instance before it fills the fields.
   */
  public CTCTaskParameter()
  {
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // A null field adds 0, so an all-null parameter hashes to 31*(31*31)=29791.
    result = prime * result + ((taskName == null) ? 0 : taskName.hashCode());
    result = prime * result + ((parameterName == null) ? 0 : parameterName.hashCode());
    result = prime * result + ((value == null) ? 0 : value.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    // This compares exact classes instead of using instanceof, so an instance of a subclass never
    // equals a CTCTaskParameter.
    if (obj == null || getClass() != obj.getClass())
      return false;
    CTCTaskParameter other = (CTCTaskParameter) obj;
    return (taskName == null ? other.taskName == null : taskName.equals(other.taskName))
        && (parameterName == null ? other.parameterName == null : parameterName.equals(other.parameterName))
        && (value == null ? other.value == null : value.equals(other.value));
  }

  @Override
  public String toString()
  {
    // Task T, parameter P and value 5 give "T.P=5"; a null field prints as "null".
    return taskName + '.' + parameterName + '=' + value;
  }
}
