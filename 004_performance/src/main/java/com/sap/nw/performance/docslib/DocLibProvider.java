/*
 * Contract for objects that write their own documentation values into an UpdateHandler.
 */
package com.sap.nw.performance.docslib;

import com.sap.nw.performance.docslib.persist.UpdateHandler;

public interface DocLibProvider {
    void addDocRenderObjects(UpdateHandler updateHandler) throws Exception;
}
