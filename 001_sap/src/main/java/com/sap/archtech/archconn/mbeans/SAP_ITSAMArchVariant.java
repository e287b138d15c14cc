/*
 * Holds the archiving set name, variant name and variant short text of one archiving variant as a
 * plain bean. Every field starts null, and each getter and setter only reads or replaces its
 * field.
 */
package com.sap.archtech.archconn.mbeans;

/**
 * Variant information for an archiving set.
 */
public class SAP_ITSAMArchVariant {
    private String archSetName = null;
    private String variantName = null;
    private String variantShortText = null;

    public String getarchSetName() {
        return archSetName;
    }

    public void setarchSetName(String archSetName) {
        this.archSetName = archSetName;
    }

    public String getvariantName() {
        return variantName;
    }

    public void setvariantName(String variantName) {
        this.variantName = variantName;
    }

    public String getvariantShortText() {
        return variantShortText;
    }

    public void setvariantShortText(String variantShortText) {
        this.variantShortText = variantShortText;
    }

}
