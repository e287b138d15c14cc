/*
 * Sends events by writing them through the event logger singleton and, when the static
 * doPublishing flag is set, by posting them to the message bus. The single-event and collection
 * paths mirror each other and always log before publishing, so an exception from logging means
 * nothing is published. Publishing chooses a bus topic by the situation category, creates and
 * registers that topic if the bus does not yet know it, wraps the event in an object message and
 * sends it.
 */
package com.sap.tc.vcm.base.eventing;

import com.sap.nw.lm.aci.engine.api.base.msgbus.IEvent;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IObjectMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.msgbus.Event;
import com.sap.tc.vcm.base.eventing.api.ISituation;
import com.sap.tc.vcm.base.eventing.api.IVCMBaseEvent;
import com.sap.tc.vcm.base.eventing.api.IVCMBaseEventEmitter;
import com.sap.tc.vcm.base.eventing.api.IVCMBaseEventLogger;

import java.util.Collection;

/**
 * Default implementation of {@link IVCMBaseEventEmitter} that can be used to identify certain situations.</br>.
 *
 */
public class VCMBaseEventEmitter implements IVCMBaseEventEmitter {

    /**
     * Whether sent events are also published on the message bus.
     */
    public static boolean doPublishing = false;

    /**
     * The single-argument form always logs; whether it also publishes still depends on
     * doPublishing.
     */
    @Override
    public void sendEvent(IVCMBaseEvent event) throws Exception {
        this.sendEvent(event, true);
    }

    @Override
    public void sendEvents(Collection<IVCMBaseEvent> event) throws Exception {
        this.sendEvents(event, true);
    }

    /**
     * The two checks are independent. With doLogging false and doPublishing false the call does
     * nothing; with only doPublishing true, the event reaches the bus without being logged.
     */
    @Override
    public void sendEvent(IVCMBaseEvent event, boolean doLogging) throws Exception {
        if (doLogging) {
            this.logEvent(event);
        }
        if (doPublishing) {
            this.publishEvent(event);
        }
    }

    /**
     * The whole collection is logged in one insertEvents call before any event is published, so an
     * exception from logging leaves every event unpublished.
     */
    @Override
    public void sendEvents(Collection<IVCMBaseEvent> eventCol, boolean doLogging) throws Exception {
        if (doLogging) {
            this.logEvents(eventCol);
        }
        if (doPublishing) {
            this.publishEvents(eventCol);
        }
    }

    private void logEvent(IVCMBaseEvent event) throws VCMBaseEventException {
        // Looks up the logger singleton on each call instead of keeping a reference in this
        // emitter.
        IVCMBaseEventLogger eventLogger = VCMBaseEventLogger.getInstance();
        eventLogger.insertEvent(event);
    }

    private void logEvents(Collection<IVCMBaseEvent> eventCol) throws VCMBaseEventException {
        IVCMBaseEventLogger eventLogger = VCMBaseEventLogger.getInstance();
        eventLogger.insertEvents(eventCol);
    }

    private void publishEvent(IVCMBaseEvent event) throws EngineException {
        // Events whose category is neither OPERATION nor CONFIGURATION match neither branch and
        // are only logged, not published. The situation and its category must be non-null here
        // because the calls are chained directly.
        if (event.getSituation().getSituationCategory().equals(ISituation.SituationCategory.OPERATION)) {
            // A topic is identified by the domain and name pair; the two branches differ only in
            // the name, Operation or Configuration.
            IEvent.IEventId eventId = new Event.EventId("DomainVCMBaseEvent", "Operation");
            IEvent topic = MessageFactory.getMessageBus().getEvent(eventId);

            // On the first send for a category, the topic is created and registered; later lookups
            // with an equal ID find it, so sequential sends register each topic once.
            if (topic == null) {
                topic = MessageFactory.createEvent(eventId, "", "", false);
                MessageFactory.getMessageBus().registerEvent(topic);
            }
            IObjectMessage msg = MessageFactory.createObjectMessage(eventId);
            msg.setObject(event);

            MessageFactory.getMessageBus().sendMessage(msg);
        } else if (event.getSituation().getSituationCategory().equals(ISituation.SituationCategory.CONFIGURATION)) {
            IEvent.IEventId eventId = new Event.EventId("DomainVCMBaseEvent", "Configuration");
            IEvent topic = MessageFactory.getMessageBus().getEvent(eventId);

            if (topic == null) {
                topic = MessageFactory.createEvent(eventId, "", "", false);
                MessageFactory.getMessageBus().registerEvent(topic);
            }
            IObjectMessage msg = MessageFactory.createObjectMessage(eventId);
            msg.setObject(event);

            MessageFactory.getMessageBus().sendMessage(msg);
        }
    }

    /**
     * Routes each event by the same rules as publishEvent. An exception on one event ends the
     * loop, so earlier events are already on the bus while later ones are never sent.
     */
    private void publishEvents(Collection<IVCMBaseEvent> eventCol) throws Exception {
        for (IVCMBaseEvent event : eventCol) {
            if (event.getSituation().getSituationCategory().equals(ISituation.SituationCategory.OPERATION)) {
                IEvent.IEventId eventId = new Event.EventId("DomainVCMBaseEvent", "Operation");
                IEvent topic = MessageFactory.getMessageBus().getEvent(eventId);
                if (topic == null) {
                    topic = MessageFactory.createEvent(eventId, "", "", false);
                    MessageFactory.getMessageBus().registerEvent(topic);
                }
                IObjectMessage msg = MessageFactory.createObjectMessage(eventId);
                msg.setObject(event);

                MessageFactory.getMessageBus().sendMessage(msg);
            } else if (event.getSituation().getSituationCategory().equals(ISituation.SituationCategory.CONFIGURATION)) {
                IEvent.IEventId eventId = new Event.EventId("DomainVCMBaseEvent", "Configuration");
                IEvent topic = MessageFactory.getMessageBus().getEvent(eventId);
                if (topic == null) {
                    topic = MessageFactory.createEvent(eventId, "", "", false);
                    MessageFactory.getMessageBus().registerEvent(topic);
                }
                IObjectMessage msg = MessageFactory.createObjectMessage(eventId);
                msg.setObject(event);

                MessageFactory.getMessageBus().sendMessage(msg);
            }
        }
    }

}
