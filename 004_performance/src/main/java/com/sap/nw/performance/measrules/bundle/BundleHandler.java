package com.sap.nw.performance.measrules.bundle;

import com.sap.nw.performance.commons.results.ResultFiles;
import com.sap.nw.performance.commons.utils.path.FileNameUtils;
import com.sap.nw.performance.docslib.DocLibProvider;
import com.sap.nw.performance.measrules.Config;
import com.sap.nw.performance.measrules.stats.Stats;
import com.sap.nw.performance.measrules.stats.StatsInfoProvider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Abstract base of all bundle handlers.
 */
public abstract class BundleHandler implements AutoCloseable {
	
	/** File name of the invalid marks file. */
	private final static String INVALID_MARKS_NAME = "invalid.marks";
	
	/** File name for configuration properties. */
	private final static String CONFIG_FILE_NAME = "config.properties";
	
	/** Mangling regex suffix to convert a step file name to a corresponding trace file name. */
	private final static String TRACE_FILE_REGEX_SUFFIX = "_.*\\.trc";
	
	/** Gateway to external world when parsing a measurement bundle */
	protected final Stats stats;
	
	/** Configuration info */
	protected final Config config;
	
	/** Gateway to the external resources associated with a measurement bundle */
	protected final ResultFiles resultFiles;
	
	/** Path name of the measurement bundle root directory */
	private final String resultsRootPath;
	
	/**
	 * Constructs a new bundle handler. 
	 * @param stats statistics object
	 * @param config configuration info
	 * @throws Exception if an I/O problem exists
	 */
	public BundleHandler(Stats stats, Config config) throws Exception {
		// Both arguments are required; a null fails here rather than later during parsing.
		this.stats = Objects.requireNonNull(stats);
		this.config = Objects.requireNonNull(config);
		// ResultFiles gives access to the bundle and is released in close(); the root path is read
		// once and used in every exception message.
		this.resultFiles = new ResultFiles(config.getBundleRootDir());
		this.resultsRootPath = resultFiles.getResultsPath();
	}
	
	/**
	 * Cleans up all resources allocated for bundle parsing.
	 */
	@Override
	public void close() throws Exception {
		resultFiles.close();
	}
	
	/**
	 * Parses a bundle, infers measurements from the input data (step files and if available trace files, and
	 * writes them to an output (specific for derived bundle parsers). 
	 * @param invalidMarksParser for identifying and filter invalid marked step data rows from invalid.marks file
	 * @throws BundleHandlerParseException on any parsing error
	 * @throws CsvHandlerParseException on any parsing error
	 */
	public void parseAndPersist(InvalidMarksParser invalidMarksParser) throws BundleHandlerParseException, CsvHandlerParseException {
		// Integer.MAX_VALUE means every step listed in the config is processed.
		parseAndPersist(invalidMarksParser, Integer.MAX_VALUE);
	}
	
	/**
	 * Parses a bundle, infers measurements from the input data (step files and if available trace files, and
	 * writes them to an output (specific for derived bundle parsers). 
	 * @param invalidMarksParser for identifying and filter invalid marked step data rows from invalid.marks file
	 * @param maxCsvFiles maximum number of CSV files to process
	 * @throws BundleHandlerParseException on any parsing error
	 * @throws CsvHandlerParseException on any parsing error
	 */
	public void parseAndPersist(final InvalidMarksParser invalidMarksParser, final int maxCsvFiles) 
			throws BundleHandlerParseException, CsvHandlerParseException {
		
		// Bundle initialization: create persistance (specific code for derived bundle handler)
		onBundleInit();
		
		// Iterate over all step names and respective data per file name
		List<Map.Entry<String, String>> stepAndCsvPathNames = getStepAndCsvPathNames();
		
		// Parse the invalid.marks file (if available)
		parseInvalidMask(invalidMarksParser, stepAndCsvPathNames);
		
		// When trace files are required, steps whose CSV file has no matching .trc file are
		// dropped and reported to stats. The remaining entries keep their order.
		if (config.enforceTraceFileForStepFile()) {
			List<Map.Entry<String, String>> validStepAndCsvPathNames = stepAndCsvPathNames.stream()
				.filter(e -> stepHasTraceFiles(e.getValue()))
				.collect(Collectors.toList());
			
			// contains compares whole entries (key and value), so a step counts as invalid exactly
			// when the filter above removed it.
			List<String> invalidStepNames = 
				stepAndCsvPathNames.stream()
					.filter(e -> !validStepAndCsvPathNames.contains(e))
					.map(e -> e.getKey())
					.collect(Collectors.toList());
			
			// With no invalid steps the unfiltered list is kept.
			if (invalidStepNames.size() > 0) {
				stepAndCsvPathNames = validStepAndCsvPathNames;
				Collections.sort(invalidStepNames, (String s1, String s2) -> { 
						return s1.compareTo(s2); 
				});
				stats.setInvalidStepNames(invalidStepNames);
			}
		}
		
		// An empty list goes to the empty-bundle path. This happens when scenario.step is empty or
		// the trace filter removed every step.
		if (stepAndCsvPathNames.size() > 0) {
			stats.setCsvFilesFound(stepAndCsvPathNames.size());

			// Sort step/csv path names alphabetically by step name
			Collections.sort(stepAndCsvPathNames, (Map.Entry<String, String> sp1, Map.Entry<String, String> sp2) -> { 
					// Sorting by step name fixes which file becomes the template and which entries
					// fall under the maxCsvFiles limit.
					return sp1.getKey().compareTo(sp2.getKey()); 
			});
			
			/*
			 * Find one template file with at least one valid line
			 * - iterate over all step names and corresponding step file names
			 * - try to get a Comma Separated Value (CSV) handler from one of the step files:
			 * 	   - try to get a parsed CSV handler from cached CSV handlers per CSV path name
			 *     - if no CSV handler matching the current CSV path name is available, try to parse the CSV file, 
			 *       fill the cache and get the CSV handler  
			 * - if at least one CSV file has a valid data line
			 *   - persist this template CSV file and its CSV handler
			 *   - parse all other CSV files with already parsed CSV handlers from the cache and persist them as well with the template CSV handler
			 * - remember all CSV file names already included in the template in order to skip these while looking for a template in subsequent loops
			 */
			Map<String, CsvHandler> parsedCsvHandlers = new HashMap<>(stepAndCsvPathNames.size());
			// Paths already tried as template. Each outer pass adds one, so the loop ends once no
			// untried file with valid lines is left.
			List<String> templateCsvHandlers = new ArrayList<>(stepAndCsvPathNames.size());
			boolean noValidPersistenceFound = true;
			// The outer loop retries with the next template whenever persisting hits a
			// NumberFormatException.
			while (noValidPersistenceFound) {
				Optional<CsvHandler> nonEmptyCsvHandler = Optional.empty();
				// nextIndex() < maxCsvFiles restricts both passes to the first maxCsvFiles sorted
				// entries; e.g. a limit of 3 covers indexes 0 to 2.
				for (ListIterator<Map.Entry<String, String>> stepAndCsvPathNameIt = stepAndCsvPathNames.listIterator(); 
						stepAndCsvPathNameIt.hasNext() && stepAndCsvPathNameIt.nextIndex() < maxCsvFiles; ) {
					final Map.Entry<String, String> stepAndCsvPathName = stepAndCsvPathNameIt.next();
					String csvPathName = stepAndCsvPathName.getValue();
					if (templateCsvHandlers.contains(csvPathName)) {
						continue;
					}
					CsvHandler csvHandler;
					// Handlers are cached per path, so each file is opened and parsed only once
					// across all template attempts.
					if (parsedCsvHandlers.containsKey(csvPathName)) {
						csvHandler = Objects.requireNonNull(parsedCsvHandlers.get(csvPathName));
					} else {
						csvHandler = parseCsv(stepAndCsvPathName, invalidMarksParser);
						parsedCsvHandlers.put(csvPathName, csvHandler);
					}
					// A file without valid lines stays cached but never becomes the template.
					if (csvHandler.hasValidLines()) {
						nonEmptyCsvHandler = Optional.of(csvHandler);
						templateCsvHandlers.add(csvPathName);
						break;
					}
				}
				// No untried file with valid lines remains; noValidPersistenceFound stays true.
				if (!nonEmptyCsvHandler.isPresent()) {
					break;
				}
				// Create persistance structure 
				nonEmptyCsvHandler.get().onCreatePersistance();
				
				// Iterate over all CSV files, including the template, and persist them as well
				boolean gotNFE = false;
				int filesPersisted = 0;
				// This pass covers the template itself and files after it that were not parsed
				// during the template search.
				for (ListIterator<Map.Entry<String, String>> stepAndCsvPathNameIt = stepAndCsvPathNames.listIterator(); 
						stepAndCsvPathNameIt.hasNext() && stepAndCsvPathNameIt.nextIndex() < maxCsvFiles; ) {
					final Map.Entry<String, String> stepAndCsvPathName = stepAndCsvPathNameIt.next();
					String csvPathName = stepAndCsvPathName.getValue();

					CsvHandler csvHandler;
					if (parsedCsvHandlers.containsKey(csvPathName)) {
						csvHandler = Objects.requireNonNull(parsedCsvHandlers.get(csvPathName));
					} else {
						csvHandler = parseCsv(stepAndCsvPathName, invalidMarksParser);
						parsedCsvHandlers.put(csvPathName, csvHandler);
					}
					
					// Persist data
					try {
						// Every file is persisted against the template handler, which defines the
						// target structure.
						onFilePersist(nonEmptyCsvHandler.get(), csvPathName, csvHandler);
					} catch (NumberFormatException e) {
						// String cannot be parsed as number:
						// switch to next template file, abort persisting
						gotNFE = true;
						// The rest of the files are skipped for this template.
						// onBundleCompleteAndPersist is not called, and the outer loop picks the
						// next template.
						break;
					}
					filesPersisted++;
				}
				
				if (!gotNFE) {
					for (int i = 0; i < filesPersisted; i++) {
						stats.incrFilesCompleted();
					}
					// Perform bundle complete actions
					onBundleCompleteAndPersist();
					noValidPersistenceFound = false;
					stats.setStepNameCsvForColumnTypes(nonEmptyCsvHandler.get().getStepName());
				}
			}
			// Reached when no file had valid lines or every template ended in a
			// NumberFormatException.
			if (noValidPersistenceFound) {
				stats.setNoValidPersistenceFound();
				onEmptyBundle();
			}
		} else {
			stats.setNoStepAndTraceFilesFound();
			onEmptyBundle();
		}
	}

	public String getResultsRootPath() {
		return resultsRootPath;
	}
	
	/**
	 * Prepares bundle parsing (e.g. create initializing the handler specific output file/tables)
	 * @throws BundleHandlerParseException for any error
	 */
	protected abstract void onBundleInit() throws BundleHandlerParseException;
	
	/**
	 * Event handler called when a file is read and parsed.
	 * @param stepAndCsvPathName step and path name to parse
	 * @param readerCsv Reader which is already setup to read the measurement file
	 * @param invalidMarksParser for filtering data file rows
	 * @return a CSV handler managing all relevant data rows (e.g. dropping invalid rows)
	 * @throws CsvHandlerParseException on any error for parsing the CSV bundle file
	 */
	protected abstract CsvHandler onFileParse(Map.Entry<String, String> stepAndCsvPathName,
			Reader readerCsv, InvalidMarksParser invalidMarksParser) throws CsvHandlerParseException;
	
	/**
	 * Event handler for persisting (writing) the data of the given CSV file.
	 * @param nonEmptyCsvHandler template CSV file handler
	 * @param csvPathName CSV path name to persist data
	 * @param csvHandler CSV file handler to use for persisting
	 * @throws CsvHandlerParseException for any persisting error
	 */
	protected abstract void onFilePersist(CsvHandler nonEmptyCsvHandler,
			String csvPathName, CsvHandler csvHandler) throws CsvHandlerParseException;
	
	/**
	 * Called after the persistance of the bundle has been successfully completed.
	 * @throws BundleHandlerParseException for any error
	 */
	protected abstract void onBundleCompleteAndPersist() throws BundleHandlerParseException;
	
	/**
	 * Is called after the persistance of the bundle (results of all data files) is completed without any successful persistence.
	 * @throws BundleHandlerParseException if a persistance error has occurred during cleanup
	 */
	protected abstract void onEmptyBundle() throws BundleHandlerParseException;
	
	/**
	 * Parses the "invalid.marks" file if available.
	 * @param invalidMarksParser to use for parsing
	 * @param stepAndCsvPathNames step and CSV path name list for consistency checking (all stepnames in invalid.marks must exist there)
	 * @throws BundleHandlerParseException if the step name in the invalid.marks file is unknown
	 */
	private void parseInvalidMask(final InvalidMarksParser invalidMarksParser, final List<Map.Entry<String, String>> stepAndCsvPathNames) 
			throws BundleHandlerParseException {
		Optional<Reader> readerInvalidMask;
		try {
			// A NullPointerException while opening the stream is taken as an absent invalid.marks
			// file. An IOException aborts the bundle.
			readerInvalidMask = Optional.of(new InputStreamReader(resultFiles.getInputStream(INVALID_MARKS_NAME)));
		} catch (IOException e) {
			throw new BundleHandlerParseException("IO error for file '" + INVALID_MARKS_NAME + "'", getResultsRootPath(), e);
		} catch (NullPointerException e) {
			// Invalid marks file is not present
			readerInvalidMask = Optional.empty();
		}
		if (readerInvalidMask.isPresent()) {
			// Parse invalid marks file (if any)
			try {
				// Runs before any CSV is parsed, because onFileParse receives this parser to
				// filter rows.
				invalidMarksParser.parseInvalidMarks(readerInvalidMask.get(), stepAndCsvPathNames);
			} catch (InvalidMarksParserException e) {
				throw new BundleHandlerParseException(getResultsRootPath(), e);
			}
			// Stats text and doc output are added only for parsers that implement these
			// interfaces.
			if (invalidMarksParser instanceof StatsInfoProvider) {
				stats.addStatsInfo(Level.FINE, "invalid marks", (StatsInfoProvider) invalidMarksParser);
			}
			if (invalidMarksParser instanceof DocLibProvider) {
				try {
					stats.addDocLibInfo( (DocLibProvider) invalidMarksParser);
				} catch (Exception e) {
					throw new BundleHandlerParseException(getResultsRootPath(), e);
				}
			}
		}
	}
	
	/**
	 * Determines the step names of all steps in the config file and the file name which stores data for the step.
	 * @return list of step and csv file names
	 * @throws BundleHandlerParseException if the step names cannot be determined
	 */
	private List<Map.Entry<String, String>> getStepAndCsvPathNames() throws BundleHandlerParseException {
		List<String> cfgFiles;
		try {
			// Only the first config.properties listed is used; finding none is an error.
			cfgFiles = resultFiles.listFiles("", CONFIG_FILE_NAME);
		} catch (FileNotFoundException e) {
			throw new BundleHandlerParseException(String.format("Cannot find config file '%s'", CONFIG_FILE_NAME), getResultsRootPath(), e);
		}
		if (cfgFiles.size() == 0) {
			throw new BundleHandlerParseException(String.format("Cannot find config file '%s'", CONFIG_FILE_NAME), getResultsRootPath());
		}
		String cfgFilePath = cfgFiles.get(0);
		try (InputStreamReader readerProps = new InputStreamReader(resultFiles.getInputStream(cfgFilePath))) {
			PropertiesConfiguration config = new PropertiesConfiguration();
			config.load(readerProps);
			// getStringArray yields an empty array for a missing key, so a config without steps
			// gives an empty list, not an error.
			List<String> stepNames = Arrays.asList(config.getStringArray("scenario.step"));
			// Key is the step name, value the data file path; the order follows the config file
			// until sorted in parseAndPersist.
			return stepNames.stream().map(sn -> {return new AbstractMap.SimpleEntry<>(sn, FileNameUtils.getDataFileNameForStep(sn));}).collect(Collectors.toList());
		} catch (ConfigurationException e) {
			throw new BundleHandlerParseException(String.format("Error parsing config file '%s'", cfgFilePath), getResultsRootPath(), e);
		} catch (IOException e) {
			throw new BundleHandlerParseException(String.format("Error reading config file '%s'", cfgFilePath), getResultsRootPath(), e);
		} catch (NullPointerException e) {
			// A NullPointerException while opening the stream is reported as a missing config
			// file.
			throw new BundleHandlerParseException(String.format("Cannot find config file '%s'", cfgFilePath), getResultsRootPath(), e);
		}
	}
	
	/**
	 * Determines if a trace file exists for the given CSV file.
	 * @param csvPathName path name of the CSV file to check for
	 * @return true if data file has at least one matching trace file
	 */
	private boolean stepHasTraceFiles(final String csvPathName) {
		// Cuts the last four characters and appends the regex suffix, e.g. s1.csv becomes
		// s1_.*\.trc, which matches s1_x.trc. A name shorter than four characters throws
		// StringIndexOutOfBoundsException.
		String traceFileMask = csvPathName.substring(0, csvPathName.length() - 4) + TRACE_FILE_REGEX_SUFFIX;
		List<String> traceFiles;
		try {
			traceFiles = resultFiles.listFiles("", traceFileMask);
		} catch (FileNotFoundException e) {
			// FileNotFoundException counts as no trace files rather than an error.
			return false;
		}
		return (traceFiles.size() > 0);
	}
	
	/**
	 * Prepares a CSV handler for parsing and calls onFileParse() for actual parsing.
	 * @param stepAndCsvPathName step and CSV path name
	 * @param invalidMarksParser for filtering data file rows
	 * @return a CSV handler managing all relevant data rows (e.g. dropping invalid rows)
	 * @throws CsvHandlerParseException on any error for parsing the CSV bundle file
	 * @throws BundleHandlerParseException if the CSV file cannot be found or read
	 */
	private CsvHandler parseCsv(final Map.Entry<String, String> stepAndCsvPathName, 
			final InvalidMarksParser invalidMarksParser) throws CsvHandlerParseException, BundleHandlerParseException {
		Reader readerCsv;
		try {
			// A NullPointerException is reported as a missing file, an IOException as a read
			// error.
			readerCsv = new InputStreamReader(resultFiles.getInputStream(stepAndCsvPathName.getValue()));
		} catch (NullPointerException e) {
			throw new BundleHandlerParseException(String.format("Cannot find CSV file '%s' for step '%s'", stepAndCsvPathName.getValue(), stepAndCsvPathName.getKey()), getResultsRootPath(), e);
		} catch (IOException e) {
			throw new BundleHandlerParseException(String.format("Error reading CSV file '%s' for step '%s'", stepAndCsvPathName.getValue(), stepAndCsvPathName.getKey()), getResultsRootPath(), e);
		}
		// The reader is handed to onFileParse and is not closed here.
		return onFileParse(stepAndCsvPathName, readerCsv, invalidMarksParser);
	}
	
}
