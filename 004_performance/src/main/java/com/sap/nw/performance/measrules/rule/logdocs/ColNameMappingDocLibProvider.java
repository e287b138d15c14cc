/*
 * Publishes the column-name mappings held by ColNameMappingInfo to the documentation store under
 * the Measrules application's "column" group. It writes a fixed header text and then the list of
 * maps itself.
 */
package com.sap.nw.performance.measrules.rule.logdocs;

import com.sap.nw.performance.docslib.DocLibProvider;
import com.sap.nw.performance.docslib.persist.PersistanceKey;
import com.sap.nw.performance.docslib.persist.Persistence;
import com.sap.nw.performance.docslib.persist.TextKey;
import com.sap.nw.performance.docslib.persist.UpdateHandler;

import java.util.List;
import java.util.Map;

/**
 * Creates the DocLib items related to the mappings from (semantic) column names to the (source)
 * column titles.
 */
public class ColNameMappingDocLibProvider extends ColNameMappingInfo implements DocLibProvider {

	public ColNameMappingDocLibProvider(final List<Map<String, String>> colNameSemantics) {
		super(colNameSemantics);
	}

	@Override
	public void addDocRenderObjects(UpdateHandler updateHandler) {
		final PersistanceKey headerKey =
				new TextKey(Persistence.Application.Measrules, "column", "header");
		updateHandler.createStringValue(headerKey, "Column information");

		final PersistanceKey kvKey = new TextKey(Persistence.Application.Measrules, "column", "items");
		// The list held by the base class is passed on as it is. The base constructor already
		// rejected null, so only the list's contents can vary here.
		updateHandler.createStringMapListPersistanceValue(kvKey, colNameSemantics);
	}
}
