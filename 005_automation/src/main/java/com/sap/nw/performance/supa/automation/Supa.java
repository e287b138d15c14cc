package com.sap.nw.performance.supa.automation;

import com.sap.nw.performance.supa.automation.implementation.SupaEvent;
import com.sap.nw.performance.supa.automation.implementation.SupaImpl;
import com.sap.nw.performance.supa.automation.implementation.SupaState;
import com.sap.nw.performance.supa.automation.statemachine.StateMachine;
import com.sap.nw.performance.supa.automation.statemachine.Transition;

import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * This is basic wrapper class for all java based clients
 * <code>
 * Supa supa = new Supa("config.properties");
 * supa.startMeasurement("test");
 * //Add script here
 * supa.stopMeasurement(0);
 * supa.finish();
 * </code>
 */
public class Supa {

	public static final String START = "START";
	
	public static final String CLIENT_VERSION = "1.2";
	
	public static final String SELENIUM = "SELENIUM";

	/**
	 * Lists, per event, the states it may run in and the state it leads to; every public call
	 * brackets its work with begin/end of one of these events.
	 */
	private static List<Transition<SupaState, SupaEvent>> buildTransitions() {
		List<Transition<SupaState, SupaEvent>> transitions = new ArrayList<Transition<SupaState, SupaEvent>>();
		
		// States where read-only queries may run, used with Transition.loops so those events keep
		// the current state.
		List<SupaState> rmf = new ArrayList<SupaState>();
		rmf.add(SupaState.Ready);
		rmf.add(SupaState.Measuring);
		rmf.add(SupaState.Finished);
		
		List<SupaState> rf = new ArrayList<SupaState>();
		rf.add(SupaState.Ready);
		rf.add(SupaState.Finished);
		
		transitions.add(Transition.transition(SupaState.NotConfigured, SupaState.Ready, SupaEvent.Supa));
		transitions.addAll(Transition.loops(rmf, SupaEvent.IsEnabled));
		// Settings change only in Ready, never while a step is being measured.
		transitions.add(Transition.transition(SupaState.Ready, SupaState.Ready, SupaEvent.SetEnabled));
		transitions.add(Transition.transition(SupaState.Ready, SupaState.Ready, SupaEvent.SetLogLevel));
		transitions.add(Transition.transition(SupaState.Ready, SupaState.Ready, SupaEvent.AddLogHandler));
		transitions.add(Transition.transition(SupaState.Ready, SupaState.Measuring, SupaEvent.StartMeasurement));
		transitions.add(Transition.transition(SupaState.Measuring, SupaState.Ready, SupaEvent.StopMeasurement));
		transitions.add(Transition.transition(SupaState.Ready, SupaState.Ready, SupaEvent.ResetDataProviders));
		// Resetting during a measurement abandons the open step and returns to Ready.
		transitions.add(Transition.transition(SupaState.Measuring, SupaState.Ready, SupaEvent.ResetDataProviders));
		transitions.add(Transition.transition(SupaState.Finished, SupaState.Finished, SupaEvent.WriteExcelReport));
		// Upload and Finish both leave Ready for Finished; StartMeasurement is listed only from
		// Ready, so no new step can start afterwards.
		transitions.add(Transition.transition(SupaState.Ready, SupaState.Finished, SupaEvent.UploadResult));
		transitions.add(Transition.transition(SupaState.Finished, SupaState.Finished, SupaEvent.UploadResult));
		transitions.add(Transition.transition(SupaState.Ready, SupaState.Finished, SupaEvent.Finish));
		// No transition leaves Shutdown.
		transitions.add(Transition.transition(SupaState.Finished, SupaState.Shutdown, SupaEvent.ShutdownServer));
		transitions.addAll(Transition.loops(rmf, SupaEvent.GetConfiguration));
		transitions.addAll(Transition.loops(rmf, SupaEvent.GetResultDirectory));
		transitions.add(Transition.transition(SupaState.Ready, SupaState.Ready, SupaEvent.AddCustomData));
		// Summary data and measured steps are listed only for Finished.
		transitions.add(Transition.transition(SupaState.Finished, SupaState.Finished, SupaEvent.GetSummaryData));
		transitions.addAll(Transition.loops(rf, SupaEvent.GetQualityScore));
		transitions.add(Transition.transition(SupaState.Finished, SupaState.Finished, SupaEvent.GetMeasuredSteps));
		transitions.add(Transition.transition(SupaState.Ready, SupaState.Ready, SupaEvent.SetAutomationType));
		 
		return transitions;
	}
	
	public enum CategoryType {
		Simple,
		Instant_Feedback,
		Complex,
		Exceptionally_Complex;

	}
	
	private static final Logger logger = Logger.getLogger("Supa");
	
	static {
		// The logger is static, so this default and setLogLevel/addLogHandler apply to every
		// instance; skip notices at INFO stay hidden until the level is lowered.
		logger.setLevel(Level.SEVERE);
	}
	
	/**
	 * When false, most actions only log and return without touching the state machine, so the
	 * state does not advance.
	 */
	private boolean enabled = true;
	private SupaImpl supa;
	private StateMachine<SupaState, SupaEvent> stateMachine;
	/**
	 * Set by startMeasurement, passed to the StopMeasurement end, cleared after every stop.
	 */
	private String currentStep = null;

	public Supa(String configFile) throws Exception {
		this(configFile, false);
	}
	
	public Supa(String configFile, boolean debug) throws Exception {
		initialze(loadConfiguration(configFile), debug);
	}

	public Supa(String[] configLines) throws Exception {
		this(configLines, false);
	}

	public Supa(String[] configLines, boolean debug) throws Exception {
		initialze(convertConfiguration(configLines), debug);
	}
	
	private static Configuration loadConfiguration(String configPath) throws ConfigurationException {
		File file = new File(configPath);
		// A missing file is only logged here; loading is still attempted.
		if(!file.exists()) {
			String msg = "Configuration file not found: " + file.getAbsolutePath();
			logger.severe(msg);
		}
		return new PropertiesConfiguration(file);
	}
	
	private static Configuration convertConfiguration(String[] lines) throws ConfigurationException {
		// Each array entry becomes one properties line; an empty array yields an empty
		// configuration.
		String content = Arrays.stream(lines).collect(Collectors.joining("\n"));
		Reader reader = new StringReader(content);
		PropertiesConfiguration conf = new PropertiesConfiguration();
		conf.load(reader);
		return conf;
	}
	
	/**
	 * The machine reaches Ready only if SupaImpl initialisation returns normally; otherwise the
	 * constructor throws.
	 */
	private void initialze(Configuration conf, boolean debug) throws Exception {
		stateMachine = new StateMachine<SupaState, SupaEvent>(SupaState.NotConfigured, buildTransitions());
		
		stateMachine.begin(SupaEvent.Supa);
		supa = new SupaImpl();
		supa.initialze(conf, debug);
		stateMachine.end(SupaEvent.Supa);
	}

	/**
	 * Get enabled status for supa library. if the value is set 'false' all interactions with supa will be ignored
	 * @return
	 * @throws Exception 
	 */
	public boolean isEnabled() throws Exception {
		// Even this plain read goes through the state machine.
		stateMachine.begin(SupaEvent.IsEnabled);
		boolean result = enabled;
		stateMachine.end(SupaEvent.IsEnabled);
		return result;
	}

	/**
	 * Set SUPA enabled / disabled
	 * @param enabled
	 * @throws Exception 
	 */
	public void setEnabled(boolean enabled) throws Exception {
		logMessage("Set enabled to " + enabled);
		stateMachine.begin(SupaEvent.SetEnabled);
		this.enabled = enabled;
		stateMachine.end(SupaEvent.SetEnabled);
	}
	
	/**
	 * Set logging level for SUPA
	 * @param level
	 * @throws Exception 
	 */
	public void setLogLevel(Level level) throws Exception{
		stateMachine.begin(SupaEvent.SetLogLevel);
		logger.setLevel(level);
		stateMachine.end(SupaEvent.SetLogLevel);
	}

	/**
	 * Add log handler for extensive logging
	 * @param handler
	 * @throws Exception 
	 */
	public void addLogHandler(Handler handler) throws Exception {
		stateMachine.begin(SupaEvent.AddLogHandler);
		logger.addHandler(handler);
		stateMachine.end(SupaEvent.AddLogHandler);
	}
	
	/**
	 * Start SUPA measurements with default 1s
	 * @param stepName 
	 * @throws Exception 
	 */
	public void startMeasurement(String stepName) throws Exception {
		// Same as the category overload for Simple: 1000 ms.
		startMeasurement(stepName, CategoryType.Simple, 1000);
	}

	/**
	 * start Start SUPA measurement
	 * @param stepName name of the current step
	 * @param category type of the current step
 	 * @throws Exception 
	 */
	public void startMeasurement(String stepName, CategoryType category, int e2eTime) throws Exception {
		if (enabled) {
			// Assigned after begin, so a rejected start keeps the name of the open step.
			stateMachine.begin(SupaEvent.StartMeasurement);
			currentStep = stepName;
			supa.startMeasurement(stepName, category, e2eTime);
			stateMachine.end(SupaEvent.StartMeasurement, currentStep);
		} else {
			logMessage("Start of measurement skipped");
		}
	}
	
	/**
	 * Starts SUPA measurements if enabled.<br>
	 * SUPA will only measure if {@link #setEnabled(boolean)} is set to 'true'. <br>
	 * After the execution of the UI action use the {@link #stopMeasurement(double)} to finish measurement and collect data.
	 * @param stepName Name for current step
	 * @param category Category for the measured UI action
	 * @throws Exception 
	 */
	public void startMeasurement(String stepName, CategoryType category) throws Exception {
		// E2E target in ms per category: Simple 1000, Instant_Feedback 150, Complex 3000,
		// Exceptionally_Complex stays 0.
		int e2eTime = 0;
		switch (category) {
		case Simple:
			e2eTime = 1000;
			break;
		case Instant_Feedback:
			e2eTime = 150;
			break;
		case Complex:
			e2eTime = 3000;
			break;
		default:
			// keep E2E 0ms for Exceptionally_Complex;
		}
		startMeasurement(stepName, category, e2eTime);
	}
	
	private void logMessage(String message) {
		logger.info(message);
	}
	
	public Map<String, String> stopMeasurement(double waitTime) throws Exception {
		try {
			// waitTime is in seconds, truncated to ms, e.g. 0.5 gives 500 ms; the sleep happens
			// even when disabled, and unlike ScriptUtils.waitFor there is no check of its own for
			// negative values.
			Thread.sleep((long)(waitTime*1000));
		} catch (InterruptedException e) {
			// Just continue
			Thread.currentThread().interrupt();
		}
		// Returned as is when disabled.
		Map<String, String> result = Collections.emptyMap();
		if (enabled) {
			stateMachine.begin(SupaEvent.StopMeasurement);
			// The end runs in finally so the StopMeasurement event is closed even when stopping
			// fails.
			try {
				result = supa.stopMeasurement();
			} finally {
				stateMachine.end(SupaEvent.StopMeasurement, currentStep);
			}
		} else {
			logger.info("Skipped Stoping of measurement");
		}
		// Cleared in both branches so a later stop never reports a stale step.
		currentStep = null;
		return result;
	}

	/**
	 * Reset all data providers.
	 * @throws Exception 
	 */
	public void resetDataProviders() throws Exception {
		if (enabled) {
			stateMachine.begin(SupaEvent.ResetDataProviders);
			supa.resetDataProviders();
			stateMachine.end(SupaEvent.ResetDataProviders);
		} else {
			logMessage("Reset of data providers skipped");
		}
	}
	
	/**
	 * Write result of measurement into xlsx file.<br>
	 * SUPA will only write files if {@link #stopMeasurement(double)} has been used for every 
	 * started measurement
	 * 
	 * @throws Exception 
	 */
	public void writeExcelReport() throws Exception {
		if (enabled) {
			stateMachine.begin(SupaEvent.WriteExcelReport);
			supa.writeExcelReport();
			stateMachine.end(SupaEvent.WriteExcelReport);
		} else {
			logMessage("Write excel skipped");
		}
	}
	
	/**
	 * Upload the result into IPA<br>
	 * SUPA will only upload the data if {@link #stopMeasurement(double)} has been used for every 
	 * started measurement
	 * 
	 * @param project
	 * @param scenario
	 * @param variant
	 * @param release
	 * @param comment
	 * @param properties
	 * @param user
	 * @param password
	 * @throws Exception
	 */
	public void uploadResultNew(String project, String scenario,
			String variant, String release, String comment, Map<String, String> properties,
			String user, String password) throws Exception {
		if (enabled) {
			// Delegates with handling "None"; the overload passes the state machine.
			uploadResultNew(project, scenario, variant, release,
					comment, properties, user, password, "None");
		} else {
			logMessage("Upload to IPA skipped");
		}
	}
	
	public void uploadResultNew(String project, String scenario,
			String variant, String release, String comment, Map<String, String> properties,
			String user, String password, String handling) throws Exception {
		if (enabled) {
			stateMachine.begin(SupaEvent.UploadResult);
			supa.uploadResultNew(project, scenario, variant, release,
								 comment, properties, user, password, handling);
			stateMachine.end(SupaEvent.UploadResult);
		} else {
			logMessage("Upload to IPA skipped");
		}
	}
	
	public void uploadResult(String project, String scenario,
			String variant, String release, String comment) throws Exception {
		// Properties, user and password are passed as null.
		uploadResultNew(project, scenario, variant, release,
				comment, null, null, null);
	}
	
	/**
	 * Finish measurements.<br>
	 * <b>This method should be always invoked at the end of script execution.</b><br>
	 * @throws Exception 
	 */
	public void finish() throws Exception {
		if (enabled) {
			stateMachine.begin(SupaEvent.Finish);
			supa.finish();
			stateMachine.end(SupaEvent.Finish);
		} else {
			logMessage("Finish of measurements skipped");
		}
	}

	/**
	 * Send shutdown request to SUPA server<br>
	 * When server receives the request it will shutdown 
	 * @throws Exception 
	 */
	public void shutdownServer() throws Exception {
		if (enabled) {
			stateMachine.begin(SupaEvent.ShutdownServer);
			supa.shutdownServer();
			stateMachine.end(SupaEvent.ShutdownServer);
		} else {
			logMessage("Shutdown of server skipped");
		}
	}
	
	/**
	 * @return the configuration object used by SUPA
	 * @throws Exception 
	 */
	public Configuration getConfiguration() throws Exception {
		// Not gated by enabled, unlike the measurement actions.
		stateMachine.begin(SupaEvent.GetConfiguration);
		Configuration conf = supa.getConfiguration();
		stateMachine.end(SupaEvent.GetConfiguration);
		return conf;
	}
	
	/**
	 * @return gets the absolute path to the result directory used by SUPA.
	 * @throws Exception 
	 */
	public String getResultDirectory() throws Exception {
		stateMachine.begin(SupaEvent.GetResultDirectory);
		String dir = supa.getResultDirectory();
		stateMachine.end(SupaEvent.GetResultDirectory);
		return dir;
	}

	public void addCustomData(String key, String value) throws Exception {
		if (enabled) {
			stateMachine.begin(SupaEvent.AddCustomData);
			supa.addCustomData(key, value);
			stateMachine.end(SupaEvent.AddCustomData);
		}else{
			logMessage("Add custom data skipped");
		}
	}

	/**
	 * Provides KPI measurement summary for the given step & kpi
	 * 
	 * @param step
	 * @param kpi
	 * @return
	 */
	public String getSummaryData(String step, String kpi) throws Exception {
		if (enabled) {
			stateMachine.begin(SupaEvent.GetSummaryData);
			String summary = supa.getSummaryData(step, kpi);
			stateMachine.end(SupaEvent.GetSummaryData);
			return summary;
		}
		logMessage("Get summary data skipped");
		// When disabled a message string comes back instead of summary data.
		return "Measrements not enabled";
	}

	/**
	 * @param ruleSet
	 *            rule set name to be used for quality check
	 * @return quality score for the measurements matching to the given rule
	 *         set name
	 * @throws Exception
	 */
	public double getQualityScore(String ruleSet) throws Exception {
		if (enabled) {
			stateMachine.begin(SupaEvent.GetQualityScore);
			double score = supa.getQualityScore(ruleSet);
			stateMachine.end(SupaEvent.GetQualityScore);
			return score;
		}
		logMessage("Get quality score skipped");
		// When disabled 0.0 is returned, which cannot be told apart from a real zero score.
		return 0.0;
	}

	/**
	 * @return the measured steps as a name value map for the current measurement
	 * @throws Exception
	 */
	public Map<String, String> getMeasuredSteps() throws Exception {
		// Not gated by enabled; allowed only in Finished.
		stateMachine.begin(SupaEvent.GetMeasuredSteps);
		Map<String, String> map = supa.getMeasuredSteps();
		stateMachine.end(SupaEvent.GetMeasuredSteps);
		return map;
	}

	public void setAutomationType(String type) throws Exception{
		// Not gated by enabled; allowed only in Ready.
		stateMachine.begin(SupaEvent.SetAutomationType);
		supa.setAutomationType(type);
		stateMachine.end(SupaEvent.SetAutomationType);
	}
}
