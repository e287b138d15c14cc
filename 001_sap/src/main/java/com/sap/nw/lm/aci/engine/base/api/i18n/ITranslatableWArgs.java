package com.sap.nw.lm.aci.engine.base.api.i18n;

/**
 * Objects of this type represents texts which contain arguments.
 * 
 */
public interface ITranslatableWArgs extends ITranslatable {

    /**
     * Returns the arguments for a Translatable String.
     * 
     * @return The arguments for a Translatable String.
     */
    Object[] getTranslationArguments();
}
