/*
 * Checks how HostAgentBaseAdapter turns host agent faults into exceptions and how it parses
 * response messages. A helper builds a real host control stub with endpoint and user set, passes a
 * fault to throwSpecifcExeption and returns what it throws. Fault texts map to specific exception
 * types, operation faults keep exit code, description and host message, and log, table and
 * sapcontrol outputs are parsed from key-value items read with JAXB.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXB;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;

import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.base.api.util.exception.DeployHAOpException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.GenericTranslateableException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HAOperationException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.InvalidCredentials;
import com.sap.nw.lm.aci.engine.base.api.util.exception.MissingArgumentException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.NoSuchHAOperation;
import com.sap.nw.lm.aci.engine.base.api.util.exception.OscolNotRunningException;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControl;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfResponseMessages;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationException;

/**
 * The mapping of host agent faults to exceptions and the parsing of response messages.
 */
class HostAgentFaultsTest {

	/**
	 * throwSpecifcExeption always throws here; assertThrows hands the thrown exception back for
	 * type checks.
	 */
	private static Exception thrown(Exception fault) {
		SAPHostControlInterface stub = new SAPHostControl().getSAPHostControl();
		((BindingProvider) stub).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, "http://hosta:1128");
		((BindingProvider) stub).getRequestContext().put(BindingProvider.USERNAME_PROPERTY, "sapadm");
		return assertThrows(Exception.class, () -> HostAgentBaseAdapter.throwSpecifcExeption(fault, "op1", null, stub));
	}

	/** Messages from alternating keys and values, read as the web service client reads them. */
	private static ArrayOfResponseMessages messages(String... keyValues) {
		// Values are appended unescaped, so they must not contain markup characters.
		StringBuilder xml = new StringBuilder("<r>");
		for (int i = 0; i < keyValues.length; i += 2) {
			xml.append("<item><mMessageKey>").append(keyValues[i]).append("</mMessageKey><mMessageValue>")
					.append(keyValues[i + 1]).append("</mMessageValue></item>");
		}
		return JAXB.unmarshal(new StringReader(xml.append("</r>").toString()), ArrayOfResponseMessages.class);
	}

	@Test
	void faultTextsMapToExceptions() {
		// The missing argument name is taken from the text after "Argument".
		MissingArgumentException missing = (MissingArgumentException) thrown(new RemoteException("Argument SAPSYSTEM required"));
		assertEquals("SAPSYSTEM", missing.getMissingArgument());
		assertTrue(thrown(new RemoteException("Unable to load ITSAMComputerSystem")) instanceof OscolNotRunningException);
		assertTrue(thrown(new WebServiceException("Invalid Credentials")) instanceof InvalidCredentials);
		NoSuchHAOperation noOp = (NoSuchHAOperation) thrown(new WebServiceException("Operation not defined: op1"));
		assertEquals("op1", noOp.getExcecuteOperationName());
		assertEquals("op1", ((DeployHAOpException) thrown(new RemoteException("Remote deployment not permitted on hosta"))).getOperationName());
		assertTrue(thrown(new RemoteException("Socket read timeout")) instanceof GenericTranslateableException);
		assertTrue(thrown(new RemoteException("Connection timeout")) instanceof GenericTranslateableException);
		ServerException server = new ServerException("rejected");
		// A fault whose text matches none of the patterns comes back as the same instance.
		assertSame(server, thrown(server));
		// a web service exception is judged by its cause, else passed on as it is
		assertTrue(thrown(new WebServiceException(new SocketTimeoutException("Read timed out"))) instanceof GenericTranslateableException);
		WebServiceException closed = new WebServiceException("closed");
		// A web service exception with no matching cause is also passed on unchanged.
		assertSame(closed, thrown(closed));
	}

	@Test
	void refusedCredentialsInARemoteFaultMapToInvalidCredentials() {
		RemoteException fault = new RemoteException("Invalid Credentials");
		InvalidCredentials invalid = (InvalidCredentials) thrown(fault);
		// The original fault stays attached as the cause.
		assertSame(fault, invalid.getCause());
	}

	@Test
	void operationFaultKeepsHostMessages() {
		// Three messages: description, exitcode, and one with an empty key.
		OperationException info = JAXB.unmarshal(new StringReader("<e><mFaultCode>3</mFaultCode><mMessage>failed</mMessage>"
				+ "<mResponseMessages><item><mMessageKey>description</mMessageKey><mMessageValue>disk full</mMessageValue></item>"
				+ "<item><mMessageKey>exitcode</mMessageKey><mMessageValue>2</mMessageValue></item>"
				+ "<item><mMessageKey></mMessageKey><mMessageValue>no space left</mMessageValue></item></mResponseMessages></e>"),
				OperationException.class);
		HAOperationException ha = (HAOperationException) thrown(new OperationExceptionFault("failed", info));
		assertEquals("op1", ha.getOperationName());
		// The exitcode value "2" is parsed to the integer 2.
		assertEquals(2, ha.getOsExitCode());
		assertEquals("disk full", ha.getDescription());
		// The message with the empty key becomes the host agent error message.
		assertEquals("no space left", ha.getHostagentErrorMessage());
	}

	@Test
	void responseMessagesAreParsed() throws Exception {
		// Each LogMsg/TimeStamp begins a new record, so eight items give two records.
		List<HostAgentBaseAdapter.HostagentMessage> records = HostAgentBaseAdapter.parseHostagentResultMessages(messages(
				"LogMsg/TimeStamp", "1", "LogMsg/Severity", "warning", "LogMsg/Source", "", "LogMsg/Text", "low disk",
				"LogMsg/TimeStamp", "2", "LogMsg/Severity", "Error", "LogMsg/Source", "saposcol", "LogMsg/Text", "down").getItem());
		assertEquals(2, records.size());
		// Severity is upper-cased, and an empty source is replaced by saphostcontrol.
		assertEquals("WARNING", records.get(0).severity);
		assertEquals("saphostcontrol", records.get(0).source);
		assertEquals("saposcol", records.get(1).source);
		assertEquals("down", records.get(1).message);
		String table = HostAgentBaseAdapter.parseResponseMessages(messages("t", "1", "s", "Error", "c", "E42", "m", "failed").getItem());
		// The row holds 0, code, severity and message in fixed-width columns.
		assertTrue(table.contains("0     E42        Error      failed\n"), table);

		// The date, function name and OK lines are a header; a numbered "N key: value" line starts
		// or extends record N, an unnumbered line continues the previous value with a newline, and
		// the LogMsg/Text line is dropped.
		List<Map<String, String>> out = HostAgentBaseAdapter.parseSapControlOutput("GetProcessList", messages("", "",
				"", "17.12.2026 01:00:00", "", "GetProcessList", "", "OK", "", "0 description: Message", "", "Server",
				"LogMsg/Text", "0 ignored: yes", "", "1 name: disp+work"));
		assertEquals(2, out.size());
		assertEquals("Message\nServer", out.get(0).get("description"));
		assertEquals(null, out.get(0).get("ignored"));
		assertEquals("disp+work", out.get(1).get("name"));

		EngineBaseException failed = assertThrows(EngineBaseException.class, () -> HostAgentBaseAdapter.parseSapControlOutput(
				"GetProcessList", messages("", "GetProcessList", "", "FAIL: NIECONN_REFUSED (Connection refused)")));
		// A FAIL line becomes an EngineBaseException carrying the text after "FAIL: ".
		assertEquals("NIECONN_REFUSED (Connection refused)", failed.getMessage());
	}
}
