package com.sap.nw.performance.commons.command;

import com.sap.nw.performance.commons.utils.UserPwdUtils;
import com.sap.nw.performance.commons.utils.filter.ContainsLineFilter;
import com.sap.nw.performance.commons.utils.filter.FilterUtils;
import com.sap.nw.performance.commons.utils.filter.LineFilter;

import java.io.File;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * Runs commands and copies files over connections from a static pool. The pool is shared by all
 * instances with the same host, port and user.
 */
public class Ssh {

	private static final String QU = "\"";

	/**
	 * exception for the case an operation was executed OK, but it's output
	 * indicates that it was reported from the remote host as failed.
	 */
	public static class CommandReportedFailureException extends RuntimeException {
		private static final long serialVersionUID = 1L;

        private final List<String> output;

		/**
		 * output holds stderr lines or the full stdout, depending on which check failed.
		 */
		public CommandReportedFailureException(String command, String message, List<String> output) {
			super("Execution of command '" + command + "' failed: " + message);
            this.output = output;
		}

        public List<String> getOutput() {
            return output;
        }
	}

	private static final Logger logger = Logger.getLogger(Ssh.class.getCanonicalName());

	private final String hostName;

	private final String user;

	private final String pwdOrLink;

	private final SshConfig sshConfig;

    private int exitStatus = -1;

	private LineFilter errorDetector;

	private String errorMessage = "command output indicates failure";

	private boolean ignoreStderr = false;

	private boolean windows = false;

	private boolean logOutput = true;

	private boolean bash = false;

	/**
	 * Shared by all instances. Each entry softly references its ConnInfo, so the GC may clear
	 * entries under memory pressure and enqueue them on doClose.
	 */
	private static HashMap<String, ConnRef> pool = new HashMap<String, Ssh.ConnRef>();
	private static ReferenceQueue<ConnInfo> doClose = new ReferenceQueue<Ssh.ConnInfo>();

	/**
	 * conn is null after a failed login; creationTime drives the 60 second fast-fail in
	 * getConnection.
	 */
	static class ConnInfo {
		private final String key;
		private final IAnyConnection conn;
		private final long creationTime;

		public ConnInfo(String key, IAnyConnection conn) {
			super();
			this.key = key;
			this.conn = conn;
			this.creationTime = System.currentTimeMillis();
		}

	}

	static class ConnRef extends SoftReference<ConnInfo> {

		/** guaranteeing the existence of connRef until ConnRef is in the pool */
		@SuppressWarnings("unused")
		private final IAnyConnection connRef;
		private final String key;

		public ConnRef(ConnInfo conn, ReferenceQueue<ConnInfo> queue) {
			super(conn, queue);
			this.key = conn.key;
			this.connRef = conn.conn;
		}

	}

	/**
	 * @param hostName
	 *            The Name of the Remote Host to be used
	 * @param user
	 *            The Name of the Remote User to be used
	 * @param password
	 *            The Remote User's password - or a link to a file that contains
	 *            the password, if it starts with "file:/"
	 * @param sshConfig
	 *            optional port and certificate settings, may be null
	 */
	public Ssh(String hostName, String user, String password, SshConfig sshConfig) {

		// Lowercased so pool keys match regardless of host name case.
		this.hostName = hostName.toLowerCase();

		this.user = UserPwdUtils.resolveCurrentUser(user);
		// Kept unresolved until connecting, when getPassword turns it into the actual password.
		this.pwdOrLink = UserPwdUtils.resolveCurrentUser(password);
		this.sshConfig = sshConfig;
	}

	public Ssh(String hostName, String user, String password) {
		this(hostName, user, password, (SshConfig) null);
	}


	/**
	 * ctor used to overcome the problem that on some machines the old shell
	 * will be used
	 */
	public Ssh(String hostName, String user, String password, SshConfig sshConfig, boolean bash) {
		this(hostName, user, password, sshConfig);
		// Set after delegating, so every command passed to execute gets the bash wrapper.
		this.bash = bash;
	}

	/**
	 * ctor used to overcome the problem that on some machines the old shell
	 * will be used
	 */
	public Ssh(String hostName, String user, String password, boolean bash) {
		this(hostName, user, password, (SshConfig) null);
		this.bash = bash;
	}

	/**
	 * @return the Name of the Remote Host to be used
	 */
	public String getHostName() {
		return hostName;
	}

	public void detectErrors(String errorTag) {
		setErrorDetector(new ContainsLineFilter(errorTag, true));
		errorMessage = "command output contains error tag " + errorTag;
	}

	public void setErrorDetector(LineFilter detector) {
		errorDetector = detector;
	}

	public boolean isIgnoreStderr() {
		return ignoreStderr;
	}

	public void setIgnoreStderr(boolean ignoreStderr) {
		this.ignoreStderr = ignoreStderr;
	}

	public boolean isWindows() {
		return windows;
	}

	public void setWindows(boolean windows) {
		this.windows = windows;
	}
	
	/**
	 * stdout only gets logged on INFO logging, but only if this parameter is set
	 */
	public boolean isLogOutput() {
		return logOutput;
	}

	public void setLogOutput(boolean logOutput) {
		this.logOutput = logOutput;
	}

	public void copyFileFromRemoteHost(String remotePath, String localPath) throws IOException {

		if (logger.isLoggable(Level.INFO))
			logger.info("copyFileFromRemoteHost(" + remotePath + ", " + localPath + ")");

		IAnyConnection con = getConnection();

		AnySCPClient scp = new AnySCPClient(con);

		if (isWindowsPath(remotePath)) {
			remotePath = adjustWindowsPath(remotePath);
		}

		scp.get(remotePath, localPath);
	}

	/**
	 * converts a Windows path for scp, e.g. "D:\bla\bla" to "/d:/\bla\bla",
	 * keeping surrounding quotes
	 */
	private String adjustWindowsPath(String remotePath) {
		boolean withQuotes = remotePath.startsWith("\"") && remotePath.endsWith("\"");
		if (withQuotes) {
			// Quotes are removed before splitting on the first colon and put back afterwards.
			remotePath = StringUtils.substringBetween(remotePath, QU, QU);
		}

		String drive = StringUtils.substringBefore(remotePath, ":");
		String path = StringUtils.substringAfter(remotePath, ":");

		String converted = "/" + drive.toLowerCase() + ":/" + path;
		return withQuotes ? QU + converted + QU : converted;
	}

	private boolean isWindowsPath(String remotePath) {
		// Any colon anywhere in the path marks it as a Windows path.
		return remotePath.indexOf(':') > -1;
	}

	public void copyFileToRemoteHost(String fileName) throws IOException {

		if (logger.isLoggable(Level.INFO))
			logger.info("copyFileToRemoteHost (" + fileName + ")");

		IAnyConnection con = getConnection();

		AnySCPClient scp = new AnySCPClient(con);

		if (logger.isLoggable(Level.INFO))
			logger.info("do the copy...");
		
		// Always copies into "~", keeping the file name.
		scp.put(fileName, "~");
	}

	public List<String> execute(String command) throws IOException, CommandReportedFailureException {

		String cmd = command;
		if (bash) {
			// Must match the prefix LocalCommand checks for. Changing it stops local runs from
			// being unwrapped.
			cmd = "bash -c 'touch ~/.bashrc;. ~/.bashrc;PATH=~/sapjvm_8/bin:$PATH;" + command + "'";
		}

		if (logger.isLoggable(Level.INFO))
			logger.info("execute(" + cmd + ")");

		List<String> output = Collections.emptyList();
		IAnyConnection con = getConnection();
		IAnySession session = con.openSession();
		try {
			// Reset first, so a session without an exit status leaves -1 rather than the previous
			// command's code.
			exitStatus = -1;
			session.execCommand(cmd);
			output = session.readLines(session.getStdout());
			Integer rc = session.getExitStatus();
			if (rc != null)
				exitStatus = rc;

			if (!ignoreStderr) {
				// Any stderr line fails the call, with the first line as the message. exitStatus
				// is already set at this point.
				List<String> errors = session.readLines2(session.getStderr());
				if (errors.size() > 0) {
					throw new CommandReportedFailureException(cmd, errors.get(0), errors);
				}
			}
		} finally {
			// Only the session is closed; the pooled connection stays open for reuse.
			session.close();
		}

		if (logger.isLoggable(Level.INFO) && logOutput) {
			logger.info("output:\n" + StringUtils.join(output, "\t\n"));
		}

		// Runs after logging, so failing output is still logged before the exception.
		if (errorDetector != null) {
			List<String> errorLines = FilterUtils.applyFilter(output, errorDetector);
			if (!errorLines.isEmpty()) {
				throw new CommandReportedFailureException(cmd, errorMessage, output);
			}
		}

		return output;
	}

	public synchronized void close() {
	}

	/**
	 * Synchronized on the instance; the shared pool is guarded by locking pool itself.
	 */
	protected synchronized IAnyConnection getConnection() throws IOException {
		if (logger.isLoggable(Level.INFO))
			logger.info("get Connection for host: " + hostName + " port: " + (sshConfig != null ? sshConfig.getPort() : 22) + " user: " + user);

		synchronized (pool) {

			// cleanup non reachable connections
			ConnRef poll;
			// Closes connections whose ConnInfo the GC cleared and removes their keys from the
			// pool.
			while ((poll = (ConnRef) doClose.poll()) != null) {
				if (poll.connRef != null)
					poll.connRef.close();
				pool.remove(poll.key);
			}
		}

		// Key example: "myhost###22###admin"; without sshConfig the port is 22.
		String key = hostName + "###" + (sshConfig != null ? sshConfig.getPort() : 22) + "###" + user;

		ConnRef cRef;
		synchronized (pool) {
			cRef = pool.get(key);
		}

		IAnyConnection connection = null;

		if (cRef != null) {
			ConnInfo conn = cRef.get();
			if (conn != null) {
				connection = conn.conn;

				// A null connection marks a failed login. Within 60 s the same key fails fast
				// without a new attempt; after that, login is tried again.
				if (connection == null) {
					if (System.currentTimeMillis() - conn.creationTime < 60 * 1000) {
						throw new IOException("Authentication failed (from pool < 60s timeout).");
					}
				}
			}
		}

		// Reused only while it still reports complete authentication; otherwise a new connection
		// replaces the pool entry.
		if (connection != null && connection.isAuthenticationComplete()) {
			if (logger.isLoggable(Level.INFO))
				logger.info("reuse connection from pool");
		} else {
			boolean isAuthenticated = false;
			Exception ex = null;
			try {
				if (logger.isLoggable(Level.INFO))
					logger.info("create new connection");

				connection = createConnection();
				connection.setProxy(sshConfig);
				connection.connect();

				String exUser = user;

				if (windows) {
					// On Windows the first label of the host name becomes the domain, e.g.
					// "host1.corp" with "adm" gives "host1\adm".
					exUser = StringUtils.substringBefore(hostName, ".") + "\\" + user;
				}

				String pwd = UserPwdUtils.getPassword(pwdOrLink);

				// A certificate in sshConfig selects public-key login, and pwd is passed along
				// with it.
				if (sshConfig != null && sshConfig.getCertificate() != null) {
					isAuthenticated = connection.authenticateWithPublicKey(exUser, sshConfig.getCertificate(), pwd);
				} else
					// password login
					isAuthenticated = connection.authenticateWithPassword(exUser, pwd);

			} catch (Exception e) {
				ex = e;
			} finally {
				synchronized (pool) {
					if (!isAuthenticated) {
						if (connection != null) {
							connection.close();
							connection = null;
						}
						// A failure is pooled too, with a null connection, so the 60 second
						// fast-fail above can apply.
						pool.put(key, new ConnRef(new ConnInfo(key, connection), doClose));
						// Thrown from finally; an exception caught from the try block is kept as
						// the cause.
						throw new IOException("Authentication failed" + (ex == null ? "." : (": " + ex.getMessage())), ex);
					}

					connection.addConnectionMonitor(key, logger, pool);

					pool.put(key, new ConnRef(new ConnInfo(key, connection), doClose));
				}
			}

		}
		return connection;
	}

	private IAnyConnection createConnection() throws IOException {
		if (sshConfig != null) {
			// The port comes from sshConfig, so "localhost" on any port but 22 still goes through
			// SSH.
			return new AnyConnection(hostName, sshConfig.getPort());
		} else {
			return new AnyConnection(hostName);
		}
	}

	public void testLogon() throws IOException {
		// Only opens and closes a session; a failed login surfaces as IOException from
		// getConnection.
		IAnyConnection con = getConnection();
		IAnySession session = con.openSession();
		session.close();
	}

	/**
	 * Note: the exit code is only returned by some sessions.<br>
	 * This method can also return -1 for a command that was successfully
	 * executed.
	 * 
	 * @return the exit code of the last command executed, or -1 if the exit code was not determined.
	 */
	public int getExitStatusOfLastExecute() {
		return exitStatus;
	}
	
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "DMI_HARDCODED_ABSOLUTE_FILENAME", justification = "just trying")
    public static String getHome() {
        // Returns drive "N:" when it exists, otherwise user.home.
        String home = "N:";

        if (new File(home).exists()) {
            return home;
        }

        return System.getProperty("user.home");
    }

}
