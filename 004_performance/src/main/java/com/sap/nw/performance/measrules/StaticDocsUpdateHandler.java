/*
 * Fills an in-memory persistence with documentation render objects derived from the rule defaults,
 * the column name semantics and the NA matcher lists, then renders a Mustache template from them
 * into an output file. addDocRenderObjects must be called before update, because update only reads
 * what the persistence's query handler already holds.
 */
package com.sap.nw.performance.measrules;

import com.sap.nw.performance.docslib.annot.AnnotationProcessor;
import com.sap.nw.performance.docslib.persist.Persistence;
import com.sap.nw.performance.docslib.persist.QueryHandler;
import com.sap.nw.performance.docslib.persist.UpdateHandler;
import com.sap.nw.performance.docslib.render.Renderer;
import com.sap.nw.performance.measrules.coldic.ColNameNoUnitMatcher;
import com.sap.nw.performance.measrules.db.DerbyDb;
import com.sap.nw.performance.measrules.rule.AggrRuleDefaults;
import com.sap.nw.performance.measrules.rule.logdocs.ColNameMappingDocLibProvider;
import com.sap.nw.performance.measrules.rule.logdocs.ColNameNaMatcherDocLibProvider;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

class StaticDocsUpdateHandler {

	private final Logger logger;
	private final Config config;
	private final Persistence persistence;

	StaticDocsUpdateHandler(Logger logger, Config config, Persistence persistence) {
		super();
		this.logger = Objects.requireNonNull(logger);
		this.config = Objects.requireNonNull(config);
		this.persistence = Objects.requireNonNull(persistence);
	}

	/**
	 * All three providers write into the same update handler. The Derby database named in the
	 * config is open only while the annotation processor registers its objects and is closed
	 * before the column mapping step.
	 */
	void addDocRenderObjects() throws Exception {
		UpdateHandler updateHandler = persistence.getUpdateHandler();
		AnnotationProcessor annotationProcessor = new AnnotationProcessor(updateHandler);
		AggrRuleDefaults aggrRuleDefaults = new AggrRuleDefaults();
		try (DerbyDb derbyDb = new DerbyDb(logger, config.dbName)) {
			annotationProcessor.addDocRenderObjects(aggrRuleDefaults, derbyDb);
		}
		
		List<Map<String, String>> runtimeColNameSemantics = aggrRuleDefaults.getDefaultColNameSemantics();
		new ColNameMappingDocLibProvider(runtimeColNameSemantics).addDocRenderObjects(updateHandler);
		
		List<ColNameNoUnitMatcher> naAllowingMatcherList = aggrRuleDefaults.getDefaultNaAllowingMatchers();
		List<ColNameNoUnitMatcher> naEnforcingMatcherList = aggrRuleDefaults.getDefaultNaEnforcingMatchers();
		// Both matcher lists are handed over together with the configuration flag, which goes to
		// the provider unchanged.
		new ColNameNaMatcherDocLibProvider(config.useEnforcingColMatcher(), naAllowingMatcherList, naEnforcingMatcherList).addDocRenderObjects(updateHandler);
	}
	void update(File templateFile, String outPathname) throws IOException {
		QueryHandler qh = persistence.getQueryHandler();
		Renderer renderer = Renderer.getSingleApplicationMustacheRenderer();
		// Registering the query handler for the Measrules application makes the filled persistence
		// available to the template before it is compiled.
		renderer.addByApplication(qh, Persistence.Application.Measrules);
		renderer.compileFromFile(templateFile, new File(outPathname));
		logger.info("Updated template " + templateFile.getAbsolutePath() + " to " + outPathname);
	}
}
