package com.sap.nw.lm.aci.engine.base.api.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides helpful functions for SAP Kernel Release.<br />
 * <br />
 * Example SAP kernel release is "742-700-700".
 */
public final class SAPKernelReleaseUtil {    
    
    /**
     * Three digits, then two dash-separated digit groups of any length, e.g. "742-700-700" or
     * "720-630-0".
     */
    private static final String SAP_KERNEL_VERSION_PATTERN = "[0-9]{3}-[0-9]+-[0-9]+"; //$NON-NLS-1$
    
    private static final Pattern VERS_PATTERN = Pattern.compile(SAP_KERNEL_VERSION_PATTERN);
    
    /**
     * Checks parameter against a checkable (SAP kernel / executable) version string pattern.<br />
     * <br />
     * Example == versionString: "720-630-0"
     * <br />
     * 
     * 
     * @param pString Parameter to check.
     * @return <code>true</code> if parameter contains the pattern, otherwise <code>false</code>.
     */
    public static boolean checkVersionString(final String pString) {
        if (pString == null) {
            return false;
        }
        Matcher m = VERS_PATTERN.matcher(pString);
        // Uses find, not matches, so the pattern may sit inside longer text. "1720-1-1" passes
        // through its "720-1-1".
        return m.find();
    }
}
