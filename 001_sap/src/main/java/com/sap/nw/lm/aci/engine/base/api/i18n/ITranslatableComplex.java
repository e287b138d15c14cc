package com.sap.nw.lm.aci.engine.base.api.i18n;

/**
 * Objects which implement this interface can provide not only name but also description for translation.
 * 
 */
public interface ITranslatableComplex extends ITranslatable {
    /**
     * Returns the key to obtain the short name from bundles.
     * 
     * @return The key to obtain the short name from bundles.
     */
    String getTranslationShortNameKey();

    /**
     * Returns the key to obtain the description from bundles.
     * 
     * @return The key to obtain the description from bundles.
     */
    String getTranslationDescriptionKey();
}
