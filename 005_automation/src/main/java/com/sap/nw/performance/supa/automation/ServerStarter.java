/*
 * Launches a server in a separate Java process started from an installation directory.
 * startLocalServer calls startNewJavaProcess, which finds the directory through getSupaHome, picks
 * the JVM executable through getJVM and runs supaStarter.jar with the given arguments. The
 * installation directory comes from an environment variable or a Windows default path. On Windows
 * the JVM is searched for inside that directory; on Linux the running JVM's bin/java is used; any
 * other OS raises an IOException.
 */
package com.sap.nw.performance.supa.automation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang.SystemUtils;

class ServerStarter {
	private static final Logger logger = Logger.getLogger(ServerStarter.class.getCanonicalName());

	/**
	 * Of the entries whose lowercase name starts with "sapjvm", the last one that is a directory
	 * wins, and the order depends on File.list. Example: home C:\x holding sapjvm_6 gives
	 * C:\x\sapjvm_6\bin\java.exe.
	 */
	public static String getJavaExe(File home) throws IOException {

		FilenameFilter fileFilter = new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return name.toLowerCase().startsWith("sapjvm");
			}
		};

		// iterate over all sub-directories starting with sapjvm
		// Any directory found last will be chosen!
		
		String javaHome = null;
		
		// only list the files if home is a directory
		if (home.isDirectory()) {
			String[] directories = home.list(fileFilter);
			
			for (int i = 0; directories != null && i < directories.length; i++) {
				if (new File(home, directories[i]).isDirectory()) {
					javaHome = directories[i];
				}
			}
		
			// A null listing means an I/O error; the loop guard tolerates null, so the check comes
			// after the loop.
			if (directories == null) {
				throw new IOException("Either abstract pathname ("+ home.getName() +") does not denote a directory, or an I/O error occured");
			}
		
			if (javaHome == null) {
				throw new FileNotFoundException("No Java directory starting with \"sapjvm\" found in directory " + home);
			}
		}

		File javaBin = new File(home, javaHome + "/bin");
		return new File(javaBin, "java.exe").getAbsolutePath();
	}

	private static String getJVM(File home) throws IOException {
		if (SystemUtils.IS_OS_WINDOWS) {
			return getJavaExe(home);
		}
		
		File javaHome = SystemUtils.getJavaHome();
		File binDir = new File(javaHome, "bin");
		if (SystemUtils.IS_OS_LINUX) {
			return new File(binDir, "java").getAbsolutePath();
		}

		throw new IOException("Unsupported OS");
	}

	public static File getSupaHome() throws FileNotFoundException {
		String path = System.getenv("SUPA_HOME");

		logger.info("SUPA_HOME = " + path);

		// When the variable is unset, the Windows default path is used.
		if (path == null) {
			path = "C:\\supa";
			logger.info("Fall back to default value " + path);
		}

		File home = new File(path);
		if (!home.isDirectory()) {
			logger.severe(path + " is not an existing directory");
			throw new FileNotFoundException(
					"Failed to locate SUPA installation directory " + path);
		}

		return home;
	}

	public static void startLocalServer(Integer portNumber) throws Exception {
		logger.info("Start local server on port " + portNumber);

		try {
			Process process = startNewJavaProcess(new String[] { "-server",
					"-port", portNumber.toString() });

			// The child's streams are closed at once and waitFor is not called, so the server runs
			// on without this process reading its output.
			process.getOutputStream().close();
			process.getInputStream().close();
			process.getErrorStream().close();
		} catch (Exception e) {
			logger.severe("Failed to start local server" + e.getMessage());
			throw e;
		}
		logger.info("Server started in a new process");
	}

	private static Process startNewJavaProcess(String[] arguments) throws IOException {
		File home = getSupaHome();
		String jvm = getJVM(home);
		String supaJar = new File(home, "supaStarter.jar").getAbsolutePath();

		List<String> command = new ArrayList<String>();
		command.add(jvm);
		command.add("-jar");
		command.add(supaJar);
		
		// The extra arguments follow the jar path and so reach the jar's main method.
		command.addAll(Arrays.asList(arguments));
		
		logger.info("Command: " + command.toString());
		
		ProcessBuilder processBuilder = new ProcessBuilder(command);
		// The working directory is set to the installation directory, so the child resolves
		// relative paths from there.
		processBuilder.directory(home);
		
		return processBuilder.start();
	}
}
