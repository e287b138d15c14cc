package com.sap.nw.lm.aci.engine.base.mail;

import com.sap.nw.lm.aci.engine.base.exception.MailNotifierException;

/**
 * The Class ProcessMailNotifier.
 */
public class ProcessMailNotifier {

	/** The instance. */
	private static volatile ProcessMailNotifier instance = new ProcessMailNotifier();

	/**
	 * Instantiates a new process mail notifier.
	 */
	private ProcessMailNotifier() {
	}

	/**
	 * get the instance of the process mail notifier.
	 * 
	 * @return the instance
	 * @throws MailNotifierException
	 *             the mail notifier exception
	 */
	public static ProcessMailNotifier getInstance() throws MailNotifierException {
		if (instance == null) {
			throw new MailNotifierException("Manager is not yet initialized");
		}
		return instance;
	}

	/**
	 * Send mail.
	 * 
	 * @param subject
	 *            the subject
	 * @param emailAddresses
	 *            the email addresses
	 * @param message
	 *            the message
	 * @return true, if successful
	 * @throws MailNotifierException
	 *             the mail notifier exception
	 */
	public boolean sendMail(final String subject, final String emailAddresses, final String message) throws MailNotifierException {
		// Holds no state of its own. Both methods delegate to the MailNotifier singleton and keep
		// its return values and exceptions.
		return MailNotifier.getInstance().sendMail(subject, emailAddresses, message);
	}

	/**
	 * Send test mail.
	 * 
	 * @param emailAddresses
	 *            the email addresses
	 * @return the string
	 * @throws MailNotifierException
	 *             the mail notifier exception
	 */
	public String sendTestMail(final String emailAddresses) throws MailNotifierException {
		return MailNotifier.getInstance().sendTestMail(emailAddresses);
	}
}
