package com.sap.nw.performance.supa.automation.implementation;

import com.sap.nw.performance.supa.automation.Supa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Internal implementation class for Supa class
 *
 */
public class SupaImpl {

	public static final String CLIENT_VERSION = "1.0";

	private static final Logger logger = Logger.getLogger("Supa");

	private Configuration config;
	private String currentStep = "";

	private ServerCommunication comm;

	private static final String PROP_STRING = "String";
	private static final String PROP_ASTRING = "AString";
	private static final String PROP_FSTRING = "FString";
	private static final String PROP_URL = "URL";
	private static final String PROP_AURL = "AURL";
	private static final String PROP_DOUBLE = "Double";
	private static final String PROP_ADOUBLE = "ADouble";
	private static final String PROP_COLOR = "Color";

	/**
	 * These are the type prefixes recognised in property values by uploadResultNew; any other
	 * prefix is treated as part of a plain String value.
	 */
	private static final HashSet<String> DATATYPES = new HashSet<String>();

	static {
		// With the level at SEVERE, the info messages from logMessage are dropped; only logError
		// output appears.
		logger.setLevel(Level.SEVERE);
		DATATYPES.add(PROP_STRING);
		DATATYPES.add(PROP_ASTRING);
		DATATYPES.add(PROP_FSTRING);
		DATATYPES.add(PROP_URL);
		DATATYPES.add(PROP_AURL);
		DATATYPES.add(PROP_DOUBLE);
		DATATYPES.add(PROP_ADOUBLE);
		DATATYPES.add(PROP_COLOR);
	}

	/**
	 * Initializes Supa with the given configuration.
	 * 
	 * @param debug
	 *            Flag for starting in debug mode, only effective in combination
	 *            with automatic server start
	 * @throws Exception
	 *             Thrown if initialization fails
	 */
	public void initialze(Configuration conf, boolean debug) throws Exception {
		config = conf;
		String host = config.getString("supa.server.hostname", "localhost");
		Integer port = getSupaHttpPort(config);
		comm = new ServerCommunication(host, port);

		if (host.toLowerCase().equals("localhost")) {
			logMessage("Start local server");
			ServerStarter.startLocalServer(port, debug);
			logMessage("... waiting for startup to finish");
			// An interrupt only shortens the wait; the configuration is still sent afterwards.
			try {
				Thread.sleep(20000);
			} 
			catch (InterruptedException e) {
			}
		}
		
		sendConfiguration(config);
	}

	/**
	 * Starts a new measurement.
	 * 
	 * @param stepName
	 *            The name of the measurement. The stepName should contain only
	 *            "alphanumeric" characters as it will be used for naming
	 *            directories, files and urls.
	 * @param category
	 *            The category of the measurement
	 * @param e2eTime
	 *            Method of end to end time measurement, passed to the server
	 * @throws Exception
	 *             Thrown if communication with the Supa server fails
	 */
	public void startMeasurement(String stepName, Supa.CategoryType category, int e2eTime) throws Exception {
		logMessage("Start measurement " + stepName + " {category:" + category + ", e2eTime:" + e2eTime + "}");
		try {
			// Step name and category go into the query unencoded apart from URI quoting, so an '&'
			// or '=' in them would start a new parameter.
			comm.sendCommand("startMeasurement", "step=" + stepName + "&category=" + category
					+ "&e2eTime=" + e2eTime);
			// currentStep is set only after the server accepted the start.
			currentStep = stepName;
		}
		catch(Exception e) {
			logError("Start measurement " + stepName + " {category:" + category + ", e2eTime:" + e2eTime + "}", e);
			throw e;
		}
	}

	private void logError(String message, Exception e) {
		logger.severe(message + " failed: " + e.getMessage());
	}

	private void logMessage(String message) {
		logger.info(message);
	}

	/**
	 * Stops current measurement and returns it measurement data summary. The
	 * return map contains the name / value pairs. There are no units.
	 * 
	 * @return Map containing measurement names and values
	 * @throws Exception
	 *             Thrown if communication with the Supa server fails
	 */
	public Map<String, String> stopMeasurement() throws Exception {
		logMessage("Stop measurement");
		try {
			String output = comm.sendCommand("stopMeasurement");
			// currentStep is cleared only on success, so a failed stop still logs the step name.
			currentStep = "";
			return parseTransferedData(output);
		}
		catch(Exception e) {
			logError("Stop measurement " + currentStep, e);
			throw e;
		}
	}

	/**
	 * Expects e.g. "<body>cpu:12<br />mem:3:4<br /><p />" and returns {cpu=12, mem=3:4}, splitting
	 * at the first colon. A line without a colon maps to an empty value, a duplicate key keeps its
	 * last value, and missing markers give an empty map.
	 */
	private Map<String, String> parseTransferedData(String output) {
		Map<String, String> map = new HashMap<String, String>();
		String data = StringUtils.substringBetween(output, "<body>", "<p />");
		if (data != null && StringUtils.isNotEmpty(data)) {
			String[] kpis = StringUtils.splitByWholeSeparator(data, "<br />");
			for (String line : kpis) {
				if (StringUtils.isNotEmpty(line)) {
					String kpi = StringUtils.substringBefore(line, ":");
					String value = StringUtils.substringAfter(line, ":");
					map.put(kpi, value);
				}
			}
		}

		return map;
	}

	/**
	 * Resets the registered data providers
	 * 
	 * @throws Exception
	 *             Thrown if communication with the Supa server fails
	 */
	public void resetDataProviders() throws Exception {
		logMessage("Reset dataproviders");
		try {
			comm.sendCommand("resetDataProviders");
		}
		catch(Exception e) {
			logError("Reset dataproviders", e);
			throw e;
		}
	}

	/**
	 * Writes Excel report.
	 * 
	 * @throws Exception
	 *             Thrown if communication with the Supa server fails
	 */
	public void writeExcelReport() throws Exception {
		logMessage("Write Excel report");
		try {
			comm.sendCommand("generateExcel");
		}
		catch(Exception e) {
			logError("Write Excel report", e);
			throw e;
		}
	}

	/**
	 * Uploads the result directory to a result repository.
	 * 
	 * @param project
	 *            The project name. The project should contain only
	 *            "alphanumeric" characters as it will be used for naming
	 *            directories, files and urls.
	 * @param scenario
	 *            scenario name. scenarios should contain only "alphanumeric"
	 *            characters as it will be used for naming directories, files
	 *            and urls.
	 * @param variant
	 *            variant name. variant should contain only "alphanumeric"
	 *            characters as it will be used for naming directories, files
	 *            and url.
	 * @param release
	 *            release name. variant should contain only "alphanumeric"
	 *            characters as it will be used for naming directories, files
	 *            and url and *must* contain an underscore character.
	 * @param comment
	 *            short task comment.
	 * @param properties
	 *            optional parameter: A Map<String,String> holding a list of
	 *            property objects, may be {@code null}.
	 * @param user
	 *            An IPA User name, sent together with the password if both are
	 *            given.
	 * @param password
	 *            The corresponding password for the IPA user name
	 * @param handling
	 *            The handling passed to the server
	 * @throws Exception
	 *             Thrown if communication with the Supa server fails
	 */
	public void uploadResultNew(String project, String scenario, String variant, String release, String comment,
			Map<String, String> properties /* optional */, String user, String password, String handling) throws Exception {

		logMessage("Upload result to IPA Web Server" + ((properties != null) ? " with Properties" : "")
				+ ", handling: " + handling);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair p0 = new BasicNameValuePair("project", project);
			NameValuePair p1 = new BasicNameValuePair("scenario", scenario);
			NameValuePair p2 = new BasicNameValuePair("variant", variant);
			NameValuePair p3 = new BasicNameValuePair("release", release);
			NameValuePair p4 = new BasicNameValuePair("comment", comment);
			NameValuePair p5 = new BasicNameValuePair("handling", handling);

			params.add(p0);
			params.add(p1);
			params.add(p2);
			params.add(p3);
			params.add(p5);
			params.add(p4);

			// Credentials are sent only when both user and password are non-null.
			if (user != null && password != null) {
				NameValuePair p6 = new BasicNameValuePair("username", user);
				NameValuePair p7 = new BasicNameValuePair("password", password);
				params.add(p6);
				params.add(p7);
			}

			// Builds "key=Type,value" entries joined by ';'; '=' becomes '-' and ';' becomes ','.
			// For example, {cpu="Double,1.5", note="a=b;c"} gives
			// "cpu=Double,1.5;note=String,a-b,c". Entry order follows the map's iteration, and a
			// null key or value throws from trim().
			if (properties != null) {
				StringBuffer p = new StringBuffer(256);
				for (Map.Entry<String, String> e : properties.entrySet()) {
					if (p.length() != 0)
						p.append(";");
					p.append(e.getKey().trim().replace("=", "-").replace(";", ","));
					p.append("=");
					String v = e.getValue().trim();

					// Get Type
					String t = StringUtils.substringBefore(v, ",");
					// A value with no comma, e.g. "Double", still matches a known type and yields
					// "Double," with an empty value.
					if (!DATATYPES.contains(t)) {
						p.append(PROP_STRING);
					} else {
						p.append(t);
						v = StringUtils.substringAfter(v, ",");
					}

					p.append(",");
					p.append(v.replace("=", "-").replace(";", ","));
				}

				params.add(new BasicNameValuePair("properties", p.toString()));
			}

			comm.sendCommandWithData("uploadResultEx", params);
		}
		catch(Exception e) {
			logError("Upload Result", e);
			throw e;
		}
}

	/**
	 * Sends the finish command to the server.
	 * 
	 * @throws Exception
	 *             Thrown if communication with the Supa server fails
	 */
	public void finish() throws Exception {
		logMessage("Finish");
		try {
			comm.sendCommand("finish");
		}
		catch(Exception e) {
			logError("Finish", e);
			throw e;
		}
	}

	/**
	 * Terminates the server.
	 * 
	 * @throws Exception
	 *             Thrown if communication with the Supa server fails
	 */
	public void shutdownServer() throws Exception {
		logMessage("Shutdown Server");
		try {
			comm.sendCommand("exit");
		}
		catch(Exception e) {
			logError("Shutdown Server", e);
			throw e;
		}
	}

	/**
	 * Returns the Supa configuration.
	 * 
	 * @return the configuration
	 */
	public Configuration getConfiguration() {
		return config;
	}

	/**
	 * Gets the result directory
	 * 
	 * @return Gets the result directory
	 * @throws Exception
	 */
	public String getResultDirectory() throws Exception {
		logMessage("Get result directory");
		try {
			String output = comm.sendCommand("getResultDir");
			// The result is the text between "<body>" and the first "<br />", or null when either
			// marker is missing.
			return StringUtils.substringBetween(output, "<body>", "<br />");
		}
		catch(Exception e) {
			logError("Get result directory", e);
			throw e;
		}
	}

	/**
	 * Sends a 'key string / value string' pair as custom data to the server.
	 * 
	 * @param key
	 * @param value
	 * @throws Exception
	 */
	public void addCustomData(String key, String value) throws Exception {
		try {
			NameValuePair p0 = new BasicNameValuePair("key", key);
			NameValuePair p1 = new BasicNameValuePair("value", value);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(p0);
			params.add(p1);

			comm.sendCommandWithData("addCustomData", params);
		}
		catch(Exception e) {
			logError("Add Custom Data", e);
			throw e;
		}
	}

	/**
	 * Retrieves the summary value of a KPI for a step from the server.
	 * 
	 * @param step
	 * @param kpi
	 * 
	 * @return value
	 * @throws Exception
	 */
	public String getSummaryData(String step, String kpi) throws Exception {
		try {
			NameValuePair p0 = new BasicNameValuePair("step", step);
			NameValuePair p1 = new BasicNameValuePair("kpi", kpi);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(p0);
			params.add(p1);

			String output = comm.sendCommandWithData("getSummaryData", params);
			return StringUtils.substringBetween(output, "<body>", "<br />");
		}
		catch(Exception e) {
			logError("Add Summary Data", e);
			throw e;
		}
	}

	/**
	 * Retrieves the quality score from the server.
	 * 
	 * @param ruleSet
	 *            Name of the rule set used for evaluating the quality score
	 * 
	 * @return quality score
	 * @throws Exception
	 */
	public double getQualityScore(String ruleSet) throws Exception {
		try {
			String output = comm.sendCommand("getQualityScore", "ruleSet=" + ruleSet);
			// The score is the text between the first '=' and the next '<', e.g. "score=87.5<br
			// />" gives 87.5; missing markers cause a NullPointerException and bad text a
			// NumberFormatException, both logged and rethrown.
			String score = StringUtils.substringBetween(output, "=", "<").trim();
			return Double.parseDouble(score);
		}
		catch(Exception e) {
			logError("Get Quality Score", e);
			throw e;
		}
	}

	/**
	 * Gets the measured steps
	 * 
	 * @return A Map consisting of step name and step type per entry
	 * @throws Exception if no communication to Supa server is possible or communication fails
	 */
	public Map<String, String> getMeasuredSteps() throws Exception {
		logMessage("Get Measured Steps");
		try {
			String output = comm.sendCommand("getMeasuredSteps");
			return parseTransferedData(output);
		}
		catch(Exception e) {
			logError("Get Measured Steps", e);
			throw e;
		}
	}

	/**
	 * Sets automation type
	 * 
	 * @param type
	 *            Name of the automation tool
	 * @throws Exception if no communication to Supa server is possible or communication fails
	 */
	public void setAutomationType(String type) throws Exception {
		logMessage("Set Automation Type " + type);
		try {
			// The type goes into the query unencoded apart from URI quoting, so it must not
			// contain '&'.
			comm.sendCommand("setAutomationType", "type=" + type);
		}
		catch(Exception e) {
			logError("Set Automation Type", e);
			throw e;
		}
	}

	private String sendConfiguration(Configuration config) throws Exception {
		logMessage("Send configuration");
		try {
			comm.sendConfiguration(config);
		}
		catch(Exception e) {
			logError("Send configuration", e);
			throw e;
		}
		return "Measurement is not enabled";
	}

	private static int getSupaHttpPort(Configuration config) {
		// The port defaults to 8080 and is used both for the server start and for every request.
		return config.getInt("supa.http.port", 8080);
	}
}
