package com.sap.nw.lm.aci.engine.api.base.logging.ace.internal;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.IGeneralLogDetail;

/**
 * Mutable form of IGeneralLogDetail. It declares no setter for the header key or the timestamp;
 * those come in as factory arguments. Message text longer than the storage limit is truncated.
 */
public interface IMutableGeneralLogDetail extends IGeneralLogDetail {
	/**
	 * Re-sets the COMPUTERSYSTEMID component. This method has to be called as
	 * soon as possible due to serialization aspects regarding the DB server.
	 *
	 * @param computerSystemId
	 *            The ID of the Computer System used.
	 */
	public void setComputerSystemId(String computerSystemId);

	/**
	 * Re-sets the MESSAGECODE component. This method has to be called as soon as possible due to serialization aspects regarding the DB
	 * server.
	 *
	 * @param messageCode
	 *            The message code.
	 */
	public void setMessageCode(String messageCode);

	/**
	 * Re-sets the MESSAGETEXT component. This method has to be called as soon as possible due to serialization aspects regarding the DB
	 * server.
	 *
	 * @param messageText
	 *            The message text. Attention: Be aware that these strings may not get larger than a certain limit within a log. If the DB
	 *            type limit is exceeded, the log entry will be truncated.
	 */
	public void setMessageText(String messageText);

	/**
	 * Re-sets the MESSAGESEVERITY component. This method has to be called as
	 * soon as possible due to serialization aspects regarding the DB server.
	 *
	 * @param messageSeverity
	 *            The message severity.
	 */
	public void setMessageSeverity(String messageSeverity);

	/**
	 * Redeclared only to document it. Object already supplies toString(), so implementors are not
	 * obliged to override it.
	 */
	@Override
	String toString();
}
