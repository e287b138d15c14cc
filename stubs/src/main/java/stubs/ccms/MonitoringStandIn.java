/*
 * Stand-in for the monitoring web service of a host (SOAP 1.1, document/literal wrapped, on
 * 127.0.0.1, any path; see SoapServer): it answers from a MonitorModel -- the local monitoring
 * segment, the identifiers of monitor tree elements by complete name (an unknown name gets the
 * identifier 0000000000) and the performance values of elements by identifier, aggregated from the
 * values reported to them (times in UTC). Calls without the credentials the stand-in was started
 * with get the fault "Invalid Credentials".
 *
 * Start: java stubs.ccms.MonitoringStandIn <port> <user> <password> [SID] [element=value,value,... ...]
 *        (port 0: any free port; values are reported one minute apart, the last one now)
 */
package stubs.ccms;

import static stubs.soap.SoapServer.child;
import static stubs.soap.SoapServer.children;
import static stubs.soap.SoapServer.element;
import static stubs.soap.SoapServer.text;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.w3c.dom.Element;

import stubs.soap.SoapServer;

public class MonitoringStandIn {

	public static final String NS = "http://wsproxy.sapccms.outgoing.vcm.tc.sap.com/";

	private final SoapServer server;
	private final MonitorModel model;

	public MonitoringStandIn(int port, String user, String password, MonitorModel model) throws IOException {
		this.model = model;
		server = new SoapServer(port, NS, user, password, model);
		server.register("MsGetLocalMsInfo", (req, out) -> {
			out.append("<result><item>");
			element(out, "segmentStatus", model.segmentStatus);
			element(out, "segmentType", model.segmentType);
			element(out, "version", model.version);
			element(out, "hostname", model.hostname);
			out.append("</item></result>");
		});
		server.register("MtGetTidByName", this::tidsByName);
		server.register("PerfRead", this::perfRead);
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 3) {
			System.err.println("usage: MonitoringStandIn <port> <user> <password> [SID] [element=value,value,... ...]");
			System.exit(2);
		}
		String host = InetAddress.getLocalHost().getHostName().toLowerCase();
		MonitorModel model = new MonitorModel(args.length > 3 ? args[3] : "ABC", host.contains(".") ? host.substring(0, host.indexOf('.')) : host);
		long now = System.currentTimeMillis();
		for (int i = 4; i < args.length; i++) {
			String[] kv = args[i].split("=", 2);
			MonitorModel.Element e = model.addElement(kv[0]);
			String[] values = kv.length == 2 ? kv[1].split(",") : new String[0];
			for (int v = 0; v < values.length; v++) {
				e.report(now - 60000L * (values.length - 1 - v), Integer.parseInt(values[v].trim()));
			}
		}
		MonitoringStandIn standIn = new MonitoringStandIn(Integer.parseInt(args[0]), args[1], args[2], model);
		standIn.start();
		System.out.println("monitoring stand-in of " + model.hostname + " listening on http://127.0.0.1:" + standIn.getPort() + "/");
	}

	public MonitorModel getModel() {
		return model;
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop();
	}

	public int getPort() {
		return server.getPort();
	}

	private void tidsByName(Element req, StringBuilder out) {
		out.append("<result>");
		for (Element name : children(child(req, "names"), "item")) {
			String completeName = text(name, "completeName");
			MonitorModel.Element e = model.elements.get(completeName);
			out.append("<item>");
			tid(out, e);
			element(out, "completeName", completeName);
			out.append("</item>");
		}
		out.append("</result>");
	}

	private void tid(StringBuilder out, MonitorModel.Element e) {
		out.append("<tid>");
		element(out, "mtsysid", model.sid);
		element(out, "mtmcname", model.context);
		element(out, "mtnumrange", "010");
		element(out, "mtuid", e == null ? "0000000000" : e.uid);
		element(out, "mtclass", "100");
		element(out, "mtindex", e == null ? "0000000000" : e.index);
		element(out, "extindex", e == null ? "0000000000" : e.index);
		out.append("</tid>");
	}

	private void perfRead(Element req, StringBuilder out) {
		long now = System.currentTimeMillis();
		out.append("<result>");
		for (Element tid : children(child(req, "tids"), "item")) {
			MonitorModel.Element e = model.byUid(text(tid, "mtuid"));
			out.append("<item>");
			tid(out, e);
			if (e != null && !e.values.isEmpty()) {
				perfValue(out, e, now);
			}
			out.append("</item>");
		}
		out.append("</result>");
	}

	private static void perfValue(StringBuilder out, MonitorModel.Element e, long now) {
		long[] last = e.values.get(e.values.size() - 1);
		long[] max = last;
		long[] min = last;
		long total = 0;
		for (long[] v : e.values) {
			total += v[1];
			max = v[1] > max[1] ? v : max;
			min = v[1] < min[1] ? v : min;
		}
		out.append("<perfValue>");
		element(out, "alertRelevantValue", last[1]);
		element(out, "alertRelevantDate", format("yyyyMMdd", last[0]));
		element(out, "alertRelevantTime", format("HHmmss", last[0]));
		element(out, "lastAlertStatus", e.alertStatus(last[1]));
		element(out, "lastPerfValue", last[1]);
		element(out, "avg00PerfValue", total / e.values.size());
		for (int minutes : new int[] { 1, 5, 15 }) {
			long count = 0;
			long sum = 0;
			for (long[] v : e.values) {
				if (now - v[0] <= minutes * 60000L) {
					count++;
					sum += v[1];
				}
			}
			String avg = minutes < 10 ? "avg0" + minutes : "avg" + minutes;
			element(out, avg + "PerfValue", count == 0 ? 0 : sum / count);
			element(out, avg + "SumValue", sum);
			element(out, avg + "CountValue", count);
		}
		element(out, "maxPerfValueSeen", max[1]);
		element(out, "maxPerfValueDate", format("yyyyMMdd", max[0]));
		element(out, "maxPerfValueTime", format("HHmmss", max[0]));
		element(out, "minPerfValueSeen", min[1]);
		element(out, "minPerfValueDate", format("yyyyMMdd", min[0]));
		element(out, "minPerfValueTime", format("HHmmss", min[0]));
		element(out, "perfCountHigh", 0);
		element(out, "perfCountLow", e.values.size());
		element(out, "perfTotalHigh", (int) (total >>> 32));
		element(out, "perfTotalLow", (int) total);
		out.append("</perfValue>");
	}

	private static String format(String pattern, long time) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(time));
	}
}
