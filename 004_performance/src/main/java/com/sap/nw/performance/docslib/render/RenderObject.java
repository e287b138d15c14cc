/*
 * Supplies the object a renderer places into its template context.
 */
package com.sap.nw.performance.docslib.render;

public interface RenderObject {
    Object asOutputObject();
}
