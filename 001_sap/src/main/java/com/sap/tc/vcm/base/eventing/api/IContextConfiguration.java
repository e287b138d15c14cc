/*
 * Adds configuration-change details to the change-id context: a key name, its old and new values,
 * and a user name, each kept as a String with a getter and a setter.
 */
package com.sap.tc.vcm.base.eventing.api;

public interface IContextConfiguration extends IContext {
    
    //******************************************************************************************
    //** properties
    //******************************************************************************************
    public String getKeyName();
    public void setKeyName(String keyName);

    public String getValueOld();
    /**
     * Old and new values are separate properties, so a change record can hold both sides of a
     * key's change at once.
     */
    public void setValueOld(String valueOld);

    public String getValueNew();
    public void setValueNew(String valueNew);

    public String getUserName();
    public void setUserName(String userName);

    
}
