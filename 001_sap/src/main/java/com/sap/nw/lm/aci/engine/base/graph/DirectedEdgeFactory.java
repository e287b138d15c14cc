/*
 * Edge factory that builds a new DirectedEdge from source to target on each call, without checking
 * the vertices. AbstractGraph.addEdge does that checking and relies on edge equality to drop
 * duplicates.
 */
package com.sap.nw.lm.aci.engine.base.graph;

import com.sap.nw.lm.aci.engine.api.base.graph.IEdgeFactory;
import com.sap.nw.lm.aci.engine.api.base.graph.IVertex;
import com.sap.nw.lm.aci.engine.base.exception.EngineRuntimeException;

/**
 * @param <V> Type representing a vertex in the graph
 */
public class DirectedEdgeFactory<V extends IVertex> implements
                                                   IEdgeFactory<V, DirectedEdge<V>> {

  public DirectedEdge<V> createEdge(V sourceVertex, V targetVertex)
      throws EngineRuntimeException {
    return new DirectedEdge<V>(sourceVertex, targetVertex);
  }

}
