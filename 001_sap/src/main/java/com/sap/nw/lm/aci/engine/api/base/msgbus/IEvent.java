package com.sap.nw.lm.aci.engine.api.base.msgbus;

/**
 * An event is the event type associated with a set of messages. It has an unique identifier, a
 * name, a description and a flag controlling whether asynchronous message listener should receive
 * the message synchronously if possible (some message busses may not support synchronous listeners
 * at all). Finally, for (engine internal) asynchronous listeners synchronous message delivery is a
 * blocking operation. If such a message listener is registered for an saynchronously delivered
 * message, this message will never be processed by the listener if there is no timeout set for
 * these blocking operations. This timeout can be specified per message/Event.
 */
public interface IEvent
{
    /**
     * An event ID is the pair of an event domain and an event name within that domain.
     */
    static interface IEventId
    {
        /**
         * 
         * @return The event domain which the operation belongs to.
         */
        public String getEventDomain();

        /**
         * 
         * @return The name of the event within the specified operation domain.
         */
        public String getEventId();

        /**
         * Redeclaring these Object methods documents the contract. It does not force
         * implementations to override them.
         */
        public int hashCode();

        public boolean equals( final Object obj );

        public String toString();
    }

    /**
     * 
     * @return The ID of the event
     */
    public IEventId getEventId();

    /**
     * 
     * @return Gets the currently configured timeout value for asynchronous message listeners in
     *         milliseconds.
     */
    public long getSynchronousDeliveryTimeout();

    /**
     * 
     * @return Whether the bus is allowed deliver messages for this event type to asynchronous
     *         message listeners synchronously.
     */
    public boolean allowsSynchronousDelivery();

    /**
     * 
     * @return The event name.
     */
    public String getEventName();

    /**
     * 
     * @return The event description.
     */
    public String getEventDescription();

    /**
     * As in IEventId, these declarations do not make implementations override Object's methods.
     */
    public int hashCode();

    public boolean equals( final Object obj );

    public String toString();

}
