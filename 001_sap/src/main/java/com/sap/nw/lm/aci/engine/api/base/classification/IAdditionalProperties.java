package com.sap.nw.lm.aci.engine.api.base.classification;

import java.util.Collection;

/**
 * Keys must be constants of an enum that implements TypedEnum, so each key can report its value's
 * expected class through getValueType.
 */
public interface IAdditionalProperties<E extends Enum<E> & TypedEnum> {
  int size();

  void clear();

  Collection<E> getKeys();

  Object getProperty(E key);

  String getProp(E key, String defaultValue);

  int getProp(E key, int defaultValue);

  boolean getProp(E key, boolean defaultValue);

  /**
   * The int and boolean overloads avoid boxing at the call site; all three declare
   * IllegalArgumentException for rejected values.
   */
  void setProperty(E key, Object value) throws IllegalArgumentException;

  void setProperty(E key, int value) throws IllegalArgumentException;

  void setProperty(E key, boolean value) throws IllegalArgumentException;

  Object removeProperty(E key);

  String getPropertyAsString(E key);

  /**
   * Counterpart of getPropertyAsString for setting a value from its string form.
   */
  void setPropertyFromString(E key, String value) throws IllegalArgumentException;
}
