/*
 * Declares how archiving variants are saved together with their binary content, listed per
 * archiving set, fetched as binary, and deleted by set and variant name.
 */
package com.sap.archtech.archconn.mbeans;

/**
 * Accessor to manage archiving variants.
 */
public interface SAP_ITSAMArchVariantAccessor {
    public void saveArchVariant(SAP_ITSAMArchVariant archVariant, byte[] variantBinary);

    public SAP_ITSAMArchVariant[] getArchVariants(String archSetName);
    
    public byte[] getArchVariantBinary(String asetName, String variantName);
    
    public void deleteArchVariant(String asetName, String variantName);
}
