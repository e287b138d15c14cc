package com.sap.nw.lm.aci.engine.api.base.logging.ace.internal;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogDetail;

/**
 * Setters shared by log details. The header key links a detail to its header, and
 * IMutableLogHeader.addLogDetail accepts only this type. The detail key is the message's sequence
 * number.
 */
public interface IMutableLogDetail extends ILogDetail {

	/**
	 * Re-sets the HEADERKEY component. This method has to be called as soon as
	 * possible due to serialization aspects regarding the DB server.
	 *
	 * @param headerKey
	 *            The header key.
	 */
	public void setHeaderKey(int headerKey);

	/**
	 * Re-sets the DETAILKEY component. This method has to be called as soon as
	 * possible due to serialization aspects regarding the DB server.
	 *
	 * @param detailKey
	 *            The message sequence number.
	 */
	public void setDetailKey(int detailKey);

	/**
	 * Re-sets the TIMESTAMP component. This method has to be called as soon as
	 * possible due to serialization aspects regarding the DB server.
	 *
	 * @param timeStamp
	 *            The timestamp.
	 */
	public void setTimeStamp(long timeStamp);

}
