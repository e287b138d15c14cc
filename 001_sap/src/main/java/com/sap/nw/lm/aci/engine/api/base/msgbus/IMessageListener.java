package com.sap.nw.lm.aci.engine.api.base.msgbus;

/**
 * Represents the callback interface that receivers of messages via the message bus need to
 * implement.
 * 
 */
public interface IMessageListener
{
	/**
	 * 
	 * @return The ID of this message listener.
	 */
	public String getListenerId();

	/**
	 * Callback entry point for the delivery of messages.
	 * 
	 * @param pMessage
	 *            the message object representing the newly occurred event.
	 */
	public void onMessage( IMessage pMessage );

	/**
	 * 
	 * @return Whether this message listener receives events from the local cluster node, from one
	 *         cluster node or from all cluster nodes.
	 */
	public IMessageBus.MessageDistribution getMessageDistribution();

	/**
	 * 
	 * @return Whether this message listener receives messages in a synchronous or asynchronous
	 *         way.
	 */
	public IMessageBus.MessageSynchrony getMessageSynchrony();
}
