package com.sap.nw.lm.aci.engine.api.base.msgbus;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;

/**
 * Represents a message bus in the AC.
 * 
 */
public interface IMessageBus
{
	/**
	 * Listeners pick how far across the cluster they receive messages: the local node only, one
	 * node, or all nodes.
	 */
	enum MessageDistribution
	{
		LOCAL, CLUSTER_ONE_NODE, CLUSTER_ALL_NODES, 
	}

	/**
	 * Listeners pick whether delivery reaches them synchronously or asynchronously. An event may
	 * still allow synchronous delivery to asynchronous listeners.
	 */
	enum MessageSynchrony
	{
		ASYNCHRONOUS, SYNCHRONOUS, 
	}

	/**
	 * Registers an event.
	 * 
	 * @param pEvent
	 *            the event to register
	 */
	public void registerEvent( final IEvent pEvent );

	/**
	 * Unregisters an event.
	 * 
	 * @param pEventId
	 *            the ID of the event to unregister
	 */
	public void unregisterEvent( final IEvent.IEventId pEventId );

	/**
	 * 
	 * @return Returns a collection of all events that are currently registered with this bus.
	 *         Clients must not rely on the sorting, if any, of this collection, since no guarantees
	 *         are given.
	 */
	public Collection<IEvent> getEvents();

	/**
	 * Gives back the event registered for an event ID.
	 * 
	 * @param pEventId
	 *            the ID of the event
	 * @return an event, if found, else null.
	 */
	public IEvent getEvent( final IEvent.IEventId pEventId );

	/**
	 * Returns a message listener by a specified ID.
	 * 
	 * @param pListenerId
	 *            The ID of the registered message listener.
	 * @return The registered listener, if found or {@code null} otherwise.
	 */
	public IMessageListener getMessageListener( final String pListenerId );

	/**
	 * Returns the list of message listener that are registered for a specific event type.
	 * 
	 * @param pEventId
	 *            The ID of the event.
	 * @return The list of registered listeners. This collection can be empty if there are no
	 *         listeners. The client must treat this collection as unsorted.
	 */
	public Collection<IMessageListener> getMessageListeners( final IEvent.IEventId pEventId );

	/**
	 * Registers a listener to an event.
	 * 
	 * @param pEventId
	 *            the ID of the event to register to
	 * @param pListener
	 *            the listener to register
	 */
	public void registerListener( final IEvent.IEventId pEventId, final IMessageListener pListener );

	/**
	 * Unregisters the listener from an event.
	 * 
	 * @param pEventId
	 *            the ID of the event to unregister from
	 * @param pListener
	 *            the listener to unregister
	 */
	public void unregisterListener( final IEvent.IEventId pEventId, final IMessageListener pListener );

	/**
	 * Unregisters the listener from all Events.
	 * 
	 * @param pListener
	 *            the listener to unregister
	 */
	public void unregisterListener( final IMessageListener pListener );

	/**
	 * Sends a message to all registered listeners.
	 * 
	 * @param pMessage
	 *            the message to send
	 * 
	 * @throws EngineException
	 *             thrown if no such event type exists for the specified message.
	 */
	public void sendMessage( final IMessage pMessage ) throws EngineException;
}
