/*
 * Stand-in for the monitoring segment of a host (part of the monitoring stand-in, see
 * MonitoringStandIn): its host name, version, status and type, and its monitor tree elements --
 * each with its complete name, its identifier parts, thresholds and the performance values
 * reported to it with their times. Aggregates (last value, averages over 1, 5 and 15 minutes and
 * overall, counts, sums, minimum and maximum with their times, alert status) are computed from the
 * reported values when read.
 */
package stubs.ccms;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MonitorModel {

	public static final int GREEN = 1;
	public static final int YELLOW = 2;
	public static final int RED = 3;

	public static final class Element {
		public final String completeName;
		public final String uid;
		public final String index;
		/** Values from this one on are yellow, from redThreshold on red. */
		public int yellowThreshold = Integer.MAX_VALUE;
		public int redThreshold = Integer.MAX_VALUE;
		/** The reported values: {time in ms, value}. */
		public final List<long[]> values = new ArrayList<long[]>();

		Element(String completeName, String uid, String index) {
			this.completeName = completeName;
			this.uid = uid;
			this.index = index;
		}

		public void report(long time, int value) {
			values.add(new long[] { time, value });
		}

		public int alertStatus(long value) {
			return value >= redThreshold ? RED : value >= yellowThreshold ? YELLOW : GREEN;
		}
	}

	public final String sid;
	public final String hostname;
	public final String context;
	public String version = "7.53";
	public int segmentStatus = 1;
	public int segmentType = 2;
	public final Map<String, Element> elements = new LinkedHashMap<String, Element>();

	public MonitorModel(String sid, String hostname) {
		this.sid = sid;
		this.hostname = hostname;
		this.context = hostname + "_" + sid;
	}

	/** Adds a monitor tree element; its identifier is numbered in the order of addition. */
	public Element addElement(String completeName) {
		int n = elements.size() + 1;
		Element e = new Element(completeName, String.format("%010d", n), String.format("%010d", n));
		elements.put(completeName, e);
		return e;
	}

	public Element byUid(String uid) {
		for (Element e : elements.values()) {
			if (e.uid.equals(uid)) {
				return e;
			}
		}
		return null;
	}
}
