package com.sap.nw.lm.aci.engine.api.base.msgbus;

import java.io.Serializable;

/**
 * This message type allows the client to specify an (arbitrary) object as data.
 * 
 * <p>
 * <b>Note:</b> All objects that are set as data must be serializable because of technical reasons i
 * the context of distributed message processing wihtin the cluster. In particular, references
 * between the objects must be valid within the same process only.
 * </p>
 * 
 */
public interface IObjectMessage extends IMessage
{
    /**
     * Sets the object data for this message.
     * 
     * @param pObject
     *        A flat data object.
     */
    public void setObject( final Serializable pObject );

    /**
     * Gets the object data for this message. Cast this object to the expected type.
     * 
     * @return A flat data object.
     */
    public Serializable getObject();
}
