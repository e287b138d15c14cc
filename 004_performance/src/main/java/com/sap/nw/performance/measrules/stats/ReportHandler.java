/*
 * Gathers report content in a Persistence store and renders it through a template. Callers add
 * content through addDocRenderObjects (annotated objects) and addDocLibInfo (providers), which
 * write straight into the store. Rows from appendOutlierInfoItem are buffered in memory instead.
 * write then stores the runtime summary, the buffered outlier rows, the log file lines and a CSS
 * flag. It hands the Measrules entries to the renderer and compiles the configured resource into
 * the writer.
 */
package com.sap.nw.performance.measrules.stats;

import com.sap.nw.performance.docslib.DocLibProvider;
import com.sap.nw.performance.docslib.annot.AnnotationException;
import com.sap.nw.performance.docslib.annot.AnnotationProcessor;
import com.sap.nw.performance.docslib.persist.PersistanceKey;
import com.sap.nw.performance.docslib.persist.Persistence;
import com.sap.nw.performance.docslib.persist.QueryHandler;
import com.sap.nw.performance.docslib.persist.TextKey;
import com.sap.nw.performance.docslib.persist.UpdateHandler;
import com.sap.nw.performance.docslib.render.Renderer;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

class ReportHandler {

	private final Stats stats;
	private final Persistence persistence;
	private final Renderer renderer;

	/**
	 * Rows appended by appendOutlierInfoItem. They reach the store only when write calls
	 * addOutlierDocRenderObjects.
	 */
	private final List<Map<String, String>> outlierValues;

	ReportHandler(
			final Stats stats,
      final Persistence persistence,
			final Renderer renderer) {
		this.stats = Objects.requireNonNull(stats);
		this.persistence = Objects.requireNonNull(persistence);
		this.renderer = Objects.requireNonNull(renderer);

		outlierValues = new ArrayList<>(1024);
	}

	/**
	 * A new AnnotationProcessor is built on each call around the store's current update handler.
	 * An AnnotationException from it propagates to the caller.
	 */
	void addDocRenderObjects(final Object... instances) throws AnnotationException {
    UpdateHandler updateHandler = persistence.getUpdateHandler();
    AnnotationProcessor annotationProcessor = new AnnotationProcessor(updateHandler);
    annotationProcessor.addDocRenderObjects(instances);
	}

  /**
   * Lets the provider write its own keys, as the DocLibProvider classes in rule.logdocs do. Any
   * exception the provider throws propagates.
   */
  void addDocLibInfo(final DocLibProvider docLibProvider) throws Exception {
    docLibProvider.addDocRenderObjects(persistence.getUpdateHandler());
  }

	void write(
			final Writer reportWriter,
			final String outName,
			final boolean simpleHtml,
			final Optional<String> logFilePath,
			final List<Map.Entry<String, String>> statsValues) throws IOException {

    // compute *used* persistence objects
		addStatsValuesDocLibInfo(statsValues);
		addOutlierDocRenderObjects();
		addLoggerDocRenderObjects(logFilePath);
		addCssInfoDocRenderObjects(simpleHtml);

    // render
    QueryHandler qh = persistence.getQueryHandler();
    // This runs after all the add steps above, so the keys they created are already in the store
    // when the Measrules entries go to the renderer.
    renderer.addByApplication(qh, Persistence.Application.Measrules);
    // The template comes from the configured resource name. outName appears only in the log
    // message; the output itself goes to reportWriter.
    String resourceName = stats.config.getReportResourceName();
		renderer.compileFromResource(resourceName, reportWriter);

		stats.logger.info("Wrote report " + resourceName + " to " + outName);
	}

	<TT extends Number> void appendOutlierInfoItem(
			final String pathName,
			final String colTitle,
			final String nonNullInputDataAsString,
			final String saveOutliersAsString,
			final String allInputDataAsString,
			final String resultDataAsString) {

		/* one item of the string map list per column */
		final Map<String, String> map = new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				// Six fixed keys, one per argument. A new map is built on every call, so each
				// append adds its own row.
				put("pathName", pathName);
				put("colTitle", colTitle);
				put("nonNullInputData", nonNullInputDataAsString);
				put("saveOutliers", saveOutliersAsString);
				put("allInputData", allInputDataAsString);
				put("resultData", resultDataAsString);
			}
		};
		outlierValues.add(map);
	}

	private void addStatsValuesDocLibInfo(final List<Map.Entry<String, String>> statsValues) {
    {
        final PersistanceKey headerKey =
                new TextKey(Persistence.Application.Measrules, "stats", "header");
        persistence.getUpdateHandler().createStringValue(headerKey, "Runtime summary");
    }
    {
		  final PersistanceKey kvKey = new TextKey(Persistence.Application.Measrules, "stats", "items");
		  // Each statsValues entry is stored with its key under "name" and its value under
		  // "value".
		  persistence.getUpdateHandler().createStringMapListPersistanceValue(kvKey, statsValues, "name", "value", false);
	}
  }

  private void addOutlierDocRenderObjects() {
    {
		  final PersistanceKey headerKey =
				  new TextKey(Persistence.Application.Measrules, "outlier", "header");
		  persistence.getUpdateHandler().createStringValue(headerKey, "Outlier Detection");
    }
    {
		  final PersistanceKey flagKey = new TextKey(
		      Persistence.Application.Measrules, "outlier", "noItemsMsg");
		  // noItemsMsg works as a flag. It is "No outliers" when nothing was buffered and an empty
		  // string otherwise. The items list is created only in the non-empty case.
		  if (outlierValues.size() == 0) {
			  persistence.getUpdateHandler().createStringValue(flagKey, "No outliers");
		  } else {
			  persistence.getUpdateHandler().createStringValue(flagKey, "");

			  /* one item of the string map list per path and column */
			  final PersistanceKey kvKey = new TextKey(Persistence.Application.Measrules, "outlier", "items");
        // Rows are stored through the sorted variant with "pathName" as the key argument,
        // independent of the order in which they were appended.
        persistence.getUpdateHandler().createStringMapSortedListPersistanceValue(
            kvKey, outlierValues, "pathName");
		  }
    }
  }

	private void addLoggerDocRenderObjects(final Optional<String> optLogFilePath) {
    {
		  final PersistanceKey headerKey =
				  new TextKey(Persistence.Application.Measrules, "logger", "header");
		  persistence.getUpdateHandler().createStringValue(headerKey, "Logger details");
    }
    {
		  final PersistanceKey noTextFlagKey =
				  new TextKey(Persistence.Application.Measrules, "logger", "noLoggerText");

		  // noLoggerText works like noItemsMsg. It is empty when the lines were stored, and
		  // otherwise holds the reason there are none.
		  if (optLogFilePath.isPresent()) {
			  final String logFilePath = optLogFilePath.get();
			  try {
				  final PersistanceKey linesKey =
						  new TextKey(Persistence.Application.Measrules, "logger", "lines");
				  final List<Map.Entry<String, String>> lines = getLoggerLines(logFilePath);
          persistence.getUpdateHandler().createStringMapListPersistanceValue(linesKey, lines, "lineNr", "lineText", false);

          // This is set only after the lines were stored. A failure while reading or storing skips
          // it and reaches the catch below.
          persistence.getUpdateHandler().createStringValue(noTextFlagKey, "");
			  } catch (final Throwable e) {
				  // Any Throwable, including read errors, becomes a message in the report instead
				  // of aborting write.
				  persistence.getUpdateHandler().createStringValue(
						  noTextFlagKey, "Cannot read logfile: " + e.getMessage());
			  }
		  } else {
			  persistence.getUpdateHandler().createStringValue(noTextFlagKey, "No logfile available");
		  }
    }
	}

	/**
	 * Files.readAllLines reads the whole file at once as UTF-8 and throws an IOException on
	 * malformed input. Numbering starts at 1, so a two-line file gives the entries ("1", first
	 * line) and ("2", second line).
	 */
	private List<Map.Entry<String, String>> getLoggerLines(final String logFilePath) throws IOException {
		final List<Map.Entry<String, String>> kvLines = new ArrayList<>(10240);

		int lineNr = 1;
		for (final String fileLine : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(logFilePath))) {
			/* one map entry per line */
			kvLines.add(new java.util.AbstractMap.SimpleEntry<String, String>(Integer.toString(lineNr), fileLine));
			++lineNr;
		}
		return kvLines;
	}

	private void addCssInfoDocRenderObjects(final boolean simpleHtml) {
		final PersistanceKey allowCssKey =
				new TextKey(Persistence.Application.Measrules, "general", "allowCss");
		// allowCss is a flag read by emptiness. It is empty when simpleHtml is requested and a
		// non-empty marker otherwise.
		if (simpleHtml) {
      persistence.getUpdateHandler().createStringValue(allowCssKey, "");
		} else {
      persistence.getUpdateHandler().createStringValue(allowCssKey, "(a non empty string flag)");
		}
	}
}
