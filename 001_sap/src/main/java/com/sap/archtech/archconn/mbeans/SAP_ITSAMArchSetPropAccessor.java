/*
 * Declares calls that list archiving sets and that read, save and delete the SAP_ITSAMArchSetProp
 * records of a set given by its ID.
 */
package com.sap.archtech.archconn.mbeans;

public interface SAP_ITSAMArchSetPropAccessor {
 
   public String[] loadArchivingSets();
   public SAP_ITSAMArchSetProp[] getArchSetProperties(String archSetID);
   public boolean hasWStartProperty(String archSetID);
   public void saveArchSetProperties(SAP_ITSAMArchSetProp[] properties);
   public void deleteArchSetProperty(SAP_ITSAMArchSetProp property);
   public String getHomePathCollectionURI(String archSetID);
  
}
