/*
 * Holds one general log detail as a mutable value object. It keeps the key of the header it
 * belongs to, its own detail key and an epoch-millisecond time stamp. It also keeps a server id, a
 * change id and a message code, text and severity. The package-private constructor fills every
 * field except the change id, which stays null until setChangeId is called. The getters and
 * setters only read and write fields with no checks, and toString joins all fields except the
 * change id into one readable line.
 */
package com.sap.nw.lm.aci.engine.base.logging.ace;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableGeneralLogDetail;

import java.sql.Timestamp;

public final class GeneralLogDetailImpl extends LogDetailImpl implements IMutableGeneralLogDetail {
	/**
	 * Key of the owning header; LogHeaderImpl.addLogDetail files a detail by the header's action
	 * and never compares this key.
	 */
	private int headerKey;

	/**
	 * Milliseconds since the epoch, the unit java.sql.Timestamp expects when toString formats it.
	 */
	private long timeStamp;

	private String computerSystemId;

	private int detailKey;

	private String msgCode;

	private String msgText;

	private String msgSeverity;

	private String changeId;

	/**
	 * Creates a new instance of {@link GeneralLogDetailImpl}.
	 * 
	 * @param headerKey
	 * @param detailKey
	 * @param timeStamp
	 * @param computerSystemId
	 * @param msgCode
	 * @param msgTxt
	 * @param msgSeverity
	 */
	GeneralLogDetailImpl(int headerKey, int detailKey, long timeStamp, String computerSystemId, String msgCode, String msgTxt,
			String msgSeverity) {
		// No argument is checked, so null strings are stored as given and print as "null" in
		// toString.
		this.headerKey = headerKey;
		this.detailKey = detailKey;
		this.timeStamp = timeStamp;
		this.msgCode = msgCode;
		msgText = msgTxt;
		this.computerSystemId = computerSystemId;
		this.msgSeverity = msgSeverity;
	}

	/** {@inheritDoc} */
	@Override
	public int getHeaderKey() {
		return headerKey;
	}

	/** {@inheritDoc} */
	@Override
	public long getTimeStamp() {
		return timeStamp;
	}

	/** {@inheritDoc} */
	@Override
	public String getComputerSystemId() {
		return computerSystemId;
	}

	/** {@inheritDoc} */
	@Override
	public int getDetailKey() {
		return detailKey;
	}

	/** {@inheritDoc} */
	@Override
	public String getMessageCode() {
		return msgCode;
	}

	/** {@inheritDoc} */
	@Override
	public String getMessageText() {
		return msgText;
	}

	@Override
	public String getMessageSeverity() {
		return msgSeverity;
	}

	/** {@inheritDoc} */
	@Override
	public void setHeaderKey(int headerKey) {
		this.headerKey = headerKey;
	}

	/** {@inheritDoc} */
	@Override
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/** {@inheritDoc} */
	@Override
	public void setComputerSystemId(String computerSystemId) {
		this.computerSystemId = computerSystemId;
	}

	/** {@inheritDoc} */
	@Override
	public void setDetailKey(int detailKey) {
		this.detailKey = detailKey;
	}

	/** {@inheritDoc} */
	@Override
	public void setMessageCode(String msgCode) {
		this.msgCode = msgCode;
	}

	/** {@inheritDoc} */
	@Override
	public void setMessageText(String msgText) {
		this.msgText = msgText;
	}

	@Override
	public void setMessageSeverity(String msgSeverity) {
		this.msgSeverity = msgSeverity;

	}

	/** {@inheritDoc} */
	@Override
	public String getChangeId() {
		return changeId;
	}

	/**
	 * Set the change id.
	 * 
	 * @param changeId
	 */
	public void setChangeId(String changeId) {
		this.changeId = changeId;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		String detailInfo = "";
		// The change id is left out of this text even when it has been set.
		detailInfo = "Log detail entry for header key " + headerKey + ": Detail key = " + detailKey + ", Action time stamp = "
				+ new Timestamp(timeStamp) + ", Server = " + computerSystemId + ", Message code = " + msgCode
				+ ", Message text = " + msgText + ", Message severity = " + msgSeverity;
		return detailInfo;
	}
}
