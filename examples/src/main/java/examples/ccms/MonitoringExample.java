package examples.ccms;

import java.util.Arrays;
import java.util.List;

import javax.naming.InitialContext;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ConnectionDataImpl;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.LogicalPortUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.MonitorTreeElement;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.MtePerfValue;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.SAPCCMSBaseAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.SAPCCMSConnector;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.SAPCCMS_Service;

import stubs.server.Environment;

/**
 * Reads the monitoring values of a host from a running monitoring stand-in: the connection is
 * stored as the logical port of a service, then the monitoring segment, the monitor tree elements
 * of the names given and their performance values are read through it.
 *
 * Arguments: <port> <user> <password> <element name> ... of the stand-in.
 */
public class MonitoringExample {

	public static void main(String[] args) throws Exception {
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
		new InitialContext().rebind(SAPCCMSConnector.JNDI_SAPCCMS_WSPROXY, new SAPCCMS_Service());
		String service = "monitored_host";
		LogicalPortUtil.createOrUpdateLogicalPortForService(new ConnectionDataImpl(service, "http", "127.0.0.1", Integer.parseInt(args[0]),
				args[1], args[2], null, null));

		System.out.println("segment: " + SAPCCMSBaseAdapter.getMonitoringInfo(service));
		List<MonitorTreeElement> elements = SAPCCMSBaseAdapter.getMonitorTreeElements(service, Arrays.asList(args).subList(3, args.length));
		for (MtePerfValue v : SAPCCMSBaseAdapter.getPerfValue(service, elements)) {
			System.out.println(v.getMonitorTreeElement().getFullName() + " (" + v.getMonitorTreeElement().getTypeId() + "): last "
					+ v.getLastPerfValue() + " at " + v.getAlertRelevantTime() + ", alert status " + v.getLastAlertStatus() + ", average 1/5/15 min "
					+ v.getAvg01PerfValue() + "/" + v.getAvg05PerfValue() + "/" + v.getAvg15PerfValue() + ", max " + v.getMaxPerfValueSeen()
					+ " at " + v.getMaxPerfValueTime() + ", min " + v.getMinPerfValueSeen());
		}
	}
}
