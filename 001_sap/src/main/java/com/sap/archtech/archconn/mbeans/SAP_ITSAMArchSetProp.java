/*
 * Holds one property of an archiving set as plain mutable fields: the set name, property name,
 * value, short text and an integer position. Each field has a getter and a setter, and none of
 * them validates its input.
 */
package com.sap.archtech.archconn.mbeans;

public class SAP_ITSAMArchSetProp {
    
   
    //Property Attributes
    private String archSetName = null;
    private String propertyName = null;
    private String propertyValue = null;
    private String propertyShortText = null;
    /**
     * Stays 0 until set, and the class puts no range on the value.
     */
    private int propertyPosition = 0;
   
 
    // getter and setter methods
    
    public String getarchSetName() { return archSetName; }
    public  void setarchSetName(String archsetname) { this.archSetName = archsetname; }
    
    public String getpropertyName() { return propertyName; }
    public  void setpropertyName(String propName) { this.propertyName = propName; }
    
    public String getpropertyValue() { return propertyValue; }
    public  void setpropertyValue(String propValue) { this.propertyValue = propValue; }
    
    public String getpropertyShortText() { return propertyShortText; }
    public  void setpropertyShortText(String propShortText) { this.propertyShortText = propShortText; }
    
    public int getpropertyPosition() { return propertyPosition; }
    public  void setpropertyPosition(int propPosition) { this.propertyPosition = propPosition; }
    
    
      
 
}
