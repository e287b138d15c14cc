package com.sap.nw.lm.aci.engine.api.base.mail;

import com.sap.nw.lm.aci.engine.base.exception.MailNotifierException;

/**
 * There are two failure channels. sendMail can report failure through a false result or through
 * MailNotifierException, so callers must check both. sendTestMail encodes partial success in its
 * returned string.
 */
public interface IMailNotifier {

	/**
	 * Send mail to the given address.
	 *
	 * @param recipientAddress
	 *            Address of receiver, the address will be used in 'To' field
	 * @param subject
	 *            The mail's subject
	 * @param content
	 *            Content
	 * @return True if the mail was send to receiver successfully.
	 * @throws MailNotifierException
	 */
	public boolean sendMail(String recipientAddress, String subject, String content) throws MailNotifierException;

	/**
	 * Send simple mail to the given address, with standard subject and content.
	 *
	 * @param recipientAddress
	 *            Address of receiver
	 * @return String 0 or empty if the mail was send to receiver successfully.
	 *         String "1" errorneous email, if the mail was send to SENDER only successfully. String "2" errorneous email, if the mail was
	 *         send to RECIEVER only successfully. String "3" most likely a RECIEVER error, if the mail was not send to both addresses successfully.
	 *         String with more content other errors.
	 * 
	 * @throws MailNotifierException
	 */
	public String sendTestMail(String recipientAddress) throws MailNotifierException;
}
