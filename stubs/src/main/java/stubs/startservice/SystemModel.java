/*
 * Stand-in for an SAP system as its instances' start services see it (part of the start-service
 * stand-in, see StartServiceStandIn): the system id, the kernel version its programs report and its
 * instances. Each instance has a start profile (the file's lines) and the parameters the service
 * loaded from it when it started, an environment, processes with their state colours and the access
 * points they open, log files and the list of log files configured for the service, and the status
 * of the last system update.
 */
package stubs.startservice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SystemModel {

	public static final String GRAY = "SAP_CONTROL_GRAY";
	public static final String GREEN = "SAP_CONTROL_GREEN";
	public static final String YELLOW = "SAP_CONTROL_YELLOW";
	public static final String RED = "SAP_CONTROL_RED";

	public static final class Process {
		public final String name;
		public final String description;
		public String color = GREEN;

		Process(String name, String description) {
			this.name = name;
			this.description = description;
		}
	}

	public static final class AccessPoint {
		public final String protocol;
		public final int port;
		public final Process process;

		AccessPoint(String protocol, int port, Process process) {
			this.protocol = protocol;
			this.port = port;
			this.process = process;
		}
	}

	public final class Instance {
		public final int number;
		public final String hostname;
		public final String features;
		public final String startProfile;
		/** The start profile file; the service reads it when it (re)starts. */
		public final List<String> profile = new ArrayList<String>();
		/** The parameters in effect: loaded from the profile at the service's start. */
		public final Map<String, String> parameters = new LinkedHashMap<String, String>();
		public final Map<String, String> environment = new LinkedHashMap<String, String>();
		public final List<Process> processes = new ArrayList<Process>();
		public final List<AccessPoint> accessPoints = new ArrayList<AccessPoint>();
		public final Map<String, List<String>> logFiles = new LinkedHashMap<String, List<String>>();
		public final List<String> configuredLogFiles = new ArrayList<String>();
		public String serviceStarted;
		public int serviceStarts;
		public String updateStatus;

		Instance(int number, String hostname, String features) {
			this.number = number;
			this.hostname = hostname;
			this.features = features;
			this.startProfile = "/usr/sap/" + sid + "/SYS/profile/" + sid + "_" + instanceName() + "_" + hostname;
			profile.add("SAPSYSTEMNAME = " + sid);
			profile.add("SAPSYSTEM = " + nr());
			profile.add("SAPLOCALHOST = " + hostname);
			environment.put("SAPSYSTEMNAME", sid);
			environment.put("USER", sid.toLowerCase() + "adm");
			environment.put("PATH", "/usr/sap/" + sid + "/" + instanceName() + "/exe:/usr/bin:/bin");
			environment.put("LD_LIBRARY_PATH", "/usr/sap/" + sid + "/" + instanceName() + "/exe");
		}

		public String nr() {
			return number < 10 ? "0" + number : Integer.toString(number);
		}

		private String instanceName() {
			return (features.contains("ABAP") ? "D" : features.contains("J2EE") ? "J" : "ASCS") + nr();
		}

		public int httpPort() {
			return 50000 + 100 * number + 13;
		}

		/** Adds a running process; with a protocol, the access point it opens on the port. */
		public Process addProcess(String name, String description, String protocol, int port) {
			Process p = new Process(name, description);
			processes.add(p);
			if (protocol != null) {
				accessPoints.add(new AccessPoint(protocol, port, p));
			}
			return p;
		}

		public Process process(String name) {
			for (Process p : processes) {
				if (p.name.equals(name)) {
					return p;
				}
			}
			return null;
		}

		/** (Re)starts the start service: the parameters in effect are read from the profile again. */
		public void startService() {
			parameters.clear();
			parameters.put("SAPPROFILE", startProfile);
			parameters.put("DIR_EXECUTABLE", "/usr/sap/" + sid + "/" + instanceName() + "/exe");
			for (String line : profile) {
				String l = line.trim();
				int eq = l.indexOf('=');
				if (l.length() > 0 && l.charAt(0) != '#' && eq > 0) {
					parameters.put(l.substring(0, eq).trim(), l.substring(eq + 1).trim());
				}
			}
			serviceStarted = now();
			serviceStarts++;
		}

		/** Stops and starts the instance's processes. */
		public void restart() {
			for (Process p : processes) {
				p.color = GREEN;
			}
			updateStatus = "Restarted at " + now();
		}
	}

	public final String sid;
	/** The version every program of the system reports: release, patch, changelist, ..., platform. */
	public String kernelVersion;
	public final List<Instance> instances = new ArrayList<Instance>();

	public SystemModel(String sid, String kernelVersion) {
		this.sid = sid;
		this.kernelVersion = kernelVersion;
	}

	public Instance addInstance(int number, String hostname, String features) {
		Instance instance = new Instance(number, hostname, features);
		instance.startService();
		instances.add(instance);
		return instance;
	}

	public Instance instance(int number) {
		for (Instance i : instances) {
			if (i.number == number) {
				return i;
			}
		}
		return null;
	}

	static String now() {
		return new SimpleDateFormat("yyyy MM dd HH:mm:ss").format(new Date());
	}
}
