package com.sap.nw.lm.aci.engine.ny.mbean;

import java.util.HashSet;
import java.util.Set;

import javax.management.ObjectName;

/** Class implementing the supported types operations. */
public class
SupportedTypes {
    //--
    // Type constants
    /**
     * Constant string value for bootstrapping the whole NW instance
     * (named Java instance).
     */
    public static final String TYPE_J2EE_BOOTSTRAP =
        "SAP_ITSAMNWBasedSystem.SAP_ITSAMJ2eeClusterBootstrap.SAP_ITSAMJ2eeInstanceBootstrap";


    /** Set with supported types. */
    public static final Set SUPPORTED_TYPES = new HashSet();
    //--


    static {
        // The set holds this single entry. isTypeSupported accepts exactly what the set contains,
        // and getSupportedTypes hands out this same set.
        SUPPORTED_TYPES.add(TYPE_J2EE_BOOTSTRAP);
    }




    /** Constant string for getting type property from ObjectName. */
    public static final String KEY_TYPE_PROPERTY = "type";




    /**
     * Determines if the specified <code>objName</code> specifies a supported
     * type.
     *
     * @param objName The object name to get type information from.
     * @return <code>true</code> if the specified string is a supported type,
     * otherwise <code>false</code> is returned.
     */
    public static boolean isTypeSupported(
        final ObjectName objName
    ) {
        if ( objName == null ) {
            // there is nothing better to do than to throw an exception
            // why null of an ObjectName was passed to this method
            throw new IllegalArgumentException(
                "Argument objName is null!"
            );
        }

        boolean retValue = false;

        // The value of the "type" key is compared as given. For example,
        // "d:type=SAP_ITSAMNWBasedSystem.SAP_ITSAMJ2eeClusterBootstrap.SAP_ITSAMJ2eeInstanceBootstrap"
        // is supported.
        String keyPropType = objName.getKeyProperty(KEY_TYPE_PROPERTY);
        if ( keyPropType != null ) {
            // A name without a type key yields false rather than an exception.
            retValue = SupportedTypes.isTypeSupported(keyPropType);
        }

        return retValue;
    }




    /**
     * Determines if the specified string is a <i>supported type</i>.
     *
     * @param type The string to check.
     * @return <code>true</code> if the specified string is a supported type,
     * otherwise <code>false</code> is returned.
     */
    public static boolean isTypeSupported(
        final String type
    ) {
        // Blank strings are rejected with the same exception as null, not reported as unsupported.
        if ( type == null || type.trim().equals("") ) {
            // there is nothing better to do than to throw an exception
            // why null of an empty string was passed to this method
            throw new IllegalArgumentException(
                "Argument type is null!"
            );
        }

        // This is an exact, case-sensitive match with no trimming of the value.
        return SupportedTypes.SUPPORTED_TYPES.contains(type);
    }




    /** Returns a set with supported types. */
    public static Set getSupportedTypes() {
        return SUPPORTED_TYPES;
    }
}
