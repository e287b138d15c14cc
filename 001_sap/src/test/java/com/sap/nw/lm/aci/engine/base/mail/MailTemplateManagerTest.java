/*
 * Reads, changes and resets mail templates and subjects through the template manager. Setup binds
 * the configuration and a JMS broker and logs the bus administrator on, and teardown undoes this
 * in reverse. The test saves the default activity template, overwrites the template from a stream
 * and sets two subjects, and reads them back. It then resets everything and expects the defaults
 * again.
 */
package com.sap.nw.lm.aci.engine.base.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.api.base.mail.IMailTemplateManager;
import com.sap.nw.lm.aci.engine.base.msgbus.BusAdministrator;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.server.Environment;

class MailTemplateManagerTest {

	private static BrokerService broker;

	@BeforeAll
	static void bindEnvironment() throws Exception {
		Environment.bindConfiguration();
		MessageBus.setMocked(false);
		broker = Environment.bindJms();
		BusAdministrator.logOn();
	}

	@AfterAll
	static void releaseEnvironment() throws Exception {
		BusAdministrator.logOff();
		broker.stop();
		broker.waitUntilStopped();
	}

	@Test
	void templatesAreReadChangedAndReset() throws Exception {
		IMailTemplateManager templates = MailTemplateManager.getInstance();
		String defaultActivity = templates.getActivityMailTemplateContent();
		assertTrue(defaultActivity.contains("Activity Id: /--ActivityId--/"), defaultActivity);
		assertEquals("Activity /--ActivityId--/ - /--ActivityStatus--/", templates.getActivityMailSubject());

		// The template is read from a UTF-8 byte stream, and the content read back ends with a
		// newline that the input lacks.
		templates.setActivityMailTemplate(new ByteArrayInputStream("<p>/--ActivityId--/ is done</p>".getBytes(StandardCharsets.UTF_8)));
		templates.setActivityMailSubject("Done: /--ActivityId--/");
		templates.setTaskPlannerMailSubject("Task /--TaskName--/");
		assertEquals("<p>/--ActivityId--/ is done</p>\n", templates.getActivityMailTemplateContent());
		assertEquals("Done: /--ActivityId--/", templates.getActivityMailSubject());
		assertEquals("Task /--TaskName--/", templates.getTaskPlannerMailSubject());

		// The reset covers the template and both subjects, including the task-planner subject,
		// whose default differs from the value set above.
		templates.resetAllMailTemplates();
		assertEquals(defaultActivity, templates.getActivityMailTemplateContent());
		assertEquals("Activity /--ActivityId--/ - /--ActivityStatus--/", templates.getActivityMailSubject());
		assertEquals("Task /--TaskName--/ - /--TaskStatus--/", templates.getTaskPlannerMailSubject());
	}
}
