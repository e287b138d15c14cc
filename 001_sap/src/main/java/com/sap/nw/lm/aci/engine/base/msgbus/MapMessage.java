package com.sap.nw.lm.aci.engine.base.msgbus;

import com.sap.nw.lm.aci.engine.api.base.msgbus.IEvent;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMapMessage;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A message carrying key-value pairs. A value is read back with the type it was set with.
 */
public class MapMessage extends AbstractMessage implements IMapMessage {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/**
	 * Constructs a logged map message.
	 * 
	 * @param eventId
	 *            the event ID which identifies the type of message
	 */
	public MapMessage(final IEvent.IEventId eventId) {
		super(eventId);
	}

	/**
	 * Constructs a map message.
	 * 
	 * @param eventId
	 *            the event ID which identifies the type of message
	 * @param doLogging
	 *            defines whether the message should be logged when being sent to the engine
	 */
	public MapMessage(final IEvent.IEventId eventId, final boolean doLogging) {
		super(eventId, doLogging);
	}

	@Override
	public String getString(final String pKey) {
		return (String) values.get(pKey);
	}

	@Override
	public int getInt(final String pKey) {
		return ((Integer) values.get(pKey)).intValue();
	}

	@Override
	public boolean getBoolean(final String pKey) {
		return ((Boolean) values.get(pKey)).booleanValue();
	}

	@Override
	public void setString(final String pKey, final String pValue) {
		values.put(pKey, pValue);
	}

	@Override
	public void setInt(final String pKey, final int pValue) {
		values.put(pKey, Integer.valueOf(pValue));
	}

	@Override
	public void setBoolean(final String pKey, final boolean pValue) {
		values.put(pKey, Boolean.valueOf(pValue));
	}

	@Override
	public Object getValue(final String pKey) {
		return values.get(pKey);
	}

	@Override
	public void setValue(final String pKey, final Object pValue) {
		values.put(pKey, pValue);
	}

	@Override
	public Collection<String> getKeys() {
		return values.keySet();
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + values.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		return super.equals(obj) && values.equals(((MapMessage) obj).values);
	}

	@Override
	public String toString() {
		return super.toString() + " " + values;
	}
}
