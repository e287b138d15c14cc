package com.sap.nw.lm.aci.engine.base.msgbus;

import com.sap.nw.lm.aci.engine.api.base.msgbus.IEvent;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IObjectMessage;

import java.io.Serializable;

/**
 * A message carrying a serializable object.
 */
public class ObjectMessage extends AbstractMessage implements IObjectMessage {

	private Serializable object;

	/**
	 * Constructs a logged object message.
	 * 
	 * @param eventId
	 *            the event ID which identifies the type of message
	 */
	public ObjectMessage(final IEvent.IEventId eventId) {
		super(eventId);
	}

	/**
	 * Constructs an object message.
	 * 
	 * @param eventId
	 *            the event ID which identifies the type of message
	 * @param doLogging
	 *            defines whether the message should be logged when being sent to the engine
	 */
	public ObjectMessage(final IEvent.IEventId eventId, final boolean doLogging) {
		super(eventId, doLogging);
	}

	@Override
	public void setObject(final Serializable pObject) {
		object = pObject;
	}

	@Override
	public Serializable getObject() {
		return object;
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + (object == null ? 0 : object.hashCode());
	}

	@Override
	public boolean equals(final Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		final Serializable other = ((ObjectMessage) obj).object;
		return object == null ? other == null : object.equals(other);
	}

	@Override
	public String toString() {
		return super.toString() + " " + object;
	}
}
