/*
 * Identifies a stored value by application, text type and ident; toLogString joins them with dots,
 * for example Ipa.constant.MAX.
 */
package com.sap.nw.performance.docslib.persist;

public interface PersistanceKey {
    String TEXT_TYPE_CONSTANT = "constant";

    Persistence.Application getApplication();

    String getTextType();

    String getIdent();

    default String toLogString() {
        return getApplication().toString() + '.' + getTextType() + '.' + getIdent();
    }
}
