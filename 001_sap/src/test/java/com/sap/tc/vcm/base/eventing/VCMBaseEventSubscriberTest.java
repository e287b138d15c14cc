/*
 * Subscribes a listener for STOP operation events, sends one START and one STOP event through the
 * mocked message bus, and expects only the STOP event to arrive. Delivery may happen on another
 * thread, so the test polls the shared list before asserting. The listener is unregistered in
 * finally, so later tests on the same bus see no stray listener.
 */
package com.sap.tc.vcm.base.eventing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.nw.lm.aci.engine.api.base.msgbus.IObjectMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.base.msgbus.Event;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.tc.vcm.base.eventing.api.IComponentIdentification.ComponentType;
import com.sap.tc.vcm.base.eventing.api.ISituation.SituationName;
import com.sap.tc.vcm.base.eventing.api.ISituation.SituationQualifier;
import com.sap.tc.vcm.base.eventing.api.IVCMBaseEvent;
import com.sap.tc.vcm.base.eventing.api.MessageSelector;
import com.sap.tc.vcm.base.eventing.api.VCMBaseEventHome;
import com.sap.tc.vcm.base.eventing.api.VCMBaseEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A subscription with a situation filter, fed with operation events on the id the emitter publishes them on.
 */
class VCMBaseEventSubscriberTest {

	@Test
	void onlyEventsOfTheSubscribedSituationReachTheListener() throws Exception {
		// Runs the bus mocked, so messages flow without JMS.
		MessageBus.setMocked(true);
		// Synchronized because the listener may add from a delivery thread while the test thread
		// reads the list.
		final List<String> received = Collections.synchronizedList(new ArrayList<String>());
		VCMBaseEventListener listener = new VCMBaseEventListener(new MessageSelector(), "stop-listener") {
			public void onMessage(IVCMBaseEvent event) {
				received.add(event.getSituation().getSituationName().toString());
			}
		};
		VCMBaseEventHome.getVCMBaseEventSubscriber().subscribeForOperationEvents2(listener, SituationName.STOP,
				SituationQualifier.INITIATED, IVCMBaseEvent.Severity.INFORMATION);
		try {
			for (SituationName name : new SituationName[] { SituationName.START, SituationName.STOP }) {
				IVCMBaseEvent event = VCMBaseEventHome.getVCMBaseEventFactory().createOperationEvent(name,
						IVCMBaseEvent.Severity.INFORMATION, IVCMBaseEvent.Priority.LOW, name + " SVC-B", ComponentType.SERVICE,
						"SVC-B", ComponentType.RESOURCE, "HOST-B", "", 0, "step", "0", 0, "", "clerk", null);
				// Each event goes in its own object message on the same id, so the subscription's
				// situation filter, not the id, has to drop START.
				IObjectMessage message = MessageFactory.createObjectMessage(new Event.EventId("DomainVCMBaseEvent", "Operation"));
				message.setObject(event);
				MessageFactory.getMessageBus().sendMessage(message);
			}
			// Waits at most 50 × 100 ms = 5 s for the STOP event, leaving the loop as soon as it
			// is there.
			for (int i = 0; i < 50 && !received.contains("stop"); i++) {
				Thread.sleep(100);
			}
			// The extra 200 ms gives a wrongly delivered START time to show up before the
			// exact-list check.
			Thread.sleep(200);
			assertEquals(Arrays.asList("stop"), received);
		} finally {
			MessageFactory.getMessageBus().unregisterListener(listener);
		}
	}
}
