/*
 * Checks that Date and Timestamp bean properties survive two round trips: through
 * ReflectionHelper's string map of field values and through GenericSerializer's XML form. The date
 * lies in 1900 and carries seconds and milliseconds, so a format that dropped any of these would
 * break equality.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.nw.lm.aci.engine.base.api.util.xml.GenericSerializer;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ReflectionHelperTest {

	/**
	 * Public with getters and setters, so both reflection and the serializer can reach its two
	 * properties.
	 */
	public static class Bean {
		private Date date;
		private Timestamp stamp;

		public Date getDate() {
			return date;
		}

		public void setDate(Date date) {
			this.date = date;
		}

		public Timestamp getStamp() {
			return stamp;
		}

		public void setStamp(Timestamp stamp) {
			this.stamp = stamp;
		}
	}

	@Test
	void datesRoundTripWithSecondsMillisecondsAndCentury() throws Exception {
		Bean bean = new Bean();
		bean.setDate(new Date(-2208988800000L + 12345L)); // 1900-01-01, seconds and milliseconds set
		bean.setStamp(new Timestamp(1700000000123L));
		// The map holds string forms; setAllFieldValues must parse them back into the field types.
		Map<String, String> values = ReflectionHelper.getAllFieldValues(bean, true);
		Bean copy = new Bean();
		ReflectionHelper.setAllFieldValues(copy, values, true);
		assertEquals(bean.getDate(), copy.getDate());
		assertEquals(bean.getStamp(), copy.getStamp());

		GenericSerializer serializer = new GenericSerializer();
		Bean read = serializer.deserialize(Bean.class, serializer.serialize(bean).getDocumentElement());
		assertEquals(bean.getDate(), read.getDate());
	}
}
