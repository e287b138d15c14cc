package com.sap.nw.lm.aci.engine.base.msgbus;

import com.sap.nw.lm.aci.engine.api.base.msgbus.IEvent;
import com.sap.nw.lm.aci.engine.api.base.msgbus.ITextMessage;

/**
 * A message carrying a text.
 */
public class TextMessage extends AbstractMessage implements ITextMessage {

	private String text;

	/**
	 * Constructs a logged text message.
	 * 
	 * @param eventId
	 *            the event ID which identifies the type of message
	 */
	public TextMessage(final IEvent.IEventId eventId) {
		super(eventId);
	}

	/**
	 * Constructs a text message.
	 * 
	 * @param eventId
	 *            the event ID which identifies the type of message
	 * @param doLogging
	 *            defines whether the message should be logged when being sent to the engine
	 */
	public TextMessage(final IEvent.IEventId eventId, final boolean doLogging) {
		super(eventId, doLogging);
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setText(final String pText) {
		text = pText;
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + (text == null ? 0 : text.hashCode());
	}

	@Override
	public boolean equals(final Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		final String other = ((TextMessage) obj).text;
		return text == null ? other == null : text.equals(other);
	}

	@Override
	public String toString() {
		return super.toString() + " " + text;
	}
}
