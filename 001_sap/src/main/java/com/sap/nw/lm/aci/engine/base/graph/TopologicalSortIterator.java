package com.sap.nw.lm.aci.engine.base.graph;

import com.sap.nw.lm.aci.engine.api.base.graph.IEdge;
import com.sap.nw.lm.aci.engine.api.base.graph.IVertex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Iterates the vertices of a directed graph in topological order: a vertex comes only after all
 * sources of its incoming edges. The graph is read once, when the iterator is created.
 * <p>
 * vertexToIndegree maps each vertex not yet returned to its incoming edges from vertices not yet
 * returned. Once the iteration is exhausted, it holds exactly the vertices that could not be
 * ordered because they lie on a cycle or behind one, each with the edges that block it.
 *
 * @param <V> Type representing a vertex in the graph
 * @param <E> Type representing an edge in the graph
 */
public class TopologicalSortIterator<V extends IVertex, E extends IEdge<V>> implements Iterator<V> {

  private final DirectedGraph<V, E> graph;

  Map<V, Set<E>> vertexToIndegree = new HashMap<V, Set<E>>();

  private final LinkedList<V> ready = new LinkedList<V>();

  public TopologicalSortIterator(DirectedGraph<V, E> graph) {
    this.graph = graph;
    for (V vertex : graph.getAllVertices()) {
      Set<E> incoming = graph.getIncomingEdges(vertex);
      if (incoming.isEmpty()) {
        ready.add(vertex);
      } else {
        vertexToIndegree.put(vertex, new HashSet<E>(incoming));
      }
    }
  }

  public boolean hasNext() {
    return !ready.isEmpty();
  }

  public V next() {
    if (ready.isEmpty()) {
      throw new NoSuchElementException();
    }
    V vertex = ready.removeFirst();
    for (E edge : graph.getOutgoingEdges(vertex)) {
      V target = edge.getTargetVertex();
      Set<E> remaining = vertexToIndegree.get(target);
      if (remaining != null) {
        remaining.remove(edge);
        if (remaining.isEmpty()) {
          vertexToIndegree.remove(target);
          ready.add(target);
        }
      }
    }
    return vertex;
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }
}
