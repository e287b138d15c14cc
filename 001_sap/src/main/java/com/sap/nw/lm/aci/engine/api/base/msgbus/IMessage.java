package com.sap.nw.lm.aci.engine.api.base.msgbus;

import com.sap.nw.lm.aci.engine.api.base.msgbus.IEvent.IEventId;

/**
 * A message consists of a {@code Event} for identifying the message, a set of properties for
 * transmitting data and the message payload. <br>
 * Base interface for all message types.
 * 
 */
public interface IMessage
{
    /**
     * 
     * @return The identifier of the event for this message.
     */
    public IEventId getEventId();

    /**
     * 
     * @return Whether this message should be logged by the message bus implementation.
     */
    public boolean doLogging();

    /**
     * These redeclarations do not force implementations to override Object's methods.
     */
    public int hashCode();

    public boolean equals( final Object obj );

    public String toString();

    /**
     * 
     * @param pValue
     *        {@code true} if this message is to be handled in privileged mode.
     */
    public void setPrivileged( boolean pValue );

    /**
     * 
     * @return {@code true} if this message is to be handled in privileged mode.
     */
    public boolean isPrivileged();
}
