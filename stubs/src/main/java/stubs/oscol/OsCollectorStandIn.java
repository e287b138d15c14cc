/*
 * Stand-in for the OS collector's web service, which the host agent serves at its own endpoint
 * (installed into a HostAgentStandIn): GetHwConfXML answers with the hardware configuration XML
 * ("sldinfo" properties: operating system, release, bits, machine, CPUs, CPU rate) built from the
 * properties this stand-in holds; while the host model's OS collector is stopped, it is refused.
 *
 * Start: java stubs.oscol.OsCollectorStandIn <port> <user> <password>
 *        (a host-agent stand-in of this machine with the collector installed; port 0: any free port)
 */
package stubs.oscol;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.hostagent.HostAgentStandIn;
import stubs.hostagent.HostModel;

public class OsCollectorStandIn {

	/** The hardware configuration by property name (OpSys, OpSysRelease, NumberOfCPUs, ...). */
	public final Map<String, String> hardware = new LinkedHashMap<String, String>();

	/** The configuration of the machine the stand-in runs on. */
	public static OsCollectorStandIn localMachine() {
		OsCollectorStandIn collector = new OsCollectorStandIn();
		String os = System.getProperty("os.name");
		String arch = System.getProperty("os.arch");
		collector.hardware.put("OpSys", os);
		collector.hardware.put("OpSysRelease", System.getProperty("os.version"));
		collector.hardware.put("VendorRelease", System.getProperty("os.version"));
		collector.hardware.put("OpSysCategory", os.toLowerCase().contains("windows") ? "Windows" : "UNIX");
		collector.hardware.put("OpSysBits", arch.contains("64") ? "64" : "32");
		collector.hardware.put("MachineCategory", arch);
		collector.hardware.put("NumberOfCPUs", Integer.toString(Runtime.getRuntime().availableProcessors()));
		Path cpuinfo = Paths.get("/proc/cpuinfo");
		try {
			for (String line : Files.readAllLines(cpuinfo, StandardCharsets.UTF_8)) {
				if (line.startsWith("cpu MHz")) {
					collector.hardware.put("CPURate", Integer.toString((int) Double.parseDouble(line.substring(line.indexOf(':') + 1).trim())));
					break;
				}
			}
		} catch (IOException | RuntimeException e) {
			// no CPU rate where the machine does not tell it
		}
		return collector;
	}

	/** The hardware configuration as the collector writes it. */
	public String hwConfXml() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<sldinfo>\n");
		for (Map.Entry<String, String> e : hardware.entrySet()) {
			xml.append("  <property name=\"").append(escape(e.getKey())).append("\"><value>").append(escape(e.getValue()))
					.append("</value></property>\n");
		}
		return xml.append("</sldinfo>\n").toString();
	}

	/** Lets the host agent serve the collector's GetHwConfXML. */
	public void install(HostAgentStandIn hostAgent) {
		hostAgent.register("GetHwConfXML", (req, out) -> {
			if (!hostAgent.getHost().collectorRunning) {
				throw new HostModel.ServerFault("saposcol is not running on " + hostAgent.getHost().hostname);
			}
			out.append("<result><content>").append(escape(hwConfXml())).append("</content></result>");
		});
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 3) {
			System.err.println("usage: OsCollectorStandIn <port> <user> <password>");
			System.exit(2);
		}
		HostAgentStandIn hostAgent = new HostAgentStandIn(Integer.parseInt(args[0]), args[1], args[2], HostAgentStandIn.localHost());
		localMachine().install(hostAgent);
		hostAgent.start();
		System.out.println("host agent with OS collector stand-in listening on http://127.0.0.1:" + hostAgent.getPort() + "/");
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
