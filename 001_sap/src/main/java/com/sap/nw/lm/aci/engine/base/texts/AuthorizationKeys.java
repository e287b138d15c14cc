package com.sap.nw.lm.aci.engine.base.texts;

import com.sap.nw.lm.aci.engine.base.api.i18n.TranslatableString;

/**
 * Contains translatable strings for various authorization problems.
 *
 */
public class AuthorizationKeys {

    /**
     * Keys of this class resolve in the "AuthorizationTexts" bundle, not "ACMUiTexts". Each
     * constant keeps its key text identical to its name.
     */
    private AuthorizationKeys() {
        // enforce non-instantiability
    }

    /**
     * The user has neither the pool nor the group permission.
     */
    public static final TranslatableString AUTHCHECK_NOPOOL_NOGROUP_PERMISSIONS = new TranslatableString(
            "AUTHCHECK_NOPOOL_NOGROUP_PERMISSIONS", "AuthorizationTexts");

    /**
     * The (Enterprise) license of the manager is missing.
     * 
     */
    public static final TranslatableString ENTERPRISE_LICENSE_MISSING = new TranslatableString(
            "ENTERPRISE_LICENSE_MISSING", "AuthorizationTexts");

    /**
     * An internal error occurred
     * 
     */
    public static final TranslatableString AUTHCHECK_INTERNALERROR = new TranslatableString(
            "AUTHCHECK_INTERNALERROR", "AuthorizationTexts");

}
