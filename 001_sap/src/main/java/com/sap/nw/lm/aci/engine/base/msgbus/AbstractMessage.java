package com.sap.nw.lm.aci.engine.base.msgbus;

import com.sap.nw.lm.aci.engine.api.base.msgbus.IEvent;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessage;

/**
 * Base class for all message types. Provides basic functionality.
 */
public abstract class AbstractMessage implements IMessage {

	private IEvent.IEventId eventId;

	private boolean doLogging = true;

	/**
	 * Not part of equals or hashCode. Two messages that differ only in privilege are equal, and
	 * changing the flag never alters their hash.
	 */
	private boolean isPrivileged = false;

	/**
	 * Constructs a logged message object.
	 * 
	 * @param eventId
	 *            the event ID which identifies the type of message
	 */
	public AbstractMessage(final IEvent.IEventId eventId) {
		// Messages are logged unless the two-argument constructor turns logging off.
		this(eventId, true);
	}

	/**
	 * Constructs a message object.
	 * 
	 * @param eventId
	 *            the event ID which identifies the type of message
	 * @param doLogging
	 *            defines whether the message should be logged when being sent to the engine
	 */
	public AbstractMessage(final IEvent.IEventId eventId, final boolean doLogging) {
		this.eventId = eventId;
		this.doLogging = doLogging;
	}

	/**
	 * Returns the event ID that identifies the message.
	 * 
	 * @return the event ID
	 */
	@Override
	public IEvent.IEventId getEventId() {
		return eventId;
	}

	/**
	 * Calculates the hash code.
	 * 
	 * The type of the event ID and the logging property are included in the hash value calculation. Specific types of messages can apply
	 * their own calculation and add additional varying properties.
	 * 
	 * @return the hash code value
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null event ID contributes 0. For example, a null ID with logging on gives 31 * (31 * 1
		// + 0) + 1 = 962.
		result = prime * result + (eventId == null ? 0 : eventId.hashCode());

		result = prime * result + (doLogging ? 1 : 0);
		return result;
	}

	/**
	 * Tests the given object for equality with this instance.
	 * 
	 * The given object and this instance are considered equal if they are of the same type, their event IDs are equal, the values of the
	 * logging property are equal.
	 * 
	 * @return <code>true</code> if the given object is of the same type, their event IDs are equal, the values of the logging property are
	 *         equal as this instance, else <code>false</code>
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match: two different subclasses are never equal, even with equal fields. A
		// subclass that adds fields must override both equals and hashCode.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AbstractMessage other = (AbstractMessage) obj;
		if (eventId == null) {
			if (other.eventId != null) {
				return false;
			}
		} else if (!eventId.equals(other.eventId)) {
			return false;
		}

		return doLogging == other.doLogging;
	}

	/**
	 * Returns a readable form of this instance.
	 * 
	 * @return the instance in readable form
	 */
	@Override
	public String toString() {
		return "Message for event '" + eventId + "':";
	}

	/**
	 * Returns <code>true</code> if the message should be logged when being sent over the internal bus.
	 * 
	 * @return <code>true</code> if the message should be logged by the engine before being send over the internal bus, else
	 *         <code>false</code>
	 */
	@Override
	public boolean doLogging() {
		return doLogging;
	}

	/**
	 * 
	 * @return <code>true</code> if the message should be processed in privileged mode
	 */
	@Override
	public boolean isPrivileged() {
		return isPrivileged;
	}

	/**
	 * Sets whether the message should be processed in privileged mode
	 * @param isPrivileged whether message is privileged and should be processed in privileged mode
	 */
	@Override
	public void setPrivileged(final boolean isPrivileged) {
		// Can change after construction and is not included in equality or hashing.
		this.isPrivileged = isPrivileged;
	}
}
