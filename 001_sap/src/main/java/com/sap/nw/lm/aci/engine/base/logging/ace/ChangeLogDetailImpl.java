package com.sap.nw.lm.aci.engine.base.logging.ace;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableChangeLogDetail;

import java.sql.Timestamp;

/**
 * Mutable change log detail: which change operation was done on which object of which type. The
 * change operation is read as the property ID, the object type as the old value and the object ID
 * as the new value. Every field is plain storage.
 */
public final class ChangeLogDetailImpl extends LogDetailImpl implements IMutableChangeLogDetail {
	private int headerKey;

	private int detailKey;

	private long timeStamp;

	private String changeOperation;

	private String objectType;

	private String objectId;

	private String changeId;

	/**
	 * Creates a new instance of {@link ChangeLogDetailImpl}.
	 * 
	 * @param headerKey
	 * @param detailKey
	 * @param timeStamp
	 * @param changeOperation
	 * @param objectType
	 * @param objectId
	 */
	ChangeLogDetailImpl(int headerKey, int detailKey, long timeStamp, String changeOperation, String objectType,
			String objectId) {
		this.headerKey = headerKey;
		this.detailKey = detailKey;
		this.timeStamp = timeStamp;
		this.changeOperation = changeOperation;
		this.objectType = objectType;
		this.objectId = objectId;
	}

	/** {@inheritDoc} */
	@Override
	public int getHeaderKey() {
		return headerKey;
	}

	/** {@inheritDoc} */
	@Override
	public void setHeaderKey(int headerKey) {
		this.headerKey = headerKey;
	}

	/** {@inheritDoc} */
	@Override
	public int getDetailKey() {
		return detailKey;
	}

	/** {@inheritDoc} */
	@Override
	public void setDetailKey(int detailKey) {
		this.detailKey = detailKey;
	}

	/** {@inheritDoc} */
	@Override
	public long getTimeStamp() {
		return timeStamp;
	}

	/** {@inheritDoc} */
	@Override
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/** The change operation. */
	@Override
	public String getPropertyId() {
		return changeOperation;
	}

	/** The type of the changed object. */
	@Override
	public String getOldValue() {
		return objectType;
	}

	/** The ID of the changed object. */
	@Override
	public String getNewValue() {
		return objectId;
	}

	/** {@inheritDoc} */
	@Override
	public void setChangeOperation(String changeOperation) {
		this.changeOperation = changeOperation;
	}

	/** {@inheritDoc} */
	@Override
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	/** {@inheritDoc} */
	@Override
	public void setObjectId(String objectId) {
		this.objectId = objectId;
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
		return "Change log entry for header key " + headerKey + ": Detail key = " + detailKey + ", Action time stamp = "
				+ new Timestamp(timeStamp) + ", Operation = " + changeOperation + ", Object type = " + objectType
				+ ", Object = " + objectId;
	}
}
