package com.sap.archtech.archconn.mbeans;

/**
 *  Holds an archiving set name and whether its home path is initialized
 */
public class SAP_ITSAMArchivingSet
{
	
	private String archSetName = null;
	/**
	 * Starts false and changes only through the setter. archSetName has no setter, so it is fixed
	 * at construction.
	 */
	private boolean isHomePathInitialized = false;
	
    /**
     * Default constructor
     */
    public SAP_ITSAMArchivingSet()
    {
    	super();
    }

    /**
     * Creates an instance for the given archiving set name
     */
    public SAP_ITSAMArchivingSet(String archSetName)
    {
    	this.archSetName = archSetName;
    }
    
    
    public String getarchSetName()
    {
    	return this.archSetName;
    }
    
     public boolean getisHomePathInitialized()
    {
    	return this.isHomePathInitialized;
    }
  
    public void setisHomePathInitialized(boolean isHPinitialized)
    {
    	this.isHomePathInitialized = isHPinitialized;
    }
    
}
