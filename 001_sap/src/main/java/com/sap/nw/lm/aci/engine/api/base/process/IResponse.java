/*
 * Contract for a response that reports whether it succeeded and carries a collection of
 * EngineException objects.
 */
package com.sap.nw.lm.aci.engine.api.base.process;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;

public interface IResponse {
    boolean getSucceeded();

    Collection<EngineException> getExceptions();
}
