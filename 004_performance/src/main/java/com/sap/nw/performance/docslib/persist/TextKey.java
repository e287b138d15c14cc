/*
 * Immutable key whose application is non-null and whose text type and ident are trimmed and
 * non-empty, all checked in the constructor.
 */
package com.sap.nw.performance.docslib.persist;

import java.util.Objects;

public class TextKey implements PersistanceKey {

    private final Persistence.Application application;
    private final String textType;
    private final String ident;

    public TextKey(Persistence.Application application, String textType, String ident) {
        this.application = Objects.requireNonNull(application);
        // Parts are stored trimmed, so " MAX " and "MAX" build equal keys.
        this.textType = Persistence.requireNotEmpty(textType);
        this.ident = Persistence.requireNotEmpty(ident);
    }

    @Override
    public int hashCode() {
        return Objects.hash(application, textType, ident);
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        // Equality accepts any PersistanceKey with the same three parts, so a TextKey and an
        // EnumTextKey built from the same values are equal.
        if (other instanceof PersistanceKey) {
            PersistanceKey otherKey = (PersistanceKey) other;
            // Application is an enum, so comparing by reference is enough.
            return application == otherKey.getApplication()
                    && Objects.equals(textType, otherKey.getTextType())
                    && Objects.equals(ident, otherKey.getIdent());
        }
        return false;
    }

    @Override
    public Persistence.Application getApplication() {
        return application;
    }

    @Override
    public String getTextType() {
        return textType;
    }

    @Override
    public String getIdent() {
        return ident;
    }

}
