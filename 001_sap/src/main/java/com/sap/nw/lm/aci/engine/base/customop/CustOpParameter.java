package com.sap.nw.lm.aci.engine.base.customop;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustOpParamType;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustOpParameter;
import com.sap.nw.lm.aci.engine.base.customop.parameter.CustOpParamTypeRegistry;

/**
 * Value-Object that in addition provides means to validate a String value against the underlying type. This way a simple String can
 * only take values that are expected under certain circumstance. For example a parameter of type Filename and containing 'file.ext'
 * can only take this value.
 * 
 * //TODO: Use all possibilities of a connected ParameterType instead of the typeID
 */
public class CustOpParameter implements ICustOpParameter {

  private String parameterName;

  /** A short label for a parameter, used mainly in the UI. */
  private String parameterLabel;

  private String parameterDescription;

  private String typeId;

  private String typeValue;

  /** The bitmask indicating some options for the parameter. */
  private int options;

  /** An index that can be used to sort parameters */
  private int index;

  // Transient type; getParameterType() resolves the type from typeId.
  private transient ICustOpParamType type;

  /**
   * The constructor also sets the index through setParameterIndex, so an override of it runs
   * during construction.
   */
  public CustOpParameter(String parameterName, String parameterLabel, String parameterDescription, String typeId, String typeValue, int options, int index) {
    this.parameterDescription = parameterDescription;
    this.parameterName = parameterName;
    this.parameterLabel = parameterLabel;
    this.options = options;
    this.typeValue = typeValue;
    this.typeId = typeId;
    setParameterIndex(index);
  }

  /* (non-Javadoc)
   * @see ICustOpParameter#getParameterDescription()
   */
  public String getParameterDescription() {
    return parameterDescription;
  }

  /* (non-Javadoc)
   * @see ICustOpParameter#getParameterName()
   */
  public String getParameterName() {
    return parameterName;
  }

  /* (non-Javadoc)
   * @see ICustOpParameter#getParameterLabel()
   */
  public String getParameterLabel() {
    return parameterLabel;
  }

  /* (non-Javadoc)
   * @see ICustOpParameter#getParameterType()
   */
  public ICustOpParamType getParameterType() {
    // Resolve the ID to a registered type
    return CustOpParamTypeRegistry.getInstance().getCustOpParamType(typeId);
  }

  /* (non-Javadoc)
   * @see ICustOpParameter#validate(java.lang.String)
   */
  public boolean validate(String value) {
    // Not implemented yet; always returns false
    return false;
  }

  /* (non-Javadoc)
   * @see com.sap.nw.lm.aci.engine.base.api.util.customop.ICustOpParameter#getParameterOption()
   */
  public int getParameterOption() {
    return options;
  }

  /* (non-Javadoc)
   * @see com.sap.nw.lm.aci.engine.base.api.util.customop.ICustOpParameter#isOptional()
   */
  public boolean isOptional() {
    // Option bits: 1 optional, 2 secure, 4 multi-value, 8 dictionary type, 16 entity-based.
    return MiscUtil.isEnabled(IS_OTPIONAL, options);
  }

  public void setIsOptional(boolean isOptional) {
    // Rewrites only bit 1 and leaves the other option bits as they are.
    this.options = MiscUtil.setOptionType(this.options, isOptional, IS_OTPIONAL);
  }

  /* (non-Javadoc)
   * @see com.sap.nw.lm.aci.engine.base.api.util.customop.ICustOpParameter#isSecure()
   */
  public boolean isSecure() {
    return MiscUtil.isEnabled(IS_SECURE, options);
  }

  public void setIsSecure(boolean isSecure) {
    this.options = MiscUtil.setOptionType(this.options, isSecure, IS_SECURE);
  }

  /* (non-Javadoc)
   * @see com.sap.nw.lm.aci.engine.base.api.util.customop.ICustOpParameter#isMultiValue()
   */
  public boolean isMultiValue() {
    return MiscUtil.isEnabled(IS_MULTI_VALUE, options);
  }

  public void setIsMultiValue(boolean isMultiValue) {
    this.options = MiscUtil.setOptionType(this.options, isMultiValue, IS_MULTI_VALUE);
  }

  /* (non-Javadoc)
   * @see com.sap.nw.lm.aci.engine.base.api.util.customop.ICustOpParameter#isEntityBased()
   */
  public boolean isEntityBased() {
    return MiscUtil.isEnabled(IS_ENTITY_BASED, options);
  }

  public void setIsEntityBased(boolean isEntityBased) {
    this.options = MiscUtil.setOptionType(this.options, isEntityBased, IS_ENTITY_BASED);
  }

  public boolean isDictType() {
    return MiscUtil.isEnabled(IS_DICT_TYPE, options);
  }

  public void setIsDictType(boolean isDictType) {
    this.options = MiscUtil.setOptionType(this.options, isDictType, IS_DICT_TYPE);
  }

  /* (non-Javadoc)
   * @see com.sap.nw.lm.aci.engine.base.api.util.customop.ICustOpParameter#getTypeValue()
   */
  public String getTypeValue() {
    return typeValue;
  }

  public void setTypeValue(String typeValue) {
    this.typeValue = typeValue;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("CustOpParameter [name=");
    builder.append(parameterName);

    builder.append(", parameterLabel=");
    builder.append(parameterLabel);

    builder.append(", parameterDescription=");
    builder.append(parameterDescription);

    builder.append(", typeId=");
    builder.append(typeId);

    builder.append(", typeValue=");
    builder.append(typeValue);

    // The closing bracket comes before the flags, so the flags follow the bracketed part.
    builder.append("]"); // @@SUPPRESS_SONAR@@

    // Only the optional and secure flags are printed; the other option bits do not appear.
    if(this.isOptional())
      builder.append(" isOptional ");

    if(this.isSecure())
      builder.append(" isSecure ");

    return builder.toString();
  }

  public int compareTo(ICustOpParameter o) {
    // Orders by index, then by name, e.g. (1,"b") before (2,"a"), and (1,"a") before (1,"b"); a
    // null name or a null argument throws NullPointerException.
    if((this.index - o.getParameterIndex()) == 0) {
      return this.parameterName.compareTo(o.getParameterName());
    }
    else {
      return this.index - o.getParameterIndex();
    }
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Label, description and index are left out of both hashCode and equals, so parameters that
    // differ only in those are equal.
    result = prime * result + options;
    result = prime * result + ((parameterName == null) ? 0 : parameterName.hashCode());
    result = prime * result + ((typeId == null) ? 0 : typeId.hashCode());
    result = prime * result + ((typeValue == null) ? 0 : typeValue.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if(this == obj)
      return true;
    if(obj == null)
      return false;
    if(getClass() != obj.getClass())
      return false;
    CustOpParameter other = (CustOpParameter)obj;
    if(options != other.options)
      return false;
    if(parameterName == null) {
      if(other.parameterName != null)
        return false;
    }
    else if(!parameterName.equals(other.parameterName))
      return false;
    if(typeId == null) {
      if(other.typeId != null)
        return false;
    }
    else if(!typeId.equals(other.typeId))
      return false;
    if(typeValue == null) {
      if(other.typeValue != null)
        return false;
    }
    else if(!typeValue.equals(other.typeValue))
      return false;
    return true;
  }

  public void setParameterIndex(int index) {
    this.index = index;
  }

  public int getParameterIndex() {
    return index;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  @Override
  public CustOpParameter clone() { // @@SUPPRESS_SONAR@@ 
    try {
      // A shallow copy; the fields are Strings and ints, and the transient type reference is
      // shared.
      return (CustOpParameter)super.clone();
    }
    catch(CloneNotSupportedException e) {
      // This should always be possible in this case
      throw new RuntimeException(e);
    }
  }
}
