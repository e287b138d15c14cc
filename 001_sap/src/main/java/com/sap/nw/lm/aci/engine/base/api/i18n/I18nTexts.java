package com.sap.nw.lm.aci.engine.base.api.i18n;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Central class for internationalization handling (i18n).
 */
public class I18nTexts {

    /**
     * Location for logging.
     */
    private final static Category CATEGORY = IJ2eeLog.CATEGORY_DEFAULT;
    private final static Location LOCATION = Location.getLocation(I18nTexts.class);
    private final static IJ2eeLog J2EE_LOG = J2eeLogFactory.getInstance(CATEGORY, LOCATION);

    /**
     * Each DOMAIN_* value is appended to BUNDLE_NAME_PREFIX plus a dot to form the bundle base
     * name. For example, "OperationTexts" loads com.sap.nw.lm.aci.engine.base.i18n.OperationTexts.
     */
    public static final String DOMAIN_RUNTIME_VALIDATIONS = "RuntimeValidationTexts";

    public static final String DOMAIN_CONFIG_VALIDATIONS = "ConfigValidationTexts";

    public static final String DOMAIN_OPERATION_TEXTS = "OperationTexts";

    public static final String DOMAIN_SYSTEM_PROVISIONING = "SystemProvisioning";

    public static final String DOMAIN_INFRASTRUCTURE = "InfrastructureTexts";

    public static final String DOMAIN_WLM_PROPOSAL_TEXTS = "WLMProposalValidationTexts";

    public static final String DOMAIN_MONITORING_ERROR_CODES = "MonitoringErrorCodes";

    public static final String DOMAIN_PROGRESS_UPDATERS = "ProgressUpdaterTexts";

    public static final String DOMAIN_INSTANCE_TYPES = "InstanceTypeTexts";

    public static final String DOMAIN_UI_VIEWS = "UIViewNames";

    public static final String DOMAIN_UI_DASHBOARD = "DashboardTexts";

    public static final String DOMAIN_UI_ACM = "ACMUiTexts";

    public static final String DOMAIN_ENTITY_RELATIONS = "EntityRelationTexts";

    public static final String DOMAIN_AUTHORIZATION_CHECKS = "AuthorizationTexts";

    /**
     * Prefix marking a string not to be translated. Any string starting with this prefix will be stripped of this
     * prefix and the rest of the string will returned as the translated text. This prefix will be processed only at
     * the first position of an unique-key or an translatable.
     * 
     * Example: key will be translated, but "MyText contain %key as variables that should not be translated."
     * will not be translated.
     * 
     * <ul>
     * <li>RIGHT: I18nTexts.getString("%this will not be translated.")</li>
     * <li>WRONG: I18nTexts.getString("this %will not be translated.")</li>
     * <li>RIGHT: I18nTexts.getString(I18nKeys.MyText, "%key")</li>
     * <li>WRONG: I18nTexts.getString(I18nKeys.MyText, "key%")</li>
     * <li>RIGHT: I18nTexts.getString("MyText.value= %key")</li>
     * <li>WRONG: I18nTexts.getString("MyText.value= key%")</li>
     * </ul>
     */
    public static final String DO_NOT_TRANSLATE_PREFIX = "%";

    /** Expected prefix for all name of the {@link java.util.PropertyResourceBundle}. */
    public static final String BUNDLE_NAME_PREFIX = "com.sap.nw.lm.aci.engine.base.i18n";

    /**
     * Caches the {@link ResourceBundle}s by bundle domain and {@link Locale}.
     */
    private static Map<String, Hashtable<Locale, ResourceBundle>> localeBundleMap =
        Collections.synchronizedMap(new HashMap<String, Hashtable<Locale, ResourceBundle>>());

    /**
     * Field declaration to specify in which resource bundle values of public static String field should be looked up.
     * If not specified, the default resource bundle {@link #DOMAIN_RUNTIME_VALIDATIONS} is used.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Domain {
        /**
         * The resource bundle the field should be looked up in. The known
         * bundles (properties files) are listed in I18nTexts.DOMAIN_* Constants.
         */
        String name() default DOMAIN_RUNTIME_VALIDATIONS;
    }

    /**
     * Checks that all keys have an entry in their resource bundle:
     * - Iterate over all static String fields in class {@link I18nKeys} and use the value as key.
     * - Iterate over all static String fields in class {@link I18nTranslations}.
     * 
     * @return the names of the fields whose keys are missing.
     */
    public static List<String> checkKeys() {
        final String subLoc = "checkKeys";
        List<String> missingKeys = new ArrayList<String>();

        // - Iterate over all static String fields in class I18nKeys
        // and use the value as key.
        Class<I18nKeys> clazz = I18nKeys.class;
        // getDeclaredFields also returns private and instance fields. field.get(null) throws for
        // those, and the catch below only logs them, so they never appear in the returned list.
        Field[] allFields = clazz.getDeclaredFields();
        for (int i = 0; i < allFields.length; i++) {
            Field field = allFields[i];
            String name = field.getName();
            try {
                Object val = field.get(null);
                if (val instanceof String) {
                    String value = (String)val;
                    // A field without @Domain yields null here, so the default bundle
                    // DOMAIN_RUNTIME_VALIDATIONS is checked for such a field.
                    Domain domainAnnotation = field.getAnnotation(Domain.class);
                    String domain = null == domainAnnotation ? DOMAIN_RUNTIME_VALIDATIONS : domainAnnotation.name();
                    // language does not matter in this case, just the entry in the property file
                    String aValue = I18nTexts.getStringDomainKey(Locale.getDefault(), domain, value);
                    // A failed lookup comes back as "!" + key + "!", e.g. "!abc!" for key abc. The
                    // default locale suffices because getBundle falls back to the base bundle.
                    if (null == aValue || aValue.equals("!null!") || aValue.equals("!" + value + "!")) {
                        missingKeys.add(field.getName());
                    }
                }
            } catch (Exception e) {
                J2EE_LOG.logThrowable(IJ2eeLog.SEVERITY_WARNING, subLoc, "Failed to get value for staic field {0} in class {1}!",
                    new Object[] {name, I18nKeys.class.getCanonicalName()}, e);
            }
        }

        // - Iterate over all static String fields in class I18nTranslations.
        Class<I18nTranslations> transClass = I18nTranslations.class;
        allFields = transClass.getDeclaredFields();
        for (int i = 0; i < allFields.length; i++) {
            Field field = allFields[i];
            String name = field.getName();
            try {
                Object val = field.get(null);
                if (val instanceof ITranslatable) {
                    ITranslatable value = (ITranslatable)val;
                    // language does not matter in this case, just the entry in the property file
                    String aValue = I18nTexts.getString(Locale.ENGLISH, value);
                    if (null == aValue || aValue.equals("!null!") || aValue.equals("!" + value + "!")) {
                        missingKeys.add(field.getName());
                    }
                }
            } catch (Exception e) {
                J2EE_LOG.logThrowable(IJ2eeLog.SEVERITY_WARNING, subLoc, "Failed to get value for staic field {0} in class {1}!",
                    new Object[] {name, transClass.getCanonicalName()}, e);
            }
        }
        return missingKeys;
    }

    /**
     * Reads a unique key and returns the translated string.
     * 
     * @param locale
     *            the locale to be used.
     * @param uniqueKey
     *            the unique key to be read
     * @param args
     *            the arguments contained in the key.
     * @return the translated string.
     */
    public static String getStringUniqueKey(Locale locale, String uniqueKey, Object... args) {

        // just to be sure, nobody tries to translate the NULL
        if (null == uniqueKey) {
            // no need to translate
            return "!null!";
        }

        // check do not translate prefix
        if (uniqueKey.startsWith(DO_NOT_TRANSLATE_PREFIX)) {
            // Text after the prefix is returned verbatim and args are ignored, so "%Hello {0}"
            // gives "Hello {0}".
            return uniqueKey.substring(DO_NOT_TRANSLATE_PREFIX.length());
        }

        return getStringDomainKey(locale, ITranslatable.TranslatableUtil.getDomain(uniqueKey),
            ITranslatable.TranslatableUtil.getKey(uniqueKey), args);
    }

    /**
     * Reads the translation of a translatable.
     * 
     * @param locale
     *            the locale to be used.
     * @param translatable
     *            the translatable to be read.
     * @return the translated string.
     */
    public static String getString(Locale locale, ITranslatable translatable) {

        // just to be sure, nobody tries to translate the NULL
        if (null == translatable) {
            // no need to translate
            return "!null!";
        }

        // check do not translate prefix
        if (null != translatable.getTranslationKey() && translatable.getTranslationKey().startsWith(DO_NOT_TRANSLATE_PREFIX)) {
            return translatable.getTranslationKey().substring(DO_NOT_TRANSLATE_PREFIX.length());
        }

        return getStringDomainKey(locale, translatable.getTranslationDomain(), translatable.getTranslationKey());
    }

    /**
     * Reads the translation of a translatable and replaces the arguments.
     * 
     * @param locale
     *            the locale to be used.
     * @param translatable
     *            the translatable to be read.
     * @return the translated string.
     */
    public static String getString(Locale locale, ITranslatableWArgs translatable) {

        // just to be sure, nobody tries to translate the NULL
        if (null == translatable) {
            // no need to translate
            return "!null!";
        }

        // check do not translate prefix
        if (null != translatable.getTranslationKey() && translatable.getTranslationKey().startsWith(DO_NOT_TRANSLATE_PREFIX)) {
            String retString = translatable.getTranslationKey().substring(DO_NOT_TRANSLATE_PREFIX.length());
            // Without arguments this falls through. getInteralString strips the prefix again and
            // returns the same literal text.
            if (null != translatable.getTranslationArguments() && translatable.getTranslationArguments().length > 0 && null != retString) {
                return MessageFormat.format(retString, translatable.getTranslationArguments());
            }
        }

        return getStringDomainKey(locale, translatable.getTranslationDomain(), translatable.getTranslationKey(),
            translatable.getTranslationArguments());
    }

    /**
     * Reads the translated short name of a translatable.
     * 
     * @param locale
     *            the locale to be used.
     * @param translatable
     *            the translatable to be read.
     * @return The translated name.
     */
    public static String getShortName(Locale locale, ITranslatableComplex translatable) {

        // just to be sure, nobody tries to translate the NULL
        if (null == translatable) {
            // no need to translate
            return "!null!";
        }

        // check do not translate prefix
        if (null != translatable.getTranslationKey() && translatable.getTranslationKey().startsWith(DO_NOT_TRANSLATE_PREFIX)) {
            // The prefix is checked on the main translation key, not the short-name key. A
            // prefixed key therefore yields the same literal for name, short name and description.
            return translatable.getTranslationKey().substring(DO_NOT_TRANSLATE_PREFIX.length());
        }

        return getStringDomainKey(locale, translatable.getTranslationDomain(), translatable.getTranslationShortNameKey());
    }

    /**
     * Reads the translated description of a translatable.
     * 
     * @param locale
     *            the locale to be used.
     * @param translatable
     *            the translatable to be read.
     * @return the description.
     */
    public static String getDescription(Locale locale, ITranslatableComplex translatable) {

        // just to be sure, nobody tries to translate the NULL
        if (null == translatable) {
            // no need to translate
            return "!null!";
        }

        // check do not translate prefix
        if (null != translatable.getTranslationKey() && translatable.getTranslationKey().startsWith(DO_NOT_TRANSLATE_PREFIX)) {
            return translatable.getTranslationKey().substring(DO_NOT_TRANSLATE_PREFIX.length());
        }

        return getStringDomainKey(locale, translatable.getTranslationDomain(), translatable.getTranslationDescriptionKey());
    }

    /**
     * Calls {@link MessageFormat#format(String, Object[])} with the result of getString(domain,key). If "args" is null
     * or empty, the value of the key is returned unformatted.
     * 
     * @param domain
     *            the resource bundle domain to search key in.
     * @param key
     *            the string key to search for.
     * @param locale
     *            the locale to be used.
     * @param args
     *            the values for the current key.
     * @return the translated string with inserted values or !key! if the key cannot be found.
     */
    public static String getStringDomainKey(Locale locale, String domain, String key, Object ... args) {
        // On a miss this variant logs and returns "!key!", never null.
        return getInteralString(locale, domain, key, false, args);
    }

    /**
     * Calls {@link MessageFormat#format(String, Object[])} with the result of getString(domain,key). If "args" is null
     * or empty, the value of the key is returned unformatted.
     * 
     * @param domain
     *            the resource bundle domain to search key in.
     * @param key
     *            the string key to search for.
     * @param locale
     *            the locale to be used.
     * @param args
     *            the values for the current key.
     * @return the translated string with inserted values or NULL if the key cannot be found.
     */
    public static String getStringOptional(Locale locale, String domain, String key, Object ... args) {
        // On a miss this variant returns null and logs nothing.
        return getInteralString(locale, domain, key, true, args);
    }

    /**
     * Reads the string of a resource bundle.
     * 
     * @param domain
     *            the bundle domain
     * @param key
     *            the string key to read; NULL is looked up as "!null!".
     * @param allowNULL
     *            if NULL should be returned when the key cannot be found (true) or the error logged and !key!
     *            returned (false).
     * @param locale
     *            the wanted locale
     * @param args
     *            the replaceable parameters for the string retrieved from the bundle.
     * @return the matching translated string for an locale.
     * @see MessageFormat#format(String, Object[])
     */
    private static String getInteralString(Locale locale, String domain, String key, boolean allowNULL, Object ... args) {

        final String subLoc = "getString";
        // This check-then-put is not atomic. Concurrent first calls for one domain may each
        // install a table, and the later put replaces the earlier, so a bundle cached in the
        // replaced table is loaded again. The entry is created even when the key turns out to be
        // prefixed.
        Hashtable<Locale, ResourceBundle> localeToBundle = localeBundleMap.get(domain);

        if (null == localeToBundle) {
            localeToBundle = new Hashtable<Locale, ResourceBundle>();
            localeBundleMap.put(domain, localeToBundle);
        }

        // A null key is looked up as the literal "!null!". If the bundle has no such entry, the
        // result is "!!null!!".
        if (null == key) {
            key = "!null!";
        } else {
            if (key.startsWith(DO_NOT_TRANSLATE_PREFIX)) {
                return key.substring(DO_NOT_TRANSLATE_PREFIX.length());
            }
        }

        try {
            // Hashtable rejects null keys, so a null locale throws NullPointerException here. Only
            // MissingResourceException is caught below.
            ResourceBundle bundle = localeToBundle.get(locale);
            if (null == bundle) {
                // The bundle is cached under the requested locale even when getBundle resolved a
                // fallback. A missing bundle throws MissingResourceException, which is handled
                // below.
                bundle = ResourceBundle.getBundle(BUNDLE_NAME_PREFIX + "." + domain, locale);
                localeToBundle.put(locale, bundle);
            }
            // An absent key throws MissingResourceException. A non-String value throws
            // ClassCastException, which is not caught.
            String pattern = bundle.getString(key);

            // Without args the pattern is returned raw, so "Count: {0}" stays "Count: {0}" and
            // doubled quotes remain doubled.
            if ((null != args) && (args.length > 0) && (null != pattern)) {
                return MessageFormat.format(pattern, args);
            }
            return pattern;

        } catch (MissingResourceException e) {
            if (allowNULL) {
                return null;
            }
            // This is reached only when allowNULL is false. The full bundle name is logged so the
            // missing entry can be located.
            J2EE_LOG.logThrowable(IJ2eeLog.SEVERITY_WARNING, subLoc, "Missing resource {0} in bundle {1}, {2}", new Object[] {
                key, BUNDLE_NAME_PREFIX + "." + domain, e.getMessage()
            }, e);
        }
        return "!" + key + "!";
    }
}
