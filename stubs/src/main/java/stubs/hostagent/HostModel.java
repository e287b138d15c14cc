/*
 * Stand-in for the host behind a host agent (part of the host-agent stand-in, see
 * HostAgentStandIn): the state of one host that the host-agent web service reads and changes --
 * its computer system (host names with their IP addresses, domain, operating system, network
 * ports), its file systems, files, Windows registry, SAP instances and databases, the CIM classes
 * its agent supports, the operations deployed to it and the results of executed operations by id.
 * Deployed operations run on this model: "echo" prints
 * its arguments, "cat" prints a file of the model, "sapcontrol" answers from the instances of the
 * model, "hdbinfo" answers from the HANA connections and status of the model, "hdbsql" from its
 * HANA tenants, "sapacosprep" checks, reads, searches and filters the files and lists the groups and
 * connections of the model;
 * any other command is recorded and prints nothing. ReadLogFile reads the last lines of a file of the model.
 */
package stubs.hostagent;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class HostModel {

	/** One response message: key and value. */
	public static final class Message {
		public final String key;
		public final String value;

		public Message(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	/** A failure of an operation: an OperationException fault with its code and messages. */
	public static final class OperationFailure extends Exception {
		private static final long serialVersionUID = 1L;
		public final int code;
		public final List<Message> messages;

		public OperationFailure(int code, String message, List<Message> messages) {
			super(message);
			this.code = code;
			this.messages = messages;
		}
	}

	/** A plain SOAP fault (no detail), e.g. "Operation not defined". */
	public static final class ServerFault extends Exception {
		private static final long serialVersionUID = 1L;

		public ServerFault(String message) {
			super(message);
		}
	}

	public static final class FileSystem {
		public String device;
		public String type;
		public long size;
		public long available;
		public String options;
	}

	public static final class Instance {
		public String sid;
		public String number;
		public String hostname;
		public String startProfile;
		public String versionInfo;
		public boolean running;
	}

	public static final class Database {
		public String name;
		public String type;
		public String host;
		public String instanceName;
		public String release;
		public String status = "SAP_HOST_CONTROL_DB_STOPPED";
		public final Map<String, String> properties = new LinkedHashMap<String, String>();
	}

	public static final class Operation {
		public String name;
		public String command;
		public long checksum;
	}

	public static final String VERSION = "1, patch 0, changelist 0, stand-in";

	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\[([A-Za-z0-9_-]+)(?::#([a-z]+))?\\]");

	public String hostname;
	public String domain;
	public String osName = System.getProperty("os.name");
	public final Map<String, String> hostnames = new LinkedHashMap<String, String>();
	public final List<String> networkPorts = new ArrayList<String>();
	public final Map<String, FileSystem> fileSystems = new LinkedHashMap<String, FileSystem>();
	public final Map<String, List<String>> files = new LinkedHashMap<String, List<String>>();
	/** Open network connections: remote host, remote address, remote service, remote port. */
	public final List<String[]> connections = new ArrayList<String[]>();
	/** HANA SQL connections: client host, client IP, user, idle time, status, statement id, last action. */
	public final List<String[]> hanaConnections = new ArrayList<String[]>();
	/** HANA status by database name (0 stopped, 3 standby, 4 running, 5 replication). */
	public final Map<String, Integer> hanaStatus = new LinkedHashMap<String, Integer>();
	/** HANA tenants by name: active status, replication status. */
	public final Map<String, String[]> hanaTenants = new LinkedHashMap<String, String[]>();
	/** Operating-system groups by name: the gid number first, then the member users. */
	public final Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();
	/** Operating-system users by name: their attributes as "key=value" lines (group=..., uidNumber=...). */
	public final Map<String, List<String>> users = new LinkedHashMap<String, List<String>>();
	/** The host-name lookup file ("/etc/hosts" and, with type=nis, the NIS map): address by name. */
	public final Map<String, String> hostsFile = new LinkedHashMap<String, String>();
	/**
	 * The Windows registry (empty unless a Windows host is modelled): the values of each key by name,
	 * a String or (a multi-string) a String[], by the key's path ("HKEY_LOCAL_MACHINE\SOFTWARE\...",
	 * letter case ignored); a key holding other keys exists too.
	 */
	public final Map<String, Map<String, Object>> registry = new TreeMap<String, Map<String, Object>>(String.CASE_INSENSITIVE_ORDER);
	/** The CIM classes the agent supports: those its SAPHostAgent instance answers as associators. */
	public final List<String> cimClasses = new ArrayList<String>(
			Arrays.asList("SAP_ITSAMFileSystem", "SAP_ITSAMComputerSystem", "SAP_ITSAMOperatingSystem"));
	/** The directory temporary files are created in (their content goes to {@link #files}). */
	public String tempDir = "/tmp";
	public final List<Instance> instances = new ArrayList<Instance>();
	public final Map<String, Database> databases = new LinkedHashMap<String, Database>();
	public final Map<String, Operation> operations = new LinkedHashMap<String, Operation>();
	public final List<String> manifests = new ArrayList<String>();
	public final Map<String, List<Message>> results = new LinkedHashMap<String, List<Message>>();
	/** Command lines of executed operations the model does not run, in call order. */
	public final List<String> recorded = new ArrayList<String>();
	public boolean remoteDeploymentPermitted = true;
	/** Whether the OS collector runs; without it the computer system cannot be read. */
	public boolean collectorRunning = true;
	private final AtomicLong nextId = new AtomicLong(1);

	public HostModel(String hostname, String domain, String ipAddress) {
		this.hostname = hostname;
		this.domain = domain;
		hostnames.put(hostname, ipAddress);
		if (domain != null && domain.length() > 0) {
			hostnames.put(hostname + "." + domain, ipAddress);
		}
		networkPorts.add("eth0");
	}

	public boolean isWindows() {
		return osName != null && osName.toLowerCase().contains("windows");
	}

	public FileSystem addFileSystem(String mountPoint, String device, String type, long size, long available, String options) {
		FileSystem fs = new FileSystem();
		fs.device = device;
		fs.type = type;
		fs.size = size;
		fs.available = available;
		fs.options = options;
		fileSystems.put(mountPoint, fs);
		return fs;
	}

	public Instance addInstance(String sid, String number, String hostname, String startProfile) {
		Instance instance = new Instance();
		instance.sid = sid;
		instance.number = number;
		instance.hostname = hostname;
		instance.startProfile = startProfile;
		instance.versionInfo = VERSION;
		instances.add(instance);
		return instance;
	}

	public Database addDatabase(String name, String type, String host, String instanceName, String release) {
		Database db = new Database();
		db.name = name;
		db.type = type;
		db.host = host;
		db.instanceName = instanceName;
		db.release = release;
		databases.put(name, db);
		return db;
	}

	public Database findDatabase(Map<String, String> args) throws ServerFault {
		Database db = databases.get(args.get("Database/Name"));
		String type = args.get("Database/Type");
		if (db == null || (type != null && !type.equalsIgnoreCase(db.type))) {
			throw new ServerFault("Database not found");
		}
		return db;
	}

	public Map<String, String> databaseProperties(Database db) {
		Map<String, String> props = new LinkedHashMap<String, String>();
		props.put("Database/Name", db.name);
		props.put("Database/Type", db.type);
		props.put("Database/Host", db.host);
		if (db.instanceName != null) {
			props.put("Database/InstanceName", db.instanceName);
		}
		if (db.release != null) {
			props.put("Database/Release", db.release);
		}
		props.putAll(db.properties);
		return props;
	}

	/**
	 * Deploys an operation (target "operation") or records a manifest (target "manifest", signed
	 * or not). The configuration holds "Key: value" lines; where it has blocks for several
	 * platforms ("Plattform: Unix" / "Windows"), the block of this host's platform is taken.
	 * Returns the name and checksum of a deployed operation, null for a manifest.
	 */
	public Operation deploy(String target, String name, List<String> configuration) throws ServerFault {
		if (!remoteDeploymentPermitted) {
			throw new ServerFault("Remote deployment not permitted on " + hostname);
		}
		StringBuilder text = new StringBuilder();
		for (String item : configuration) {
			text.append(item).append('\n');
		}
		if ("manifest".equals(target)) {
			manifests.add(name);
			return null;
		}
		String platform = isWindows() ? "Windows" : "Unix";
		Operation chosen = null;
		Operation current = null;
		String platformCommand = null;
		for (String line : text.toString().split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String key = line.substring(0, colon).trim();
			String value = line.substring(colon + 1).trim();
			if ("Name".equals(key)) {
				current = new Operation();
				current.name = value;
				if (chosen == null) {
					chosen = current;
				}
			} else if (current != null && "Command".equals(key)) {
				current.command = value;
			} else if (current != null && ("Plattform".equals(key) || "Platform".equals(key)) && platform.equalsIgnoreCase(value)) {
				// a platform line closes the block of the command before it
				chosen = current;
				platformCommand = current.command;
			}
		}
		if (platformCommand != null) {
			chosen.command = platformCommand;
		}
		if (chosen == null || chosen.command == null) {
			throw new ServerFault("Invalid operation configuration " + name);
		}
		CRC32 crc = new CRC32();
		crc.update(text.toString().getBytes(StandardCharsets.UTF_8));
		chosen.checksum = crc.getValue();
		operations.put(chosen.name, chosen);
		return chosen;
	}

	/**
	 * Runs a deployed operation (or "versioninfo", which the agent has built in) and returns the
	 * lines it printed as messages without key.
	 */
	public List<Message> execute(String name, Map<String, String> args) throws ServerFault, OperationFailure {
		if ("versioninfo".equals(name)) {
			return flat(Arrays.asList("/usr/sap/hostctrl/exe/saphostexec: " + VERSION));
		}
		Operation op = operations.get(name);
		if (op == null) {
			throw new ServerFault("Operation not defined: " + name);
		}
		String commandLine = expand(op.command, args);
		String[] tokens = commandLine.trim().split("\\s+");
		String program = tokens[0].substring(Math.max(tokens[0].lastIndexOf('/'), tokens[0].lastIndexOf('\\')) + 1);
		List<String> rest = Arrays.asList(tokens).subList(1, tokens.length);
		if ("echo".equals(program)) {
			return flat(Collections.singletonList(String.join(" ", rest)));
		}
		if ("cat".equals(program) && rest.size() == 1) {
			List<String> lines = files.get(rest.get(0));
			if (lines == null) {
				throw new OperationFailure(1, "Operation " + name + " failed",
						flat(Collections.singletonList("cat: " + rest.get(0) + ": No such file or directory")));
			}
			return flat(lines);
		}
		if ("sapcontrol".equals(program)) {
			return flat(sapcontrol(rest));
		}
		if ("sapacosprep".equals(program) || "sapacosprep.exe".equals(program)) {
			return sapacosprep(name, rest);
		}
		if ("hdbinfo".equals(program)) {
			return hdbinfo(rest);
		}
		if ("hdbsql".equals(program)) {
			return hdbsql(rest);
		}
		recorded.add(commandLine);
		return new ArrayList<Message>();
	}

	public String keepResult(List<Message> messages) {
		String id = Long.toString(nextId.getAndIncrement());
		results.put(id, messages);
		return id;
	}

	private static List<Message> flat(List<String> lines) {
		List<Message> messages = new ArrayList<Message>();
		for (String line : lines) {
			messages.add(new Message("", line));
		}
		return messages;
	}

	/** Replaces $[NAME], $[NAME:#required] and $[NAME:#sapparam] by the arguments. */
	private String expand(String command, Map<String, String> args) throws ServerFault {
		Matcher m = PLACEHOLDER.matcher(command);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String value = args.get(m.group(1));
			if (value == null && "sapparam".equals(m.group(2)) && "DIR_EXECUTABLE".equals(m.group(1))) {
				value = isWindows() ? "C:\\usr\\sap\\hostctrl\\exe" : "/usr/sap/hostctrl/exe";
			}
			if (value == null && "required".equals(m.group(2))) {
				throw new ServerFault("Argument " + m.group(1) + " required");
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** sapcontrol -nr NN -format script -function F: answered from the instances of the model. */
	private List<String> sapcontrol(List<String> args) {
		String nr = null;
		String function = null;
		for (int i = 0; i + 1 < args.size(); i++) {
			if ("-nr".equals(args.get(i))) {
				nr = args.get(i + 1);
			} else if ("-function".equals(args.get(i))) {
				function = args.get(i + 1);
			}
		}
		List<String> out = new ArrayList<String>();
		out.add("");
		out.add(new java.util.Date().toString());
		out.add(function);
		Instance self = null;
		for (Instance instance : instances) {
			if (instance.number.equals(nr)) {
				self = instance;
			}
		}
		if (self == null) {
			out.add("FAIL: NIECONN_REFUSED (Connection refused), NiRawConnect failed");
			return out;
		}
		if ("GetSystemInstanceList".equals(function)) {
			out.add("OK");
			int i = 0;
			for (Instance instance : instances) {
				if (!instance.sid.equals(self.sid)) {
					continue;
				}
				int n = Integer.parseInt(instance.number);
				out.add(i + " hostname: " + instance.hostname);
				out.add(i + " instanceNr: " + n);
				out.add(i + " httpPort: " + (50013 + 100 * n));
				out.add(i + " httpsPort: " + (50014 + 100 * n));
				out.add(i + " dispstatus: " + (instance.running ? "GREEN" : "GRAY"));
				i++;
			}
		} else if ("GetVersionInfo".equals(function)) {
			out.add("OK");
			out.add("0 Filename: sapstartsrv");
			out.add("0 VersionInfo: " + self.versionInfo);
		} else {
			out.add("FAIL: Invalid function " + function);
		}
		return out;
	}

	/**
	 * hdbsql [-d DB] ... -x SQL on the HANA tenants of the model: CREATE DATABASE T AS REPLICA OF ...
	 * adds T (initializing, replication active), ALTER DATABASE T FINALIZE REPLICA makes it active,
	 * DROP DATABASE T removes it; SELECT REPLICATION_STATUS ... DATABASE_NAME='T' and SELECT
	 * ACTIVE_STATUS (of database DB) print the statement, the column line and the row of a known
	 * tenant; an unknown tenant of a statement fails (SQL error 362).
	 */
	private List<Message> hdbsql(List<String> args) throws OperationFailure {
		int x = args.indexOf("-x");
		int d = args.indexOf("-d");
		String db = d >= 0 ? args.get(d + 1) : null;
		String sql = String.join(" ", args.subList(x + 1, args.size()));
		String[] words = sql.split("\\s+");
		List<Message> out = new ArrayList<Message>();
		if (sql.startsWith("CREATE DATABASE")) {
			hanaTenants.put(words[2], new String[] { "INITIALIZING", "ACTIVE" });
		} else if (sql.startsWith("SELECT")) {
			out.add(new Message("", sql));
			out.add(new Message("", words[1]));
			Matcher m = Pattern.compile("DATABASE_NAME='([^']*)'").matcher(sql);
			String[] tenant = hanaTenants.get(m.find() ? m.group(1) : db);
			if (tenant != null) {
				out.add(new Message("", "ACTIVE_STATUS".equals(words[1]) ? tenant[0] : tenant[1] + ",replica of " + db));
			}
		} else if (!hanaTenants.containsKey(words[2])) {
			List<Message> error = new ArrayList<Message>();
			error.add(new Message("", "* 362: invalid schema name: " + words[2]));
			error.add(new Message("exitcode", "1"));
			throw new OperationFailure(1, "hdbsql failed", error);
		} else if (sql.startsWith("ALTER DATABASE") && sql.endsWith("FINALIZE REPLICA")) {
			hanaTenants.get(words[2])[0] = "ACTIVE";
		} else if (sql.startsWith("DROP DATABASE")) {
			hanaTenants.remove(words[2]);
		}
		out.add(new Message("exitcode", "0"));
		return out;
	}

	/**
	 * hdbinfo -o OPERATION -d DB -x OPTIONS: ShowHanaConnection prints the HANA connections as
	 * section CON (column line 110, rows 100); MonitorHana fails (HDB-1) unless the database is in
	 * the status=N of the options, else prints global.ini of the database as section GLOB.
	 */
	private List<Message> hdbinfo(List<String> args) throws OperationFailure {
		Map<String, String> opts = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < args.size(); i++) {
			if (args.get(i).startsWith("-") && !args.get(i + 1).startsWith("-")) {
				opts.put(args.get(i), args.get(i + 1));
			}
		}
		Map<String, String> options = new LinkedHashMap<String, String>();
		for (String option : opts.getOrDefault("-x", "").split(";")) {
			int eq = option.indexOf('=');
			if (eq > 0) {
				options.put(option.substring(0, eq), option.substring(eq + 1));
			}
		}
		String db = opts.get("-d");
		List<Message> out = new ArrayList<Message>();
		if ("ShowHanaConnection".equals(opts.get("-o"))) {
			out.add(new Message("", "RESULT;CON-110;CLIENT_HOST,CLIENT_IP,USER_NAME,IDLE_TIME,CONNECTION_STATUS,"
					+ "CURRENT_STATEMENT_ID,LAST_ACTION"));
			for (String[] c : hanaConnections) {
				out.add(new Message("", "RESULT;CON-100;@" + String.join("@", c)));
			}
		} else if ("MonitorHana".equals(opts.get("-o"))) {
			Integer actual = hanaStatus.getOrDefault(db, 0);
			if (!actual.toString().equals(options.get("status"))) {
				List<Message> error = new ArrayList<Message>();
				error.add(new Message("", "ERROR;HDB-1;Status of " + db + " is " + actual + ", expected " + options.get("status")));
				error.add(new Message("exitcode", "1"));
				throw new OperationFailure(1, "Operation LVM_hdb_info failed", error);
			}
			for (String line : files.getOrDefault("/usr/sap/" + db + "/SYS/global/hdb/custom/config/global.ini",
					new ArrayList<String>())) {
				out.add(new Message("", "RESULT;GLOB-100;" + line));
			}
		} else {
			recorded.add("hdbinfo " + String.join(" ", args));
		}
		out.add(new Message("exitcode", "0"));
		return out;
	}

	/**
	 * sapacosprep -a CheckFile|GetFile -m PATH [-f FILE]: answered from the files and file systems
	 * of the model, a missing path fails with message code OSP-1001; FindString -S TEXT prints the
	 * lines of the file holding TEXT (ignoring case), FilterFile -o PATTERN ('*' for any text) prints
	 * the lines holding the pattern as "NUMBER:LINE"; -a GetGroups lists the groups, GetNetStat the
	 * connections, GetUserInfo -m USER the user's attributes (VCM-4601 for an unknown user),
	 * CreateUser -m USER[=UID] -f GROUP -S GROUPS -o home=DIR adds a user,
	 * ChangeLocalHostnameResolution -m NAME=IP;... adds (or with operation=remove removes) names,
	 * ModifyFSTab -m SID=NEWSID,... -f HOST=NEWHOST,... renames them in the lines of /etc/fstab;
	 * CreateTempFile -m TEXT [-f NAME] writes a file in the temporary directory and answers its
	 * path (TMP-3001), RemoveTempFile -m NAME removes it; ParameterValue -m K=V;... -f PROFILE sets
	 * (or with operation=remove removes) parameters of a profile in the files; ListRepository -m DIR
	 * lists the files below DIR (DIR-1001), ReadRepositoryFile -m DIR -f FILE prints a file's lines
	 * (OSP-1103); any other operation
	 * is recorded.
	 */
	private List<Message> sapacosprep(String name, List<String> args) throws OperationFailure {
		Map<String, String> opts = new LinkedHashMap<String, String>();
		// an option's value runs up to the next option (a search string may hold spaces)
		for (int i = 0; i + 1 < args.size(); i++) {
			int j = i + 1;
			while (args.get(i).startsWith("-") && j < args.size() && !args.get(j).startsWith("-")) {
				j++;
			}
			if (j > i + 1) {
				opts.put(args.get(i), String.join(" ", args.subList(i + 1, j)));
			}
		}
		List<Message> out = new ArrayList<Message>();
		if ("GetNetStat".equals(opts.get("-a"))) {
			for (String[] c : connections) {
				out.add(new Message("", "RESULT;;remoteHost=" + c[0] + ",remoteIP=" + c[1] + ",remoteService=" + c[2]
						+ ",remotePort=" + c[3]));
			}
			out.add(new Message("exitcode", "0"));
			return out;
		}
		if ("GetGroups".equals(opts.get("-a"))) {
			for (Map.Entry<String, List<String>> group : groups.entrySet()) {
				StringBuilder line = new StringBuilder("RESULT;;group=").append(group.getKey());
				line.append(";gidNumber=").append(group.getValue().get(0));
				for (String member : group.getValue().subList(1, group.getValue().size())) {
					line.append(";member=").append(member);
				}
				out.add(new Message("", line.toString()));
			}
			out.add(new Message("exitcode", "0"));
			return out;
		}
		if ("GetUserInfo".equals(opts.get("-a"))) {
			List<String> user = users.get(opts.get("-m"));
			if (user == null) {
				out.add(new Message("", "ERROR;VCM-4601;User not found | " + opts.get("-m")));
				out.add(new Message("exitcode", "1"));
				throw new OperationFailure(1, "Operation " + name + " failed", out);
			}
			for (String attribute : user) {
				out.add(new Message("", "RESULT;;" + attribute));
			}
			out.add(new Message("exitcode", "0"));
			return out;
		}
		if ("ChangeLocalHostnameResolution".equals(opts.get("-a"))) {
			boolean remove = String.valueOf(opts.get("-o")).contains("operation=remove");
			for (String lookup : opts.get("-m").split(";")) {
				String[] nameAndAddress = lookup.split("=", 2);
				if (remove) {
					hostsFile.remove(nameAndAddress[0]);
				} else {
					hostsFile.put(nameAndAddress[0], nameAndAddress.length > 1 ? nameAndAddress[1] : "");
				}
			}
			out.add(new Message("exitcode", "0"));
			return out;
		}
		if ("ModifyFSTab".equals(opts.get("-a")) && files.containsKey("/etc/fstab")) {
			// -m SID=NEWSID,... -f HOST=NEWHOST,...: renamed in every line of /etc/fstab
			List<String> fstab = files.get("/etc/fstab");
			for (String mappings : new String[] { opts.get("-m"), opts.get("-f") }) {
				for (String mapping : mappings == null ? new String[0] : mappings.split(",")) {
					String[] fromTo = mapping.split("=", 2);
					for (ListIterator<String> it = fstab.listIterator(); it.hasNext();) {
						it.set(it.next().replace(fromTo[0], fromTo[1]));
					}
				}
			}
			out.add(new Message("exitcode", "0"));
			return out;
		}
		if ("CreateUser".equals(opts.get("-a"))) {
			// -m USER[=UID] -f GROUP[=GID] -S GROUP[=GID],... -o home=...;shell=...
			String[] user = opts.get("-m").split("=", 2);
			List<String> localGroups = new ArrayList<String>();
			if (opts.containsKey("-S")) {
				for (String group : opts.get("-S").split(",")) {
					localGroups.add(group.split("=", 2)[0]);
				}
			}
			String home = null;
			if (opts.containsKey("-o")) {
				for (String option : opts.get("-o").split(";")) {
					if (option.startsWith("home=")) {
						home = option.substring(5);
					}
				}
			}
			putUser(user[0], user.length > 1 ? user[1] : null, opts.containsKey("-f") ? opts.get("-f").split("=", 2)[0] : null,
					localGroups, home);
			out.add(new Message("exitcode", "0"));
			return out;
		}
		if ("CreateTempFile".equals(opts.get("-a"))) {
			// a named file (its base name) gets the chunk appended, else a new file is made
			String file = tempDir + "/" + (opts.containsKey("-f") ? opts.get("-f") : "asui" + nextId.getAndIncrement() + ".tmp");
			List<String> lines = files.get(file);
			if (lines == null) {
				lines = new ArrayList<String>();
				files.put(file, lines);
			}
			lines.add(opts.get("-m"));
			out.add(new Message("", "RESULT;TMP-3001;" + file));
			out.add(new Message("exitcode", "0"));
			return out;
		}
		if ("RemoveTempFile".equals(opts.get("-a"))) {
			String file = opts.get("-m");
			files.remove(file.startsWith("/") ? file : tempDir + "/" + file);
			out.add(new Message("exitcode", "0"));
			return out;
		}
		if ("ParameterValue".equals(opts.get("-a")) && files.containsKey(opts.get("-f"))) {
			changeProfile(files.get(opts.get("-f")), opts.get("-m"), String.valueOf(opts.get("-o")).contains("operation=remove"));
			out.add(new Message("exitcode", "0"));
			return out;
		}
		if ("ListRepository".equals(opts.get("-a"))) {
			for (String file : files.keySet()) {
				if (file.startsWith(opts.get("-m") + "/")) {
					out.add(new Message("", "RESULT;DIR-1001;name=" + file + ";type=f;size=" + files.get(file).size() + "B"));
				}
			}
			out.add(new Message("exitcode", "0"));
			return out;
		}
		if ("ReadRepositoryFile".equals(opts.get("-a")) && files.containsKey(opts.get("-m") + "/" + opts.get("-f"))) {
			for (String line : files.get(opts.get("-m") + "/" + opts.get("-f"))) {
				out.add(new Message("", "RESULT;OSP-1103;" + line));
			}
			out.add(new Message("exitcode", "0"));
			return out;
		}
		String operation = opts.get("-a");
		if (!Arrays.asList("CheckFile", "GetFile", "FindString", "FilterFile").contains(operation)) {
			recorded.add("sapacosprep " + String.join(" ", args));
			out.add(new Message("exitcode", "0"));
			return out;
		}
		String path = opts.get("-m");
		if (opts.containsKey("-f")) {
			path = path + "/" + opts.get("-f");
		}
		if (!exists(path)) {
			out.add(new Message("", "ERROR;OSP-1001;No such file or directory | " + path));
			out.add(new Message("exitcode", "1"));
			throw new OperationFailure(1, "Operation " + name + " failed", out);
		}
		if ("GetFile".equals(operation) && files.containsKey(path)) {
			for (String line : files.get(path)) {
				out.add(new Message("", "RESULT;;" + line));
			}
		} else if ("FindString".equals(operation) && files.containsKey(path)) {
			String search = opts.get("-S").toLowerCase(java.util.Locale.ENGLISH);
			for (String line : files.get(path)) {
				if (line.toLowerCase(java.util.Locale.ENGLISH).contains(search)) {
					out.add(new Message("", "RESULT;;" + line));
				}
			}
		} else if ("FilterFile".equals(operation) && files.containsKey(path)) {
			Pattern filter = Pattern.compile(Pattern.quote(opts.get("-o")).replace("*", "\\E.*\\Q"));
			List<String> lines = files.get(path);
			for (int i = 0; i < lines.size(); i++) {
				if (filter.matcher(lines.get(i)).find()) {
					out.add(new Message("", "RESULT;;" + (i + 1) + ":" + lines.get(i)));
				}
			}
		}
		out.add(new Message("exitcode", "0"));
		return out;
	}

	/** Puts a user with its uid, primary group, further groups and home directory (null: none) as the user list shows them. */
	public void putUser(String name, String uid, String group, List<String> localGroups, String home) {
		List<String> attributes = new ArrayList<String>();
		if (uid != null) {
			attributes.add("uidNumber=" + uid);
		}
		if (group != null) {
			attributes.add("group=" + group);
		}
		for (String localGroup : localGroups) {
			attributes.add("localGroup=" + localGroup);
		}
		if (home != null) {
			attributes.add("homeDirectory=" + home);
		}
		users.put(name, attributes);
	}

	/** The values of a registry key; a new key is added. */
	public Map<String, Object> registryKey(String path) {
		return registry.computeIfAbsent(path, k -> new LinkedHashMap<String, Object>());
	}

	/** The paths of the subkeys of a registry key, null for a key the host lacks. */
	public Collection<String> registrySubkeys(String path) {
		Set<String> subkeys = new LinkedHashSet<String>();
		for (String key : registry.keySet()) {
			if (key.regionMatches(true, 0, path + "\\", 0, path.length() + 1)) {
				int end = key.indexOf('\\', path.length() + 1);
				subkeys.add(end < 0 ? key : key.substring(0, end));
			}
		}
		return subkeys.isEmpty() && !registry.containsKey(path) ? null : subkeys;
	}

	/** Whether the path is a file, a directory holding files or a file system of the model. */
	public boolean exists(String path) {
		boolean exists = files.containsKey(path) || fileSystems.containsKey(path);
		for (String file : files.keySet()) {
			exists |= file.startsWith(path + "/");
		}
		return exists;
	}

	/** Sets (or removes) the "key=value" parameters, joined with ';', in the "KEY = VALUE" lines of a profile. */
	private static void changeProfile(List<String> profile, String parameters, boolean remove) {
		for (String parameter : parameters.split(";")) {
			int eq = parameter.indexOf('=');
			String key = (eq < 0 ? parameter : parameter.substring(0, eq)).trim();
			String line = key + " = " + (eq < 0 ? "" : parameter.substring(eq + 1));
			boolean found = false;
			for (ListIterator<String> it = profile.listIterator(); it.hasNext();) {
				String existing = it.next();
				int at = existing.indexOf('=');
				if (at > 0 && existing.substring(0, at).trim().equals(key)) {
					found = true;
					if (remove) {
						it.remove();
					} else {
						it.set(line);
					}
				}
			}
			if (!found && !remove) {
				profile.add(line);
			}
		}
	}

	/** The host names and their addresses, each joined with ';' in the same order. */
	public String[] hostnamesAndAddresses() {
		return new String[] { String.join(";", hostnames.keySet()), String.join(";", hostnames.values()) };
	}

	/** Brings a virtual host name up (its address must resolve) or down. */
	public void ifUp(String name) throws OperationFailure {
		try {
			hostnames.put(name, InetAddress.getByName(name).getHostAddress());
		} catch (Exception e) {
			throw new OperationFailure(2, "ACOSPrepare failed",
					flat(Collections.singletonList("cannot resolve host name " + name)));
		}
	}

	/** The last maxEntries lines (all for 0 or less) of a file of the model, as the instance agent's ReadLogFile reads them. */
	public List<String> readLogFile(String file, int maxEntries) throws ServerFault {
		List<String> lines = files.get(file);
		if (lines == null) {
			throw new ServerFault("Log file " + file + " does not exist");
		}
		return new ArrayList<String>(lines.subList(maxEntries > 0 ? Math.max(0, lines.size() - maxEntries) : 0, lines.size()));
	}
}
