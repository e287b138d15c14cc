/*
 * Builds an edge of type E from a source and a target vertex, and may throw an unchecked engine
 * exception.
 */
package com.sap.nw.lm.aci.engine.api.base.graph;

import com.sap.nw.lm.aci.engine.base.exception.EngineRuntimeException;

public interface IEdgeFactory<V extends IVertex, E extends IEdge<V>> {

	public E createEdge(V sourceVertex, V targetVertex) throws EngineRuntimeException;
}
