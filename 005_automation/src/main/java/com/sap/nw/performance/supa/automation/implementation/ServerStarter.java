package com.sap.nw.performance.supa.automation.implementation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang.SystemUtils;

/**
 * Internal implementation class for SupaImpl 
 *
 */
public class ServerStarter {

	private static final Logger logger = Logger.getLogger(ServerStarter.class.getCanonicalName());
	private static final int DEBUG_PORT = 9004;

	/**
	 * Gets the name of the java executable within the given directory
	 * 
	 * @param home
	 *            the directory containing the java executable
	 * @return The name of the java executable
	 * @throws IOException if I/O errors occur
	 * @throws FileNotFoundException if no java executable could be found
	 */
	public static String getJavaExe(File home) throws IOException {
		String javaHome = null;
		if (home.isDirectory()) {
			String[] directories = home.list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// The prefix match ignores case, so "SAPJVM_6" is accepted as well as
					// "sapjvm_6".
					return name.toLowerCase().startsWith("sapjvm");
				}
			});

			// When several matching directories exist, the last one listed wins, and File.list
			// gives no ordering guarantee.
			for (int i = 0; directories != null && i < directories.length; i++) {
				if (new File(home, directories[i]).isDirectory()) {
					javaHome = directories[i];
				}
			}

			if (directories == null)
				throw new IOException("Either abstract pathname (" + home.getName()
						+ ") does not denote a directory, or an I/O error occured");

			if (javaHome == null) {
				throw new FileNotFoundException("No Java directory starting with \"sapjvm\" found in directory "
						+ home);
			}
		}

		File javaBin = new File(home, javaHome + "/bin");
		return new File(javaBin, "java.exe").getAbsolutePath();
	}

	/**
	 * On Windows the JVM comes from the SUPA home; on Linux it is the JVM running this client; any
	 * other OS is rejected.
	 */
	private static String getJVM(File home) throws IOException {
		if (SystemUtils.IS_OS_WINDOWS)
			return getJavaExe(home);

		File javaHome = SystemUtils.getJavaHome();
		File binDir = new File(javaHome, "bin");
		if (SystemUtils.IS_OS_LINUX)
			return new File(binDir, "java").getAbsolutePath();
		throw new IOException("Unsupported OS");
	}

	/**
	 * Gets the installation directory of the Supa client
	 * 
	 * @return the installation directory of the Supa client
	 * @throws FileNotFoundException if the installation directory does not exist
	 */
	public static File getSupaHome() throws FileNotFoundException {
		String path = System.getenv("SUPA_HOME");
		logger.info("SUPA_HOME = " + path);

		if (path == null) {
			// This is used only when SUPA_HOME is unset; the directory must still exist or startup
			// fails.
			path = "C:\\supa";
			logger.info("Fall back to default value " + path);
		}
		File home = new File(path);
		if (!home.isDirectory()) {
			logger.severe(path + " is not an existing directory");
			throw new FileNotFoundException("Failed to locate SUPA installation directory " + path);
		}

		return home;
	}

	/**
	 * Starts a SUPA server on the specified port
	 * 
	 * @param portNumber  the port number
	 * @param debug Flag for starting in debug mode
	 * @throws Exception if the Supa server cannot be started
	 */
	public static void startLocalServer(Integer portNumber, boolean debug) throws Exception {
		logger.info("Start local server on port " + portNumber);
		try {
			Process process = startNewJavaProcess(new String[] { "-server", "-port", portNumber.toString() }, debug);

			// The client neither feeds nor reads the server process, so all three pipes are closed
			// right after start while the process keeps running.
			process.getOutputStream().close();
			process.getInputStream().close();
			process.getErrorStream().close();
		} catch (Exception e) {
			logger.severe("Failed to start local server" + e.getMessage());
			throw e;
		}

		logger.info("Server started in a new process");
	}

	/**
	 * Builds e.g. "<jvm> [-Xdebug -Xrunjdwp:...] -jar <home>/supaStarter.jar -server -port 8080";
	 * the debug options must precede -jar to reach the JVM rather than the jar.
	 */
	private static Process startNewJavaProcess(String[] arguments, boolean debug) throws IOException {

		File home = getSupaHome();
		String jvm = getJVM(home);
		String supaJar = new File(home, "supaStarter.jar").getAbsolutePath();

		List<String> command = new ArrayList<String>();
		command.add(jvm);
		if (debug) {
			command.add("-Xdebug");
			// suspend=n lets the server run without waiting for a debugger to attach on
			// DEBUG_PORT.
			command.add("-Xrunjdwp:server=y,transport=dt_socket,address=" + DEBUG_PORT + ",suspend=n");
		}

		command.add("-jar");
		command.add(supaJar);
		command.addAll(Arrays.asList(arguments));

		logger.info("Command: " + command.toString());
		ProcessBuilder processBuilder = new ProcessBuilder(command);
		// The child runs with the SUPA home as its working directory, so its relative paths
		// resolve there.
		processBuilder.directory(home);
		return processBuilder.start();
	}
}
