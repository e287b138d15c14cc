package com.sap.nw.lm.aci.engine.base.graph;

import com.sap.nw.lm.aci.engine.api.base.graph.IEdge;
import com.sap.nw.lm.aci.engine.api.base.graph.IVertex;

/**
 * Base class of the edges of a graph: an edge between a source and a target vertex. Subclasses
 * decide equality, hash code and string form.
 *
 * @param <V> Type representing a vertex in the graph
 */
public abstract class Edge<V extends IVertex> implements IEdge<V> {

  protected V sourceVertex;

  protected V targetVertex;

  public Edge(V sourceVertex, V targetVertex) {
    this.sourceVertex = sourceVertex;
    this.targetVertex = targetVertex;
  }

  public V getSourceVertex() {
    return sourceVertex;
  }

  public V getTargetVertex() {
    return targetVertex;
  }

  protected abstract int computeHashCode();

  protected abstract String getToString();

  protected abstract boolean isEqual(Edge<?> otherEdge);

  @Override
  public int hashCode() {
    return computeHashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Edge<?>)) {
      return false;
    }
    return isEqual((Edge<?>) obj);
  }

  @Override
  public String toString() {
    return getToString();
  }
}
