/*
 * Exercises the message bus on an embedded broker. The tests cover map, text and object messages
 * reaching local and queued listeners, and delivery to every cluster node, with a second bus
 * acting as the other node. They also cover synchronous delivery allowed or refused by the event,
 * a built-in event ID built by its name, and conversion to JMS messages and back. Every test
 * registers its own events and listeners on the shared bus from MessageFactory and unregisters
 * them, mostly in finally, so later tests find the bus without them. Recorder queues each
 * delivered message with the thread that delivered it, and its take waits up to ten seconds per
 * message.
 */
package com.sap.nw.lm.aci.engine.base.msgbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.api.base.msgbus.IEvent;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMapMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageBus.MessageDistribution;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageBus.MessageSynchrony;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageListener;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IObjectMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.ITextMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Message;
import javax.jms.Session;
import javax.naming.InitialContext;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.server.Environment;

/**
 * The message bus on an embedded broker: the bus initializes JMS as administrator, so an
 * administrator of the user-management stand-in is logged on.
 */
class MessageBusTest {

	private static BrokerService broker;

	@BeforeAll
	static void bindBrokerAndLogOn() throws Exception {
		// other tests of this JVM may have run the bus without JMS
		MessageBus.setMocked(false);
		broker = Environment.bindJms();
		BusAdministrator.logOn();
	}

	@AfterAll
	static void stopBroker() throws Exception {
		BusAdministrator.logOff();
		broker.stop();
		// This blocks until the broker has shut down, so none of it is still running when the
		// class ends.
		broker.waitUntilStopped();
	}

	@Test
	void mapTextAndObjectMessagesReachLocalAndQueuedListeners() throws Exception {
		MessageBus bus = MessageFactory.getMessageBus();
		IEvent.IEventId eventId = MessageFactory.createEventId("TestDomain", "Delivery");
		// The event must be registered before listeners can subscribe to it. Its false flag is the
		// one that refuses synchronous delivery in the synchrony test; both listeners here are
		// asynchronous.
		bus.registerEvent(MessageFactory.createEvent(eventId, "Delivery", "messages of the delivery test", false));
		Recorder local = new Recorder("delivery-local", MessageDistribution.LOCAL, MessageSynchrony.ASYNCHRONOUS);
		// A CLUSTER_ONE_NODE listener is served through the broker, so it receives copies, while
		// the LOCAL one receives the sent objects.
		Recorder queued = new Recorder("delivery-queued", MessageDistribution.CLUSTER_ONE_NODE,
				MessageSynchrony.ASYNCHRONOUS);
		bus.registerListener(eventId, local);
		bus.registerListener(eventId, queued);

		IMapMessage map = MessageFactory.createMapMessage(eventId);
		map.setString("Task", "Execute");
		map.setInt("Count", 7);
		map.setBoolean("Forced", true);
		ITextMessage text = MessageFactory.createTextMessage(eventId);
		text.setText("hello bus");
		IObjectMessage object = MessageFactory.createObjectMessage(eventId);
		// An ArrayList is Serializable, which a JMS object message needs for its payload to cross
		// the broker.
		object.setObject(new ArrayList<String>(Arrays.asList("a", "b")));
		List<IMessage> sent = Arrays.<IMessage> asList(map, text, object);
		for (IMessage message : sent) {
			bus.sendMessage(message);
		}

		// Three messages are taken from each listener, and comparing sets ignores arrival order
		// and relies on messages being equal by content.
		Set<IMessage> locally = local.take(3);
		Set<IMessage> throughBroker = queued.take(3);
		assertEquals(new HashSet<IMessage>(sent), locally);
		// the broker's copies are other objects with the same content and value types
		assertEquals(new HashSet<IMessage>(sent), throughBroker);
		for (IMessage received : throughBroker) {
			// The broker's copies must be other objects, yet Count still comes back as an Integer
			// 7 and Forced as true, so the value types survive the trip.
			assertTrue(received != map && received != text && received != object);
			if (received instanceof IMapMessage) {
				assertEquals(Integer.valueOf(7), ((IMapMessage) received).getValue("Count"));
				assertTrue(((IMapMessage) received).getBoolean("Forced"));
			}
		}

		// Both forms of unregistering are used: by listener alone, and by event and listener.
		// Afterwards the listener can no longer be found by its ID, and sending for an
		// unregistered event throws EngineException.
		bus.unregisterListener(local);
		bus.unregisterListener(eventId, queued);
		bus.unregisterEvent(eventId);
		assertNull(bus.getMessageListener("delivery-queued"));
		assertThrows(EngineException.class, () -> bus.sendMessage(text));
	}

	/**
	 * A second bus plays another cluster node: a message for all nodes reaches the sending node's
	 * listener once (directly, its own copy on the topic is dropped) and the other node's listener
	 * through the topic.
	 */
	@Test
	void messageForAllNodesReachesEachNodeOnce() throws Throwable {
		MessageBus bus = MessageFactory.getMessageBus();
		// Both buses register a listener under the same ID, as the same component would on two
		// nodes.
		MessageBus otherNode = new MessageBus();
		IEvent.IEventId eventId = MessageFactory.createEventId("TestDomain", "Cluster");
		IEvent event = MessageFactory.createEvent(eventId, "Cluster", "messages to all nodes", false);
		bus.registerEvent(event);
		otherNode.registerEvent(event);
		Recorder here = new Recorder("cluster-listener", MessageDistribution.CLUSTER_ALL_NODES,
				MessageSynchrony.ASYNCHRONOUS);
		Recorder there = new Recorder("cluster-listener", MessageDistribution.CLUSTER_ALL_NODES,
				MessageSynchrony.ASYNCHRONOUS);
		bus.registerListener(eventId, here);
		otherNode.registerListener(eventId, there);
		try {
			ITextMessage text = MessageFactory.createTextMessage(eventId);
			text.setText("to every node");
			bus.sendMessage(text);

			// The other node gets one copy through the topic, and the sender's listener gets the
			// very object sent. The 500 ms wait shows that no second copy reaches it from the
			// topic.
			assertEquals(1, there.take(1).size());
			assertSame(text, here.take(1).iterator().next());
			assertNull(here.messages.poll(500, TimeUnit.MILLISECONDS));
			assertNull(there.messages.poll(0, TimeUnit.MILLISECONDS));
		} finally {
			bus.unregisterListener(here);
			bus.unregisterEvent(eventId);
			otherNode.unregisterListener(there);
			// The static instance is saved before finalizing the second bus and put back
			// afterwards, so the running bus stays the one that later code finds there.
			MessageBus running = MessageBus.instance;
			otherNode.finalize();
			MessageBus.instance = running;
		}
	}

	/**
	 * A synchronous listener is served in the sending thread if the event allows it and not at all
	 * if it does not; only local listeners may be synchronous.
	 */
	@Test
	void synchronousDeliveryFollowsTheEvent() throws Exception {
		MessageBus bus = MessageFactory.getMessageBus();
		IEvent.IEventId allowing = MessageFactory.createEventId("TestDomain", "SyncAllowed");
		IEvent.IEventId refusing = MessageFactory.createEventId("TestDomain", "SyncRefused");
		// The true flag allows synchronous delivery and false refuses it; the same listener is
		// registered for both events.
		bus.registerEvent(MessageFactory.createEvent(allowing, "SyncAllowed", "", true, 5000));
		bus.registerEvent(MessageFactory.createEvent(refusing, "SyncRefused", "", false));
		Recorder sync = new Recorder("sync-listener", MessageDistribution.LOCAL, MessageSynchrony.SYNCHRONOUS);
		bus.registerListener(allowing, sync);
		bus.registerListener(refusing, sync);
		try {
			bus.sendMessage(MessageFactory.createTextMessage(allowing));
			// The delivering thread can be polled without waiting because a synchronous send has
			// already run onMessage in this thread before returning.
			assertEquals(Thread.currentThread(), sync.threads.poll());
			assertEquals(1, sync.take(1).size());

			bus.sendMessage(MessageFactory.createTextMessage(refusing));
			// For the refusing event, the synchronous listener receives nothing, not even
			// asynchronously, within 500 ms.
			assertNull(sync.messages.poll(500, TimeUnit.MILLISECONDS));

			// Only local listeners may be synchronous, so registering a synchronous
			// CLUSTER_ONE_NODE listener is rejected at registration.
			assertThrows(IllegalArgumentException.class, () -> bus.registerListener(allowing,
					new Recorder("sync-queued", MessageDistribution.CLUSTER_ONE_NODE, MessageSynchrony.SYNCHRONOUS)));
		} finally {
			bus.unregisterListener(sync);
			bus.unregisterEvent(allowing);
			bus.unregisterEvent(refusing);
		}
	}

	/** A listener that builds a built-in event ID by its name gets the messages sent for it. */
	@Test
	void listenerOfABuiltInEventIdByItsName() throws Exception {
		MessageBus bus = MessageFactory.getMessageBus();
		// The ID is built from the configuration domain constant and a name. Delivery of a message
		// sent with the built-in constant shows that the bus treats the two as the same event.
		IEvent.IEventId byName = MessageFactory.createEventId(MessageFactory.DOMAIN_CONFIGURATION, "CustomProcessRegistry");
		bus.registerEvent(MessageFactory.createEvent(byName, "CustomProcessRegistry", "", true, 5000));
		Recorder sync = new Recorder("process-registry-listener", MessageDistribution.LOCAL, MessageSynchrony.SYNCHRONOUS);
		bus.registerListener(byName, sync);
		try {
			bus.sendMessage(MessageFactory.createTextMessage(MessageFactory.CONFIG_EVENT_CUST_PROCESS_REGISTRY));
			assertEquals(1, sync.take(1).size());
		} finally {
			bus.unregisterListener(sync);
			bus.unregisterEvent(byName);
		}
	}

	/**
	 * Each message type becomes the JMS message of its kind carrying the event ID and the
	 * privilege, and comes back equal.
	 */
	@Test
	void messagesConvertToJmsAndBack() throws Exception {
		MessageBus bus = MessageFactory.getMessageBus();
		IEvent.IEventId eventId = MessageFactory.createEventId("TestDomain", "Conversion");
		IMapMessage map = MessageFactory.createMapMessage(eventId);
		map.setString("Task", "Status");
		map.setInt("Percent", 40);
		map.setPrivileged(true);
		ITextMessage text = MessageFactory.createTextMessage(eventId);
		text.setText("converted");
		IObjectMessage object = MessageFactory.createObjectMessage(eventId);
		object.setObject(Integer.valueOf(42));

		// The connection factory bound in JNDI gives a non-transacted session, used here only to
		// create JMS messages; nothing is sent.
		ConnectionFactory factory = (ConnectionFactory) new InitialContext().lookup(Environment.JMS_CONNECTION_FACTORY);
		Connection connection = factory.createConnection();
		try {
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			Message jmsMap = bus.convert(map, session);
			assertTrue(jmsMap instanceof javax.jms.MapMessage);
			// The event's domain and name travel as string properties of the JMS message, and the
			// privilege flag set on the map message can be read back from it.
			assertEquals("TestDomain", jmsMap.getStringProperty("EventDomain"));
			assertEquals("Conversion", jmsMap.getStringProperty("EventId"));
			assertTrue(bus.isMessagePrivileged(jmsMap));
			assertEquals(map, bus.convert(jmsMap));
			Message jmsText = bus.convert(text, session);
			assertTrue(jmsText instanceof javax.jms.TextMessage);
			// The text message was never marked privileged, so its JMS form is not privileged
			// either.
			assertFalse(bus.isMessagePrivileged(jmsText));
			assertEquals(text, bus.convert(jmsText));
			Message jmsObject = bus.convert(object, session);
			assertTrue(jmsObject instanceof javax.jms.ObjectMessage);
			assertEquals(object, bus.convert(jmsObject));
			// An anonymous AbstractMessage subclass is none of the three supported kinds, so
			// conversion rejects it.
			assertThrows(IllegalArgumentException.class, () -> bus.convert(new AbstractMessage(eventId) {
			}, session));
		} finally {
			// Closing in finally releases the connection even when an assertion fails.
			connection.close();
		}
	}

	/**
	 * Recorder is the listener used by every test. Its two queues are package-visible so that
	 * tests can poll them directly with their own timeouts, and distribution and synchrony are
	 * fixed per instance.
	 */
	private static final class Recorder implements IMessageListener {

		final BlockingQueue<IMessage> messages = new LinkedBlockingQueue<IMessage>();

		final BlockingQueue<Thread> threads = new LinkedBlockingQueue<Thread>();

		private final String id;

		private final MessageDistribution distribution;

		private final MessageSynchrony synchrony;

		Recorder(String id, MessageDistribution distribution, MessageSynchrony synchrony) {
			this.id = id;
			this.distribution = distribution;
			this.synchrony = synchrony;
		}

		Set<IMessage> take(int count) throws InterruptedException {
			Set<IMessage> taken = new HashSet<IMessage>();
			for (int i = 0; i < count; i++) {
				// Each message gets up to ten seconds. On a timeout, the assertion reports the
				// progress, for example "delivery-queued received 2 of 3 messages".
				IMessage message = messages.poll(10, TimeUnit.SECONDS);
				assertTrue(message != null, id + " received " + i + " of " + count + " messages");
				// Messages equal by content collapse in the set, so the result can be smaller than
				// count if equal messages arrive.
				taken.add(message);
			}
			return taken;
		}

		@Override
		public String getListenerId() {
			return id;
		}

		@Override
		public void onMessage(IMessage pMessage) {
			// The thread is queued before the message, so once a message is visible, its
			// delivering thread is already in the queue.
			threads.add(Thread.currentThread());
			messages.add(pMessage);
		}

		@Override
		public MessageDistribution getMessageDistribution() {
			return distribution;
		}

		@Override
		public MessageSynchrony getMessageSynchrony() {
			return synchrony;
		}
	}
}
