/*
 * Connects over HTTP to a host agent on the loopback address and prints the operating-system and
 * machine data reported by its OS collector. First the message bus is switched to its mocked mode,
 * the configuration environment is bound, and both web-service proxies are bound under the JNDI
 * names their connector classes declare. Only then is a host-control port built from the three
 * arguments and handed to the adapter that reads the collector.
 */
package examples.oscol;

import javax.naming.InitialContext;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentBaseAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.SAPOsColInfo;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.SAPOscolConnector;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControl;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.tc.vcm.outgoing.saposcol.wsproxy.SAPOscol_Service;

import stubs.server.Environment;

/**
 * Reads the hardware configuration of a host from the OS collector its host agent serves.
 *
 * Arguments: <port> <user> <password> of the host agent (stubs.oscol.OsCollectorStandIn).
 */
public class OsCollectorExample {

	public static void main(String[] args) throws Exception {
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
		new InitialContext().rebind(HostAgentConnector.JNDI_HOSTCTRL_WSPROXY, new SAPHostControl());
		new InitialContext().rebind(SAPOscolConnector.JNDI_OSCOL_WSPROXY, new SAPOscol_Service());
		// args[0] must parse as an int, or NumberFormatException ends the run before any
		// connection; fewer than three arguments give ArrayIndexOutOfBoundsException.
		SAPHostControlInterface hostControl = HostAgentConnector.getConnector("http", "127.0.0.1", Integer.parseInt(args[0]), args[1],
				args[2], (String) null, (String) null);
		SAPOsColInfo info = HostAgentBaseAdapter.getSAPOsColInfos(hostControl, true);
		System.out.println("operating system: " + info.getOpSys() + " " + info.getOpSysRelease() + " (" + info.getOpSysCategory() + ", "
				+ info.getOpSysBits() + " bit)");
		System.out.println("machine: " + info.getMachineCategory() + ", " + info.getNumberOfCpus() + " CPUs at " + info.getCpuRate() + " MHz");
		// getInfos carries the whole collected set, including values the two lines above do not
		// pick out.
		System.out.println("all: " + info.getInfos());
	}
}
