package com.sap.nw.lm.aci.engine.base.api.util.customop;

import com.sap.nw.lm.aci.engine.base.api.util.CloneUtil;

/**
 * Ordering under Comparable is meant to follow getParameterIndex().
 */
public interface ICustOpParameter extends Comparable<ICustOpParameter>, Cloneable, CloneUtil.CloneableWithCloneMethod {

    /**
     * Name prefixes. Code that checks for them must use these constants, not literals.
     */
    public static final String PARAM_PREFIX = "PARAM-";
    
    public static final String INTERNAL_PARAM_PREFIX = "!#";
    
    /**
     * Option flags are distinct powers of two, combined with OR into getParameterOption(). Test
     * one with (options & IS_SECURE) != 0. Example: optional plus multi-value gives 1 | 4 = 5. The
     * name IS_OTPIONAL is cited as written in getParameterOption's documentation.
     */
    public static final int IS_OTPIONAL = 1;

    public static final int IS_SECURE = 2;

    public static final int IS_MULTI_VALUE = 4;

    public static final int IS_DICT_TYPE = 8;

    /**
     * The next free bit is 32. Any new flag must not reuse an existing value, or the isXxx tests
     * become ambiguous.
     */
    public static final int IS_ENTITY_BASED = 16;

    /**
     * Get parameter name
     * 
     * @return parameter name, never null and not empty
     */
    public String getParameterName();

    /**
     * Get parameter description.
     * 
     * @return description, may be null of not available
     * 
     * @see {@link #getParameterName()}
     */
    public String getParameterDescription();

    /**
     * Validate given value string against parameter type.
     * 
     * @param value
     *            - value string in String representation
     * 
     * @return true, if value is valid for this parameter, otherwise false
     */
    public boolean validate(String value);

    /**
     * Get parameter type of this parameter definition. {@link ICustOpParamTypeRegistry}
     * 
     * @return parameter type object, never null
     */
    public ICustOpParamType getParameterType();

    /**
     * Get parameter option of this parameter. Different options are possible: see IS_OTPIONAL,
     * IS_SECURE, IS_MULTI_VALUE, IS_DICT_TYPE and IS_ENTITY_BASED
     * 
     * @return bit bound options flags pattern
     */
    public int getParameterOption();

    /**
     * Get parameter index used for ordering of parameters.
     * 
     * @return index (0 based)
     * 
     * @see {@link Comparable#compareTo(Object)}
     */
    public int getParameterIndex();

    /**
     * Set type value of this parameter. Type value depends on value type and may be a ordinary
     * String or a reference to a supplier property (if parameter type is PARAM_TYPE_REFERENCE).
     * 
     * @param typeValue
     *            - type value
     */
    public void setTypeValue(String typeValue);

    /**
     * Get type value of this parameter. Type value depends on value type and may be a ordinary
     * String or a reference to a supplier property (if parameter type is PARAM_TYPE_REFERENCE).
     * 
     * @return type value
     */
    public String getTypeValue();

    /**
     * Get optionality flag of this parameter (null value is allowed).
     * 
     * @return optional flag
     */
    public boolean isOptional();

    /**
     * Get secure flag of this parameter (password).
     * 
     * @return secure flag
     */
    public boolean isSecure();

    /**
     * Set flag, if this parameter is a entity related parameter.
     * 
     * @param entityBased
     */
    public void setIsEntityBased(boolean entityBased);

    /**
     * Flag, if this parameter is a entity related parameter.
     * 
     * @return true, if entity related parameter, otherwise false
     */
    public boolean isEntityBased();

    /**
     * Set flag, if this parameter is a multi value parameter (ArrayList).
     * 
     * @param multiValue
     */
    public void setIsMultiValue(boolean multiValue);

    /**
     * Flag, if this parameter is a multi value parameter (ArrayList).
     * 
     * @return true, if multi value parameter, otherwise false
     */
    public boolean isMultiValue();

    /**
     * Flag, if this parameter is a Dictionary type.
     * 
     * @return true, if type is Dictionary (Map), otherwise false
     */
    public boolean isDictType();

    /**
     * Get label of this parameter, string based on this parameters specification.
     * 
     * @return parameter label string, never null or empty
     */
    public String getParameterLabel();

}
