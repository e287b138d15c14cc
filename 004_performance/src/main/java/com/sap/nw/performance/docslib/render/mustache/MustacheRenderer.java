/*
 * Renders Mustache templates against a map of tag names to values filled from a persistence query
 * handler. addByApplication adds entries to the shared context, and each compile method then runs
 * a template against whatever the context holds at that moment, so data has to be added first. The
 * key-to-tag function fixed at construction decides the names that templates refer to.
 */
package com.sap.nw.performance.docslib.render.mustache;

import com.github.mustachejava.DefaultMustacheFactory;
import com.github.mustachejava.Mustache;
import com.github.mustachejava.MustacheFactory;
import com.sap.nw.performance.docslib.persist.PersistanceKey;
import com.sap.nw.performance.docslib.persist.Persistence;
import com.sap.nw.performance.docslib.persist.QueryHandler;
import com.sap.nw.performance.docslib.render.RenderObject;
import com.sap.nw.performance.docslib.render.Renderer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

public class MustacheRenderer implements Renderer {

    /**
     * A key with text type "desc" and ident "42" becomes the tag "desc_42"; the application is
     * left out.
     */
    public static final Function<PersistanceKey, String> DFLT_SINGLE_APP_FN_KEY_TO_TAG = pk -> pk
            .getTextType() + '_' + pk.getIdent();

    /**
     * The application's toString is prepended, so the same key under an application printing as
     * "A" gives "A_desc_42".
     */
    public static final Function<PersistanceKey, String> DFLT_MULTI_APP_FN_KEY_TO_TAG = pk -> pk
            .getApplication().toString() + '_' + pk.getTextType() + '_' + pk.getIdent();

    private final MustacheFactory mustacheFactory;

    /**
     * Grows across addByApplication calls and this class never clears it; a later entry with the
     * same tag replaces the earlier one.
     */
    final Map<String, Object> context;

    private final Function<PersistanceKey, String> fnKeyToTag;

    public MustacheRenderer(Function<PersistanceKey, String> fnKeyToTag) {
        this(initDefaultMustacheFactory(), fnKeyToTag);
    }

    @Override
    public String compileFromString(StringBuilder sb) throws IOException {
        StringWriter sw = new StringWriter();
        compile(mustacheFactory.compile(new StringReader(sb.toString()), "Renderer"), sw);
        return sw.toString();
    }

    @Override
    public void compileFromResource(String name, Writer writer) throws IOException {
        compile(mustacheFactory.compile(name), writer);
    }

    @Override
    public void compileFromFile(File fromFile, File toFile) throws IOException {
        // The reader opens first, so a missing source file fails before the target file is created
        // or truncated; both streams are closed on exit.
        try (BufferedReader br = new BufferedReader(new FileReader(fromFile))) {
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(toFile))) {
                compile(mustacheFactory.compile(br, fromFile.getName()), bw);
            }
        }
    }

    @Override
    public void addByApplication(QueryHandler queryHandler, Persistence.Application application) {
        queryHandler.listByApplication(fnKeyToTag, application).stream()
                .forEach(ipv -> addContextObject(ipv.getKey(),
                        ipv.getValue().asRenderObject()));
    }

    private static MustacheFactory initDefaultMustacheFactory() {
        // Sets a JVM-wide system property before creating the factory.
        System.setProperty("mustache.debug", "true");
        return new DefaultMustacheFactory();
    }

    private MustacheRenderer(MustacheFactory mustacheFactory,
            Function<PersistanceKey, String> fnKeyToTag) {
        this.mustacheFactory = Objects.requireNonNull(mustacheFactory);
        this.context = new HashMap<String, Object>();
        this.fnKeyToTag = Objects.requireNonNull(fnKeyToTag);
    }

    private void compile(Mustache mustache, Writer writer) throws IOException {

        mustache.execute(writer, context);
        // Flushing makes buffered output visible without closing the caller's writer.
        writer.flush();

    }

    private void addContextObject(String name, RenderObject contextObject) {
        context.put(name, contextObject.asOutputObject());
    }

}
