/*
 * Stand-in for an instance's start service web service (SOAP 1.1, document/literal wrapped, on
 * 127.0.0.1; see SoapServer): it serves one instance of a SystemModel and answers from the model --
 * parameters in effect (ParameterValue: all as "name=value" lines for an empty name, the fault
 * "Invalid parameter" for an unknown one), the start profile, environment, processes and the access
 * points of running processes, log files (read backwards from "EOF" or onwards from a cookie), the
 * work processes the dispatcher runs (rdisp/wp_no_dia and rdisp/wp_no_btc), the system's instances
 * and program versions. RestartService restarts the service, which reads its profile again;
 * UpdateSystem restarts every instance of the system. Calls without the credentials the stand-in
 * was started with get the fault "Invalid Credentials".
 *
 * Start: java stubs.startservice.StartServiceStandIn <port> <user> <password> [SID] [instance number]
 *        (port 0: any free port; the model holds one ABAP instance on this host)
 */
package stubs.startservice;

import static stubs.soap.SoapServer.child;
import static stubs.soap.SoapServer.children;
import static stubs.soap.SoapServer.element;
import static stubs.soap.SoapServer.text;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import stubs.soap.SoapServer;

public class StartServiceStandIn {

	public static final String NS = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/";

	private final SoapServer server;
	private final SystemModel system;
	private final SystemModel.Instance self;

	public StartServiceStandIn(int port, String user, String password, SystemModel system, int instanceNumber) throws IOException {
		this.system = system;
		this.self = system.instance(instanceNumber);
		if (self == null) {
			throw new IllegalArgumentException("no instance " + instanceNumber + " in system " + system.sid);
		}
		server = new SoapServer(port, NS, user, password, system);
		server.register("ParameterValue", this::parameterValue);
		server.register("GetStartProfile", (req, out) -> strings(element(out, "name", self.startProfile), "lines", self.profile));
		server.register("GetEnvironment", (req, out) -> {
			List<String> lines = new ArrayList<String>();
			for (Map.Entry<String, String> e : self.environment.entrySet()) {
				lines.add(e.getKey() + "=" + e.getValue());
			}
			strings(out, "result", lines);
		});
		server.register("GetInstanceProperties", (req, out) -> {
			out.append("<result>");
			property(out, "SAPSYSTEMNAME", "Attribute", system.sid);
			property(out, "SAPSYSTEM", "Attribute", self.nr());
			property(out, "SAPLOCALHOST", "Attribute", self.hostname);
			property(out, "StartTime", "Attribute", self.serviceStarted);
			out.append("</result>");
		});
		server.register("GetProcessList", this::processList);
		server.register("GetAccessPointList", this::accessPointList);
		server.register("ListLogFiles", (req, out) -> {
			out.append("<result>");
			for (Map.Entry<String, List<String>> f : self.logFiles.entrySet()) {
				element(out.append("<item>"), "filename", f.getKey()).append("</item>");
			}
			out.append("</result>");
		});
		server.register("GetLogFileList", (req, out) -> strings(out, "result", self.configuredLogFiles));
		server.register("ConfigureLogFileList", this::configureLogFileList);
		server.register("ReadLogFile", this::readLogFile);
		server.register("ABAPGetWPTable", this::workProcesses);
		server.register("J2EEGetProcessList", this::j2eeProcesses);
		server.register("GetSystemInstanceList", this::systemInstanceList);
		server.register("GetVersionInfo", this::versionInfo);
		server.register("AccessCheck", (req, out) -> {
			// Only checks that the function is one of the nine operations listed in isOperation,
			// whoever the caller is; SAP's start service instead answers whether the calling user
			// is allowed to call that function.
			if (!isOperation(text(req, "function"))) {
				throw new SoapServer.Fault("Invalid function " + text(req, "function"), null);
			}
		});
		server.register("RestartService", (req, out) -> self.startService());
		server.register("CheckUpdateSystem", (req, out) -> {
			for (SystemModel.Instance i : system.instances) {
				if (i.serviceStarted == null) {
					throw new SoapServer.Fault("Start service of instance " + i.nr() + " on " + i.hostname + " not running", null);
				}
			}
		});
		server.register("UpdateSystem", (req, out) -> {
			for (SystemModel.Instance i : system.instances) {
				i.restart();
			}
		});
		server.register("GetSystemUpdateList", (req, out) -> {
			out.append("<result>");
			for (SystemModel.Instance i : system.instances) {
				out.append("<item>");
				element(out, "hostname", i.hostname);
				element(out, "instanceNr", i.number);
				element(out, "status", i.updateStatus == null ? "Not updated" : i.updateStatus);
				out.append("</item>");
			}
			out.append("</result>");
		});
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 3) {
			System.err.println("usage: StartServiceStandIn <port> <user> <password> [SID] [instance number]");
			System.exit(2);
		}
		String sid = args.length > 3 ? args[3] : "ABC";
		int nr = args.length > 4 ? Integer.parseInt(args[4]) : 0;
		String host = InetAddress.getLocalHost().getHostName().toLowerCase();
		host = host.contains(".") ? host.substring(0, host.indexOf('.')) : host;
		SystemModel system = new SystemModel(sid, "753, patch 1200, changelist 2100000, optU (Jan 15 2026, 10:00:00), "
				+ System.getProperty("os.name").toLowerCase().replace(" ", "") + System.getProperty("os.arch"));
		SystemModel.Instance instance = system.addInstance(nr, host, "ABAP|GATEWAY|ICMAN|IGS");
		instance.profile.add("rdisp/wp_no_dia = 4");
		instance.profile.add("rdisp/wp_no_btc = 2");
		instance.startService();
		instance.addProcess("disp+work", "Dispatcher", "RFC", 3300 + nr);
		instance.addProcess("igswd_mt", "IGS Watchdog", "IGS", 40000 + 100 * nr);
		instance.addProcess("gwrd", "Gateway", null, 0);
		instance.addProcess("icman", "ICM", "HTTP", 8000 + nr);
		instance.logFiles.put("work/dev_w0", new ArrayList<String>(List.of("trc file: \"dev_w0\", trc level: 1", "M  started")));
		StartServiceStandIn standIn = new StartServiceStandIn(Integer.parseInt(args[0]), args[1], args[2], system, nr);
		standIn.start();
		System.out.println("start service stand-in of " + sid + " " + instance.nr() + " listening on http://127.0.0.1:" + standIn.getPort() + "/");
	}

	public SystemModel getSystem() {
		return system;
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

	private static boolean isOperation(String function) {
		for (String op : new String[] { "ParameterValue", "GetStartProfile", "GetEnvironment", "GetProcessList", "GetAccessPointList",
				"ReadLogFile", "RestartService", "UpdateSystem", "ConfigureLogFileList" }) {
			if (op.equals(function)) {
				return true;
			}
		}
		return false;
	}

	private void parameterValue(Element req, StringBuilder out) throws SoapServer.Fault {
		String name = text(req, "parameter");
		if (name == null || name.trim().isEmpty()) {
			StringBuilder all = new StringBuilder();
			for (Map.Entry<String, String> e : self.parameters.entrySet()) {
				all.append(e.getKey()).append('=').append(e.getValue()).append('\n');
			}
			element(out, "result", all);
		} else if (self.parameters.containsKey(name.trim())) {
			element(out, "result", self.parameters.get(name.trim()));
		} else {
			throw new SoapServer.Fault("Invalid parameter", null);
		}
	}

	private void processList(Element req, StringBuilder out) {
		out.append("<result>");
		for (SystemModel.Process p : self.processes) {
			out.append("<item>");
			element(out, "name", p.name);
			element(out, "description", p.description);
			element(out, "dispstatus", p.color);
			out.append("</item>");
		}
		out.append("</result>");
	}

	private void accessPointList(Element req, StringBuilder out) {
		out.append("<result>");
		for (SystemModel.AccessPoint ap : self.accessPoints) {
			out.append("<item>");
			element(out, "address", self.hostname);
			element(out, "port", ap.port);
			element(out, "protocol", ap.protocol);
			element(out, "processname", ap.process.name);
			element(out, "active", SystemModel.GREEN.equals(ap.process.color) ? "Yes" : "No");
			out.append("</item>");
		}
		out.append("</result>");
	}

	private void configureLogFileList(Element req, StringBuilder out) throws SoapServer.Fault {
		String operation = text(req, "operation");
		for (Element item : children(child(req, "logfiles"), "item")) {
			String file = item.getTextContent();
			if ("ADD".equals(operation)) {
				if (!self.logFiles.containsKey(file)) {
					throw new SoapServer.Fault("Log file " + file + " does not exist", null);
				}
				if (!self.configuredLogFiles.contains(file)) {
					self.configuredLogFiles.add(file);
				}
			} else if ("REMOVE".equals(operation)) {
				self.configuredLogFiles.remove(file);
			} else {
				throw new SoapServer.Fault("Invalid parameter", null);
			}
		}
	}

	/** Reads up to maxentries lines: the last ones for the cookie "EOF", else from the line the cookie names. */
	private void readLogFile(Element req, StringBuilder out) throws SoapServer.Fault {
		List<String> lines = self.logFiles.get(text(req, "filename"));
		if (lines == null) {
			throw new SoapServer.Fault("Log file " + text(req, "filename") + " does not exist", null);
		}
		String filter = text(req, "filter");
		int max = Integer.parseInt(text(req, "maxentries"));
		String cookie = text(req, "statecookie");
		int start;
		int end;
		if (cookie == null || "EOF".equals(cookie)) {
			end = lines.size();
			start = max > 0 ? Math.max(0, end - max) : 0;
		} else {
			start = Math.min(Integer.parseInt(cookie), lines.size());
			end = max > 0 ? Math.min(lines.size(), start + max) : lines.size();
		}
		List<String> fields = new ArrayList<String>();
		for (String line : lines.subList(start, end)) {
			if (filter == null || filter.isEmpty() || line.contains(filter)) {
				fields.add(line);
			}
		}
		element(out, "format", "Text");
		element(out, "startcookie", start);
		element(out, "endcookie", end);
		strings(out, "fields", fields);
	}

	private void workProcesses(Element req, StringBuilder out) throws SoapServer.Fault {
		SystemModel.Process dispatcher = self.process("disp+work");
		if (dispatcher == null || !SystemModel.GREEN.equals(dispatcher.color)) {
			throw new SoapServer.Fault("Dispatcher of instance " + self.nr() + " not running", null);
		}
		out.append("<result>");
		int no = 0;
		for (String type : new String[] { "DIA", "BTC" }) {
			String count = self.parameters.get("rdisp/wp_no_" + type.toLowerCase());
			for (int i = 0; count != null && i < Integer.parseInt(count); i++) {
				out.append("<item>");
				// Each work process reports only its number, its type and the status Wait,
				// whatever the model holds; SAP's start service reports each work process's actual
				// state and further fields such as its process id.
				element(out, "No", no++);
				element(out, "Typ", type);
				element(out, "Status", "Wait");
				out.append("</item>");
			}
		}
		out.append("</result>");
	}

	private void j2eeProcesses(Element req, StringBuilder out) {
		out.append("<result>");
		for (SystemModel.Process p : self.processes) {
			if (p.name.startsWith("jstart") || p.name.startsWith("server")) {
				out.append("<item>");
				element(out, "name", p.name);
				element(out, "dispstatus", p.color);
				out.append("</item>");
			}
		}
		out.append("</result>");
	}

	private void systemInstanceList(Element req, StringBuilder out) {
		out.append("<result>");
		for (SystemModel.Instance i : system.instances) {
			out.append("<item>");
			element(out, "hostname", i.hostname);
			element(out, "instanceNr", i.number);
			element(out, "httpPort", i.httpPort());
			element(out, "httpsPort", i.httpPort() + 1);
			element(out, "features", i.features);
			out.append("</item>");
		}
		out.append("</result>");
	}

	private void versionInfo(Element req, StringBuilder out) {
		out.append("<result>");
		List<String> programs = new ArrayList<String>();
		programs.add("sapstartsrv");
		for (SystemModel.Process p : self.processes) {
			programs.add(p.name);
		}
		for (String program : programs) {
			out.append("<item>");
			element(out, "filename", self.parameters.get("DIR_EXECUTABLE") + "/" + program);
			element(out, "versionInfo", system.kernelVersion);
			element(out, "time", self.serviceStarted);
			out.append("</item>");
		}
		out.append("</result>");
	}

	private static void property(StringBuilder out, String name, String type, String value) {
		out.append("<item>");
		element(out, "property", name);
		element(out, "propertytype", type);
		element(out, "value", value);
		out.append("</item>");
	}

	private static StringBuilder strings(StringBuilder out, String name, List<String> lines) {
		out.append('<').append(name).append('>');
		for (String line : lines) {
			element(out, "item", line);
		}
		return out.append("</").append(name).append('>');
	}
}
