/*
 * Collects the log files named by a comma-separated path list into one zip archive in the JVM temp
 * directory. It returns the archive's absolute path as its only output line. The extended flag is
 * passed to the file filter to widen the set of accepted files. setCommandLine must be called
 * before execute, because both option getters read the stored command line.
 */
package com.sap.nw.performance.commons.remote.command;

import com.sap.nw.performance.commons.utils.path.LogFileFilter;
import com.sap.nw.performance.commons.utils.path.PathResolver;
import com.sap.nw.performance.commons.utils.zip.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

public class ZipLogsCommand implements Command {
	
	private static final String ZIP_LOGS = "zipLogs";
	
	private CommandLine cmdLine;
	/**
	 * The file name carries a timestamp down to the millisecond, so runs at different moments
	 * produce differently named archives.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss_SSS");
	
	private String getPathList() {
		return cmdLine.getOptionValue("pathList");
	}
	
	private boolean isExtended() {
		return cmdLine.hasOption("extended");
	}
	
	public Options getOptions() {

		Options options = new Options();

		Option name = new Option(ZIP_LOGS,
				"Zips log files in the given path");

		OptionBuilder.withArgName("-pathList");
		OptionBuilder.isRequired();
		OptionBuilder.hasArg();
		OptionBuilder
				.withDescription("comma separated path list of log files (may contain * and ...)");
		// pathList is required and takes one value, while extended is an optional flag with no
		// value.
		Option file = OptionBuilder.create("pathList");

		OptionBuilder.withArgName("-extended");
		OptionBuilder.isRequired(false);
		OptionBuilder.withDescription("collect also .hprof, hs_err .gdl core .dmp .addons");
		Option extended = OptionBuilder.create("extended");

		options.addOption(name);
		options.addOption(file);
		options.addOption(extended);

		return options;
	}

	public void setCommandLine(CommandLine line) {
		this.cmdLine = line;
	}

	public List<String> execute() throws IOException {
		String pathlist = getPathList();

		Vector<File> result = new Vector<File>();
		File zipfile = new File(System.getProperty("java.io.tmpdir")
				+ File.separator +  sdf.format(new Date()) + "_logs.zip");
		
		// result starts empty and is passed to PathResolver with the path list and the filter. The
		// same vector is then handed to ZipUtils to write into zipfile.
		PathResolver.resolve(pathlist, result, new LogFileFilter(isExtended()));
		ZipUtils.zip(zipfile,result);
		
		return Collections.singletonList(zipfile.getAbsolutePath());
	}

	public String getName() {
		return ZIP_LOGS;
	}
}
