/*
 * Stand-in for an ABAP system reached through RFC (the JCo stand-in's destinations): function modules with their
 * interfaces and handlers working on an in-memory system state. Basis functions are here; the task manager
 * (STC_TM_*) is in TaskManager, downtimes and host configurations in SolutionManager.
 */
package stubs.abap;

import static stubs.abap.Fm.rec;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoRuntimeException;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.jco.Destinations;
import stubs.jco.FunctionTemplate;
import stubs.jco.RfcBackend;
import stubs.jco.RfcSession;

/**
 * One system (SID) with application server instances, each reachable under its host and instance number. Build
 * it, add instances, users and state, and close it to make it unreachable again.
 */
public class AbapSystem implements RfcBackend, AutoCloseable {

	/** An application server instance; its server name is host_SID_nr. */
	public static final class Instance {
		public final String host;
		public final String systemNumber;
		public final String serverName;

		Instance(String host, String systemNumber, String sid) {
			this.host = host;
			this.systemNumber = systemNumber;
			this.serverName = host + "_" + sid + "_" + systemNumber;
		}
	}

	/** A user logged on to an instance (dialog or RFC). */
	public static final class UserSession {
		public final String client;
		public final String user;
		public final String terminal;
		public final String server;

		UserSession(String client, String user, String terminal, String server) {
			this.client = client;
			this.user = user;
			this.terminal = terminal;
			this.server = server;
		}
	}

	/** A system message (SM02). */
	public static final class SystemMessage {
		public final String id;
		public final String server;
		public final String client;
		public final String language;
		public final String author;
		public final List<String> lines;
		public final String expiration;
		public final String deletion;

		SystemMessage(String id, String server, String client, String language, String author, List<String> lines, String expiration,
				String deletion) {
			this.id = id;
			this.server = server;
			this.client = client;
			this.language = language;
			this.author = author;
			this.lines = lines;
			this.expiration = expiration;
			this.deletion = deletion;
		}
	}

	/** A background job; status R running, S scheduled, F finished. */
	public static final class Job {
		public final String name;
		public final String count;
		public final String user;
		public final String startDate;
		public final String startTime;
		public final String server;
		public String status;

		Job(String name, String count, String user, String startDate, String startTime, String server, String status) {
			this.name = name;
			this.count = count;
			this.user = user;
			this.startDate = startDate;
			this.startTime = startTime;
			this.server = server;
			this.status = status;
		}
	}

	private final String sid;
	private final Map<String, FunctionTemplate> templates = new LinkedHashMap<String, FunctionTemplate>();
	private final Map<String, Fm> modules = new LinkedHashMap<String, Fm>();
	private final List<Instance> instances = new ArrayList<Instance>();
	private final Map<String, String> passwords = new TreeMap<String, String>();
	private final Map<String, String> clients = new TreeMap<String, String>();
	final List<UserSession> sessions = new ArrayList<UserSession>();
	private final Map<String, String> logonGroups = new TreeMap<String, String>();
	private final List<String[]> groupAssignments = new ArrayList<String[]>();
	final List<SystemMessage> messages = new ArrayList<SystemMessage>();
	final List<Job> jobs = new ArrayList<Job>();
	private final Map<String, String[]> profileParameters = new TreeMap<String, String[]>();
	private final Map<String, String[]> tenants = new TreeMap<String, String[]>();
	private final Map<String, Boolean> liveCaches = new TreeMap<String, Boolean>();
	private final List<String[]> components = new ArrayList<String[]>();
	private String databaseSystem = "HDB";
	private String operatingSystem = "Linux";
	private String release = "758";
	private final AtomicInteger counter = new AtomicInteger();

	public final TaskManager taskManager;
	public final SolutionManager solutionManager;

	public AbapSystem(String sid) {
		this.sid = sid;
		defineBasisModules();
		this.taskManager = new TaskManager(this);
		this.solutionManager = new SolutionManager(this);
	}

	public String getSid() {
		return sid;
	}

	void define(Fm fm) {
		templates.put(fm.template.getName(), fm.template);
		modules.put(fm.template.getName(), fm);
	}

	String nextNumber(int width) {
		String n = Integer.toString(counter.incrementAndGet());
		StringBuilder sb = new StringBuilder();
		for (int i = n.length(); i < width; i++) {
			sb.append('0');
		}
		return sb.append(n).toString();
	}

	// ---------------------------------------------------------------- set-up

	/** Adds an instance and makes it reachable under host and instance number. */
	public Instance addInstance(String host, String systemNumber) {
		Instance instance = new Instance(host, systemNumber, sid);
		instances.add(instance);
		Destinations.register(host, systemNumber, this);
		return instance;
	}

	public void addClient(String client, String text) {
		clients.put(client, text);
	}

	public void addUser(String client, String user, String password) {
		if (!clients.containsKey(client)) {
			addClient(client, "Client " + client);
		}
		passwords.put(client + "/" + user.toUpperCase(), password);
	}

	/** A dialog user logged on to the instance (TH_USER_LIST lists it). */
	public void logonDialogUser(String client, String user, String terminal, Instance instance) {
		sessions.add(new UserSession(client, user.toUpperCase(), terminal, instance.serverName));
	}

	/** The logon groups with the servers assigned to them. */
	public Map<String, List<String>> getLogonGroupAssignments() {
		Map<String, List<String>> result = new TreeMap<String, List<String>>();
		for (String group : logonGroups.keySet()) {
			result.put(group, new ArrayList<String>());
		}
		for (String[] assignment : groupAssignments) {
			result.get(assignment[0]).add(assignment[1]);
		}
		return result;
	}

	public List<SystemMessage> getMessages() {
		return new ArrayList<SystemMessage>(messages);
	}

	public Job addJob(String name, String user, String startDate, String startTime, Instance instance, String status) {
		Job job = new Job(name, nextNumber(8), user, startDate, startTime, instance.serverName, status);
		jobs.add(job);
		return job;
	}

	public List<Job> getJobs() {
		return new ArrayList<Job>(jobs);
	}

	public void setSystemInfo(String databaseSystem, String operatingSystem, String release) {
		this.databaseSystem = databaseSystem;
		this.operatingSystem = operatingSystem;
		this.release = release;
	}

	public void addComponent(String component, String release, String spLevel, String type) {
		components.add(new String[] { component, release, spLevel, type });
	}

	/** A profile parameter; only dynamic ones may be changed at run time. */
	public void setProfileParameter(String name, String value, boolean dynamic) {
		profileParameters.put(name, new String[] { value, dynamic ? "X" : "" });
	}

	public String getProfileParameter(String name) {
		String[] parameter = profileParameters.get(name);
		return parameter == null ? null : parameter[0];
	}

	public void addTenant(String tenant, String runLevel, int activeWorkflows) {
		tenants.put(tenant, new String[] { runLevel, Integer.toString(activeWorkflows) });
	}

	public void addLiveCache(String connection, boolean running) {
		liveCaches.put(connection, running);
	}

	public boolean isLiveCacheRunning(String connection) {
		return liveCaches.get(connection);
	}

	/** Makes the system unreachable again. */
	@Override
	public void close() {
		for (Instance instance : instances) {
			Destinations.unregister(instance.host, instance.systemNumber);
		}
		taskManager.close();
	}

	// ---------------------------------------------------------------- RFC

	public FunctionTemplate getFunctionTemplate(String name) {
		return templates.get(name);
	}

	public RfcSession logon(Properties logon) throws JCoException {
		String client = logon.getProperty("jco.client.client", "");
		String user = logon.getProperty("jco.client.user", "").toUpperCase();
		String password = passwords.get(client + "/" + user);
		if (!clients.containsKey(client)) {
			throw new JCoException(JCoException.JCO_ERROR_LOGON_FAILURE, "JCO_ERROR_LOGON_FAILURE", "Client " + client + " is not available in this system");
		}
		// A wrong password never counts toward a lock in this stub, so failed logons may be
		// retried without limit, whereas a real system locks the user after the number of failed
		// attempts its profile parameters allow.
		if (password == null || !password.equals(logon.getProperty("jco.client.passwd"))) {
			throw new JCoException(JCoException.JCO_ERROR_LOGON_FAILURE, "JCO_ERROR_LOGON_FAILURE", "Name or password is incorrect (repeat logon)");
		}
		RfcSession session = new RfcSession(client, user, logon.getProperty("jco.client.lang", "EN"));
		Instance instance = instance(logon.getProperty("jco.client.ashost"), logon.getProperty("jco.client.sysnr"));
		UserSession userSession = new UserSession(client, user, "RFC", instance.serverName);
		session.attributes().put("instance", instance);
		session.attributes().put("userSession", userSession);
		synchronized (this) {
			sessions.add(userSession);
		}
		return session;
	}

	private Instance instance(String host, String systemNumber) {
		for (Instance instance : instances) {
			if (instance.host.equalsIgnoreCase(host) && instance.systemNumber.equals(systemNumber)) {
				return instance;
			}
		}
		// A logon whose host and instance number match no instance lands on the first instance
		// added, and so does one that names no application server at all; a real logon instead
		// reaches the named instance, lets the message server choose one, or fails.
		return instances.get(0);
	}

	public synchronized void logoff(RfcSession session) {
		sessions.remove(session.attributes().get("userSession"));
	}

	public synchronized void execute(JCoFunction function, RfcSession session) throws JCoException {
		Fm fm = modules.get(function.getName());
		if (fm == null) {
			throw new AbapException("FU_NOT_FOUND", "Function module " + function.getName() + " not found");
		}
		fm.handler.run(function, session);
	}

	public synchronized void changePassword(Properties logon, String oldPassword, String newPassword) throws JCoException {
		String key = logon.getProperty("jco.client.client", "") + "/" + logon.getProperty("jco.client.user", "").toUpperCase();
		if (oldPassword == null || !oldPassword.equals(passwords.get(key))) {
			throw new JCoException(JCoException.JCO_ERROR_LOGON_FAILURE, "JCO_ERROR_LOGON_FAILURE", "Name or password is incorrect (repeat logon)");
		}
		passwords.put(key, newPassword);
	}

	// ---------------------------------------------------------------- helpers for handlers

	static String in(JCoFunction function, String name) {
		return function.getImportParameterList().getString(name).trim();
	}

	static void out(JCoFunction function, String name, String value) {
		function.getExportParameterList().setValue(name, value);
	}

	/** A table parameter wherever the function declares it: tables, exports or imports. */
	static JCoTable table(JCoFunction function, String name) {
		for (JCoParameterList list : new JCoParameterList[] { function.getTableParameterList(), function.getExportParameterList(),
				function.getImportParameterList() }) {
			if (list != null) {
				try {
					return list.getTable(name);
				} catch (JCoRuntimeException e) {
					// declared in another list
				}
			}
		}
		throw new IllegalStateException(function.getName() + " declares no table " + name);
	}

	static void row(JCoTable table, String... namesAndValues) {
		table.appendRow();
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			table.setValue(namesAndValues[i], namesAndValues[i + 1]);
		}
	}

	/** The values of the field in every row. */
	static List<String> column(JCoTable table, String field) {
		List<String> values = new ArrayList<String>();
		if (table.getNumRows() > 0) {
			table.firstRow();
			do {
				values.add(table.getString(field).trim());
			} while (table.nextRow());
		}
		return values;
	}

	static String today() {
		return new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
	}

	static String now() {
		return new java.text.SimpleDateFormat("HHmmss").format(new java.util.Date());
	}

	private Instance instanceByServer(String server) {
		for (Instance instance : instances) {
			if (instance.serverName.equalsIgnoreCase(server)) {
				return instance;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- basis function modules

	private void defineBasisModules() {
		define(new Fm("SMLG_GET_DEFINED_GROUPS", this::smlgGetDefinedGroups).in("GROUPTYPE?")
				.table("GROUPS", rec("RZLLIGROUPS", "GROUPNAME", "GROUPTYPE")).exc("NO_GROUPS_FOUND", "No groups of this type defined"));
		define(new Fm("SMLG_GET_SETUP", this::smlgGetSetup).in("GROUPTYPE?")
				.table("SETUP", rec("RZLLITAB", "CLASSNAME", "APPLSERVER", "GROUPTYPE")));
		define(new Fm("SMLG_MODIFY", this::smlgModify).in("GROUPTYPE?")
				.table("MODIFICATIONS", rec("RZLLIMODIF", "CLASSNAME", "APPLSERVER", "MODIFICATN", "GROUPTYPE"))
				.table("ERFC_ERRORS", rec("RZLLIERRS", "CLASSNAME", "APPLSERVER", "ERRORTEXT")));
		define(new Fm("TH_USER_LIST", this::thUserList)
				.table("USRLIST", rec("UINFO", "MANDT", "BNAME", "TCODE", "TERM")));
		define(new Fm("TH_SERVER_LIST", this::thServerList).in("SERVICES?")
				.table("LIST", rec("MSXXLIST", "NAME", "HOST", "SERV", "STATE")));
		define(new Fm("SM02_ADD_MESSAGE", this::sm02AddMessage)
				.in("CLIENT?", "DELETE_DATE:DATE", "DELETE_TIME:TIME", "EXPIRATION_DATE:DATE", "EXPIRATION_TIME:TIME", "LANGU?", "MESSAGE",
						"MESSAGE2?", "MESSAGE3?", "SERVERNAME?")
				.out("MESSAGE_ID").exc("SERVER_NOT_FOUND", "Application server not found").exc("EMPTY_MESSAGE", "Message text is empty"));
		define(new Fm("SM02_READ_MESSAGES", this::sm02ReadMessages).out("COUNT:INT")
				.table("MESSAGES", rec("TEMSG", "ID", "EMTEXT", "AUTHOR", "APPLSERVER", "CUROW", "CLIENT", "LANGU", "DATDEL", "DATEXP")));
		define(new Fm("BAPI_XMI_LOGON", this::xmiLogon).in("EXTCOMPANY", "EXTPRODUCT", "INTERFACE", "VERSION")
				.out("SESSIONID").outStruct("RETURN", rec("BAPIRET2", "TYPE", "ID", "NUMBER", "MESSAGE")));
		define(new Fm("BAPI_XBP_JOB_SELECT", this::xbpJobSelect).in("EXTERNAL_USER_NAME")
				.inStruct("JOB_SELECT_PARAM", rec("BTCSELECT", "JOBNAME", "USERNAME", "RUNNING", "FINISHED", "SCHEDUL"))
				.outStruct("RETURN", rec("BAPIRET2", "TYPE", "ID", "NUMBER", "MESSAGE"))
				.table("JOB_HEAD", rec("BAPIXMJOB", "JOBNAME", "JOBCOUNT", "SDLUNAME", "STATUS", "STRTDATE", "STRTTIME", "REAXSERVER")));
		define(new Fm("SCSI_GET_SYSTEM_INFO", this::systemInfo).out("EV_INST_NO", "SY_DBSYS", "SY_OPSYS", "SY_SAPRL", "SY_SYSID")
				.table("ET_CVERS", rec("CVERS", "COMPONENT", "RELEASE", "EXTRELEASE", "COMP_TYPE")));
		define(new Fm("SPFL_PARAMETER_GET_VALUE", this::parameterGet).in("NAME").out("VALUE").exc("NOT_FOUND", "Parameter unknown"));
		define(new Fm("SPFL_PARAMETER_CHANGE_VALUE", this::parameterChange).in("NAME", "VALUE")
				.exc("NOT_FOUND", "Parameter unknown").exc("NOT_DYNAMIC", "Parameter cannot be changed dynamically"));
		define(new Fm("SASRF_GET_RUNLEVEL_OVERVIEW", this::runLevelOverview)
				.outTable("OVERVIEW", rec("SASRF_S_OVERVIEW", "TENANT", "TENANT_RUNLEVEL", "ACTIVE_WORKFLOW:INT")));
		define(new Fm("SASRF_TENANT_MASS_OPERATION", this::tenantMassOperation).in("RUNTIME:INT", "TENANT_RUNLEVEL")
				.exc("INVALID_RUNLEVEL", "Invalid run level"));
		define(new Fm("SUSR_USER_CHANGE_PASSWORD_RFC", this::changeUserPassword).in("BNAME", "PASSWORD", "NEW_PASSWORD", "USE_BAPI_RETURN?")
				.table("ET_RETURN", rec("BAPIRET2", "TYPE", "ID", "NUMBER", "MESSAGE")));
		define(new Fm("START_LIVECACHE_LVC", (f, s) -> liveCache(f, true)).in("IV_CON_NAME").exc("CONNECTION_NOT_FOUND", "Unknown liveCache connection"));
		define(new Fm("STOP_LIVECACHE_LVC", (f, s) -> liveCache(f, false)).in("IV_CON_NAME").exc("CONNECTION_NOT_FOUND", "Unknown liveCache connection"));
		define(new Fm("SL_RFC_GET_CLIENT_REMOTE_3X", this::clientList)
				.table("T000_BOX", rec("T000", "MANDT", "MTEXT", "ORT01", "MWAER", "CCCATEGORY")));
	}

	private void smlgGetDefinedGroups(JCoFunction f, RfcSession s) throws AbapException {
		String type = in(f, "GROUPTYPE");
		JCoTable groups = table(f, "GROUPS");
		for (Map.Entry<String, String> group : logonGroups.entrySet()) {
			if (group.getValue().equals(type)) {
				row(groups, "GROUPNAME", group.getKey(), "GROUPTYPE", type);
			}
		}
		if (groups.getNumRows() == 0) {
			throw new AbapException("NO_GROUPS_FOUND", "No groups of type '" + type + "' defined");
		}
	}

	private void smlgGetSetup(JCoFunction f, RfcSession s) {
		String type = in(f, "GROUPTYPE");
		JCoTable setup = table(f, "SETUP");
		for (String[] assignment : groupAssignments) {
			if (logonGroups.get(assignment[0]).equals(type)) {
				row(setup, "CLASSNAME", assignment[0], "APPLSERVER", assignment[1], "GROUPTYPE", type);
			}
		}
	}

	/** I inserts an assignment (creating the group), D deletes it (and the group with its last server). */
	private void smlgModify(JCoFunction f, RfcSession s) {
		String type = in(f, "GROUPTYPE");
		JCoTable modifications = table(f, "MODIFICATIONS");
		JCoTable errors = table(f, "ERFC_ERRORS");
		if (modifications.getNumRows() == 0) {
			return;
		}
		modifications.firstRow();
		do {
			String group = modifications.getString("CLASSNAME").trim();
			String server = modifications.getString("APPLSERVER").trim();
			String modification = modifications.getString("MODIFICATN").trim();
			if (instanceByServer(server) == null) {
				row(errors, "CLASSNAME", group, "APPLSERVER", server, "ERRORTEXT", "Server " + server + " is not an instance of " + sid);
			} else if ("I".equals(modification)) {
				logonGroups.putIfAbsent(group, type);
				if (!assigned(group, server)) {
					groupAssignments.add(new String[] { group, server });
				}
			} else if ("D".equals(modification)) {
				groupAssignments.removeIf(a -> a[0].equals(group) && a[1].equals(server));
				boolean used = false;
				for (String[] a : groupAssignments) {
					used |= a[0].equals(group);
				}
				if (!used) {
					logonGroups.remove(group);
				}
			} else {
				row(errors, "CLASSNAME", group, "APPLSERVER", server, "ERRORTEXT", "Unknown modification " + modification);
			}
		} while (modifications.nextRow());
	}

	private boolean assigned(String group, String server) {
		for (String[] a : groupAssignments) {
			if (a[0].equals(group) && a[1].equals(server)) {
				return true;
			}
		}
		return false;
	}

	/** The users logged on to the instance the caller is connected to, the caller's own RFC session among them. */
	private void thUserList(JCoFunction f, RfcSession s) {
		Instance instance = (Instance) s.attributes().get("instance");
		JCoTable list = table(f, "USRLIST");
		for (UserSession session : sessions) {
			if (session.server.equals(instance.serverName)) {
				// TCODE is always left empty in this stub, while a real user list shows the
				// transaction each user is running.
				row(list, "MANDT", session.client, "BNAME", session.user, "TCODE", "", "TERM", session.terminal);
			}
		}
	}

	private void thServerList(JCoFunction f, RfcSession s) {
		JCoTable list = table(f, "LIST");
		for (Instance instance : instances) {
			// Every instance gets the fixed state ACTIVE and the service sapdp plus its number,
			// whereas a real server list reports each server's actual state as the message server
			// sees it.
			row(list, "NAME", instance.serverName, "HOST", instance.host, "SERV", "sapdp" + instance.systemNumber, "STATE", "ACTIVE");
		}
	}

	private void sm02AddMessage(JCoFunction f, RfcSession s) throws AbapException {
		String server = in(f, "SERVERNAME");
		if (!server.isEmpty() && instanceByServer(server) == null) {
			throw new AbapException("SERVER_NOT_FOUND", "Application server " + server + " not found");
		}
		List<String> lines = new ArrayList<String>();
		for (String field : new String[] { "MESSAGE", "MESSAGE2", "MESSAGE3" }) {
			if (!in(f, field).isEmpty()) {
				lines.add(in(f, field));
			}
		}
		if (lines.isEmpty()) {
			throw new AbapException("EMPTY_MESSAGE", "Message text is empty");
		}
		String id = nextNumber(6);
		messages.add(new SystemMessage(id, server, in(f, "CLIENT"), in(f, "LANGU"), s.getUser(), lines,
				in(f, "EXPIRATION_DATE") + in(f, "EXPIRATION_TIME"), in(f, "DELETE_DATE") + in(f, "DELETE_TIME")));
		out(f, "MESSAGE_ID", id);
	}

	/** The messages not yet expired. */
	private void sm02ReadMessages(JCoFunction f, RfcSession s) {
		String now = today() + now();
		JCoTable list = table(f, "MESSAGES");
		for (SystemMessage message : messages) {
			if (message.expiration.compareTo(now) > 0) {
				row(list, "ID", message.id, "EMTEXT", String.join(" ", message.lines), "AUTHOR", message.author, "APPLSERVER", message.server,
						"CUROW", Integer.toString(message.lines.size()), "CLIENT", message.client, "LANGU", message.language, "DATDEL",
						message.deletion.substring(0, 8), "DATEXP", message.expiration.substring(0, 8));
			}
		}
		f.getExportParameterList().setValue("COUNT", list.getNumRows());
	}

	private void xmiLogon(JCoFunction f, RfcSession s) {
		JCoStructure ret = f.getExportParameterList().getStructure("RETURN");
		if (!"XBP".equals(in(f, "INTERFACE")) || in(f, "EXTPRODUCT").isEmpty()) {
			ret.setValue("TYPE", "E");
			ret.setValue("MESSAGE", "Interface " + in(f, "INTERFACE") + " is not offered");
			return;
		}
		s.attributes().put("xmi", in(f, "EXTPRODUCT"));
		out(f, "SESSIONID", nextNumber(12));
		ret.setValue("TYPE", "S");
		ret.setValue("MESSAGE", "Logged on to XMI interface XBP " + in(f, "VERSION"));
	}

	/** Needs an XMI logon in the same session (JCoContext). */
	private void xbpJobSelect(JCoFunction f, RfcSession s) {
		JCoStructure ret = f.getExportParameterList().getStructure("RETURN");
		if (s.attributes().get("xmi") == null) {
			ret.setValue("TYPE", "E");
			ret.setValue("MESSAGE", "External user " + in(f, "EXTERNAL_USER_NAME") + " is not logged on to XMI");
			return;
		}
		JCoStructure select = f.getImportParameterList().getStructure("JOB_SELECT_PARAM");
		String name = select.getString("JOBNAME").trim();
		String user = select.getString("USERNAME").trim();
		boolean running = "X".equals(select.getString("RUNNING").trim());
		boolean finished = "X".equals(select.getString("FINISHED").trim());
		boolean scheduled = "X".equals(select.getString("SCHEDUL").trim());
		JCoTable head = table(f, "JOB_HEAD");
		for (Job job : jobs) {
			boolean status = (!running && !finished && !scheduled) || (running && "R".equals(job.status))
					|| (finished && "F".equals(job.status)) || (scheduled && "S".equals(job.status));
			if (status && matches(name, job.name) && matches(user, job.user)) {
				row(head, "JOBNAME", job.name, "JOBCOUNT", job.count, "SDLUNAME", job.user, "STATUS", job.status, "STRTDATE", job.startDate,
						"STRTTIME", job.startTime, "REAXSERVER", job.server);
			}
		}
		ret.setValue("TYPE", "S");
		ret.setValue("MESSAGE", head.getNumRows() + " jobs selected");
	}

	/** Pattern with * wildcards; empty matches all. */
	static boolean matches(String pattern, String value) {
		if (pattern.isEmpty()) {
			return true;
		}
		StringBuilder regex = new StringBuilder();
		for (String part : pattern.split("\\*", -1)) {
			regex.append(java.util.regex.Pattern.quote(part)).append(".*");
		}
		return value.matches(regex.substring(0, regex.length() - 2));
	}

	private void systemInfo(JCoFunction f, RfcSession s) {
		Instance instance = (Instance) s.attributes().get("instance");
		out(f, "EV_INST_NO", instance.systemNumber);
		out(f, "SY_DBSYS", databaseSystem);
		out(f, "SY_OPSYS", operatingSystem);
		out(f, "SY_SAPRL", release);
		out(f, "SY_SYSID", sid);
		JCoTable versions = table(f, "ET_CVERS");
		for (String[] c : components) {
			row(versions, "COMPONENT", c[0], "RELEASE", c[1], "EXTRELEASE", c[2], "COMP_TYPE", c[3]);
		}
	}

	private void parameterGet(JCoFunction f, RfcSession s) throws AbapException {
		String[] parameter = profileParameters.get(in(f, "NAME"));
		if (parameter == null) {
			throw new AbapException("NOT_FOUND", "Profile parameter " + in(f, "NAME") + " unknown");
		}
		out(f, "VALUE", parameter[0]);
	}

	private void parameterChange(JCoFunction f, RfcSession s) throws AbapException {
		String[] parameter = profileParameters.get(in(f, "NAME"));
		if (parameter == null) {
			throw new AbapException("NOT_FOUND", "Profile parameter " + in(f, "NAME") + " unknown");
		}
		if (!"X".equals(parameter[1])) {
			throw new AbapException("NOT_DYNAMIC", "Profile parameter " + in(f, "NAME") + " cannot be changed dynamically");
		}
		parameter[0] = in(f, "VALUE");
	}

	private void runLevelOverview(JCoFunction f, RfcSession s) {
		JCoTable overview = table(f, "OVERVIEW");
		for (Map.Entry<String, String[]> tenant : tenants.entrySet()) {
			row(overview, "TENANT", tenant.getKey(), "TENANT_RUNLEVEL", tenant.getValue()[0], "ACTIVE_WORKFLOW", tenant.getValue()[1]);
		}
	}

	/** Sets the run level of all tenants; stopping ends their workflows (RUNTIME is the grace time in seconds). */
	private void tenantMassOperation(JCoFunction f, RfcSession s) throws AbapException {
		String runLevel = in(f, "TENANT_RUNLEVEL");
		if (!"RUNNING".equals(runLevel) && !"STOPPED".equals(runLevel)) {
			throw new AbapException("INVALID_RUNLEVEL", "Run level " + runLevel + " is not valid");
		}
		for (String[] tenant : tenants.values()) {
			tenant[0] = runLevel;
			if ("STOPPED".equals(runLevel)) {
				tenant[1] = "0";
			}
		}
	}

	private void changeUserPassword(JCoFunction f, RfcSession s) {
		JCoTable ret = table(f, "ET_RETURN");
		String key = s.getClient() + "/" + in(f, "BNAME").toUpperCase();
		// Only the old password is checked, and the new one must be non-empty and differ from it;
		// no password rules such as a minimum length apply here, unlike a real system, whose
		// profile parameters set such rules.
		if (!in(f, "PASSWORD").equals(passwords.get(key))) {
			row(ret, "TYPE", "E", "ID", "00", "NUMBER", "152", "MESSAGE", "Name or password is incorrect");
		} else if (in(f, "NEW_PASSWORD").isEmpty() || in(f, "NEW_PASSWORD").equals(in(f, "PASSWORD"))) {
			row(ret, "TYPE", "E", "ID", "00", "NUMBER", "190", "MESSAGE", "Choose a new password different from the old one");
		} else {
			passwords.put(key, in(f, "NEW_PASSWORD"));
			row(ret, "TYPE", "S", "ID", "00", "NUMBER", "191", "MESSAGE", "Password changed");
		}
	}

	private void liveCache(JCoFunction f, boolean start) throws AbapException {
		String connection = in(f, "IV_CON_NAME");
		if (!liveCaches.containsKey(connection)) {
			throw new AbapException("CONNECTION_NOT_FOUND", "liveCache connection " + connection + " unknown");
		}
		// Start and stop only record the flag and return at once; nothing is started or halted, so
		// the delays and failures that a real liveCache start or stop can bring never occur.
		liveCaches.put(connection, start);
	}

	private void clientList(JCoFunction f, RfcSession s) {
		JCoTable box = table(f, "T000_BOX");
		for (Map.Entry<String, String> client : clients.entrySet()) {
			// Location, currency and client category are the same fixed values for every client
			// here, whereas a real system returns each client's own T000 entry.
			row(box, "MANDT", client.getKey(), "MTEXT", client.getValue(), "ORT01", "", "MWAER", "EUR", "CCCATEGORY", "T");
		}
	}
}
