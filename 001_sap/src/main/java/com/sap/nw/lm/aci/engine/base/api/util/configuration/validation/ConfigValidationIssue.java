package com.sap.nw.lm.aci.engine.base.api.util.configuration.validation;

import com.sap.nw.lm.aci.engine.base.api.i18n.I18nTexts;

import java.util.Locale;

/**
 * Implementation of the "aci.util" interface {@link IConfigValidationIssue}.
 */
public class ConfigValidationIssue implements IConfigValidationIssue
{
    /*
     * ======================================== Instance Variables ========================================
     */

    /**
     * The translation domain that is used to translate the validation message.
     */
    private String translationDomain = null;

    /**
     * This issue's unique ID as per {@link #getValidationIssueId()}.
     */
    private String validationIssueId = null;

    /**
     * The severity of this issue as per {@link #getValidationSeverity()}.
     */
    private int validationSeverity = 0;

    /**
     * The object that replaces placeholders in the message. See {@link #getTranslationArguments()}.
     */
    private Object[] messageArguments = null;

    /*
     * ======================================== Constructors ========================================
     */

    /**
     * Constructor.
     * 
     * @param translationDomain
     *        The translation domain that is used to translate the validation message.
     * @param id
     *        The issue's ID
     * @param severity
     *        The severity
     * @param msgArguments
     *        The message arguments for later translation
     */
    public ConfigValidationIssue(String translationDomain, String id, int severity, Object... msgArguments)
    {
        // The arguments array is kept by reference, so later changes the caller makes to that
        // array show up in the translated message. A call with no trailing arguments gives an
        // empty array, but passing an explicit null array leaves the field null.
        this.translationDomain = translationDomain;
        validationIssueId = id;
        validationSeverity = severity;
        messageArguments = msgArguments;
    }

    /**
     * Constructor using the "<code>ConfigValidationTexts</code>" translation domain.
     * 
     * @param id
     *        the issue's ID
     * @param severity
     *        the severity
     * @param msgArguments
     *        the message arguments for later translation
     */
    public ConfigValidationIssue(String id, int severity, Object... msgArguments)
    {
        // Issues built through this constructor are all looked up in the "ConfigValidationTexts"
        // domain; use the four-argument form for any other domain.
        this("ConfigValidationTexts", id, severity, msgArguments);
    }

    /*
     * ======================================== Overridden Methods from IConfigValidationIssue ========================================
     */

    @Override
    public String getValidationIssueId()
    {
        return validationIssueId;
    }

    @Override
    public int getValidationSeverity()
    {
        return validationSeverity;
    }

    @Override
    public void setValidationSeverity(int validationSeverity)
    {
        // Severity stays mutable after the issue is added to a result, and
        // ConfigValidationResult.containsError reads it at call time. Changing it to or from 500
        // therefore changes that answer.
        this.validationSeverity = validationSeverity;
    }

    @Override
    public Object[] getMessageArguments()
    {
        return messageArguments;
    }

    @Override
    public void setMessageArguments(Object[] messageArguments)
    {
        // This replaces the array returned by both getMessageArguments and
        // getTranslationArguments, because the two share one field.
        this.messageArguments = messageArguments;
    }

    /*
     * ======================================== Interface Implementations ========================================
     */

    @Override
    public Object[] getTranslationArguments()
    {
        return messageArguments;
    }

    @Override
    public String getTranslationDomain()
    {
        return translationDomain;
    }

    @Override
    public String getTranslationKey()
    {
        // The issue ID doubles as the translation key, so every ID used here must exist as a key
        // in the translation domain.
        return this.validationIssueId;
    }

    @Override
    public String toString()
    {
        // This is always rendered in English, whatever the caller's locale. The text also feeds
        // ConfigValidationResult.toString and, through it, the message of EngineConfigException.
        return I18nTexts.getString(Locale.ENGLISH, this);
    }
}
