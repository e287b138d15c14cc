/*
 * Checks HostAgentBaseAdapter.getSAPOsColInfos in two cases. While the HostModel's collector runs,
 * the values come from an OsCollectorStandIn installed on the HostAgentStandIn. While the
 * collector is stopped, they come from a saposcolInfo operation deployed on the host, whose
 * command prints a file with XML after a leading line. start() builds the model, installs the
 * collector before starting the server and connects as sapadm, and stop() shuts the server down.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControl;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.tc.vcm.outgoing.saposcol.wsproxy.SAPOscol_Service;

import stubs.hostagent.HostAgentStandIn;
import stubs.hostagent.HostModel;
import stubs.oscol.OsCollectorStandIn;
import stubs.server.Environment;

/**
 * Reading a host's hardware configuration: from the OS collector the host agent serves, and from
 * the host agent's operation while the collector is down.
 */
class OsCollectorTest {

	private HostModel host;
	private HostAgentStandIn hostAgent;
	private SAPHostControlInterface hostControl;

	@BeforeAll
	static void bindServices() throws Exception {
		// the message bus runs without JMS here: the stub configuration only reads system properties through it
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
		new InitialContext().rebind(HostAgentConnector.JNDI_HOSTCTRL_WSPROXY, new SAPHostControl());
		new InitialContext().rebind(SAPOscolConnector.JNDI_OSCOL_WSPROXY, new SAPOscol_Service());
	}

	@BeforeEach
	void start() throws Exception {
		host = new HostModel("hosta", "example.org", "127.0.0.1");
		hostAgent = new HostAgentStandIn(0, "sapadm", "secret", host);
		OsCollectorStandIn collector = new OsCollectorStandIn();
		collector.hardware.put("OpSys", "Linux");
		collector.hardware.put("OpSysRelease", "5.14.21");
		collector.hardware.put("OpSysBits", "64");
		collector.hardware.put("NumberOfCPUs", "16");
		// The raw 2400000 is expected back from getCpuRate as 2400, one thousandth of it.
		collector.hardware.put("CPURate", "2400000");
		collector.install(hostAgent);
		hostAgent.start();
		hostControl = HostAgentConnector.getConnector("http", "127.0.0.1", hostAgent.getPort(), "sapadm", "secret", (String) null,
				(String) null);
	}

	@AfterEach
	void stop() {
		hostAgent.stop();
	}

	@Test
	void hardwareConfiguration() throws Exception {
		SAPOsColInfo info = HostAgentBaseAdapter.getSAPOsColInfos(hostControl, true);
		assertEquals("Linux", info.getOpSys());
		assertEquals("5.14.21", info.getOpSysRelease());
		assertEquals("64", info.getOpSysBits());
		assertEquals(16, info.getNumberOfCpus());
		assertEquals(2400, info.getCpuRate());

		// the collector is down: the host agent's operation gives the configuration
		host.collectorRunning = false;
		HostAgentBaseAdapter.deployConfiguration(hostControl, "saposcolInfo",
				new String[] { "Name: saposcolInfo", "Command: cat /usr/sap/tmp/hwconf.xml" });
		// The file is added after deployment but before the call, since the command reads it only
		// when the operation runs. Its first line precedes the XML, and each property element
		// pairs a name with a value, so OpSys becomes AIX and NumberOfCPUs 4.
		host.files.put("/usr/sap/tmp/hwconf.xml", Arrays.asList("saposcol -b", "<?xml version=\"1.0\"?>", "<sldinfo>",
				"<property name=\"OpSys\"><value>AIX</value></property>", "<property name=\"NumberOfCPUs\"><value>4</value></property>",
				"</sldinfo>"));
		info = HostAgentBaseAdapter.getSAPOsColInfos(hostControl, true);
		assertEquals("AIX", info.getOpSys());
		assertEquals(4, info.getNumberOfCpus());
	}
}
