package com.sap.nw.lm.aci.engine.base.msgbus;

import com.sap.nw.lm.aci.engine.api.base.msgbus.IEvent;

/**
 * An event type of the message bus: its ID, name, description and whether (and how long) it may
 * be delivered synchronously.
 */
public class Event implements IEvent {

	/**
	 * Timeout in milliseconds for synchronous delivery when the creator gives none.
	 */
	static final long DEFAULT_SYNCHRONOUS_DELIVERY_TIMEOUT = 60000L;

	private final IEvent.IEventId eventId;

	private final String eventName;

	private final String eventDescription;

	private final boolean allowsSynchronousDelivery;

	private final long synchronousDeliveryTimeout;

	/**
	 * Constructs an event.
	 * 
	 * @param eventId
	 *            the ID of the event
	 * @param eventName
	 *            the name of the event
	 * @param eventDescription
	 *            the description of the event
	 * @param allowsSynchronousDelivery
	 *            whether the event may be delivered synchronously
	 * @param synchronousDeliveryTimeout
	 *            the timeout of a synchronous delivery in milliseconds
	 */
	public Event(final IEvent.IEventId eventId, final String eventName, final String eventDescription,
			final boolean allowsSynchronousDelivery, final long synchronousDeliveryTimeout) {
		this.eventId = eventId;
		this.eventName = eventName;
		this.eventDescription = eventDescription;
		this.allowsSynchronousDelivery = allowsSynchronousDelivery;
		this.synchronousDeliveryTimeout = synchronousDeliveryTimeout;
	}

	/**
	 * Constructs an event with the default timeout for synchronous delivery.
	 * 
	 * @param eventId
	 *            the ID of the event
	 * @param eventName
	 *            the name of the event
	 * @param eventDescription
	 *            the description of the event
	 * @param allowsSynchronousDelivery
	 *            whether the event may be delivered synchronously
	 */
	public Event(final IEvent.IEventId eventId, final String eventName, final String eventDescription,
			final boolean allowsSynchronousDelivery) {
		this(eventId, eventName, eventDescription, allowsSynchronousDelivery, DEFAULT_SYNCHRONOUS_DELIVERY_TIMEOUT);
	}

	@Override
	public IEvent.IEventId getEventId() {
		return eventId;
	}

	@Override
	public long getSynchronousDeliveryTimeout() {
		return synchronousDeliveryTimeout;
	}

	@Override
	public boolean allowsSynchronousDelivery() {
		return allowsSynchronousDelivery;
	}

	@Override
	public String getEventName() {
		return eventName;
	}

	@Override
	public String getEventDescription() {
		return eventDescription;
	}

	/**
	 * Events are equal if their IDs are equal.
	 */
	@Override
	public int hashCode() {
		return eventId == null ? 0 : eventId.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Event)) {
			return false;
		}
		final Event other = (Event) obj;
		return eventId == null ? other.eventId == null : eventId.equals(other.eventId);
	}

	@Override
	public String toString() {
		return "Event '" + eventName + "' (" + eventId + ")";
	}

	/**
	 * The ID of an event: an event domain and the event's name within it.
	 */
	public static class EventId implements IEvent.IEventId {

		private final String eventDomain;

		private final String eventIdentifier;

		/**
		 * Constructs an event ID.
		 * 
		 * @param eventDomain
		 *            the domain of the event
		 * @param eventId
		 *            the name of the event within its domain
		 */
		public EventId(final String eventDomain, final String eventId) {
			this.eventDomain = eventDomain;
			this.eventIdentifier = eventId;
		}

		@Override
		public String getEventDomain() {
			return eventDomain;
		}

		@Override
		public String getEventId() {
			return eventIdentifier;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (eventDomain == null ? 0 : eventDomain.hashCode());
			result = prime * result + (eventIdentifier == null ? 0 : eventIdentifier.hashCode());
			return result;
		}

		/**
		 * Two IDs are equal if domain and name are equal, whatever their implementation.
		 */
		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof IEvent.IEventId)) {
				return false;
			}
			final IEvent.IEventId other = (IEvent.IEventId) obj;
			return (eventDomain == null ? other.getEventDomain() == null : eventDomain.equals(other.getEventDomain()))
					&& (eventIdentifier == null ? other.getEventId() == null : eventIdentifier.equals(other.getEventId()));
		}

		@Override
		public String toString() {
			return eventDomain + "/" + eventIdentifier;
		}
	}
}
