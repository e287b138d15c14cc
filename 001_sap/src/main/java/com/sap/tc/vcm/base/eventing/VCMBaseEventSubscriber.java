/*
 * Registers listeners for VCM base events on the platform message bus. Every subscription builds
 * an EventId in the "DomainVCMBaseEvent" domain, asks the bus for that event, creates and
 * registers it when the bus returns null, then registers the listener and logs both steps. The two
 * methods taking a VCMBaseEventListener use the plain "Operation" id, and the second of them wraps
 * the listener in a filter. The methods taking an IMessageListener instead put category, name,
 * qualifier and severity into the id text itself. The class keeps no mutable state; its static
 * fields are one fixed event id and the logger.
 */
package com.sap.tc.vcm.base.eventing;

import com.sap.nw.lm.aci.engine.api.base.msgbus.AbstractMessageListener;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IEvent;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IEvent.IEventId;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageBus;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageListener;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IObjectMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.msgbus.Event.EventId;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.eventing.api.ISituation.SituationCategory;
import com.sap.tc.vcm.base.eventing.api.ISituation.SituationName;
import com.sap.tc.vcm.base.eventing.api.ISituation.SituationQualifier;
import com.sap.tc.vcm.base.eventing.api.IVCMBaseEvent;
import com.sap.tc.vcm.base.eventing.api.IVCMBaseEvent.Severity;
import com.sap.tc.vcm.base.eventing.api.IVCMBaseEventSubscriber;
import com.sap.tc.vcm.base.eventing.api.MessageSelector;
import com.sap.tc.vcm.base.eventing.api.VCMBaseEventListener;

/**
 * Implementation of the IVCMBaseEventSubscriber to subscribe to messages.
 */
public class VCMBaseEventSubscriber implements IVCMBaseEventSubscriber {

    /**
     * Public fixed id that pairs the event domain with selector text naming category Operation and
     * name Start.
     */
    public static final IEventId VCM_BASE_EVENT_OP_START = new EventId("DomainVCMBaseEvent", 
            "SituationCategory='Operation' AND SituationName='Start'");

    private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
    private static final Location location = Location.getLocation(IVCMBaseEventSubscriber.class);
    /**
     * Category and location set up the J2EE logger that records each event registration and each
     * subscription at info severity.
     */
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category,location);

    /**
     * Subscribes the listener without any filtering to the plain "Operation" id, so it gets every
     * message the bus delivers on that id.
     */
    @Override
    public void subscribeForOperationEvents(VCMBaseEventListener eventListener) {
        IEventId eventId = new EventId("DomainVCMBaseEvent", "Operation");
        
        // The lookup comes first; when the bus has no event for this id, one is created and
        // registered before the listener is added, so the listener is always attached to a
        // registered event.
        IEvent topic = MessageFactory.getMessageBus().getEvent(eventId);
        if (topic == null) {
            topic = MessageFactory.createEvent(eventId, "", "", false);
            MessageFactory.getMessageBus().registerEvent(topic);
            j2eeLog.log(IJ2eeLog.SEVERITY_INFO, null, "==> New Event registered: '" + eventId + "'",null);
        }

        MessageFactory.getMessageBus().registerListener(eventId, eventListener);
        j2eeLog.log(IJ2eeLog.SEVERITY_INFO, null, "==> Subscribed for Event: '" + eventId + "'",null);            
    }

    /**
     * The listener parameter is final because the anonymous wrapper below captures it; the bus
     * holds the wrapper, not the caller's listener.
     */
    @Override
    public void subscribeForOperationEvents2(final VCMBaseEventListener eventListener, 
            SituationName situationName, 
            SituationQualifier situationQualifier,
            Severity severity) {
        IEventId eventId = new EventId("DomainVCMBaseEvent", "Operation");
        // Operation events are sent on the plain "Operation" id, so name, qualifier and severity
        // are checked here before an event is handed to the listener.
        final MessageSelector filter = new MessageSelector();
        // The selector is filled once here and then read by every later onMessage call of the
        // wrapper, so these three settings stay fixed for the life of the subscription.
        filter.setSituationNameSelector(situationName);
        filter.setSituationQualifierSelector(situationQualifier);
        filter.setSeveritySelector(severity);
        // The wrapper reports the caller's listener id, distribution and synchrony, so the bus
        // handles it with the same settings as the listener it wraps.
        IMessageListener filteredListener = new AbstractMessageListener() {
            @Override
            public String getListenerId() {
                return eventListener.getListenerId();
            }

            @Override
            public IMessageBus.MessageDistribution getMessageDistribution() {
                return eventListener.getMessageDistribution();
            }

            @Override
            public IMessageBus.MessageSynchrony getMessageSynchrony() {
                return eventListener.getMessageSynchrony();
            }

            @Override
            public void onMessage(IMessage message) {
                // A message is passed on only when it is an IObjectMessage carrying an
                // IVCMBaseEvent that the filter accepts; any other message is dropped without a
                // log entry. Each instanceof test runs before its cast, so a message of another
                // type cannot raise ClassCastException.
                if (message instanceof IObjectMessage && ((IObjectMessage) message).getObject() instanceof IVCMBaseEvent
                        && filter.isMatch((IVCMBaseEvent) ((IObjectMessage) message).getObject())) {
                    eventListener.onMessage(message);
                }
            }
        };
        
        // Same lookup-or-register step as in the first method, using the plain id.
        IEvent topic = MessageFactory.getMessageBus().getEvent(eventId);
        if (topic == null) {
            topic = MessageFactory.createEvent(eventId, "", "", false);
            MessageFactory.getMessageBus().registerEvent(topic);
            j2eeLog.log(IJ2eeLog.SEVERITY_INFO, null, "==> New Event registered: '" + eventId + "'",null);
        }

        // The wrapper is what gets registered, so the caller's listener only ever sees messages
        // that passed the filter.
        MessageFactory.getMessageBus().registerListener(eventId, filteredListener);
        j2eeLog.log(IJ2eeLog.SEVERITY_INFO, null, "==> Subscribed for Event: '" + eventId + "'",null);            
    }

    /*
     * The event id is a selector joining category, name, qualifier and severity with AND.
     */
    @Override
    public void subscribeForOperationEvents(IMessageListener msgListener, SituationName situationName, SituationQualifier situationQualifier, Severity severity) {
        // The four parts are built in a fixed order; a null situationName, qualifier or severity
        // throws NullPointerException here, before anything reaches the bus.
        String[] msgSelectors = new String[4];
        msgSelectors[0] = "SituationCategory='" + SituationCategory.OPERATION.string() +"'";
        // The name part uses toString() while qualifier and severity use string(), so this part
        // carries whatever toString returns for the given constant.
        msgSelectors[1] = "SituationName='" + situationName.toString() +"'";
        msgSelectors[2] = "SituationQualifier='" + situationQualifier.string() +"'";
        msgSelectors[3] = "Severity='" + severity.string() +"'";

        // The text starts from the category part, and each later part is appended after " AND ",
        // which gives three separators for four parts: SituationCategory='…' AND SituationName='…'
        // AND SituationQualifier='…' AND Severity='…'.
        String sEventID = msgSelectors[0];
        for (int i=1; i<msgSelectors.length; i++) {
            sEventID += " AND " + msgSelectors[i];
        }

        // Each distinct combination of the four values gives a distinct id text, so the first
        // subscription for a combination creates its event on the bus.
        IEventId eventId = new EventId("DomainVCMBaseEvent", sEventID);

        IEvent topic = MessageFactory.getMessageBus().getEvent(eventId);
        if (topic == null) {
            topic = MessageFactory.createEvent(eventId, "", "", false);
            MessageFactory.getMessageBus().registerEvent(topic);
            j2eeLog.log(IJ2eeLog.SEVERITY_INFO, null, "==> New Event registered: '" + eventId + "'",null);
        }

        MessageFactory.getMessageBus().registerListener(eventId, msgListener);
        j2eeLog.log(IJ2eeLog.SEVERITY_INFO, null, "==> Subscribed for Event: '" + eventId + "'",null);            
    }

    /*
     * The event id is a selector joining category, name, qualifier and severity with AND.
     */
    @Override
    public void subscribeForConfigurationEvents(IMessageListener msgListener, SituationName situationName, SituationQualifier situationQualifier, Severity severity) {
        // Same steps as the operation selector method; only the category part differs, taken from
        // CONFIGURATION.
        String[] msgSelectors = new String[4];
        msgSelectors[0] = "SituationCategory='" + SituationCategory.CONFIGURATION.string() +"'";
        msgSelectors[1] = "SituationName='" + situationName.toString() +"'";
        msgSelectors[2] = "SituationQualifier='" + situationQualifier.string() +"'";
        msgSelectors[3] = "Severity='" + severity.string() +"'";

        // Same join as above, giving the four parts in the same order with " AND " between them.
        String sEventID = msgSelectors[0];
        for (int i=1; i<msgSelectors.length; i++) {
            sEventID += " AND " + msgSelectors[i];
        }

        IEventId eventId = new EventId("DomainVCMBaseEvent", sEventID);

        // The event for this configuration selector is created and registered only if the bus has
        // none yet.
        IEvent topic = MessageFactory.getMessageBus().getEvent(eventId);
        if (topic == null) {
            topic = MessageFactory.createEvent(eventId, "", "", false);
            MessageFactory.getMessageBus().registerEvent(topic);
            j2eeLog.log(IJ2eeLog.SEVERITY_INFO, null, "==> New Event registered: '" + eventId + "'",null);
        }

        MessageFactory.getMessageBus().registerListener(eventId, msgListener);
        j2eeLog.log(IJ2eeLog.SEVERITY_INFO, null, "==> Subscribed for Event: '" + eventId + "'",null);            
    }

}
