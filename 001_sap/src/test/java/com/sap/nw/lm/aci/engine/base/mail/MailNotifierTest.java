/*
 * Sends mail through the notifiers to an in-process GreenMail SMTP server and checks what arrived
 * there. Each test starts a fresh server on a free port and binds the mail session to that port
 * and the sender address, so the received messages belong only to the current test. One test
 * expects a mail for each address of a comma-separated list, plus a test mail. The other expects a
 * refused recipient to raise an exception and a report to be sent back to the sender.
 */
package com.sap.nw.lm.aci.engine.base.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sap.nw.lm.aci.engine.base.exception.MailNotifierException;

import java.util.HashSet;
import java.util.Set;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.server.Environment;

class MailNotifierTest {

	private static final String FROM = "engine@127.0.0.1";

	private GreenMail smtp;

	@BeforeEach
	void startSmtp() throws Exception {
		// Port 0 lets the server choose a free port, and the bound session reads the actual port
		// from the running server.
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		Environment.bindMailSession("127.0.0.1", smtp.getSmtp().getPort(), FROM);
	}

	@AfterEach
	void stopSmtp() {
		smtp.stop();
	}

	private static String to(MimeMessage m) throws Exception {
		// Only the first TO recipient is read; every mail checked here goes to a single address.
		return m.getRecipients(Message.RecipientType.TO)[0].toString();
	}

	@Test
	void sendsMailToEachAddressAndTestMail() throws Exception {
		assertTrue(MailNotifier.getInstance().sendMail("Activity 4711", "ops@example.org, dba@example.org",
				"<b>finished</b>"));
		// The empty string is the result that signals the test mail went out.
		assertEquals("", ProcessMailNotifier.getInstance().sendTestMail("ops@example.org"));

		// A set is used because the arrival order is not fixed. Each entry is recipient, subject
		// and body: one entry per listed address, plus the test mail, whose subject and body are
		// both "Test Mail".
		Set<String> mails = new HashSet<>();
		for (MimeMessage m : smtp.getReceivedMessages()) {
			mails.add(to(m) + " " + m.getSubject() + " " + GreenMailUtil.getBody(m));
		}
		assertEquals(Set.of("ops@example.org Activity 4711 <b>finished</b>",
				"dba@example.org Activity 4711 <b>finished</b>",
				"ops@example.org Test Mail Test Mail"), mails);
	}

	@Test
	void refusedAddressIsReportedToTheSender() throws Exception {
		String refused = "\"ops>dba\"@example.org";
		// The list holds one deliverable address and one that makes sending fail, and the
		// exception message names the mail's subject.
		MailNotifierException e = assertThrows(MailNotifierException.class,
				() -> MailNotifier.getInstance().sendMail("Activity 4712", "ops@example.org, " + refused, "failed"));
		assertTrue(e.getMessage().contains("Activity 4712"), e.getMessage());

		MimeMessage[] received = smtp.getReceivedMessages();
		// Two mails arrive, the one to the deliverable address and the report to the sender, in no
		// fixed order, so the report is picked by its recipient.
		assertEquals(2, received.length);
		MimeMessage report = FROM.equals(to(received[0])) ? received[0] : received[1];
		MimeMessage sent = report == received[0] ? received[1] : received[0];
		assertEquals("ops@example.org", to(sent));
		assertTrue(report.getSubject().endsWith("Activity 4712"), report.getSubject());
		// The report's subject ends with the failed mail's subject, and its body names the refused
		// address.
		assertTrue(GreenMailUtil.getBody(report).contains(refused), GreenMailUtil.getBody(report));
	}
}
