/*
 * Finds the operation definitions bundled next to this class, reads them as classpath resources
 * and deploys them to a remote host agent. getInternalCustomOperations lists the ".conf" resources
 * in the operations.d folder, whether the classes sit in a directory or inside a jar, and caches
 * the resulting names in a static set. deployInternalOperation loads one definition and a
 * signature manifest through getFile and sends both in a single deployConfiguration call.
 * getCRC32CheckSum reads the same definition as raw bytes and returns its checksum.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.custom_operations;

import com.sap.nw.lm.aci.engine.base.api.util.OpSysInfo;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentBaseAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.exception.DeployHAOpException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HAOperationException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.InvalidCredentials;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfHostAgentConfiguration;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfProperty;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfString;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.HostAgentConfiguration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.CRC32;

/**
 * The Class CustomOperationDeployer. It internally deploys and manages the
 * custom operations.
 * 
 */
public class CustomOperationDeployer {

	/** The manifest file. */
	private static final String MANIFEST_FILE = "SIGNATURE.SMF";

	/** The buffer size. */
	private static final int bufferSize = 512;

	/** The operations folder. */
	private static final String OPERATIONS_FOLDER = "operations.d";

	/** The cached internal operations. */
	private static Set<String> cachedInternalOperations = null;

	/**
	 * Gets the operating system specific operation mappings.
	 * 
	 * @return the operating system specific operation mappings
	 */
	public static Map<String, OpSysInfo.OpSysCategory> getOpSysMappings() {
		// A fresh map is built on every call, so a caller that changes the result does not affect
		// later callers; every name returned by getApplianceOps is also mapped here to LINUX.
		Map<String, OpSysInfo.OpSysCategory> osSpecOps = new HashMap<String, OpSysInfo.OpSysCategory>();
		osSpecOps.put("LVM_hdb_getglobalini", OpSysInfo.OpSysCategory.LINUX);
		osSpecOps.put("LVM_hdb_getnameserverini", OpSysInfo.OpSysCategory.LINUX);
		osSpecOps.put("LVM_hdb_systemreplication", OpSysInfo.OpSysCategory.LINUX);
		osSpecOps.put("LVM_hdblcm", OpSysInfo.OpSysCategory.LINUX);
		osSpecOps.put("LVM_appliance_hdblcm_prepare", OpSysInfo.OpSysCategory.LINUX);
		osSpecOps.put("LVM_appliance_extractarchive", OpSysInfo.OpSysCategory.LINUX);
		osSpecOps.put("LVM_appliance_extractarchive_v1", OpSysInfo.OpSysCategory.LINUX);
		osSpecOps.put("LVM_hdb_landscapeConfiguration", OpSysInfo.OpSysCategory.LINUX);
		osSpecOps.put("LVM_zscsinst", OpSysInfo.OpSysCategory.Z_OS);
		return osSpecOps;
	}

	/**
	 * Gets the appliance ops.
	 * 
	 * @return the appliance ops
	 */
	public static Set<String> getApplianceOps() {
		Set<String> osSpecOps = new HashSet<String>();
		osSpecOps.add("LVM_appliance_hdblcm_prepare");
		osSpecOps.add("LVM_appliance_extractarchive");
		osSpecOps.add("LVM_appliance_extractarchive_v1");
		return osSpecOps;
	}

	/**
	 * Gets the internal custom operations.
	 * 
	 * @return the internal custom operations
	 * @throws EngineBaseException
	 *             the engine base exception
	 */
	public static Collection<String> getInternalCustomOperations() throws EngineBaseException {
		// The cache is filled only when a file list was obtained; if the folder resource is
		// missing or its URL uses another protocol, null is returned and the lookup runs again on
		// the next call.
		if (null == cachedInternalOperations) {
			// The name is relative, so the folder is resolved against this class's package on the
			// classpath.
			URL operationUrl = CustomOperationDeployer.class.getResource(OPERATIONS_FOLDER);
			String[] filesNames = null;
			if (null != operationUrl && operationUrl.getProtocol().equals("file")) {
				try {
					File configsFolder = new File(operationUrl.toURI());
					filesNames = configsFolder.list();
				} catch (URISyntaxException e) {
					throw new EngineBaseException(e);
				}
			} else if (null != operationUrl && operationUrl.getProtocol().equals("jar")) {
				String urlPath = operationUrl.getPath();
				// A jar URL path looks like "file:/opt/lib/app.jar!/com/.../operations.d";
				// skipping five characters drops "file:", and cutting at "!" leaves
				// "/opt/lib/app.jar", which is URL-decoded before opening.
				String jarPath = urlPath.substring(5, urlPath.indexOf("!"));
				JarFile jar = null;
				try {
					jar = new JarFile(URLDecoder.decode(jarPath, "UTF-8"));
					Enumeration<JarEntry> entries = jar.entries();
					Set<String> result = new HashSet<String>();
					while (entries.hasMoreElements()) {
						JarEntry jarEntry = entries.nextElement();
						if (null == jarEntry) {
							continue;
						}
						String name = jarEntry.getName();
						// The folder entry itself also matches; keeping only the text after the
						// last slash turns "com/.../operations.d/LVM_hdblcm.conf" into
						// "LVM_hdblcm.conf" and the folder entry into an empty string, which the
						// ".conf" filter below drops.
						if (name.contains(OPERATIONS_FOLDER)) {
							int checkSubdir = name.lastIndexOf("/");
							if (checkSubdir >= 0) {
								name = name.substring(checkSubdir + 1);
								result.add(name);
							}
						}
					}
					filesNames = result.toArray(new String[result.size()]);
				} catch (Exception e) {
					throw new EngineBaseException(e);
				} finally {
					// The jar is closed on success and on failure; an error while closing is
					// ignored so it cannot replace the result or the original exception.
					if (jar != null) {
						try {
							jar.close();
						} catch (IOException e) {
							// nothing more can be done here
						}
					}
				}
			}
			if (filesNames != null) {
				HashSet<String> files = new HashSet<String>();
				for (String file : filesNames) {

					// Only names ending in ".conf" count, and the five-character suffix is cut
					// off, so "LVM_hdblcm.conf" becomes the operation name "LVM_hdblcm"; null
					// entries and other files are skipped.
					if (null != file && file.endsWith(".conf")) {
						files.add(file.substring(0, file.length() - 5));
					}
				}
				cachedInternalOperations = files;
			}
		}
		return cachedInternalOperations;
	}

	/**
	 * Deploys operation configuration and its manifest to the remote
	 * sapHostControlInterface.
	 * 
	 * @param sapHostControl
	 *            the sap host control interface
	 * @param customOperationName
	 *            the custom operation name
	 * @return the array of properties
	 * @throws EngineBaseException
	 *             the engine base exception
	 * @throws InvalidCredentials
	 *             the invalid credentials
	 * @throws DeployHAOpException
	 *             the deploy HA op exception
	 * @throws ServerException
	 *             the server exception
	 * @throws RemoteException
	 *             the remote exception
	 * @throws HAOperationException
	 *             the HA operation exception
	 */
	public static ArrayOfProperty deployInternalOperation(SAPHostControlInterface sapHostControl, String customOperationName) throws EngineBaseException, InvalidCredentials,
			DeployHAOpException, ServerException, RemoteException, HAOperationException {

		// A manifest named after the operation, such as "LVM_hdblcm.SMF", is preferred; if reading
		// it fails, the shared SIGNATURE.SMF is used instead, and a failure there propagates.
		ArrayOfString manifest = null;
		try {
			manifest = getFile(customOperationName + ".SMF");
		} catch (Exception ex) {
			manifest = getFile(MANIFEST_FILE);
		}
		// The definition has no fallback, so a missing ".conf" resource ends the deployment with
		// an EngineBaseException before the host agent is contacted.
		ArrayOfString operation = getFile(OPERATIONS_FOLDER + "/" + customOperationName + ".conf");
		if (sapHostControl == null) {
			throw new IllegalArgumentException("Argument sapHostControl is null!");
		}
		if (customOperationName == null) {
			throw new IllegalArgumentException("Argument OperationName is null!");
		}

		// The definition goes to the "operation" target under its own file name, while the
		// manifest always goes to the "manifest" target as SIGNATURE.SMF, even when read from the
		// operation-specific file; both travel in one array and one remote call.
		HostAgentConfiguration haConfiguration = new HostAgentConfiguration();
		haConfiguration.setTarget("operation");
		haConfiguration.setName(customOperationName + ".conf");
		haConfiguration.setConfiguration(operation);
		ArrayOfHostAgentConfiguration arrayOfHostAgentConfiguration = new ArrayOfHostAgentConfiguration();
		arrayOfHostAgentConfiguration.getItem().add(haConfiguration);

		HostAgentConfiguration manifestConfiguration = new HostAgentConfiguration();
		manifestConfiguration.setTarget("manifest");
		manifestConfiguration.setName(MANIFEST_FILE);
		manifestConfiguration.setConfiguration(manifest);
		arrayOfHostAgentConfiguration.getItem().add(manifestConfiguration);
		ArrayOfProperty dcRes = null;
		try {
			// Any exception from the remote call is handed to
			// HostAgentBaseAdapter.throwSpecifcExeption with the operation name; dcRes stays null
			// unless the call succeeds.
			dcRes = sapHostControl.deployConfiguration(arrayOfHostAgentConfiguration);
		} catch (Exception e) {
			HostAgentBaseAdapter.throwSpecifcExeption(e, customOperationName, null, sapHostControl);
		}
		return dcRes;
	}

	/**
	 * Returns the file as an ArrayOfString.
	 * 
	 * @param fileName
	 *            the file name
	 * @return the file
	 * @throws EngineBaseException
	 *             the engine base exception
	 */
	public static ArrayOfString getFile(String fileName) throws EngineBaseException {
		ArrayOfString aString = new ArrayOfString();
		InputStream inputStream = CustomOperationDeployer.class.getResourceAsStream(fileName);
		if (inputStream == null) {
			throw new EngineBaseException("Could not read File " + fileName, new IOException("Resource not found: " + fileName));
		}
		// Text is decoded as UTF-8 and collected in 512-character chunks until read returns -1;
		// the whole file becomes one string, so an empty file yields a single empty item rather
		// than an empty array.
		char[] buffer = new char[bufferSize];
		int readBytes;
		StringBuilder sb = new StringBuilder();
		try {
			Reader reader = new InputStreamReader(inputStream, "UTF-8");
			while ((readBytes = reader.read(buffer, 0, buffer.length)) >= 0) {
				sb.append(buffer, 0, readBytes);
			}

		} catch (IOException e) {
			throw new EngineBaseException("Could not read File " + fileName, e);
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				throw new EngineBaseException(e);
			}
		}
		aString.getItem().add(sb.toString());
		return aString;
	}

	/**
	 * Returns the check sum of the given internal custom operation.
	 * 
	 * @param customOperationName
	 *            the custom operation name
	 * @return the CRC 32 check sum
	 * @throws EngineBaseException
	 *             the engine base exception
	 */
	public static long getCRC32CheckSum(String customOperationName) throws EngineBaseException {

		// Uses the same resource path as deployInternalOperation, so the checksum covers exactly
		// the definition that gets deployed.
		String fileName = OPERATIONS_FOLDER + "/" + customOperationName + ".conf";
		CRC32 checkSum = new CRC32();
		InputStream inputStream = CustomOperationDeployer.class.getResourceAsStream(fileName);
		if (inputStream == null) {
			throw new EngineBaseException("Could not read File " + fileName, new IOException("Resource not found: " + fileName));
		}

		int cnt;
		try {
			// Unlike getFile, bytes are fed to the CRC32 one at a time without character decoding,
			// so the value depends on the exact bytes, including line endings.
			BufferedInputStream is = new BufferedInputStream(inputStream);
			while ((cnt = is.read()) != -1) {
				checkSum.update(cnt);
			}
		} catch (IOException e) {
			throw new EngineBaseException("Could not read File " + fileName, e);
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				throw new EngineBaseException(e);
			}
		}
		// CRC32 yields an unsigned 32-bit value, so the result lies between 0 and 4294967295; an
		// empty file gives 0.
		return checkSum.getValue();
	}

}
