package com.sap.nw.lm.aci.engine.base.api.i18n;

/**
 * Objects of this type represent texts that can be translated: a key in the resource bundle of a
 * domain (see the I18nTexts.DOMAIN_* constants).
 */
public interface ITranslatable {

    /**
     * @return the domain (resource bundle) of the text
     */
    String getTranslationDomain();

    /**
     * @return the key of the text in its domain
     */
    String getTranslationKey();

    /**
     * Splits a unique key of the form "domain.key". A key without a domain belongs to
     * I18nTexts.DOMAIN_RUNTIME_VALIDATIONS.
     */
    public static class TranslatableUtil {

        private static final char SEPARATOR = '.';

        public static String getDomain(String uniqueKey) {
            int idx = uniqueKey.indexOf(SEPARATOR);
            return idx < 0 ? I18nTexts.DOMAIN_RUNTIME_VALIDATIONS : uniqueKey.substring(0, idx);
        }

        public static String getKey(String uniqueKey) {
            int idx = uniqueKey.indexOf(SEPARATOR);
            return idx < 0 ? uniqueKey : uniqueKey.substring(idx + 1);
        }
    }
}
