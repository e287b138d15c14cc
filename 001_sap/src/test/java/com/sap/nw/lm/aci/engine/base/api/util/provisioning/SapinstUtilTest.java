/*
 * Feeds single installer XML log lines to SapinstUtil. checkSapinstXmlLog tells whether a line is
 * a step record; readSapinstXmlLog returns an array holding the message, severity, dialog text,
 * progress and step kind. The last test checks that both prerequisite inifiles parse as XML with
 * an inifile root.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

/** The installer's XML log lines as the provisioning turns them into messages and progress. */
class SapinstUtilTest {

	@Test
	void doingErrorAndOtherLogLines() {
		String doing = "<step type=\"doing\" currentStepNumber=\"3\" stepsToBeProcessed=\"12\"><componentName>NW</componentName></step>";
		assertTrue(SapinstUtil.checkSapinstXmlLog(doing));
		String[] log = SapinstUtil.readSapinstXmlLog("host", doing, "WARNING");
		// Progress is currentStepNumber divided by stepsToBeProcessed: 3 / 12 = 0.25.
		assertEquals("0.25", log[3]);
		// A doing step is reported as INFO even though WARNING was passed in.
		assertEquals("INFO", log[1]);
		assertEquals(SapinstUtil.EXECUTING_STEP, log[4]);
		assertTrue(log[0].endsWith(" (3 of 12)"), log[0]);

		String error = "<error step=\"installDB\"><componentName>NW</componentName><errortext><![CDATA[disk full]]></errortext></error>";
		log = SapinstUtil.readSapinstXmlLog("host", error, "INFO");
		// The message joins the step name and the CDATA error text, and the severity becomes ERROR
		// although INFO was passed in.
		assertEquals("Error executing SAPinst step: installDB ERROR: disk full", log[0]);
		assertEquals("ERROR", log[1]);
		assertEquals(SapinstUtil.ERROR_STEP, log[4]);

		assertFalse(SapinstUtil.checkSapinstXmlLog("<info>plain</info>"));
		log = SapinstUtil.readSapinstXmlLog("host", "<info>plain</info>", "INFO");
		// A line that is not a step or error record comes back unchanged as the message, with no
		// step kind.
		assertEquals("<info>plain</info>", log[0]);
		assertEquals(null, log[4]);
	}

	@Test
	void aDialogStepGivesItsShortDocumentation() {
		String dialog = "<step type=\"dialog\" name=\"askSID\"><doc-short>Enter the SAP system ID</doc-short><componentName>NW</componentName></step>";
		String[] log = SapinstUtil.readSapinstXmlLog("host", dialog, "WARNING");
		// The short documentation of a dialog step lands in slot 2.
		assertEquals("Enter the SAP system ID", log[2]);
		assertEquals(SapinstUtil.DIALOG_STEP, log[4]);
	}

	@Test
	void prerequisiteInifilesComeFromTheClasspath() throws Exception {
		for (String inifile : new String[] { SapinstUtil.getRenamePrereqInifile(), SapinstUtil.getASUIPrereqInifile() }) {
			// Each inifile string must parse as XML with the root element inifile.
			assertEquals("inifile", DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(inifile.getBytes(StandardCharsets.UTF_8)))
					.getDocumentElement().getTagName());
		}
	}
}
