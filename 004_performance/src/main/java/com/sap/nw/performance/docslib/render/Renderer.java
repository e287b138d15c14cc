/*
 * Defines template compilation against data loaded from a query handler, with two factory methods
 * that differ only in how keys become tag names.
 */
package com.sap.nw.performance.docslib.render;

import com.sap.nw.performance.docslib.persist.Persistence;
import com.sap.nw.performance.docslib.persist.QueryHandler;
import com.sap.nw.performance.docslib.render.mustache.MustacheRenderer;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

public interface Renderer {
    static Renderer getSingleApplicationMustacheRenderer() {
        return new MustacheRenderer(MustacheRenderer.DFLT_SINGLE_APP_FN_KEY_TO_TAG);
    }

    /**
     * Prefixes each tag with the application, so entries from several applications added to one
     * renderer keep distinct names.
     */
    static Renderer getMultiApplicationMustacheRenderer() {
        return new MustacheRenderer(MustacheRenderer.DFLT_MULTI_APP_FN_KEY_TO_TAG);
    }

    String compileFromString(StringBuilder template) throws IOException;

    void compileFromResource(String path, Writer writer) throws IOException;

    void compileFromFile(File from, File to) throws IOException;

    void addByApplication(QueryHandler queryHandler,
            Persistence.Application application);

}
