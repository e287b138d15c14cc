/*
 * Routes messages from senders to listeners registered per event, delivering each one in-process,
 * through a JMS queue (one cluster node) or through a JMS topic (all nodes, plus a direct local
 * call). A single lazily created instance holds the registries of events, of listeners by id and
 * of per-event listener sets. Registering a listener opens one JMS connection with consumers on
 * the queue and the topic, and removing the last listener closes it. sendMessage chooses
 * synchronous or asynchronous delivery per listener and hands MessageSender subclasses to thread
 * pools; JMS consumers feed back into onMessage, which rebuilds the message, finds the listener by
 * the id header and calls it. The sender thread's privileged flag travels with the message and is
 * granted to the delivering thread for the length of the call, while an exception listener closes
 * and reopens JMS on connection failures a bounded number of times.
 */
package com.sap.nw.lm.aci.engine.base.msgbus;

import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.IGUID;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IEvent;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMapMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageBus;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageListener;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IObjectMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.ITextMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.StatisticInformation;
import com.sap.nw.lm.aci.engine.base.api.util.StringInternal;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.security.authorization.RunAsAdminUtil;
import com.sap.nw.lm.aci.engine.base.thread.ThreadUtil;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.Topic;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Message bus implementation based on JMS, realized as a singleton. Listeners are notified either locally or via a JMS
 * queue or topic, depending on their message distribution.
 */
public final class MessageBus implements IMessageBus, MessageListener {

	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(MessageBus.class);
	/**
	 * Shared logger used by every method and inner class; it is package-private, so other classes
	 * in this package can write to it too.
	 */
	final static IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	/**
	 * Hex string of a GUID made in the constructor; it tags every log line and is written as the
	 * JMS correlation id on topic sends, so that onMessage can recognise and skip messages that
	 * this same bus published.
	 */
	String msgBusUUID; // instance specific, not to be retrieved from outside

	// map of listener registry
	private Map<String, IMessageListener> listenersMap = new ConcurrentHashMap<String, IMessageListener>();

	// map of registered events
	private Map<IEvent.IEventId, IEvent> eventsMap = new ConcurrentHashMap<IEvent.IEventId, IEvent>();

	// map of listeners for specific event
	private Map<IEvent.IEventId, Set<IMessageListener>> eventToMsgListener = new ConcurrentHashMap<IEvent.IEventId, Set<IMessageListener>>();

	// use a map (by EventId) for statisticInformation
	private Map<String, Collection<StatisticInformation>> statisticsInformation = new ConcurrentHashMap<String, Collection<StatisticInformation>>();

	/**
	 * Passed as the time-to-live of every JMS send; in JMS a time-to-live of zero means the
	 * message never expires.
	 */
	private static final long JMS_DEFAULT_TIMEOUT = 0;

	/**
	 * JNDI names resolved in initJMSReal each time JMS is opened; the factory, queue and topic
	 * must be bound under these names or initJms throws NamingException.
	 */
	private static final String JNDI_CONNECTION_FACTORY = "jmsfactory/default/VCMMessageBusConnectionFactory";

	private static final String JNDI_QUEUE = "jmsqueues/default/VCMMessageBusQueue";

	private static final String JNDI_TOPIC = "jmstopics/default/VCMMessageBusTopic";

	/**
	 * True from a successful initJMSReal until the next destroyJms; both methods check it, so
	 * repeated registrations open only one connection.
	 */
	private boolean isJmsInitialized = false;

	/**
	 * Single JMS connection shared by both consumer sessions and by every sendViaJms call, which
	 * opens a short-lived session on it per message; null before initialization and after
	 * destroyJms.
	 */
	Connection connection;

	/**
	 * Point-to-point destination used for CLUSTER_ONE_NODE listeners, so each message reaches only
	 * one consumer in the cluster.
	 */
	Queue queue;

	/**
	 * Publish-subscribe destination used for CLUSTER_ALL_NODES listeners, so every node's consumer
	 * receives each message.
	 */
	Topic topic;

	/**
	 * Asynchronous deliveries of the process execution event go to this pool when the map's Task
	 * entry is "Execute" and to the status pool otherwise; every other asynchronous delivery and
	 * all multi-listener synchronous deliveries run on threadPoolOther.
	 */
	private ExecutorService threadPoolActivityExecution;
	private ExecutorService threadPoolActivityStatus;
	private ExecutorService threadPoolOther;

	/**
	 * When true, initJms and initJMSReal do nothing, so listeners can be registered and local
	 * deliveries made without a naming context or JMS provider; being static, it affects every
	 * instance.
	 */
	private static boolean isMocked = false;

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * bus; finalize and the IllegalStateException branch of onMessage reset it to null, after
	 * which the next getInstance call builds a new bus.
	 */
	volatile static MessageBus instance;

	/**
	 * Names of the JMS string properties written by convert and setListenerId; the receiving bus
	 * reads the same names back in convert(Message), getListenerId and isMessagePrivileged, so
	 * both ends must agree on them.
	 */
	private static final String JMS_HEADER_LISTENER_ID = "ListenerId";

	private static final String JMS_HEADER_EVENT_DOMAIN = "EventDomain";

	private static final String JMS_HEADER_EVENT_ID = "EventId";

	private static final String JMS_HEADER_PRIVILEGED = "Privileged";

	// non static
	private Session topicSubSession;

	/**
	 * Queue and topic consumers get separate sessions; since JMS delivers a session's messages
	 * serially, a slow queue listener does not hold up topic messages.
	 */
	private Session queueSubSession;

	private MessageConsumer topicConsumer;

	/**
	 * Kept only so destroyJms and onMessage can detach the bus as listener before the connection
	 * is closed.
	 */
	private MessageConsumer queueConsumer;

	/**
	 * Sets whether JMS initialization is skipped.
	 * 
	 * @param mocked
	 *            boolean
	 */
	public static void setMocked(boolean mocked) {
		// Must be set before the first registerListener call to matter, because a connection that
		// is already open stays open until destroyJms.
		isMocked = mocked;
	}

	/**
	 * Creates a new instance of LVMMessageBus.
	 */
	MessageBus() {
		// A fresh id per instance, so a recreated bus never matches the correlation ids of topic
		// messages its predecessor sent.
		IGUID guid = GUIDGeneratorFactory.getInstance().createGUIDGenerator().createGUID();
		msgBusUUID = guid.toHexString();

		// Used by the two activity pools: a delivery submitted while 30 threads are busy and 1000
		// tasks wait is discarded, so sendMessage returns normally although that listener is never
		// called.
		RejectedExecutionHandler rejectedExecutionHandler = new RejectedExecutionHandler() {

			@Override
			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
				// rejected tasks are silently dropped
			}
		};
		// With a bounded queue a ThreadPoolExecutor grows beyond its 15 core threads only once the
		// 1000-slot queue is full; threads above the core size stop after 60 idle seconds.
		threadPoolActivityExecution = new ThreadPoolExecutor(15,
				30,
				60L,
				TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(1000),
				rejectedExecutionHandler);
		threadPoolActivityStatus = new ThreadPoolExecutor(15,
				30,
				60L,
				TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(1000),
				rejectedExecutionHandler);
		// This pool keeps the default abort policy, so when it is saturated execute throws
		// RejectedExecutionException back into sendMessage or onMessage, and invokeAll throws it
		// as well.
		threadPoolOther = new ThreadPoolExecutor(10,
				20,
				60L,
				TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(1000));
	}

	/**
	 * Gets a single message bus instance
	 * 
	 * @return LVMMessageBus instance
	 */
	public static MessageBus getInstance() {
		// The unsynchronized check keeps the common path lock-free; the second check inside the
		// lock stops two racing threads from each creating a bus.
		if (instance == null) {
			synchronized (MessageBus.class) {
				if (instance == null) {
					instance = new MessageBus();
					j2eeLog.traceInfo("getInstance()", "create new MessageBus UUID=" + instance.msgBusUUID
							+ ", instance=" + instance);
				}
			}
		}
		return instance;
	}

	/**
	 * @return the message bus identifier
	 */
	protected String getMessageBusUUID() {
		// Used as the correlation id on topic sends and compared against incoming correlation ids
		// in onMessage.
		return msgBusUUID;
	}

	//-----------------------------------------------------------------------------------------------
	//		I   M E S S A G E   B U S
	//-----------------------------------------------------------------------------------------------

	/**
	 * Returns the event of a given EventId. If no event is registered for the Id, null is returned. This method is for
	 * informative purposes only.
	 * 
	 * @param eventId
	 *            Identifier of the event
	 * @return event Matchin event object.
	 */
	@Override
	public IEvent getEvent(IEvent.IEventId eventId) {
		// Returns null for an unknown id; sendMessage performs the same lookup to reject messages
		// for unregistered events.
		return eventsMap.get(eventId);
	}

	/**
	 * Gets all currently registered events.
	 * 
	 * @return List of events (events might be empty if no events are present)
	 */
	@Override
	public Collection<IEvent> getEvents() {
		// Returns the live view of the concurrent map, so it reflects later registrations, and
		// removing through it unregisters the event.
		return eventsMap.values();
	}

	/**
	 * Gets a registered message listener, identified by the provided ListenerId
	 * 
	 * @param listenerId
	 *            Message listener Id
	 * @return MessageListener Registered message listener for the ListenerId
	 */
	@Override
	public IMessageListener getMessageListener(String listenerId) {
		return listenersMap.get(listenerId);
	}

	/**
	 * Gets all registered message listeners matching the eventId
	 * 
	 * @param eventId
	 *            Event to get listeners for.
	 * @return Collection of MessageListeners registered for corresponding event Id. Null in case of no listener is
	 *         registered
	 */
	@Override
	public Collection<IMessageListener> getMessageListeners(IEvent.IEventId eventId) {
		// Returns the internal set itself; it is backed by a concurrent map, so callers may
		// iterate it while other threads register or remove listeners.
		return eventToMsgListener.get(eventId);
	}

	/**
	 * Registers an event.
	 * 
	 * @param event
	 */
	@Override
	public void registerEvent(IEvent event) {
		// A second registration with an equal id replaces the stored event; the listener set kept
		// for that id is left untouched.
		eventsMap.put(event.getEventId(), event);
	}

	/**
	 * Registers a message listener for an event, with which it is interested to be notified about events. Thereby:
	 * <ul>
	 * <li>The listener is identified by the ListenerId. A listener which already exists, is replaced</li>
	 * <li>If listeners already exist for the event, the listener is added</li>
	 * <li>Otherwise a new listener set is created for the event and the listener is added</li>
	 * </ul>
	 * Synchronous listeners are only allowed with local distribution.
	 * 
	 * @param eventId
	 *            Identifier of the event.
	 * @param listener
	 *            Implementation of a MessageListener where the ListenerId is not null and not empty
	 */
	@Override
	public void registerListener(IEvent.IEventId eventId, IMessageListener listener) {
		j2eeLog.traceInfo("registerListener()", "register listener: " + listener + " for event " + eventId
				+ " [LVMMessageBus:" + msgBusUUID + ", instance=" + instance + "]");
		try {
			// JMS is opened before any listener is stored, so a failure leaves the registries
			// unchanged; initJms returns at once when already initialized or mocked.
			initJms();
		}
		catch (Exception e) {
			throw new IllegalStateException("[LVMMessageBus:" + msgBusUUID + "] Failed to initialize JMS for MessageBus",
					e);
		}

		// Every asynchronous listener is accepted, but a synchronous one only with LOCAL
		// distribution; for example a SYNCHRONOUS listener with CLUSTER_ONE_NODE reaches the else
		// branch and is rejected after JMS has already been opened.
		if (listener.getMessageSynchrony() != MessageSynchrony.SYNCHRONOUS
				|| listener.getMessageDistribution() == MessageDistribution.LOCAL) {
			// Takes the same lock as both unregister methods, so creating a missing set and
			// swapping an old listener with the same id happen as one step relative to them.
			synchronized (eventToMsgListener) {
				Set<IMessageListener> eventListeners = eventToMsgListener.get(eventId);
				if (eventListeners == null) {
					eventListeners = Collections.newSetFromMap(new ConcurrentHashMap<IMessageListener, Boolean>());
					eventToMsgListener.put(eventId, eventListeners);
				}
				// A previous listener with the same id is removed only from this event's set; if
				// it is registered for other events it stays in those sets while listenersMap now
				// points to the new object.
				IMessageListener oldListener = listenersMap.remove(listener.getListenerId());
				if (oldListener != null) {
					eventListeners.remove(oldListener);
				}
				eventListeners.add(listener);

				// onMessage resolves the ListenerId header through listenersMap, so a listener
				// registered only on another node cannot receive JMS deliveries on this one.
				listenersMap.put(listener.getListenerId(), listener);
			}

			j2eeLog.traceInfo("registerListener", "[LVMMessageBus:" + msgBusUUID
					+ "] Successfully registered Listener with ID '" + listener.getListenerId()
					+ "' for event with ID '" + eventId + "'");
			return;
		}
		else {
			throw new IllegalArgumentException("[LVMMessageBus:" + msgBusUUID
					+ "] Synchronous delivery is currently only allowed for local listeners!");
		}
	}

	/**
	 * Sends a message to all registered listeners.
	 * 
	 * @param message
	 *            Message to send to all registered listeners for the corresponding event Id in the message.
	 * @throws EngineException
	 *             if the event of the message is not registered
	 */
	@Override
	public void sendMessage(IMessage message) throws EngineException {

		boolean allowsSync;
		// An unregistered event is an error, while a registered event without listeners is only
		// traced and ignored.
		IEvent.IEventId eventId = message.getEventId();
		IEvent event = eventsMap.get(eventId);
		if (event == null) {
			throw new EngineException("[LVMMessageBus:" + msgBusUUID + "] Event with id " + eventId
					+ " is unknown. Please register event before sending message '" + message.toString()
					+ "' (hashcode='" + message.hashCode() + "'");
		}

		Set<IMessageListener> listeners = eventToMsgListener.get(eventId);

		if (listeners == null || listeners.isEmpty()) {
			if (location.beWarning()) {
				j2eeLog.trace(IJ2eeLog.SEVERITY_WARNING, "sendMessage", "[LVMMessageBus:" + msgBusUUID
						+ "] No listener registered for event with ID '" + eventId + "'. Ignoring message '"
						+ message.toString() + "' (hashcode='" + message.hashCode() + "'");
			}
			return;
		}

		// Read once per message; it decides both the single-listener shortcut and whether
		// synchronous listeners in the loop are notified.
		allowsSync = event.allowsSynchronousDelivery();

		// remember whether the sending thread is privileged
		message.setPrivileged(ThreadUtil.isThreadPrivileged());

		// collect statistics if enabled for this event
		StatisticInformation statisticsInfo = getStatisticsInfo(message, eventId);

		// quick and dirty without any sorting if we have one sync listener deliver it sync
		if (listeners.size() == 1) {
			// With exactly one listener that is synchronous and allowed, delivery runs on the
			// caller's thread without a pool or timeout; any other single listener goes through
			// the loop below.
			IMessageListener next = listeners.iterator().next();
			if (next.getMessageSynchrony() == MessageSynchrony.SYNCHRONOUS && allowsSync) {
				// deliver message synchronously in the calling thread
				if (location.beInfo()) {
					j2eeLog.trace(IJ2eeLog.SEVERITY_INFO, "sendMessage", "[LVMMessageBus:"
							+ msgBusUUID
							+ "] Delivering message synchronously to a single listener with ID '"
							+ next.getListenerId()
							+ "'. Message: '" + message.toString() + "' (hashcode='" + message.hashCode() + "').");
				}

				// call() catches and logs every exception, so a failing listener never reaches the
				// sender.
				MessageSyncSender mss = new MessageSyncSender(next, message);
				mss.call();
				return;
			}
		}

		// otherwise deliver regular way
		Collection<MessageSyncSender> syncSenders = null;
		// Iterates the live concurrent set, so listeners added or removed meanwhile may or may not
		// be seen for this message.
		for (IMessageListener listener : listeners) {
			switch (listener.getMessageSynchrony()) {
				case ASYNCHRONOUS: {
					if (location.beInfo()) {
						j2eeLog.trace(IJ2eeLog.SEVERITY_INFO, "sendMessage", "[LVMMessageBus:" + msgBusUUID
								+ "] Delivering message asynchronously to listener with ID '"
								+ listener.getListenerId()
								+ "'. Message: '" + message.toString() + "' (hashcode='" + message.hashCode() + "').");
					}
					// The pool is picked per listener, but for a given message the choice depends
					// only on the message, so all its asynchronous deliveries share one pool.
					ExecutorService executor = chooseExecutor(message);
					executor.execute(new MessageAsyncSender(listener, message));
				}
					break;
				case SYNCHRONOUS: {
					// A synchronous listener on an event that forbids synchronous delivery is
					// skipped with an error trace; asynchronous listeners of the same event still
					// receive the message.
					if (!allowsSync) {
						j2eeLog.trace(IJ2eeLog.SEVERITY_ERROR, "sendMessage(IMessage)", "[LVMMessageBus:" + msgBusUUID
								+ "] Event " + eventId
								+ " doesn't allow synchronous delivery. Therefore, listener " + listener
								+ " is not notified! Message: '" + message.toString() + "' (hashcode='"
								+ message.hashCode() + "').");
					}
					else {
						// Created lazily so a message with only asynchronous listeners allocates
						// no list.
						if (syncSenders == null) {
							syncSenders = new ArrayList<MessageSyncSender>();
						}

						syncSenders.add(new MessageSyncSender(listener, message));

						if (location.beInfo()) {
							j2eeLog.trace(IJ2eeLog.SEVERITY_INFO, "sendMessage(IMessage)", "[LVMMessageBus:" + msgBusUUID
									+ "] Added message to collection of synchronously delivered messages. Message: '"
									+ message.toString() + "' (hashcode='" + message.hashCode() + "').");
						}
					}
				}
					break;
				// Any other synchrony value notifies nothing.
				default:

			}
		}

		if (syncSenders != null && !syncSenders.isEmpty()) {
			try {
				// invokeAll runs all synchronous senders in parallel on threadPoolOther and blocks
				// until each finishes or the event's timeout in milliseconds passes; unfinished
				// ones are cancelled and the results, including FALSE from failed listeners, are
				// not inspected. For example with a 5000 ms timeout and one listener needing 8 s,
				// sendMessage returns after about 5 s.
				long timeout = event.getSynchronousDeliveryTimeout();
				threadPoolOther.invokeAll(syncSenders, timeout, TimeUnit.MILLISECONDS);
				if (location.beInfo()) {
					j2eeLog.trace(IJ2eeLog.SEVERITY_INFO, "sendMessage(IMessage)", "[LVMMessageBus:" + msgBusUUID
							+ "] Delivering message synchronously to "
							+ syncSenders.size()
							+ " listeners. Message: '" + message.toString() + "' (hashcode='" + message.hashCode()
							+ "').");
				}
			}
			catch (InterruptedException e) {
				// An interrupt of the sending thread while it waits is turned into an unchecked
				// exception for the caller.
				throw new IllegalStateException(
						"[LVMMessageBus:"
								+ msgBusUUID
								+ "] unexpected exception occured during sending a message synchronously (blocking) to some message listeners. Message: '"
								+ message.toString() + "' (hashcode='" + message.hashCode() + "').", e);
			}
		}

		// finish sending the message and update the statistik informationen
		if (statisticsInfo != null) {
			// The two timestamps bracket only the dispatch: for asynchronous listeners the end is
			// stamped once tasks are queued, not when they finish.
			statisticsInfo.setEndTimeStamp(System.currentTimeMillis());
		}
	}

	/**
	 * Statistics are keyed by eventId.toString(), so enableStatisticsForEventId must be given that
	 * same string; returns null when statistics are off, letting sendMessage skip the end
	 * timestamp.
	 */
	private StatisticInformation getStatisticsInfo(IMessage message, IEvent.IEventId eventId) {
		Collection<StatisticInformation> statisticsInfoColl = statisticsInformation.get(eventId.toString());
		StatisticInformation statisticsInfo = null;
		if (statisticsInfoColl != null) {
			statisticsInfo = new StatisticInformation(0);
			statisticsInfo.setStartTimeStamp(System.currentTimeMillis());
			statisticsInfo.setPayLoad(message);
			// The collection is synchronized, so concurrent senders of the same event can append
			// to it.
			statisticsInfoColl.add(statisticsInfo);
		}
		return statisticsInfo;
	}

	private ExecutorService chooseExecutor(IMessage message) {
		ExecutorService executor = threadPoolOther;
		// Only the process execution event is split across the activity pools; a message of that
		// event whose cast to MapMessage or Task lookup fails lands in the catch block and falls
		// back to threadPoolOther.
		if (message.getEventId().equals(MessageFactory.PROCESS_EXEC_EVENT)) {
			try {
				MapMessage procMessage = (MapMessage) message;
				String task = procMessage.getString("Task");

				// Exactly "Execute" selects the execution pool; any other Task value, including
				// one differing only in case, goes to the status pool.
				if (task.equals("Execute")) {
					executor = threadPoolActivityExecution;
				}
				else {
					executor = threadPoolActivityStatus;
				}
			}
			catch (Exception e) {
				j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "chooseExecutor", "Error occured choosing executor for message '"
						+ message
						+ "'. Falling back to default executor.", null, e);
			}
		}
		return executor;
	}

	/**
	 * Unregister the event with the given eventId.
	 * 
	 * @param eventId
	 */
	@Override
	public void unregisterEvent(IEvent.IEventId eventId) {
		// The listener set for the event is kept; later sendMessage calls for this id fail with
		// EngineException until the event is registered again.
		IEvent remove = eventsMap.remove(eventId);
		if (remove != null) {
			j2eeLog.trace(IJ2eeLog.SEVERITY_INFO, "sendMessage(IMessage)", "[LVMMessageBus:" + msgBusUUID + "] Event "
					+ eventId
					+ "' successfully removed!");
		}
	}

	/**
	 * Unregister a MessageListener from an event.
	 * 
	 * @param eventId
	 *            Identifier of the event.
	 * @param listener
	 *            Implementation of a MessageListener
	 */
	@Override
	public void unregisterListener(IEvent.IEventId eventId, IMessageListener listener) {
		j2eeLog.traceInfo("unregisterListener()", "unregister listener: " + listener + " for event " + eventId
				+ " [LVMMessageBus:" + msgBusUUID + ", instance=" + instance + "]");

		// Falls back to the passed object when the id is unknown; both the stored instance and the
		// argument are then removed from the set, which covers a caller passing a different object
		// with the same id.
		IMessageListener oldListener = listenersMap.get(listener.getListenerId());
		if (oldListener == null) {
			oldListener = listener;
		}

		// Set by the scan below and decides whether the id may be dropped from listenersMap.
		boolean isListenerStillUsed = false;
		synchronized (eventToMsgListener) {
			// remove listener from special event related listener map
			Set<IMessageListener> eventListeners = eventToMsgListener.get(eventId);
			if (eventListeners != null) {
				// Removing from the concurrent set is a no-op when the object is absent, so both
				// removals are harmless if they refer to the same listener.
				eventListeners.remove(oldListener);
				eventListeners.remove(listener);

				if (eventListeners.isEmpty()) {
					eventToMsgListener.remove(eventId);
					j2eeLog.trace(IJ2eeLog.SEVERITY_INFO, "unregisterListener",
							"[LVMMessageBus:" + msgBusUUID + "] Listener with ID '"
									+ listener.getListenerId()
									+ "' for event with ID '" + eventId
									+ "' successfully removed! Was last listener for that event!");
				}
				else {
					j2eeLog.trace(IJ2eeLog.SEVERITY_INFO, "unregisterListener",
							"[LVMMessageBus:" + msgBusUUID + "] Listener with ID '"
									+ listener.getListenerId()
									+ "' for event with ID '" + eventId + "' successfully removed!");
				}
			}

			// check if listener is still registered for any other event
			for (Map.Entry<IEvent.IEventId, Set<IMessageListener>> e : eventToMsgListener.entrySet()) {
				// Scans every remaining event; the id stays in listenersMap if any event still
				// holds either object, so JMS deliveries by id keep working for those events.
				Set<IMessageListener> listeners = e.getValue();
				if (listeners != null) {
					if (listeners.contains(oldListener) || listeners.contains(listener)) {
						// listener is still used, keep it in the listener map
						isListenerStillUsed = true;
						break;
					}
				}
			}

			if (!isListenerStillUsed) {
				j2eeLog.trace(IJ2eeLog.SEVERITY_INFO, "unregisterListener", "[LVMMessageBus:" + msgBusUUID + "] Listener with ID '"
						+ listener.getListenerId()
						+ "' for event with ID '" + eventId
						+ "' no longer used will be removed from listener map!");
				// After this, onMessage can no longer resolve the id and drops incoming JMS
				// messages for it.
				listenersMap.remove(listener.getListenerId());
			}

			// if we don't have any listener on that message bus destroy the jms part
			if (eventToMsgListener.isEmpty()) {
				// Once no event has listeners JMS is closed, and the next registerListener reopens
				// it; this runs under the eventToMsgListener lock and also takes the bus monitor
				// inside destroyJms.
				try {
					j2eeLog.trace(IJ2eeLog.SEVERITY_INFO, "unregisterListener", "[LVMMessageBus:" + msgBusUUID
							+ "] Listener with ID '"
							+ listener.getListenerId()
							+ "' for event with ID '" + eventId
							+ "' successfully removed! Was last listener on that message bus. Therefore calling destroy method now!");
					destroyJms();
				}
				catch (Exception e) {
					throw new IllegalStateException("[LVMMessageBus:" + msgBusUUID
							+ "] Failed to destroy JMS for MessageBus", e);
				}
			}
		}
	}

	/**
	 * Unregister a MessageListener from all events.
	 * 
	 * @param listener
	 *            Implementation of a MessageListener
	 */
	@Override
	public void unregisterListener(IMessageListener listener) {
		j2eeLog.trace(IJ2eeLog.SEVERITY_INFO, "unregisterListener()", "unregister listener: " + listener + "[LVMMessageBus:"
				+ msgBusUUID + ", instance=" + instance + "]");

		// Unlike the per-event variant, the id leaves listenersMap at once, before the sets are
		// cleaned.
		IMessageListener oldListener = listenersMap.remove(listener.getListenerId());
		if (oldListener == null) {
			oldListener = listener;
		}

		synchronized (eventToMsgListener) {
			// Emptied events are removed through the iterator, so the isEmpty check afterwards
			// tells whether any event still has listeners.
			for (Iterator<Map.Entry<IEvent.IEventId, Set<IMessageListener>>> entryIt = eventToMsgListener.entrySet().iterator(); entryIt
					.hasNext();) {
				Map.Entry<IEvent.IEventId, Set<IMessageListener>> next = entryIt.next();
				Set<IMessageListener> listeners = next.getValue();
				if (listeners != null) {
					listeners.remove(oldListener);
					listeners.remove(listener);
				}

				if (listeners == null || listeners.isEmpty()) {
					entryIt.remove();
					j2eeLog.trace(IJ2eeLog.SEVERITY_INFO, "unregisterListener", "[LVMMessageBus:" + msgBusUUID
							+ "] Listener with ID '"
							+ listener.getListenerId()
							+ "' was successfully removed for event with ID '" + next.getKey()
							+ "'! Was last listener for that event!");
				}
				else {
					j2eeLog.trace(IJ2eeLog.SEVERITY_INFO, "unregisterListener", "[LVMMessageBus:" + msgBusUUID
							+ "] Listener with ID '"
							+ listener.getListenerId()
							+ "' was successfully removed for event with ID '" + next.getKey() + "'!");
				}
			}

			// if we don't have any listener on that message bus destroy the jms part
			if (eventToMsgListener.isEmpty()) {
				try {
					j2eeLog.trace(IJ2eeLog.SEVERITY_INFO, "unregisterListener", "[LVMMessageBus:" + msgBusUUID
							+ "] No listener anymore on the message bus. Therefore calling destroy methods now!!");
					destroyJms();
				}
				catch (Exception e) {
					throw new IllegalStateException("[LVMMessageBus:" + msgBusUUID
							+ "] Failed to destroy JMS for MessageBus", e);
				}
			}
		}

	}

	/**
	 * Runs initJMSReal under administrator rights via RunAsAdminUtil; since runAs declares no
	 * checked exceptions, it stores them in fields that initJms rethrows after the action returns.
	 */
	private final class InitJMSAction implements RunAsAdminUtil.RunAsAdminAction {

		NamingException namingException;

		JMSException jmsException;

		@Override
		public Object runAs() {
			try {
				initJMSReal();
			}
			catch (NamingException e) {
				namingException = e;
			}
			catch (JMSException e) {
				jmsException = e;
			}
			return null;
		}

	}

	/**
	 * Synchronized on the bus like destroyJms, so opening and closing never interleave; a
	 * JMSException is rethrown before a NamingException, and at most one is set because
	 * initJMSReal stops at its first failure.
	 */
	synchronized void initJms() throws NamingException, JMSException, EngineBaseException {
		if (!isJmsInitialized && !isMocked) {

			InitJMSAction jmsAction = new InitJMSAction();
			RunAsAdminUtil.runAsAdministrator(jmsAction);

			if (jmsAction.jmsException != null) {
				throw jmsAction.jmsException;
			}
			if (jmsAction.namingException != null) {
				throw jmsAction.namingException;
			}
		}
	}

	private void initJMSReal() throws NamingException, JMSException {
		if (!isJmsInitialized && !isMocked) {
			j2eeLog.trace(IJ2eeLog.SEVERITY_INFO, "initJms()", "init JMS for MessageBus UUID=" + msgBusUUID + ", instance="
					+ this);

			Context ctx;

			// The naming context is closed after the three lookups whether or not one fails; a
			// failed lookup propagates as NamingException before any connection exists.
			ctx = new InitialContext();
			ConnectionFactory connectionFactory;
			try {
				connectionFactory = (ConnectionFactory) ctx.lookup(JNDI_CONNECTION_FACTORY);
				queue = (Queue) ctx.lookup(JNDI_QUEUE);
				topic = (Topic) ctx.lookup(JNDI_TOPIC);
			}
			finally {
				ctx.close();
			}

			connection = connectionFactory.createConnection();
			// Stays false until connection.start() returns, so the finally block closes the
			// connection if creating sessions or consumers fails, and isJmsInitialized then
			// remains false.
			boolean started = false;
			try {
				// Attached before the sessions are created, so connection failures the provider
				// reports from here on trigger RecoveringJMSExceptionListener; each initialization
				// installs a new one with its counter at zero.
				connection.setExceptionListener(new RecoveringJMSExceptionListener());
				topicSubSession = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
				queueSubSession = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
				topicConsumer = topicSubSession.createConsumer(topic);
				queueConsumer = queueSubSession.createConsumer(queue);
				// The bus itself is the MessageListener of both consumers, so every queue and
				// topic message arrives in onMessage(Message) on a provider thread.
				topicConsumer.setMessageListener(this);
				queueConsumer.setMessageListener(this);
				// Delivery starts only now, when both consumers already have their listener.
				connection.start();
				started = true;
			}
			finally {
				if (!started) {
					try {
						connection.close();
					}
					catch (JMSException e) {
						j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "initJms()", "Error closing connection after failed initialization",
								null, e);
					}
				}
			}

			// Set only after start succeeded; an exception above skips this line and leaves the
			// flag false.
			isJmsInitialized = true;
			j2eeLog.traceInfo("initJms", "[MessageBus:" + msgBusUUID + "] Successfully initialized LVM message bus");
		}
	}

	/**
	 * Detaches the listeners first so no further messages reach onMessage during teardown, then
	 * closes the connection; the finally block resets every JMS field and the flag even if closing
	 * failed, so a later initJms builds everything anew.
	 */
	synchronized void destroyJms() throws JMSException {
		j2eeLog.trace(IJ2eeLog.SEVERITY_INFO, "destroyJms()", "destroying JMS for MessageBus UUID=" + msgBusUUID + ", instance="
				+ this);
		if (!isJmsInitialized) {
			return;
		}
		// Each detach has its own try block so one failure does not stop the remaining steps.
		if (topicConsumer != null) {
			try {
				topicConsumer.setMessageListener(null);
			}
			catch (JMSException e1) {
				j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "destroyJms", "Error clearing message listener for topic consumer",
						null, e1);
			}
		}
		if (queueConsumer != null) {
			try {
				queueConsumer.setMessageListener(null);
			}
			catch (JMSException e1) {
				j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "destroyJms", "Error clearing message listener for queue consumer",
						null, e1);
			}
		}
		if (connection != null) {
			try {
				connection.setExceptionListener(null);
			}
			catch (JMSException e1) {
				j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "destroyJms",
						"Error clearing connection exception listener for queue consumer", null, e1);
			}
		}
		try {
			// closing the connection this way will also close all sessions
			if (connection != null) {
				connection.close();
			}
		}
		catch (Exception e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "destroyJms()", "error destroying JMS", null, e);
		}
		finally {
			// Closing an already closed JMS connection has no effect, so this second close only
			// matters when the first one threw.
			if (null != connection) {
				try {
					connection.close();
				}
				catch (JMSException e) {
					j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "destroyJms()", "error closing connection", null, e);
				}
			}
			queueConsumer = null;
			topicConsumer = null;
			queueSubSession = null;
			topicSubSession = null;
			connection = null;
			isJmsInitialized = false;
			j2eeLog.traceInfo("destroyJms", "[LVMMessageBus:" + msgBusUUID
					+ "] Successfully destroyed LVM message bus");
		}
	}

	/**
	 * Runs when the garbage collector finalizes the bus; it stops all three pools, which discards
	 * queued deliveries and interrupts running ones, then closes JMS.
	 */
	@Override
	public void finalize() throws Throwable {
		super.finalize();
		j2eeLog.traceInfo("finalize()", "[LVMMessageBus:" + msgBusUUID + ", instance=" + instance
				+ "] About to destroy LVM message bus");

		// shut down all thread pools
		shutdownThreadPool(threadPoolActivityExecution);
		shutdownThreadPool(threadPoolActivityStatus);
		shutdownThreadPool(threadPoolOther);

		try {
			destroyJms();
		}
		catch (JMSException jmsEx) {
			j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "finalize()", "[LVMMessageBus:" + msgBusUUID
					+ "] Error finalizing JMS", null, jmsEx);
		}
		finally {
			// a bus that is no longer the instance must not drop its successor
			if (instance == this) {
				instance = null;
			}
		}
	}

	/**
	 * Failures are logged rather than thrown, so finalize still shuts down the remaining pools and
	 * JMS.
	 */
	private void shutdownThreadPool(ExecutorService threadPool) {
		if (threadPool != null) {
			try {
				threadPool.shutdownNow();
			}
			catch (Exception e) {
				j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "finalize()", "[LVMMessageBus:" + msgBusUUID
						+ "] Error finalizing thread pool", null, e);
			}
			finally {
				threadPool = null;
			}
		}
	}

	/**
	 * Maps the message to the JMS type in the order map, object, text, so a message implementing
	 * several interfaces takes the first match; map values must be types a JMS MapMessage accepts,
	 * otherwise the provider throws.
	 */
	Message convert(IMessage message, Session jmsSession) throws JMSException {
		Message o = null;
		if (message instanceof IMapMessage) {
			IMapMessage mapMessage = (IMapMessage) message;
			Collection<String> keys = mapMessage.getKeys();

			javax.jms.MapMessage jmsMsg = jmsSession.createMapMessage();

			for (String key : keys) {
				jmsMsg.setObject(key, mapMessage.getValue(key));
			}

			o = jmsMsg;
		}
		else {
			if (message instanceof IObjectMessage) {
				IObjectMessage objMessage = (IObjectMessage) message;

				javax.jms.ObjectMessage jmsMsg = jmsSession.createObjectMessage();
				jmsMsg.setObject(objMessage.getObject());

				o = jmsMsg;
			}
			else {
				if (message instanceof ITextMessage) {
					ITextMessage textMessage = (ITextMessage) message;

					javax.jms.TextMessage jmsMsg = jmsSession.createTextMessage();
					jmsMsg.setText(textMessage.getText());

					o = jmsMsg;
				}
				else {
					throw new IllegalArgumentException("[LVMMessageBus:" + msgBusUUID
							+ "] message is neither a map nor an object message:" + message.getClass().getCanonicalName());
				}
			}
		}

		// Event domain and id are carried as headers because convert(Message) needs them to
		// rebuild the event id on the receiving side.
		o.setStringProperty(JMS_HEADER_EVENT_DOMAIN, message.getEventId().getEventDomain());
		o.setStringProperty(JMS_HEADER_EVENT_ID, message.getEventId().getEventId());
		// The receiver parses this with Boolean.valueOf, so a message counts as privileged there
		// only if the stored string reads true, ignoring case.
		o.setStringProperty(JMS_HEADER_PRIVILEGED, StringInternal.toConstant(message.isPrivileged()));

		return o;
	}

	/**
	 * Rebuilds a bus message of the matching kind with an event id made from the two headers;
	 * onMessage looks up only the listener, so the event need not be registered on the receiving
	 * node.
	 */
	IMessage convert(Message message) throws JMSException {
		String domain = message.getStringProperty(JMS_HEADER_EVENT_DOMAIN);
		String id = message.getStringProperty(JMS_HEADER_EVENT_ID);
		IEvent.IEventId eventId = new Event.EventId(domain, id);

		IMessage rval = null;
		if (message instanceof javax.jms.MapMessage) {
			rval = new MapMessage(eventId);

			javax.jms.MapMessage mapMessage = (javax.jms.MapMessage) message;
			@SuppressWarnings("rawtypes")
			Enumeration mapNames = mapMessage.getMapNames();
			while (mapNames.hasMoreElements()) {
				String key = (String) mapNames.nextElement();
				Object value = mapMessage.getObject(key);
				((IMapMessage) rval).setValue(key, value);
			}
		}
		else {
			if (message instanceof javax.jms.ObjectMessage) {
				rval = new ObjectMessage(eventId);
				javax.jms.ObjectMessage objMessage = (javax.jms.ObjectMessage) message;
				((IObjectMessage) rval).setObject(objMessage.getObject());
			}
			else {
				if (message instanceof javax.jms.TextMessage) {
					rval = new TextMessage(eventId);
					javax.jms.TextMessage textMessage = (javax.jms.TextMessage) message;
					((ITextMessage) rval).setText(textMessage.getText());
				}
				else {
					throw new IllegalArgumentException("[LVMMessageBus:" + msgBusUUID
							+ "] message is neither a map nor an object message:" + message.getClass().getCanonicalName());
				}
			}
		}

		return rval;
	}

	String getListenerId(Message message) {
		try {
			return message.getStringProperty(JMS_HEADER_LISTENER_ID);
		}
		catch (JMSException e) {
			// The IllegalStateException raised here is caught by the reset branch in onMessage,
			// which clears all registries and abandons the connection, not by its generic error
			// branch.
			throw new IllegalStateException("[LVMMessageBus:" + msgBusUUID + "] Could not get listener id header property", e);
		}
	}

	boolean isMessagePrivileged(Message message) {
		try {
			// A missing header gives null, which Boolean.valueOf turns into false.
			return Boolean.valueOf(message.getStringProperty(JMS_HEADER_PRIVILEGED));
		}
		catch (JMSException e) {
			throw new IllegalStateException("[LVMMessageBus:" + msgBusUUID + "] Could not get privileged header property",
					e);
		}
	}

	void setListenerId(Message message, String listenerId) {
		try {
			message.setStringProperty(JMS_HEADER_LISTENER_ID, listenerId);
		}
		catch (JMSException e) {
			// On the sending side this exception reaches MessageSyncSender or MessageAsyncSender,
			// which log it.
			throw new IllegalStateException("[LVMMessageBus:" + msgBusUUID + "] Could not set listener id header property",
					e);
		}
	}

	//-----------------------------------------------------------------------------------------------
	//		I N N E R   C L A S S E S
	//-----------------------------------------------------------------------------------------------

	/**
	 * Implements the send mechanism - able to set the privilege if needed
	 */
	private class MessageSender {
		/**
		 * Set once in the constructor; each sender delivers one message to one listener and is
		 * used once.
		 */
		IMessageListener listener;

		IMessage message;

		public MessageSender(IMessageListener listener, IMessage message) {
			this.listener = listener;
			this.message = message;
		}

		/**
		 * Performs the actual sending of the message for the thread - also includes setting privileged or not
		 * 
		 * @throws JMSException
		 */
		protected void send() throws JMSException {
			// Privilege is granted only when the message came from a privileged thread and the
			// current thread lacks it, and cleared in finally only in that case, so a pool thread
			// never keeps the flag and a caller that is already privileged keeps its own.
			boolean giveRemovePrivilege = message.isPrivileged() && !ThreadUtil.isThreadPrivileged();
			try {
				MessageDistribution distr = listener.getMessageDistribution();

				if (giveRemovePrivilege) {
					if (location.beInfo()) {
						j2eeLog.traceInfo(
								"send",
								"[LVMMessageBus:" + msgBusUUID
										+ "] Giving privilege to thread '"
										+ Thread.currentThread().toString()
										+ "' for message '"
										+ message.toString()
										+ "' to listener with ID '"
										+ listener.getListenerId()
										+ "'");
					}
					ThreadUtil.privilegeThread();
				}
				// A distribution value without a case delivers nothing.
				switch (distr) {
					case LOCAL: {
						if (location.beInfo()) {
							j2eeLog.traceInfo(
									"send",
									"[LVMMessageBus:"
											+ msgBusUUID
											+ "] Delivering message '"
											+ message.toString()
											+ "' locally to listener with ID '"
											+ listener.getListenerId()
											+ "' (message hashcode='" + message.hashCode() + "'");
						}
						listener.onMessage(message);
					}
						break;
					case CLUSTER_ONE_NODE: {
						if (location.beInfo()) {
							j2eeLog.traceInfo(
									"send",
									"[LVMMessageBus:"
											+ msgBusUUID
											+ "] Delivering message '"
											+ message.toString()
											+ "' to QUEUE for listener with ID '"
											+ listener.getListenerId()
											+ "'. (message hashcode='" + message.hashCode() + "'");
						}
						// The queue hands the message to one consumer, which may be on this or
						// another node; no local call is made here, and the receiving bus finds
						// the listener by id.
						sendViaJms(listener, message, queue, false);
					}
						break;
					case CLUSTER_ALL_NODES: {
						try {
							if (location.beInfo()) {
								j2eeLog.traceInfo("send", "[LVMMessageBus:" + msgBusUUID + "] Delivering message '"
										+ message.toString()
										+ "' to TOPIC for listener with ID '"
										+ listener.getListenerId() + "'. (message hashcode='" + message.hashCode() + "'");
							}
							// Topic messages carry this bus's id as correlation id so this node's
							// own consumer skips them in onMessage, while the finally block calls
							// the local listener whether or not the JMS send succeeded.
							sendViaJms(listener, message, topic, true);
						}
						catch (JMSException jmsEx) {
							throw jmsEx;
						}
						finally {
							if (location.beInfo()) {
								j2eeLog.traceInfo("send", "[LVMMessageBus:" + msgBusUUID + "] Delivering message '"
										+ message.toString()
										+ "' now directly locally to listener with ID '"
										+ listener.getListenerId() + "'. (message hashcode='" + message.hashCode() + "'");
							}
							// If both the send and this call throw, the listener's exception
							// replaces the JMSException.
							listener.onMessage(message);
						}
					}
						break;

				}
			}
			finally {
				if (giveRemovePrivilege) {
					if (location.beInfo()) {
						j2eeLog.traceInfo("send",
								"[LVMMessageBus:" + msgBusUUID + "] Removing privilege from thread '"
										+ Thread.currentThread().toString()
										+ "' for message '"
										+ message.toString()
										+ "' to listener with ID '" + listener.getListenerId() + "'.");
					}
					ThreadUtil.clearThreadPrivilege();
				}
			}
		}

		/**
		 * Sends a message via JMS using the connection this bus knows.
		 * 
		 * @param lstnr
		 *            Listener
		 * @param msg
		 *            Message
		 * @param destination
		 *            Destination of the message. Can be queue. topic, ...
		 * @param alreadyExecutedLocally
		 *            boolean - true if the message is already delivered locally - to prevent multiple delivery
		 * @throws JMSException
		 */
		private synchronized void sendViaJms(IMessageListener lstnr,
											 IMessage msg,
											 Destination destination,
											 boolean alreadyExecutedLocally) throws JMSException {
			// Opens a session and producer per message on the shared connection and closes the
			// session afterwards, which also closes its producer.
			Session session = null;
			try {
				session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
				MessageProducer msgProducer = session.createProducer(destination);
				String listenerId = lstnr.getListenerId();

				// Throws IllegalArgumentException for a message that is neither map, object nor
				// text, before anything is sent.
				Message jmsMessage = convert(msg, session);
				setListenerId(jmsMessage, listenerId);
				if (alreadyExecutedLocally) {
					jmsMessage.setJMSCorrelationID(getMessageBusUUID());
				}

				// NON_PERSISTENT means the message is lost if the provider restarts before
				// delivery; the zero time-to-live means it never expires.
				msgProducer.send(jmsMessage,
						DeliveryMode.NON_PERSISTENT,
						Message.DEFAULT_PRIORITY,
						JMS_DEFAULT_TIMEOUT);

				if (location.beDebug()) {
					j2eeLog.traceDebug("sendViaJms(IMessageListener, IMessage, Destination)",
							"JMSMessageID: {0}; Message sent: {1}", jmsMessage.getJMSMessageID(),
							msg.toString());
				}
			}
			catch (JMSException jmsEx) {
				throw jmsEx;
			}
			finally {
				if (session != null) {
					try {
						session.close();
					}
					catch (JMSException jmsEx) {
						throw jmsEx;
					}
				}
			}
		}
	}

	/**
	 * Send messages synchronously - BLOCKING
	 */
	private class MessageSyncSender extends MessageSender implements Callable<Boolean> {

		public MessageSyncSender(IMessageListener listener, IMessage message) {
			super(listener, message);
		}

		/**
		 * Returns FALSE instead of throwing, so invokeAll in sendMessage and the direct call in
		 * the single-listener path never see an exception; whether the failure is logged depends
		 * on the message's doLogging flag.
		 */
		@Override
		public Boolean call() {
			try {
				send();
				return Boolean.TRUE;
			}
			catch (Exception e) {
				if (message.doLogging()) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "call()", "[LVMMessageBus:" + msgBusUUID
							+ "] Error occured when trying to synchronously send message '{0}' to listener '{1}'",
							new String[]{ message.toString(), listener.toString() }, e);
				}
				return Boolean.FALSE;
			}
		}
	}

	/**
	 * Send messages asynchronously - NON BLOCKING
	 */
	private class MessageAsyncSender extends MessageSender implements Runnable {

		public MessageAsyncSender(IMessageListener listener, IMessage message) {
			super(listener, message);
		}

		/**
		 * Failures are always logged here, regardless of doLogging, and never reach the thread
		 * pool.
		 */
		@Override
		public void run() {
			try {
				send();
			}
			catch (Exception e) {
				j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "run()", "[LVMMessageBus:" + msgBusUUID
						+ "] Error occured when trying to asynchronously send message '{0}' to listener '{1}'",
						new String[]{ message.toString(), listener.toString() }, e);
			}
		}
	}

	/**
	 * Receive asynchronous messages.
	 * 
	 * @param jmsMsg
	 *            Message to deliver.
	 */
	public void onMessage(Message jmsMsg) {
		// Checks the static instance, so once it has been cleared this bus drops whatever its
		// consumers still deliver.
		if (instance == null) {
			return;
		}
		boolean giveRemovePrivilege = false;
		try {
			String jmsMessageId = jmsMsg.getJMSMessageID();
			String sourceId = jmsMsg.getJMSCorrelationID();
			Object[] args = new Object[]{ jmsMessageId, sourceId };
			// Topic messages sent by this bus carry its id and were already delivered locally by
			// MessageSender; queue sends never set a correlation id here, so they are always
			// processed.
			if (MiscUtil.equals(sourceId, getMessageBusUUID())) {
				if (location.beInfo()) {
					j2eeLog.traceInfo(
							"onMessage",
							"[LVMMessageBus:"
									+ msgBusUUID
									+ "] Ignoring message with ID '{0}' as it was already processed locally (sourceID='{1}')",
							args);
				}
				return;
			}
			else {
				if (location.beInfo()) {
					j2eeLog.traceInfo(
							"onMessage",
							"[LVMMessageBus:"
									+ msgBusUUID
									+ "] Processing message with ID '{0}' as it has a different sourceID ('{1}')",
							args);
				}
			}

			IMessage message = convert(jmsMsg);
			String listenerId = getListenerId(jmsMsg);
			// Computed before the listener lookup so that the finally block knows whether to clear
			// the privilege.
			giveRemovePrivilege = isMessagePrivileged(jmsMsg) && !ThreadUtil.isThreadPrivileged();

			args = new Object[]{ jmsMessageId, listenerId };
			IMessageListener messageListener = getMessageListener(listenerId);
			// An id unknown on this node, such as a queue message for a listener registered only
			// elsewhere, is logged and dropped; nothing re-routes it.
			if (messageListener == null) {
				j2eeLog.trace(
						IJ2eeLog.SEVERITY_ERROR,
						"onMessage",
						"[LVMMessageBus:" + msgBusUUID
								+ "] Could not get listener with ID '{1}' in order to deliver message with ID '{0}'",
						args);
			}
			else {
				if (location.beInfo()) {
					j2eeLog.traceInfo(
							"onMessage",
							"[LVMMessageBus:" + msgBusUUID
									+ "] Invoking onMessage() method for message with ID '{0}' on listener with ID '{1}'",
							args);
				}

				if (giveRemovePrivilege) {
					if (location.beInfo()) {
						j2eeLog.traceInfo(
								"onMessage",
								"[LVMMessageBus:" + msgBusUUID
										+ "] Giving privilege to thread '"
										+ Thread.currentThread().toString()
										+ "' for message with ID '{0}' on listener with ID '{1}'",
								args);
					}
					ThreadUtil.privilegeThread();
				}
				messageListener.onMessage(message);
			}
		}
		catch (IllegalStateException e) {
			// Any IllegalStateException, from the header helpers or from a listener's own
			// onMessage, resets this bus: the next getInstance creates a new one, consumers and
			// exception listener are detached, the connection is closed elsewhere and all
			// registries are emptied, so listeners must register again.
			j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "onMessage()", "[LVMMessageBus:" + msgBusUUID + ", " + instance
					+ " ] illegal state during message receiption", null, e);

			// set instance to null so that it get recreated
			instance = null;

			if (topicConsumer != null) {
				try {
					topicConsumer.setMessageListener(null);
				}
				catch (JMSException e1) {
					j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "onMessage", "Error clearing message listener for topic consumer",
							null, e1);
				}
			}
			if (queueConsumer != null) {
				try {
					queueConsumer.setMessageListener(null);
				}
				catch (JMSException e1) {
					j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "onMessage", "Error clearing message listener for queue consumer",
							null, e1);
				}
			}
			if (connection != null) {
				try {
					connection.setExceptionListener(null);
				}
				catch (JMSException e1) {
					j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "onMessage",
							"Error clearing connection exception listener for queue consumer", null, e1);
				}
				// close on another thread, a listener must not close its own connection
				final Connection abandonedConnection = connection;
				// If threadPoolOther is saturated, execute throws RejectedExecutionException out
				// of this catch block.
				threadPoolOther.execute(new Runnable() {

					@Override
					public void run() {
						try {
							abandonedConnection.close();
						}
						catch (JMSException e1) {
							j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "onMessage", "Error closing connection", null, e1);
						}
					}
				});
			}

			// isJmsInitialized stays true here, so initJms on this bus does not open a new
			// connection.
			listenersMap.clear();
			eventsMap.clear();
			eventToMsgListener.clear();
		}
		catch (Exception e) {
			// Other failures, such as conversion errors or runtime exceptions from the listener,
			// are only logged; with AUTO_ACKNOWLEDGE the message then counts as consumed.
			String jmsMessageID;
			try {
				jmsMessageID = jmsMsg.getJMSMessageID();
			}
			catch (JMSException e1) {
				// Placeholder used only in the log entry when the id itself cannot be read.
				jmsMessageID = "n/a";
			}
			j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "onMessage", "[LVMMessageBus:" + msgBusUUID
					+ "] Error occured during receiving message with ID: '{0}': {1}",
					new String[]{ jmsMessageID, e.getMessage() }, e);
		}
		finally {
			if (giveRemovePrivilege) {
				if (location.beInfo()) {
					j2eeLog.traceInfo("onMessage", "[LVMMessageBus:" + msgBusUUID + "] Removing privilege from thread '"
							+ Thread.currentThread().toString() + "'.");
				}
				ThreadUtil.clearThreadPrivilege();
			}
		}
	}

	/**
	 * 
	 * Listens for JMS exceptions, and tries to recover by establishing a new connection and new JMS sessions.
	 * 
	 */
	public class RecoveringJMSExceptionListener implements ExceptionListener {

		/**
		 * counter is shared across calls and reset to zero only after a successful recovery.
		 */
		private byte maxAttempts = 3;

		private byte counter = 0;

		/**
		 * Each failed recovery goes through retry, which calls onException again while the counter
		 * is below maxAttempts; if every attempt fails, attempts run with counter 1, 2 and 3, and
		 * after the third retry logs that it gives up. Exceptions other than the three caught
		 * types leave this method without a retry.
		 */
		public void onException(JMSException jmsException) {
			final String subloc = "RecoveringJMSExceptionListener.onException(JMSException)";
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "A JMSException occured: "
					+ jmsException.getMessage(), null, jmsException);
			if (jmsException.getLinkedException() != null) {
				j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Linked Exception:", null,
						jmsException.getLinkedException());
			}

			try {
				counter++;
				Object[] args = new Object[]{ counter, maxAttempts };
				j2eeLog.traceInfo(subloc, "Trying to recover from JMSException. Attempt {0} of {1}", args);
				// Closes and reopens the connection, sessions and consumers; initJms does nothing
				// when the bus is mocked.
				destroyJms();
				initJms();
				counter = 0;
				j2eeLog.traceInfo(subloc,
						"Successfully recovered from JMSException. This took {0} attempts.", args);
			}
			catch (NamingException e1) {
				retry(jmsException, subloc, counter, "Error while trying to recover from JMSException", e1);
			}
			catch (JMSException e1) {
				j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "A JMSException occured.", null, jmsException);
				retry(jmsException, subloc, counter, "Error while trying to recover from JMSException", e1);
			}
			catch (EngineBaseException e) {
				j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "A JMSException occured.", null, jmsException);
				retry(jmsException, subloc, counter, "Error while trying to recover from JMSException", e);
			}
		}

		/**
		 * cntr is the counter value after the failed attempt; onException increments the shared
		 * counter again before the next one.
		 */
		private void retry(JMSException jmsException,
						   final String subloc,
						   byte cntr,
						   String logMessage,
						   Exception unexpectedException) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, logMessage, null, unexpectedException);
			if (unexpectedException instanceof JMSException) {
				j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Linked Exception is : ", null,
						((JMSException) unexpectedException).getLinkedException());
			}
			if (cntr < maxAttempts) {
				onException(jmsException);
			}
			else {
				j2eeLog.logError(subloc, "Giving up after {0} attempts", Byte.valueOf(maxAttempts));
				return;
			}
		}

	}

	//-----------------------------------------------------------------------------------------------
	//		S T A T I S T I C S
	//-----------------------------------------------------------------------------------------------

	/**
	 * Returns all current registered events
	 * 
	 * @return map of registered events where the key is the event id and matching value is the event itself
	 */
	public Map<IEvent.IEventId, IEvent> getAllRegisteredEventIds() {
		// The wrapper is a live read-only view, so it shows later registrations and removals.
		return Collections.unmodifiableMap(eventsMap);
	}

	/**
	 * Enable the statistics for the incoming messages
	 * 
	 * @param eventId
	 */
	public void enableStatisticsForEventId(String eventId) {
		// Keys must match the toString() form of the event id, as getStatisticsInfo looks them up
		// that way; enabling an id that is already enabled keeps the entries collected so far.
		if (!statisticsInformation.containsKey(eventId)) {
			statisticsInformation.put(eventId, Collections.synchronizedCollection(new ArrayList<StatisticInformation>()));
		}
	}

	/**
	 * Stop the statistics and return a collection of all already collected informations
	 * 
	 * @param eventId
	 * @return deleted informations
	 */
	public Collection<StatisticInformation> disableStatisticsForEventId(String eventId) {
		// Returns null when statistics were not enabled for the id; afterwards sendMessage stops
		// recording for it.
		return statisticsInformation.remove(eventId);
	}

	/**
	 * Get actual information without ending the statistic
	 * 
	 * @param eventId
	 * @return collection of information to the eventId
	 */
	public Collection<StatisticInformation> getStatistikInformationForEventId(String eventId) {
		// Returns the live synchronized collection; per Collections.synchronizedCollection,
		// iterating it while messages are being sent requires synchronizing on it.
		return statisticsInformation.get(eventId);
	}
}
