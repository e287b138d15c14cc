package com.sap.nw.lm.aci.engine.base.graph;

import com.sap.nw.lm.aci.engine.api.base.graph.IVertex;

/**
 * A directed edge from source vertex to target vertex.
 * 
 *
 * @param <V> Type representing a vertex in the graph
 */
public class DirectedEdge<V extends IVertex> extends Edge<V> {

  public DirectedEdge(V sourceVertex, V targetVertex) {
    super(sourceVertex, targetVertex);
  }

  /**
   * Computes the hash code of this edge given the hash code of both the source
   * and target vertex.
   * 
   * @return a hash code for this object based on the hash codes of the source
   *         and target vertices
   */
  @Override
  protected int computeHashCode() {
    // Source and target are hashed in order, so reversed edges usually hash differently: h(a->b) =
    // 59*(59*17 + ha) + hb = 59177 + 59*ha + hb, whereas h(b->a) = 59177 + 59*hb + ha. Equal edges
    // have equal endpoints, so they also get equal hashes, as isEqual requires.
    int hashCode = 17;
    int multiplier = 59;
    // For each of the two vertices associated with this edge
    hashCode = multiplier * hashCode + sourceVertex.hashCode();
    hashCode = multiplier * hashCode + targetVertex.hashCode();

    return hashCode;
  }

  /**
   * Returns a string representation of this edge composed of the strings of
   * vertices this edge connects.
   * 
   * @return a string representation of this edge composed of the strings of
   *         vertices this edge connects
   */
  @Override
  protected String getToString() {
    // For example, "<Edge-a->b>" for an edge from a to b.
    return ("<Edge-" + sourceVertex.toString() + "->" + targetVertex.toString() + ">");
  }

  @Override
  protected boolean isEqual(Edge<?> otherEdge) {
    // The object must be of a directed edge type
    if (!(otherEdge instanceof DirectedEdge<?>)) {
      return false;
    }

    // The source vertices must be equal
    if (!sourceVertex.equals(otherEdge.sourceVertex)) {
      return false;
    }
    // The target vertices must be equal
    if (!targetVertex.equals(otherEdge.targetVertex)) {
      return false;
    }

    return true;
  }

}
