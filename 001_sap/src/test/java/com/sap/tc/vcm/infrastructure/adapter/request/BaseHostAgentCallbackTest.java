/*
 * Tests BaseHostAgentCallback against a local host agent server built by HostAgentStandIn around a
 * HostModel, whose files map gives each path the lines the server serves. The first test deploys a
 * configuration whose command prints its FILE argument, so each operation's output is the lines of
 * the chosen file. Through that output the test checks the start, status and message parsing, the
 * refusal of a missing required argument, and the parsing of storage messages. The second test
 * reaches the host through a logical port instead and checks the command line of a storage
 * operation. Each test starts its own server and stops it in a finally block.
 */
package com.sap.tc.vcm.infrastructure.adapter.request;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentBaseAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ConnectionDataImpl;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.LogicalPortUtil;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControl;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.tc.vcm.infrastructure.api.adapter.InfrastructAdapterException;
import com.sap.tc.vcm.infrastructure.api.adapter.request.IHostAgentCallback.HostAgentOperationResult;
import com.sap.tc.vcm.infrastructure.api.adapter.request.IHostAgentCallback.HostagentOperationStatus;

import java.util.Arrays;
import java.util.Properties;

import javax.naming.InitialContext;

import org.junit.jupiter.api.Test;

import stubs.hostagent.HostAgentStandIn;
import stubs.hostagent.HostModel;
import stubs.server.Environment;

class BaseHostAgentCallbackTest {

	@Test
	void runsAnOperationOnTheHostAgentAndReadsItsStatusAndMessages() throws Exception {
		// Each test sets these process-wide settings itself, so neither test depends on the other
		// having run first.
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
		// The host's name and domain together give "hosta.example.org", the name the second test
		// registers its logical port under.
		HostModel host = new HostModel("hosta", "example.org", "127.0.0.1");
		// the operation's output: one host agent message (type, severity, source, text)
		host.files.put("/tmp/messages", Arrays.asList("Message", "Warning", "hookscript", "disk almost full"));
		// a storage operation's output: provisioning message lines (severity;code;message | argument)
		host.files.put("/tmp/storage", Arrays.asList("WARNING;STO01;volume almost full | vol1", "ERROR;STO02;snapshot failed"));
		// Port 0 lets the server pick a free port, which getPort reports afterwards; the user and
		// password must match the ones the connector uses below.
		HostAgentStandIn standIn = new HostAgentStandIn(0, "sapadm", "secret", host);
		standIn.start();
		try {
			// rebind replaces any earlier binding under this name, so running the setup a second
			// time in the same JVM does not fail on an existing entry.
			new InitialContext().rebind(HostAgentConnector.JNDI_HOSTCTRL_WSPROXY, new SAPHostControl());
			SAPHostControlInterface hostControl = HostAgentConnector.getConnector("http", "127.0.0.1", standIn.getPort(), "sapadm",
				"secret", (String) null, (String) null);
			// The "#required" marker on FILE is what makes the call at the assertThrows line fail
			// when no FILE argument is given. The "flat" converter hands the command's output back
			// as plain lines.
			HostAgentBaseAdapter.deployConfiguration(hostControl, "acc_cat",
				new String[] { "Name: acc_cat", "Command: cat $[FILE:#required]", "ResultConverter: flat", "Plattform: Unix" });
			// the host agent of the host is reached on the stand-in's port
			BaseHostAgentCallback callback = new BaseHostAgentCallback() {
				// Only "hosta" resolves to a connection; any other host name gets null.
				@Override
				protected SAPHostControlInterface getHostControl(String hostname) {
					return "hosta".equals(hostname) ? hostControl : null;
				}
			};
			// The properties become the operation's arguments, and FILE picks the file that cat
			// prints.
			Properties args = new Properties();
			args.setProperty("FILE", "/tmp/messages");

			// executeOperation returns at once with status EXECUTING and an id; getOperationStatus
			// with that id then reports COMPLETED together with the messages parsed from the
			// output.
			HostAgentOperationResult started = callback.executeOperation("hosta", "acc_cat", args);
			assertEquals(HostagentOperationStatus.EXECUTING, started.status);
			assertNotNull(started.operationId);
			HostAgentOperationResult done = callback.getOperationStatus("hosta", started.operationId);
			assertEquals(HostagentOperationStatus.COMPLETED, done.status);
			// The four lines of /tmp/messages fill one message: "hookscript" becomes the source,
			// "disk almost full" the text, and severity "Warning" becomes 400.
			assertEquals("disk almost full", done.logMessages.get(0).text);
			assertEquals("hookscript", done.logMessages.get(0).source);
			assertEquals(400, done.logMessages.get(0).severity);

			// Empty properties leave the required FILE argument unset, which surfaces as
			// InfrastructAdapterException.
			assertThrows(InfrastructAdapterException.class, () -> callback.executeOperation("hosta", "acc_cat", new Properties()));

			// The same properties are reused with FILE switched. getStorageOperationResult reads
			// each "severity;code;message | argument" line as one message: "WARNING;STO01;volume
			// almost full | vol1" gives the text "volume almost full" with severity 400, and
			// "ERROR" gives 500.
			args.setProperty("FILE", "/tmp/storage");
			HostAgentOperationResult storage = callback.getStorageOperationResult("hosta", callback.executeOperation("hosta", "acc_cat", args).operationId);
			assertEquals(HostagentOperationStatus.COMPLETED, storage.status);
			assertEquals(2, storage.logMessages.size());
			assertEquals("volume almost full", storage.logMessages.get(0).text);
			assertEquals(400, storage.logMessages.get(0).severity);
			assertEquals(500, storage.logMessages.get(1).severity);
		} finally {
			// Stopping in finally frees the port even when an assertion above fails.
			standIn.stop();
		}
	}

	@Test
	void startsAStorageOperationOnTheHostAgentOfTheHost() throws Exception {
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
		HostModel host = new HostModel("hosta", "example.org", "127.0.0.1");
		HostAgentStandIn standIn = new HostAgentStandIn(0, "sapadm", "secret", host);
		standIn.start();
		try {
			new InitialContext().rebind(HostAgentConnector.JNDI_HOSTCTRL_WSPROXY, new SAPHostControl());
			// the host's logical port names the stand-in
			LogicalPortUtil.createOrUpdateLogicalPortForComputerSystem(
				new ConnectionDataImpl("hosta.example.org", "http", "127.0.0.1", standIn.getPort(), "sapadm", "secret", null, null));

			// No override here: the callback finds the host agent through the logical port
			// registered above for "hosta.example.org". The arguments are the operation, the
			// filer, the storage user and password, and the path, followed by three unset values.
			HostAgentOperationResult started = new BaseHostAgentCallback().executeStorageOperation("hosta.example.org", "CloneVolume", "filer1",
				"storadm", "pw", "/vol/data", null, null, null);
			assertEquals(HostagentOperationStatus.EXECUTING, started.status);
			assertNotNull(started.operationId);
			// host.recorded holds each command the server received. The single command joins filer
			// and operation with '#' after "-a StorageOperation" and passes the path with -m. The
			// assertion message is the command itself, so a failure shows what was sent.
			assertEquals(1, host.recorded.size());
			assertTrue(host.recorded.get(0).contains("-a StorageOperation#filer1#CloneVolume -m /vol/data"), host.recorded.get(0));
		} finally {
			// The logical port is removed before the server stops, so a later lookup of this name
			// cannot reach a closed port.
			LogicalPortUtil.removeLogicalPortForComputerSystem("hosta.example.org");
			standIn.stop();
		}
	}
}
