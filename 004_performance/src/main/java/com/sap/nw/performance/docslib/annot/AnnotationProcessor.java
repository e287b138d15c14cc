/*
 * Walks objects by reflection and writes documentation values into an UpdateHandler. For each
 * instance it first lets a DocLibProvider write its own values, then registers each nested enum
 * annotated with DocLibEnum, then stores each DocLibConstant field, and finally recurses into the
 * non-null values of DocLibFollow fields. Only the instance's own class is inspected, because
 * getDeclaredClasses and getDeclaredFields skip superclass members. Failures from providers or
 * from field access are wrapped in AnnotationException.
 */
package com.sap.nw.performance.docslib.annot;

import com.sap.nw.performance.docslib.DocLibProvider;
import com.sap.nw.performance.docslib.persist.EnumTextKey;
import com.sap.nw.performance.docslib.persist.PersistanceKey;
import com.sap.nw.performance.docslib.persist.TextKey;
import com.sap.nw.performance.docslib.persist.UpdateHandler;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class AnnotationProcessor {
    /**
     * Every value goes to this handler, which is also passed to DocLibProvider instances.
     */
    private final UpdateHandler updateHandler;

    public AnnotationProcessor(UpdateHandler updateHandler) {
        this.updateHandler = Objects.requireNonNull(updateHandler);
    }

    /**
     * add one or more objects for rendering - an object implementing
     * {@link DocLibProvider} adds its own render objects. Fields
     * of the object can be marked with {@link DocLibConstant} or {@link DocLibFollow}
     * @param instances the objects to render
     * @throws AnnotationException if an object cannot be rendered or a field cannot be accessed
     */
    public void addDocRenderObjects(Object... instances) throws AnnotationException {
        for (Object instance : instances) {
            Class<?> clazz = instance.getClass();
            // The provider call does not replace reflection: the same instance is still scanned
            // for nested enums and annotated fields afterwards.
            if (instance instanceof DocLibProvider) {
                DocLibProvider docsLibProvider = (DocLibProvider) instance;
                try {
                    docsLibProvider.addDocRenderObjects(updateHandler);
                } catch (Exception e) {
                    throw new AnnotationException("Cannot render instance " + instance, e);
                }
            }
            // classes
            for (Class<?> inner : clazz.getDeclaredClasses()) {
                // Nested classes that are not enums are skipped, and enums without DocLibEnum are
                // ignored inside addEnum.
                if (inner.isEnum()) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Enum<?>> innerEnum = (Class<? extends Enum<?>>) inner;
                    addEnum(innerEnum);
                }
            }
            // Followed values are gathered first and handled in one recursive call, after all
            // fields of the current instance are stored.
            List<Object> linkedInstances = new ArrayList<>();
            // fields
            for (Field field : clazz.getDeclaredFields()) {
                addForField(instance, field);
                Optional<Object> linked = followField(instance, field);
                if (linked.isPresent()) {
                    linkedInstances.add(linked.get());
                }
            }
            if (linkedInstances.size() > 0) {
                addDocRenderObjects(linkedInstances.toArray(new Object[linkedInstances.size()]));
            }
        }
    }

    private <E extends Enum<E>> void addEnum(Class<? extends Enum<?>> enumClass) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        Class<E> clazz = (Class<E>) (Class) enumClass;
        DocLibEnum enumAnn = clazz.getAnnotation(DocLibEnum.class);
        if (enumAnn != null) {
            String asListIdent = enumAnn.asListIdent();
            boolean addList = asListIdent.length() > 0;
            List<Map.Entry<String, String>> listOfKv = new ArrayList<>();
            EnumSet.allOf(clazz).stream().forEach(value -> {
                PersistanceKey enumKey = new EnumTextKey(enumAnn.application(), value);
                updateHandler.createIdentValue(enumKey);
                if (addList) {
                    // The index key is the list size before adding, so constants get "0", "1", ...
                    // in declaration order; for an enum {A, B} this gives ("0","A") and ("1","B").
                    listOfKv.add(new AbstractMap.SimpleEntry<>(Integer.toString(listOfKv.size()), enumKey.getIdent()));
                }
            });
            if (addList) {
                // add all enum entries as list
                PersistanceKey allEnumsKey = new TextKey(enumAnn.application(), EnumTextKey.getEnumTextType(clazz), asListIdent);
                // The list is stored under the enum's simple name as text type and asListIdent as
                // ident, with tags "index" and "name"; false keeps declaration order, whereas
                // sorting the string keys would put "10" before "2".
                updateHandler.createStringMapListPersistanceValue(allEnumsKey, listOfKv, "index", "name", false);
            }
        }
    }

    private void addForField(Object instance, Field field) throws AnnotationException {
        DocLibConstant fieldAnn = field.getAnnotation(DocLibConstant.class);
        if (fieldAnn != null) {
            field.setAccessible(true);
            if (field.isAccessible()) {
                String fieldValueAsString;
                try {
                    fieldValueAsString = field.get(instance).toString();
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    throw new AnnotationException("Cannot access field " + field.getName(), e);
                }
                // Three cases, for a field MAX holding "10" with defaults: the ident is MAX and
                // the value "10"; with identByValue the ident and value are both "10"; with
                // altIdent "maximum" the ident and value are both "maximum", and the field value
                // is not used.
                if (fieldAnn.identByValue()) {
                    // ident by value
                    updateHandler.createIdentValue(new TextKey(fieldAnn.application(), fieldAnn.textType(), fieldValueAsString));
                } else {
                    // constant ident is by field name, or altIdent if defined
                    if (fieldAnn.altIdent().length() > 0) {
                        updateHandler.createIdentValue(new TextKey(fieldAnn.application(), fieldAnn.textType(), fieldAnn.altIdent()));
                    } else {
                        updateHandler.createStringValue(new TextKey(fieldAnn.application(), fieldAnn.textType(), field.getName()), fieldValueAsString);
                    }
                }
            }
            field.setAccessible(false);
        }
    }

    private Optional<Object> followField(Object instance, Field field) throws AnnotationException {
        DocLibFollow fieldAnn = field.getAnnotation(DocLibFollow.class);
        if (fieldAnn != null) {
            field.setAccessible(true);
            if (field.isAccessible()) {
                try {
                    // ofNullable turns a null field into an empty result, so null fields are not
                    // followed.
                    return Optional.ofNullable(field.get(instance));
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    throw new AnnotationException("Cannot access field " + field.getName(), e);
                }
            }
        }
        return Optional.empty();
    }

}
