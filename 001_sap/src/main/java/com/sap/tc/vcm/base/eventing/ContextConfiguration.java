/*
 * Holds the details of a configuration change for an event: the changed key, its old and new
 * values and the user. Each value is set and read independently through the IContextConfiguration
 * accessors.
 */
package com.sap.tc.vcm.base.eventing;

import com.sap.tc.vcm.base.eventing.api.IContextConfiguration;

/**
 * Context of a configuration event: the changed key with its old and new values and the user.
 */
public class ContextConfiguration extends Context implements IContextConfiguration {

    private static final long serialVersionUID = 1L;

    private String keyName;

    /**
     * Null until setValueOld is called.
     */
    private String valueOld;

    /**
     * Both values are kept as strings exactly as given, and nothing compares them, so an old value
     * equal to the new one is kept too.
     */
    private String valueNew;

    private String userName;

    @Override
    public String getKeyName() {
        return keyName;
    }

    @Override
    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    @Override
    public String getValueOld() {
        return valueOld;
    }

    @Override
    public void setValueOld(String valueOld) {
        this.valueOld = valueOld;
    }

    @Override
    public String getValueNew() {
        return valueNew;
    }

    @Override
    public void setValueNew(String valueNew) {
        this.valueNew = valueNew;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

}
