package com.sap.nw.lm.aci.engine.base.api.util.customop;

import com.sap.nw.lm.aci.engine.api.base.property.IPropertyType;
import com.sap.nw.lm.aci.engine.base.api.i18n.ITranslatable;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/**
 * Base interface for different types of Custom Operation Parameter
 */
public interface ICustOpParamType {
 
    /**
     * Wraps a set value that may carry the "[DEFAULT]:" prefix to mark it as the default choice.
     * The prefix is stripped before the value reaches the superclass and is kept only as the
     * isDefault flag. Example: "[DEFAULT]:abc" yields value "abc" and isDefault true.
     */
    public static class DefaultTranslateValue extends IConstraintType.TranslatableValue {
        private static final String DEFAULT = "[DEFAULT]:";
        private final boolean isDefault;

        public DefaultTranslateValue(String value, String translateKey, boolean isDynamic) {
            // The prefix checks run on the raw argument. The superclass only ever sees the
            // stripped value, so isDefault must be derived from the original string.
            super(getRealValue(value), replaceKey(value, translateKey), isDynamic);
            isDefault = isDefaultValue(value);

        }

        /**
         * The key is stripped only when both value and key carry the prefix. A prefixed key paired
         * with an unprefixed value is returned with its prefix intact.
         */
        private static String replaceKey(String value, String translateKey) {
            if (isDefaultValue(value) && isDefaultValue(translateKey)) {
                return getRealValue(translateKey);
            }

            return translateKey;
        }

        public boolean isDefault() {
            return isDefault;
        }

        /**
         * Null-safe: a null value never counts as a default.
         */
        protected static boolean isDefaultValue(String value) {
            return value != null && value.startsWith(DEFAULT);
        }

        /**
         * Strings without the prefix, including null, are returned unchanged.
         */
        protected static String getRealValue(String value) {
            if (isDefaultValue(value)) {
                return value.substring(DEFAULT.length());
            }

            return value;
        }

    }

    public String getId();

    public IPropertyType.ValueType getValueType();

    /**
     * Get operation set values (values List which can be selected from operation) if available
     * (else null) of this parameter type
     * 
     * @param operationId
     * @param context
     * @param parameterName
     *            - {@link ICustOpParameter#getParameterName()}
     * @return set values collection
     */
    public Collection<DefaultTranslateValue> getOperationSetValues(String operationId, Object context,
            String parameterName) throws EngineBaseException;

    /**
     * Get predefined configuration set values (set selectable in config) if available (else null)
     * of this parameter type
     * 
     * @return set values collection
     * @throws EngineException
     */
    public Collection<IConstraintType.TranslatableValue> getConfigSetValues() throws EngineException;

    /**
     * Check given value against parameter type types, set value, etc
     * 
     * in case of set values, validate checks values against set
     * 
     * @param value
     *            (in String representation)
     * 
     * @return null, if value passes the validation, otherwise ITranslatable with reason of
     *         failure
     * @throws EngineException
     */
    public ITranslatable validateValue(String value, ICustOpParameter parameter, Map<String, String> context)
            throws EngineException;

    /**
     * Check given configuration value against parameter type types, set value, etc
     * 
     * in case of set values, validate checks values against set
     * 
     * 
     * @return null, if value passes the validation, otherwise ITranslatable with reason of
     *         failure
     * @throws EngineException 
     */
    public ITranslatable validateConfigValue(String value, ICustOpParameter parameter, Map<String, String> context) throws EngineException;

    /**
     * Returns a flag if the value of the parameter is represented in the config file as an array
     * (in case of type {@link ICustOpParamTypeRegistry#PARAM_TYPE_DICITIONARY})
     * 
     * @return flag
     */
    public boolean isConfigValueArrayForDict();

    /**
     * Returns parameter description dependent based on parameter name (i.e. for reference
     * parameters show target property name)
     * 
     * @param parameterName
     *            -parameter name
     * @param locale
     *            - locale
     * @param shortDescription
     *            - short description
     * @return parameter description
     */
    public String getParameterDescription(String parameterName, Locale locale, boolean shortDescription);

    /**
     * Returns description dependent on value of parameter in config properties
     * 
     * @return parameter description
     */
    public String getParameterConfigDescription(Locale locale, boolean shortDescription);

    /**
     * Can this parameter only be used as input mapping (from config properties to op. parameter)?
     * 
     * @return mapping only flag
     */
    public boolean isInputMappingOnly();

    /**
     * Can this parameter only be used as output mapping (from op. parameter to config properties)?
     * 
     * @return mapping only flag
     */
    public boolean isOutputMappingOnly();

    /**
     * Can this parameter only used as config parameter?
     * 
     * @return config parameter only flag
     */
    public boolean isConfigParameterOnly();

    /**
     * Is operation parameter type dynamic - i.e. is a set of subtypes (for example: the reference
     * type with string subtypes: 'register-ia','get env. option', ...)
     */
    public boolean isDynamic();

    public String getModifiedValue(String value) throws EngineException;
}
