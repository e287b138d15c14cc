package com.sap.tc.vcm.base.eventing.api;

import com.sap.nw.lm.aci.engine.api.base.msgbus.AbstractMessageListener;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageBus;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageListener;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IObjectMessage;

/**
 * <h1>Abstract listener class which must be used to create a listener to
 * incoming events</h1>
 */
public abstract class VCMBaseEventListener extends AbstractMessageListener
		implements IMessageListener {

	/**
	 * When the selector is null, onMessage(IMessage) never forwards any event to the subclass.
	 */
	MessageSelector msgSelector;
	String listenerID;

	/**
	 * Constructor to set the msgselector. To get a library specific selector
	 * use:<br>
	 * <code>MessageSelectorBuilder.createMessageSelector()</code><br>
	 * Use the provided methods like for example<br>
	 * <code>MessageSelector.buildEQs(propertyName, propertyValue)</code><br>
	 * or<br>
	 * see <a href=MessageSelectorBuilder>MessageSelectorBuilder javadoc</a> to
	 * get general and detailed information how to set the selector properly
	 * 
	 * @param msgSelector
	 * @param listenerID
	 */
	public VCMBaseEventListener(MessageSelector msgSelector, String listenerID) {
		this.msgSelector = msgSelector;
		this.listenerID = listenerID;
	}

	@Override
	public String getListenerId() {
		return listenerID;
	}

	@Override
	public IMessageBus.MessageDistribution getMessageDistribution() {
		// Each listener receives events published on any cluster node, not only on the local one.
		return IMessageBus.MessageDistribution.CLUSTER_ALL_NODES;
	}

	@Override
	public IMessageBus.MessageSynchrony getMessageSynchrony() {
		// Asks the message bus for asynchronous delivery to this listener.
		return IMessageBus.MessageSynchrony.ASYNCHRONOUS;
	}

	@Override
	public void onMessage(IMessage message) {
		// Messages that are not object messages, payloads that are not IVCMBaseEvent, and events
		// the selector rejects are all dropped without notice.
		if (message instanceof IObjectMessage) {
			IObjectMessage objMessage = (IObjectMessage) message;
			if (objMessage.getObject() instanceof IVCMBaseEvent
					&& msgSelector != null) {
				IVCMBaseEvent event = (IVCMBaseEvent) objMessage.getObject();
				if (msgSelector.isMatch(event)) {
					onMessage(event);
				}
			}
		}
	}

	/**
	 * real payload interface for the listeners
	 * 
	 * @param baseEvent
	 */
	public abstract void onMessage(IVCMBaseEvent baseEvent);
}
