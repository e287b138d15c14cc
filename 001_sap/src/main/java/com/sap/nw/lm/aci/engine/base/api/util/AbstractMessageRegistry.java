/*
 * Base for registries whose cached state must stay consistent across cluster nodes through the
 * message bus. The constructor registers a bus event under the given id and subscribes the new
 * instance to it. Subclasses announce a change with propagateUpdate, and each receiving instance
 * rebuilds its state in reloadRegistry. Every instance carries a random registry id, written into
 * outgoing messages so that the sender can recognise its own broadcast in onMessage and skip it.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.api.base.msgbus.AbstractMessageListener;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IEvent;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMapMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageBus;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageListener;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.base.api.util.guid.GUIDGeneratorUtil;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

public abstract class AbstractMessageRegistry extends AbstractMessageListener implements IMessageListener {
	
	/**
	 * Message key under which the sender's registryId is stored; its presence tells onMessage
	 * whether a message came from this same instance.
	 */
	private static final String LISTENER_ID = "listenerId";
	
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(AbstractMessageRegistry.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);
	
	private String registryId = null;
	private IEvent.IEventId eventId = null;
	
	protected AbstractMessageRegistry(IEvent.IEventId eventId, String eventName, String eventDescription) {
		super();
		
		// A fresh GUID per instance, so two registries of the same class on one node still tell
		// their messages apart; getListenerId, by contrast, returns the class name.
		this.registryId = GUIDGeneratorUtil.createGUID().toString();
		
		// init message bus
		this.eventId = eventId;
		MessageFactory.getMessageBus().registerEvent(
			MessageFactory.createEvent(eventId, eventName, eventDescription, false));
		
		// as maintenance registry also listens
		MessageFactory.getMessageBus().registerListener(eventId, this);
	}
	
	protected IMapMessage createMapMessage() {
		return MessageFactory.createMapMessage(eventId);
	}
	
	/**
	 * Convenience overload that sends an empty map message for this registry's event.
	 */
	protected void propagateUpdate(boolean doSyncRefresh, boolean alreadyDone) throws EngineException {
		propagateUpdate(doSyncRefresh, alreadyDone, createMapMessage());
	}
	
	protected void propagateUpdate(boolean doSyncRefresh, boolean alreadyDone, IMapMessage mapMessage)
			throws EngineException {

		// The flags pick one of three behaviours. With (false, false) the message goes out
		// unstamped, so this instance reloads too if the bus delivers it back. With (false, true)
		// it is stamped because the caller has already updated local state. With (true, false) it
		// is stamped and reloaded synchronously below, so local state is fresh when this method
		// returns.
		if (doSyncRefresh || alreadyDone) {
			mapMessage.setString(LISTENER_ID, registryId);
		}
		MessageFactory.getMessageBus().sendMessage(mapMessage);
		
		// messages carrying our own id are ignored by onMessage, so refresh locally
		if (doSyncRefresh && !alreadyDone) {
			// force refresh
			reloadRegistry(mapMessage);
		}
	}
	
    /**
     * Gets the unique identifier of the event listener.
     * @return the unique identifier of the listener
     * <code>null</code> is not allowed.
     */
    @Override
    public String getListenerId() {
        return this.getClass().getCanonicalName();
    }
    
    /*
     * (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageListener#getMessageDistribution()
     */
    @Override
    public IMessageBus.MessageDistribution getMessageDistribution() {
        return IMessageBus.MessageDistribution.CLUSTER_ALL_NODES;
    }
    
    /*
     * (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageListener#getMessageSynchrony()
     */
    @Override
    public IMessageBus.MessageSynchrony getMessageSynchrony() {
        return IMessageBus.MessageSynchrony.ASYNCHRONOUS;
    }
    
    /*
     * (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageListener#onMessage(com.sap.nw.lm.aci.engine.api.base.msgbus.IMessage)
     */
    @Override
    public void onMessage(IMessage message) {
    	// Assumes every message for this event is a map message; an unstamped message has a null
    	// sender id and therefore always triggers a reload.
    	String senderId = ((IMapMessage)message).getString(LISTENER_ID);
		if (registryId.equals(senderId)) {
			return;
		}
    	
		// Reload failures are logged rather than thrown, so the bus delivery thread sees no
		// exception.
		try {
			reloadRegistry((IMapMessage)message);
		} catch (EngineException e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "onMessage",
					"Error occured when trying to reload the registry", null, e);
		}
    }
    
    protected abstract void reloadRegistry(IMapMessage message) throws EngineException;
    
    // unregister from the message bus when this registry is collected
    @Override
    protected void finalize() throws Throwable {
        super.finalize();                
        MessageFactory.getMessageBus().unregisterEvent(eventId);
        MessageFactory.getMessageBus().unregisterListener(eventId, this);
    }
}
