/*
 * Evaluates measurement bundles against rule sets to produce an aggregated KPI, or renders a
 * documentation template, either from the command line or from callers of mainEntryPoint. main
 * picks a mode from the first argument: a directory runs one evaluation per child directory or
 * .zip file, an existing file is rendered as a template, and anything else is parsed as options.
 * Each evaluation passes through initLogger, then parseArgs (which validates and canonicalizes
 * paths in ConfigArgs before building a Config), then makeReportWriter and evalAggrKpi. The
 * mainEntryPoint overloads run the same evaluation without exiting the JVM, collecting failures
 * into caller-supplied lists.
 */
package com.sap.nw.performance.measrules;

import com.sap.nw.performance.docslib.persist.Persistence;
import com.sap.nw.performance.docslib.render.Renderer;
import com.sap.nw.performance.measrules.bundle.BundleHandlerParseException;
import com.sap.nw.performance.measrules.bundle.CsvHandlerParseException;
import com.sap.nw.performance.measrules.bundle.SupaBundleParser;
import com.sap.nw.performance.measrules.db.DerbyDb;
import com.sap.nw.performance.measrules.db.DerbyDbBundleHandler;
import com.sap.nw.performance.measrules.rule.AggrRuleDefaults;
import com.sap.nw.performance.measrules.stats.Stats;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.output.CloseShieldOutputStream;

public class Main {
	

	public static void main(String[] args) throws ConfigException, IOException {
		
		// Stays empty here, so initLogger adds no FileHandler and makeReportWriter falls back to
		// standard output because logConsole is true.
		Optional<String> logFilePath = Optional.empty();
		
		boolean logConsole = true;
		
		Map.Entry<Logger, Optional<String>> loggerAndPath = initLogger(Main.class.getPackage().getName(),
				Level.INFO, logFilePath, logConsole);
		Logger logger = loggerAndPath.getKey();
		
		// Built once and reused for every child run; because the stdout writer shields System.out
		// from closing, each run's report can close its writer without ending later output.
		Optional<Map.Entry<String, Supplier<Writer>>> reportWriter = makeReportWriter(logFilePath, true);
		
		ConfigArgs configArgs = new ConfigArgs();
		if (args.length > 0) {
			File maybeRootOrTemplate = new File(args[0]);
			if (maybeRootOrTemplate.isDirectory()) {
				// These trailing options are reparsed for every child.
				String[] restArgs = Arrays.copyOfRange(args, 1, args.length);
				String[] childs = maybeRootOrTemplate.list();
				if (childs != null) {
					for (int i = 0; i < childs.length; i++) {
						File child = new File(maybeRootOrTemplate, childs[i]);
						// Each child is a separate run with fresh configArgs and the initial log
						// level. An error is logged and the loop continues with the next child.
						if (child.isDirectory() || (child.isFile() && child.getName().endsWith(".zip"))) {
							try {
								configArgs = new ConfigArgs();
								// Resetting is needed because -v steps up from the logger's
								// current level, and the named logger is shared, so without it
								// verbosity would keep rising from child to child.
								logger.setLevel(Level.INFO);
								// Set before parseArgs, so a -r option among restArgs still
								// overrides the child path.
								configArgs.bundleRootDir        = child.getCanonicalPath();
								Config config = parseArgs(restArgs, logger, configArgs);
								logger.info( "Args: " + Arrays.toString(args));
								logger.info("Log level: " + logger.getLevel().getName());
								List<Map.Entry<String, List<Object>>> unusedDetails = new ArrayList<>();
								double kpi = evalAggrKpi(loggerAndPath, config, reportWriter, unusedDetails);
								// Logged at FINE, so with the reset to INFO it shows only after
								// two -v options (INFO to CONFIG to FINE).
								logger.fine(configArgs.bundleRootDir + "; done; total kpi: " + kpi);
							} catch (Exception e) {
								logger.log(Level.SEVERE, configArgs.bundleRootDir + "; error: " + e.getMessage(), e);
							}
						}
					}
				}
			} else if (maybeRootOrTemplate.isFile()) {
				try {
					// Template mode still builds a Config because the docs handler needs its DB
					// name and matcher setting.
					Config config = parseArgs(Arrays.copyOfRange(args, 1, args.length), logger, configArgs);
					logger.info( "Args: " + Arrays.toString(args));
					logger.info("Log level: " + logger.getLevel().getName());
					
					String inFilename = maybeRootOrTemplate.getAbsolutePath();
					// For "report.md" the output is "report.md.md" beside the input; for
					// "template" or ".hidden" (no usable extension) the suffix "out" is used.
					String outFilename = inFilename + '.' + getFileExtension(maybeRootOrTemplate.getName(), "out");
					
					// The memory persistence is filled by addDocRenderObjects and then read by
					// update, so the two calls must run in this order.
					Persistence persistence = Persistence.getMemoryPersistence();
					StaticDocsUpdateHandler docuUpdateHandler = new StaticDocsUpdateHandler(logger, config, persistence);
					docuUpdateHandler.addDocRenderObjects();
					docuUpdateHandler.update(maybeRootOrTemplate, outFilename);
				} catch (Exception e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
					System.exit(1);
				}
			} else {
				try {
					// With no leading path, every argument is an option, so the bundle and rule
					// directories must come from -r and -k or from what ConfigArgs already holds.
					Config config = parseArgs(args, logger, configArgs);
					logger.info( "Args: " + Arrays.toString(args));
					logger.info("Log level: " + logger.getLevel().getName());
					List<Map.Entry<String, List<Object>>> unusedDetails = new ArrayList<>();
					evalAggrKpi(loggerAndPath, config, reportWriter, unusedDetails);
				} catch (Exception e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
					System.exit(1);
				}
			}
			// Directory mode reaches this exit with status 0 because per-child errors are only
			// logged.
			System.exit(0);
		} else {
			List<Throwable> errors = new ArrayList<>();
			// Without arguments, only the ConfigArgs field values are used, since validation
			// requires both root directories to be non-null.
			Optional<Double> aggrKpi = mainEntryPoint(Level.FINE, Optional.empty(), configArgs, errors);
			if (aggrKpi.isPresent()) {
				System.out.println(aggrKpi.get());
				System.exit(0);
			} else {
				System.err.println(errors.stream().map(thr -> thr.getMessage()).collect(Collectors.toList()));
				System.exit(0);
			}
		}
	}
	
	public static Optional<Double> mainEntryPoint(Level logLevel, Optional<String> logFilePath, ConfigArgs configArgs, List<Throwable> errors) {
		return mainEntryPoint(logLevel, logFilePath, false, configArgs, errors);
	}
	/**
	 * Wraps the path into an Optional; passing "true" selects the default FileHandler pattern in
	 * initLogger.
	 */
	public static Optional<Double> mainEntryPoint(Level logLevel, String logFilePath, boolean logConsole, ConfigArgs configArgs, List<Throwable> errors) {
		return mainEntryPoint(logLevel, Optional.of(logFilePath), logConsole, configArgs, errors);
	}
	public static Optional<Double> mainEntryPoint(Level logLevel, Optional<String> logFilePath, boolean logConsole, ConfigArgs configArgs, List<Throwable> errors) {
		// A fresh details list is created here and never handed back, so callers of this overload
		// receive only the KPI and errors.
		List<Map.Entry<String, List<Object>>> unusedDetails = new ArrayList<>();
		return mainEntryPoint(logLevel, logFilePath, logConsole, configArgs, errors, unusedDetails);
	}
	/**
	 * Returns the KPI, or empty on any failure. A logger setup failure is only added to errors.
	 * Later failures are also logged and add an "RTE" code to details. The finally block closes
	 * the file handlers so repeated calls on the shared named logger do not stack open log files.
	 */
	public static Optional<Double> mainEntryPoint(Level logLevel, Optional<String> logFilePath, boolean logConsole, ConfigArgs configArgs, List<Throwable> errors,
			List<Map.Entry<String, List<Object>>> details) {
		
		Map.Entry<Logger, Optional<String>> loggerAndPath;
		try {
			loggerAndPath = initLogger(Main.class.getPackage().getName(), logLevel, logFilePath, logConsole);
		} catch (ConfigException e) {
			errors.add(e);
			return Optional.empty();
		}
		Logger logger = loggerAndPath.getKey();
		try {
			// An empty argument array makes parseArgs skip option parsing and only validate and
			// build from the caller's configArgs.
			Config config = parseArgs(new String[0], logger, configArgs);
			// Uses the log path returned by initLogger, which is empty when "true" was given, so
			// the report then goes to stdout or nowhere depending on logConsole.
			Optional<Map.Entry<String, Supplier<Writer>>> reportWriter = makeReportWriter(loggerAndPath.getValue(), logConsole);
			double aggrKpi = evalAggrKpi(loggerAndPath, config, reportWriter, details);
			return Optional.of(aggrKpi);
		} catch (BundleHandlerParseException e) {
			logger.log(Level.SEVERE, "Error processing bundle", e);
			errors.add(e);
			addExceptionAsRuleViolation(details);
			return Optional.empty();
		} catch (CsvHandlerParseException e) {
			logger.log(Level.SEVERE, "Error processing CSV file", e);
			errors.add(e);
			addExceptionAsRuleViolation(details);
			return Optional.empty();
		} catch (ConfigException e) {
			logger.log(Level.SEVERE, "Configuration error processing rules", e);
			errors.add(e);
			addExceptionAsRuleViolation(details);
			return Optional.empty();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error processing rules", e);
			errors.add(e);
			addExceptionAsRuleViolation(details);
			return Optional.empty();
		} catch (Throwable e) {
			logger.log(Level.SEVERE, "Runtime error processing rules", e);
			errors.add(e);
			addExceptionAsRuleViolation(details);
			return Optional.empty();
		} finally {
			exitLogger(logger);
		}
	}
	
	public static List<String> getRuleSets() {
		// Names whose string form starts with "_" are left out; the list is also shown in the -S
		// error message.
		return Stream.of(AggrRuleDefaults.RuleSetSemantic.values()).filter(s -> !s.toString().startsWith("_")).map(AggrRuleDefaults.RuleSetSemantic::name).collect(Collectors.toList());
	}

	/**
	 * When a report is wanted, render objects are registered before parsing and the report is
	 * written after it, so it reflects the persisted bundle data. Try-with-resources closes the
	 * bundle handler before the Derby database.
	 */
	private static double evalAggrKpi(Map.Entry<Logger, Optional<String>> loggerAndPath, Config config, Optional<Map.Entry<String, Supplier<Writer>>> reportWriter, List<Map.Entry<String, List<Object>>> details) throws Exception {
		try (DerbyDb derbyDb = new DerbyDb(loggerAndPath.getKey(), config.dbName)) {
			Persistence persistence = Persistence.getMemoryPersistence();
			Renderer renderer = Renderer.getSingleApplicationMustacheRenderer();
			Stats stats = new Stats(loggerAndPath.getKey(), config, persistence, renderer, details);
			try (DerbyDbBundleHandler bundleHandler = new DerbyDbBundleHandler(stats, config, derbyDb)) {
				if (reportWriter.isPresent()) {
					stats.addDocRenderObjects(derbyDb, bundleHandler);
				}
				bundleHandler.parseAndPersist(new SupaBundleParser(), config.getMaxCsvFiles());
				if (reportWriter.isPresent()) {
					// The supplier is only invoked here, after parsing succeeded, so a failed
					// parse creates no report file.
					try (Writer realWriter = reportWriter.get().getValue().get()) {
						stats.writeReport(realWriter, reportWriter.get().getKey(), config.useSimpleHtml(), loggerAndPath.getValue());
					}
				}
				stats.logFinalStats(Level.INFO);
				Optional<Double> aggrKpi = stats.getAggrKpi();
				if (aggrKpi.isPresent()) {
					return aggrKpi.get();
				} else {
					// A run that yields no aggregated KPI is reported as 0.
					return 0d;
				}
			}
		}
	}

	/**
	 * Options are consumed left to right while they begin with "-" or "+", stopping at the first
	 * other argument; unknown options fall through the switch and are ignored. Parsing happens
	 * only for more than one argument, so a lone "-v" has no effect. Both paths are then
	 * validated, and any failure of the Config constructor is wrapped in a ConfigException.
	 */
	private static Config parseArgs(String[] args, Logger logger, ConfigArgs configArgs) throws ConfigException {
		if (args.length > 1) {
			int i = 0;
			while (i < args.length && (args[i].startsWith("-") || args[i].startsWith("+"))) {
				String option = args[i++];
				switch (option) {
				case "-v": case "-verbose":
					// Each -v raises verbosity one step, for example INFO with "-v -v" becomes
					// FINE; FINEST stays put and any other level name, such as ALL or OFF, resets
					// to INFO.
					switch (logger.getLevel().getName()) {
					case "SEVERE":
						logger.setLevel(Level.WARNING);
						break;
					case "WARNING":
						logger.setLevel(Level.INFO);
						break;
					case "INFO":
						logger.setLevel(Level.CONFIG);
						break;
					case "CONFIG":
						logger.setLevel(Level.FINE);
						break;
					case "FINE":
						logger.setLevel(Level.FINER);
						break;
					case "FINER":
						logger.setLevel(Level.FINEST);
						break;
					case "FINEST":
						logger.setLevel(Level.FINEST);
						break;
					default:
						logger.setLevel(Level.INFO);
						break;
					}
					break;
				case "-d": case "-dbname":
					// Options that take a value consume the next argument; a missing value throws
					// instead of reading past the end.
					if (i < args.length) {
						configArgs.dbName = args[i++];
					} else {
						throw new ConfigException("-d/-dbname", "requires a DB name (also used as a directory name)");
					}
					break;
				case "-r": case "-results":
					if (i < args.length) {
						configArgs.bundleRootDir = args[i++];
					} else {
						throw new ConfigException("-r/-results", "requires a zip file name or directory name)");
					}
					break;
				case "-k": case "-rules":
					if (i < args.length) {
						configArgs.ruleRootDir = args[i++];
					} else {
						throw new ConfigException("-k/-rules", "requires a directory name");
					}
					break;
				case "-s": case "-addruleset":
					if (i < args.length) {
						configArgs.addRuleSetId(args[i++]);
					} else {
						throw new ConfigException("-s/-addruleset", "requires a ruleset name");
					}
					break;
				case "-S": case "-setruleset":
					if (i < args.length) {
						String ruleSetId = args[i++];
						try {
							configArgs.setRuleSetId(ruleSetId);
						} catch (IllegalArgumentException e) {
							// Turns the IllegalArgumentException into a ConfigException that lists
							// the accepted rule set names.
							throw new ConfigException("-S/-setruleset", "Invalid ruleset name " + ruleSetId + ", use any of: "
								+ String.join(", ", Main.getRuleSets()));
						}
					} else {
						throw new ConfigException("-S/-setruleset", "requires a ruleset name");
					}
					break;
				case "+o": case "-showokkpis":
					configArgs.showOkKpis = true;
					break;
				case "-o": case "-noshowokkpis":
					configArgs.showOkKpis = false;
					break;
				case "+l": case "-skipoutliers":
					configArgs.skipOutliers = true;
					break;
				case "-l": case "-noskipoutliers":
					configArgs.skipOutliers = false;
					break;
				}
			}
		}
		
		// Runs after option parsing so that paths given by -r and -k are checked as well.
		validateBundleRootDir(logger, configArgs, "-r/-results/bundleRootDir");
		validateRuleRootDir(logger, configArgs, "-k/-rules/ruleRootDir");

		try {
			return new Config(configArgs);
		} catch (Exception e) {
			throw new ConfigException("Cannot build configuration from arguments", args, e);
		}
	}
	/**
	 * A directory or readable file is replaced by its canonical path; otherwise only a value
	 * starting with "zip:file:" is kept as is. A null value throws NullPointerException, which is
	 * not wrapped.
	 */
	private static void validateBundleRootDir(Logger logger, ConfigArgs configArgs, String argName) throws ConfigException {
		File bundleFileOrDir = new File(Objects.requireNonNull(configArgs.bundleRootDir));
		if (bundleFileOrDir.isDirectory() || bundleFileOrDir.canRead()) {
			try {
				configArgs.bundleRootDir = bundleFileOrDir.getCanonicalPath();
			} catch (IOException e) {
				throw new ConfigException(argName, bundleFileOrDir.getAbsolutePath(), "defines an incorrect zip file name or directory name", e);
			}
		} else if (!configArgs.bundleRootDir.startsWith("zip:file:")) {
			throw new ConfigException(argName, bundleFileOrDir.getAbsolutePath(), "requires a zip file name or directory name");
		}
	}
	/**
	 * The rule root must be an existing directory; it is stored in canonical form.
	 */
	private static void validateRuleRootDir(Logger logger, ConfigArgs configArgs, String argName) throws ConfigException {
		File rulesFileOrDir = new File(Objects.requireNonNull(configArgs.ruleRootDir));
		if (rulesFileOrDir.isDirectory()) {
			try {
				configArgs.ruleRootDir = rulesFileOrDir.getCanonicalPath();
			} catch (IOException e) {
				throw new ConfigException(argName, rulesFileOrDir.getPath(), "defines an incorrect directory name", e);
			}
		} else {
			throw new ConfigException(argName, rulesFileOrDir.getPath(), "requires a directory name");
		}
	}

	/**
	 * Only file handlers are closed and removed; console output goes through the parent's
	 * handlers, which stay untouched.
	 */
	private static void exitLogger(Logger logger) {
		for (Handler h : logger.getHandlers()) {
			if (h instanceof FileHandler) {
				h.close();
				logger.removeHandler(h);
			}
		}
	}
	
	/**
	 * Logger.getLogger returns the same instance for the same name, so level and handlers carry
	 * over between calls. The returned path is present only when an explicit log file path, not
	 * "true", was used.
	 */
	private static Map.Entry<Logger, Optional<String>> initLogger(String loggerName, Level initLevel, Optional<String> logFilePath, boolean logConsole) throws ConfigException {
		Logger logger = Logger.getLogger(loggerName);
		
		logger.setLevel(initLevel);
		
		if (logConsole) {
			// The parent's console handlers are opened to ALL so the logger's own level alone
			// decides what reaches the console.
			for (Handler h : logger.getParent().getHandlers()) {
		        if (h instanceof ConsoleHandler) {
		        	h.setLevel(Level.ALL);
		        }
		    }
			logger.setUseParentHandlers(true);
		} else {
			logger.setUseParentHandlers(false);
		}
		Optional<String> realLogFilePath = Optional.empty();
		if (logFilePath.isPresent()) {
			FileHandler fh;
			try {
				String lfp = logFilePath.get();
				// "true" selects the default FileHandler pattern instead of a path
				if (Boolean.valueOf(lfp)) {
					fh = new FileHandler();
				} else {
					fh = new FileHandler(lfp);
					realLogFilePath = Optional.of(lfp);
				}
			} catch (Throwable t) {
				// Any failure while creating the handler, including unchecked ones, is reported as
				// a bad log path.
				throw new ConfigException("logFilePath", logFilePath.get(), "Bad path for log file", t);
			}
			fh.setLevel(Level.ALL);
			logger.addHandler(fh);
			  fh.setFormatter(new SimpleFormatter());
		}
		return new AbstractMap.SimpleEntry<Logger, Optional<String>>(logger, realLogFilePath);
	}
	
	private static String getFileExtension(String name, String dflt) {
		int dotIdx = name.lastIndexOf('.');
		// A dot at position 0 or at the end gives no extension, for example "a." and ".cfg" both
		// yield dflt, while "a.b.txt" yields "txt".
		if (dotIdx > 0 && dotIdx + 1 < name.length()) {
			return name.substring(dotIdx + 1);
		} else {
			return dflt;
		}
	}
	private static Optional<Map.Entry<String, Supplier<Writer>>> makeReportWriter(Optional<String> logFilePath, boolean logConsole) {
		if (logFilePath.isPresent()) {
			// For a log path "run.log" the report goes to "run.log.html".
			String outPath = logFilePath.get() + ".html";
			
			return Optional.of(new AbstractMap.SimpleEntry<String, Supplier<Writer>>(outPath, new Supplier<Writer>() {
				@Override
				public Writer get() {
					try {
						return new BufferedWriter(new FileWriter(outPath));
					} catch (IOException e) {
						// Supplier cannot throw checked exceptions, so an IOException from opening
						// the file surfaces as an unchecked RuntimeException.
						throw new RuntimeException(e);
					}
				}
			}));
		} else if (logConsole) {
			return Optional.of(new AbstractMap.SimpleEntry<String, Supplier<Writer>>("(stdout)", new Supplier<Writer>() {
				@Override
				public Writer get() {
					// The close shield lets try-with-resources flush and close this writer without
					// closing System.out.
					return new OutputStreamWriter(CloseShieldOutputStream.wrap(System.out));
				}
			}));
		} else {
			return Optional.empty();
		}
	}

	/**
	 * Prepends "RTE" to the values of the first "ruleViolationCodes" entry, drops every entry with
	 * that key, and appends one merged entry, for example codes [A, B] become [RTE, A, B]. Without
	 * such an entry, a new fixed-size list holding only "RTE" is added.
	 */
	private static void addExceptionAsRuleViolation(List<Map.Entry<String, List<Object>>> details) {
		Optional<List<Object>> optKnownDetails = details.stream().filter(e -> e.getKey().equals("ruleViolationCodes")).map(e -> e.getValue()).findFirst();
		if (optKnownDetails.isPresent()) {
			details.removeIf(e -> e.getKey().equals("ruleViolationCodes"));
			List<Object> knownDetails = optKnownDetails.get();
			// The instance initializer adds "RTE" first so the known codes follow it; capacity is
			// size plus one.
			List<Object> newRuleDetails = new ArrayList<Object>(knownDetails.size() + 1) {
				private static final long serialVersionUID = 1L;
				{
					this.add("RTE");
				}
			};
			newRuleDetails.addAll(knownDetails);
			
			details.add(new AbstractMap.SimpleEntry<String, List<Object>>("ruleViolationCodes", newRuleDetails));
		} else {
			details.add(new AbstractMap.SimpleEntry<String, List<Object>>("ruleViolationCodes", Arrays.asList("RTE")));
		}
	}
}
