/*
 * Sends HTML e-mails over SMTP through a mail session looked up in JNDI, one message per
 * comma-separated address. Both public methods go through configureEmailMsg. That method opens the
 * transport and sends to each address in turn, collecting the addresses that failed. If any
 * failed, it mails a summary to the session's "mail.from" address and rethrows the last send
 * error. Callers get every failure wrapped in MailNotifierException, and the transport and naming
 * context are closed in every outcome.
 */
package com.sap.nw.lm.aci.engine.base.mail;

import com.sap.nw.lm.aci.engine.api.base.mail.IMailNotifier;
import com.sap.nw.lm.aci.engine.base.api.i18n.I18nTexts;
import com.sap.nw.lm.aci.engine.base.api.i18n.ITranslatable;
import com.sap.nw.lm.aci.engine.base.api.i18n.TranslatableString;
import com.sap.nw.lm.aci.engine.base.exception.MailNotifierException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.Locale;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;
import javax.naming.InitialContext;

/**
 * Sends e-mails through the mail session configured in JNDI.
 */
public class MailNotifier implements IMailNotifier {

	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;

	private static final Location location = Location.getLocation(MailNotifier.class);

	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	private static final String JNDI_MAIL_SESSION = "java:comp/env/mail/MailSession";

	private static final String MAIL_PROTOCOL = "smtp";

	private static final String MAIL_FROM = "mail.from";

	/**
	 * Created eagerly; the class holds no instance state, so concurrent callers share only the
	 * static logger and constants.
	 */
	private static final MailNotifier INSTANCE = new MailNotifier();

	/**
	 * get the instance of the Mail Notifier.
	 * 
	 * @return the instance
	 */
	public static IMailNotifier getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean sendMail(final String subject, final String emailAddresses, final String content) throws MailNotifierException {
		// Stays false when the transport connects without error but reports itself unconnected,
		// since nothing is sent then.
		boolean sendMail = false;
		try {
			sendMail = configureEmailMsg(subject, emailAddresses, content);
		} catch (Exception e) {
			throw new MailNotifierException("Error occured while sending email to - " + emailAddresses + " for subject - " + subject, e);
		}
		return sendMail;
	}

	@Override
	public String sendTestMail(final String emailAddresses) throws MailNotifierException {
		String sendMail = "";
		try {
			// The boolean result is ignored, so on success this returns its initial value; any
			// failure leaves through the exception below.
			configureEmailMsg("Test Mail", emailAddresses, "Test Mail");
		} catch (Exception e) {
			sendMail = e.getMessage();
			throw new MailNotifierException("Error occured while sending test mail to - " + emailAddresses, e);
		}
		return sendMail;
	}

	/**
	 * configures the email message send the email.
	 * 
	 * @param subject
	 *            the subject
	 * @param emailAddresses
	 *            the email addresses
	 * @param content
	 *            the content
	 * @return true, if send mail
	 * @throws Exception
	 *             the exception
	 */
	private boolean configureEmailMsg(final String subject, final String emailAddresses, final String content) throws Exception {
		// A blank or whitespace-only list is rejected before any JNDI lookup; the public methods
		// wrap this in MailNotifierException.
		if (emailAddresses == null || emailAddresses.trim().equals("")) {
			throw new IllegalArgumentException("Email addresses required for sending email is null or empty");
		}
		boolean sendMail = false;
		MimeMessage message;
		String subloc = "sendMail()";
		String[] emailIds;
		Transport tr = null;
		Exception ex = null;
		String wrongMailIds = "";
		InitialContext ctx = null;
		try {
			ctx = new InitialContext();

			final Session ses = (Session) ctx.lookup(JNDI_MAIL_SESSION);

			tr = ses.getTransport(MAIL_PROTOCOL);

			tr.connect();

			boolean connectionFlag = tr.isConnected();
			// When this is false, no message is built or sent and the method returns false without
			// an exception.
			if (connectionFlag) {
				message = new MimeMessage(ses);
				message.setSubject(subject);

				message.setContent(content, "text/html;charset=UTF-8");
				emailIds = emailAddresses.split(",");
				for (String email : emailIds) {
					// setRecipients replaces the TO list on each pass, so the reused message
					// carries exactly one recipient per send.
					message.setRecipients(Message.RecipientType.TO, email.trim());
					try {
						// Headers must be regenerated after the recipient change, before the
						// message goes out.
						message.saveChanges();
						tr.sendMessage(message, message.getAllRecipients());
					} catch (Exception e) {
						wrongMailIds += email + ", ";
						// A failed address does not stop the loop; only the last exception is
						// kept. If "b" fails, wrongMailIds becomes "b, ".
						ex = e;
					}
				}
				if (ex != null) {
					// report the failed recipients back to the sender address
					ITranslatable translatable = new TranslatableString("MAIL_FAILURE", "OperationTexts");
					message.setSubject(I18nTexts.getString(Locale.getDefault(), translatable) + subject);
					message.setRecipients(Message.RecipientType.TO, ses.getProperty(MAIL_FROM));
					// The substring drops the trailing ", ", so "a, b, " becomes "a, b".
					message.setContent(ex.getMessage() + ": " + wrongMailIds.substring(0, wrongMailIds.length() - 2), "text/html;charset=UTF-8");
					message.saveChanges();
					tr.sendMessage(message, message.getAllRecipients());
					// If sending the summary itself fails, that exception propagates instead of
					// ex.
					throw ex;
				} else {
					sendMail = true;
				}

			}
		} finally {
			// Close failures are only logged, so they cannot replace the method's result or its
			// pending exception.
			if (tr != null) {
				try {
					tr.close();
				} catch (Exception e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the tranport connection", null, e);
				}
			}
			if (ctx != null) {
				try {
					ctx.close();
				} catch (Exception e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the naming context", null, e);
				}
			}
		}
		return sendMail;
	}

}
