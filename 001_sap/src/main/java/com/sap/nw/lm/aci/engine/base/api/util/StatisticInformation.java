/*
 * Records statistics for one operation. The constructor captures the start time, whether the
 * thread is privileged, the current user's name and a size before; callers add the end time, size
 * after and an optional payload through setters. toString renders all of it as one line, with the
 * start as a date and the duration as end minus start in milliseconds. When debug tracing is on
 * for this class, the constructor also logs a stack trace and keeps that record's id, which
 * toString appends as Trace ID.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.base.exception.AuthorizationException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.security.authorization.AuthorizationUtility;
import com.sap.nw.lm.aci.engine.base.thread.ThreadUtil;
import com.sap.security.api.IUser;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.GUId;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogRecord;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StatisticInformation {
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location
			.getLocation(StatisticInformation.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(
			category, location);

	private long startTimeStamp;
	private long endTimeStamp;
	private String user;
	private boolean usePriviliged;
	private int sizeBefore;
	private int sizeAfter;
	private GUId logGuid;
	private Object[] payload;

	/**
	 * An AuthorizationException is logged and leaves user null instead of failing construction.
	 * The traced stack comes from a new Exception created here, so it shows which caller built
	 * this object.
	 */
	public StatisticInformation(int sizeBefore) {
		this.sizeBefore = sizeBefore;
		startTimeStamp = System.currentTimeMillis();
		usePriviliged = ThreadUtil.isThreadPrivileged();
		try {
			IUser user = AuthorizationUtility.getCurrentUser();
			if (user != null) {
				this.user = user.getName();
			 }
		} catch (AuthorizationException e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR,
					"StatisticInformation",
					" Cause: "+e.getMessage(),
					new Object[] { sizeBefore }, e);
		}
		if (location.beDebug()) {
			LogRecord traceRecord = j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_DEBUG,
					"StatisticInformation", "Stacktrace",
					new Object[0], new Exception());
			if (traceRecord != null) {
				setLogGuid(traceRecord.getId());
			}
		}
	}

	public long getStartTimeStamp() {
		return this.startTimeStamp;
	}

	public void setStartTimeStamp(long startTimeStamp) {
		this.startTimeStamp = startTimeStamp;
	}

	public long getEndTimeStamp() {
		return this.endTimeStamp;
	}

	public void setEndTimeStamp(long endTimeStamp) {
		this.endTimeStamp = endTimeStamp;
	}

	public String getUser() {
		return this.user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public boolean isUsePriviliged() {
		return this.usePriviliged;
	}

	public void setUsePriviliged(boolean usePriviliged) {
		this.usePriviliged = usePriviliged;
	}

	public int getSizeBefore() {
		return this.sizeBefore;
	}

	public void setSizeBefore(int sizeBefore) {
		this.sizeBefore = sizeBefore;
	}

	public int getSizeAfter() {
		return this.sizeAfter;
	}

	public void setSizeAfter(int sizeAfter) {
		this.sizeAfter = sizeAfter;
	}
	
	/**
	 * SimpleDateFormat is not thread-safe, so this shared instance is only used inside a
	 * synchronized block in toString.
	 */
	private final static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// endTimeStamp stays 0 until setEndTimeStamp is called, so the duration is only meaningful
		// after that.
		long duration = this.endTimeStamp - this.startTimeStamp;
		String date;
		synchronized (DATE_FORMAT) {
			date = DATE_FORMAT.format(new Date(this.startTimeStamp));
		}
		builder.append(date).append(", ").append("duration: ").append(duration)
				.append(", ").append("user: ").append(user).append(", ")
				.append("privileged: ").append(usePriviliged);
		builder.append(", ").append("size Before: ").append(sizeBefore)
				.append(", ").append("size After: ").append(sizeAfter);
		if (this.logGuid != null) {
			builder.append(", ").append("Trace ID: ").append(getLogGuid().toString());
		}
		// Null elements are skipped and each other element gets its own leading comma; payload {a,
		// null, 3} appends ",  Payload: , a, 3".
		if (this.payload != null) {
			builder.append(", ").append(" Payload: ");
			if(payload != null) {
				for(Object load : payload) {
					if(load != null) {
						builder.append(", ");
						builder.append(load);
					}
				}
			}
		}
		return builder.toString();
	}

	/**
	 * @param logGuid
	 *            the logGuid to set
	 */
	private void setLogGuid(GUId logGuid) {
		this.logGuid = logGuid;
	}

	/**
	 * @return the logGuid
	 */
	public GUId getLogGuid() {
		return logGuid;
	}

	/**
	 * Keeps the varargs array itself; an array passed in directly is not copied, so later changes
	 * to it show up in toString.
	 */
	public void setPayLoad(Object... objects) {
		this.payload = objects;
	}
	
	public Object[] getPayload() {
		return payload;
	}
}
