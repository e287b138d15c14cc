package com.sap.tc.vcm.base.eventing.api;

import java.io.Serializable;

/**
 * A context element represents meta-data that is linked to the
 * business aspects of a situation.
 */
public interface IContext extends Serializable {

    //******************************************************************************************
    //** properties
    //******************************************************************************************
    /**
     * Retrieves the ChangeID specifying the revision number of the change
     * that triggered or ended the operation.
     */
    public String getChangeId();

    /**
     * This sets the value read by getChangeId. Because IContext is Serializable, implementations
     * must keep their state serializable.
     */
    public void setChangeId(String string);

}
