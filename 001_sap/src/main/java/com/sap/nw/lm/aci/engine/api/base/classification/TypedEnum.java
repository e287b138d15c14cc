/*
 * Lets an enum constant report the class its associated value must have.
 */
package com.sap.nw.lm.aci.engine.api.base.classification;

public interface TypedEnum {
  public Class<?> getValueType();
}
