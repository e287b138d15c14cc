package com.sap.nw.lm.aci.engine.base.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ConnectionDataImpl;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.InstanceAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.LogicalPortUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.SAPControl;

import stubs.hostagent.HostAgentStandIn;
import stubs.hostagent.HostModel;
import stubs.server.Environment;

/** ASProvHelper.readLogfile reads the last lines of a log file of the host named by
 * its logical port through the host agent. */
class ReadLogfileTest {

	/**
	 * Serves the files and credentials of the host model over the agent's web-service protocol.
	 */
	private HostAgentStandIn standIn;
	/**
	 * Its files map is what readLogfile reads; tests fill it before calling.
	 */
	private HostModel host;

	@BeforeAll
	static void environment() throws Exception {
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
	}

	@BeforeEach
	void start() throws Exception {
		host = new HostModel("hosta", "example.org", "127.0.0.1");
		// The actual listening port is read back with getPort when the logical port is registered
		// below.
		standIn = new HostAgentStandIn(0, "sapadm", "secret", host);
		standIn.start();
		new InitialContext().rebind(InstanceAgentConnector.JNDI_SAPCTRL_WSPROXY, new SAPControl());
		LogicalPortUtil.createOrUpdateLogicalPortForComputerSystem(
				new ConnectionDataImpl("hosta.example.org", "http", "127.0.0.1", standIn.getPort(), "sapadm", "secret", null, null));
	}

	@AfterEach
	void stop() throws Exception {
		LogicalPortUtil.removeLogicalPortForComputerSystem("hosta.example.org");
		standIn.stop();
	}

	@Test
	void readsTheLastLinesOfALogFile() throws Exception {
		host.files.put("/tmp/sapinst/sapinst.log", new ArrayList<String>(Arrays.asList("start", "step 1", "step 2", "done")));
		// With four lines and a count of 2 only the last two come back, each ending in a newline.
		assertEquals("step 2\ndone\n", ASProvHelper.readLogfile("hosta.example.org", "/tmp/sapinst/sapinst.log", 2));
		// A path the host does not know surfaces as EngineBaseException rather than an empty
		// result.
		assertThrows(EngineBaseException.class, () -> ASProvHelper.readLogfile("hosta.example.org", "/tmp/none.log", 2));
	}
}
